package com.pribenia.flix

// Lazily yields the name of every movie, then every series, then every kids entry.
internal fun namesOf(snapshot: CatalogSnapshot): Sequence<String> = sequence {
    snapshot.movies.forEach { movie -> yield((movie as MovieItem2).logo) }
    snapshot.series.forEach { series -> yield((series as SeriesItem).logo) }
    (snapshot.kids as List<*>).forEach { kid ->
        val name = when (kid) {
            is MovieItem -> kid.item.logo
            is SeriesWrapper -> kid.item.logo
            is LiveState -> kid.item.logo
            else -> throw NoWhenBranchMatchedException()
        }
        yield(name)
    }
}
