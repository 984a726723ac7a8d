package com.pribenia.flix

/** Tells collection categories ("Coleção", "Coleções", "Collection") by name. */
object CollectionDetector {
    @JvmStatic
    fun isCollection(name: String): Boolean {
        val normalized = ConfigActivity.normalizeText(name)
        return normalized.contains("colec") || normalized.contains("collection")
    }
}
