package com.pribenia.flix;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

/**
 * Covers exactly two card kinds, MovieFavorite2 and SeriesEntry; each getter below throws NoWhenBranchMatchedException for any
 * other subclass.
 */
public abstract class MediaItem {
    public final String posterUrl() {
        String s;
        if (this instanceof MovieFavorite2) {
            String poster = ((MovieFavorite2) this).item.logo;
            if (poster != null) {
                s = StringsKt.trim(poster).toString();
            } else {
                s = null;
            }
            // A movie with no poster gives "" rather than null.
            if (s == null) {
                s = "";
            }
        } else {
            if (!(this instanceof SeriesEntry)) {
                throw new NoWhenBranchMatchedException();
            }
            s = StringsKt.trim(((SeriesEntry) this).item.logo).toString();
        }
        return s;
    }

    // Chave no formato TIPO:id:nome
    public final String uniqueKey() {
        String s;
        if (this instanceof MovieFavorite2) {
            String streamId = ((MovieFavorite2) this).item.movieId;
            String trimmedId;
            if (streamId != null) {
                trimmedId = StringsKt.trim(streamId).toString();
            } else {
                trimmedId = null;
            }
            // A null stream id leaves the middle part empty: id null and name "Up" give
            // "MOVIE::Up".
            s = "MOVIE:" + (trimmedId == null ? "" : trimmedId) + ":" + displayName();
        } else {
            if (!(this instanceof SeriesEntry)) {
                throw new NoWhenBranchMatchedException();
            }
            s = "SERIES:" + StringsKt.trim(((SeriesEntry) this).item.seriesId).toString() + ":" + displayName();
        }
        return s;
    }

    public final String displayName() {
        String s;
        if (this instanceof MovieFavorite2) {
            s = StringsKt.trim(((MovieFavorite2) this).item.name).toString();
        } else {
            if (!(this instanceof SeriesEntry)) {
                throw new NoWhenBranchMatchedException();
            }
            s = StringsKt.trim(((SeriesEntry) this).item.nome).toString();
        }
        return s;
    }
}
