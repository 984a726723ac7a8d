package com.pribenia.flix

/** One card of a home shelf: a TMDB title, or a catalogue item shown the same way. */
data class TmdbShelfItem(
    @JvmField val title: String,
    @JvmField val subtitle: String,
    @JvmField val posterUrl: String,
    @JvmField val backdropUrl: String,
    @JvmField val overview: String = "",
    @JvmField val mediaType: String,
    @JvmField val targetSection: String,
    @JvmField val tmdbId: Int,
    @JvmField val logoUrl: String = "",
    @JvmField val category: String = "",
    @JvmField val year: String = "",
    @JvmField val voteAverage: Float = 0f,
    @JvmField val continuePosition: Long = 0L,
    @JvmField val continueDuration: Long = 0L,
    @JvmField val catalogId: String = "",
    @JvmField val playbackUrl: String = "",
    @JvmField val catalogLogo: String = "",
)
