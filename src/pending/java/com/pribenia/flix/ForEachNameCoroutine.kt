package com.pribenia.flix

// Lazily yields the name of every movie, then every series, then every kids entry.
internal fun namesOf(snapshot: CatalogSnapshot): Sequence<String> = sequence {
    snapshot.movies.forEach { movie -> yield(movie.logo) }
    snapshot.series.forEach { series -> yield(series.logo) }
    snapshot.kids.forEach { kid ->
        val name = when (kid) {
            is MovieItem -> kid.item.logo
            is SeriesWrapper -> kid.item.logo
            is LiveState -> kid.item.logo
        }
        yield(name)
    }
}
