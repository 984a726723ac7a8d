package com.pribenia.flix

/** Movie and series category names with their item counts, as cached by CatalogDatabase. */
data class AdultCatalogSnapshot(
    @JvmField val movieCategories: List<String> = emptyList(),
    @JvmField val seriesCategories: List<String> = emptyList(),
    @JvmField val movieCounts: Map<String, Int> = emptyMap(),
    @JvmField val seriesCounts: Map<String, Int> = emptyMap(),
    @JvmField val createdAt: Long = 0L,
)
