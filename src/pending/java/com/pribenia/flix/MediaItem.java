package com.pribenia.flix;

/**
 * Covers exactly two card kinds, MovieCard and SeriesCard; each getter below throws T2.p_2 for any
 * other subclass.
 */
public abstract class MediaItem {
    public final String posterUrl() {
        String s;
        if (this instanceof MovieCard) {
            String poster = ((MovieCard) this).movie.poster;
            if (poster != null) {
                s = s2.j_2.d0(poster).toString();
            } else {
                s = null;
            }
            // A movie with no poster gives "" rather than null.
            if (s == null) {
                s = "";
            }
        } else {
            if (!(this instanceof SeriesCard)) {
                throw new T2.p_2();
            }
            s = s2.j_2.d0(((SeriesCard) this).series.poster).toString();
        }
        return s;
    }

    // Chave no formato TIPO:id:nome
    public final String uniqueKey() {
        String s;
        if (this instanceof MovieCard) {
            String streamId = ((MovieCard) this).movie.streamId;
            String trimmedId;
            if (streamId != null) {
                trimmedId = s2.j_2.d0(streamId).toString();
            } else {
                trimmedId = null;
            }
            // A null stream id leaves the middle part empty: id null and name "Up" give
            // "MOVIE::Up".
            s = StringConcat.concat("MOVIE:", trimmedId == null ? "" : trimmedId, ":", displayName());
        } else {
            if (!(this instanceof SeriesCard)) {
                throw new T2.p_2();
            }
            s = StringConcat.concat("SERIES:", s2.j_2.d0(((SeriesCard) this).series.seriesId).toString(), ":", displayName());
        }
        return s;
    }

    public final String displayName() {
        String s;
        if (this instanceof MovieCard) {
            s = s2.j_2.d0(((MovieCard) this).movie.name).toString();
        } else {
            if (!(this instanceof SeriesCard)) {
                throw new T2.p_2();
            }
            s = s2.j_2.d0(((SeriesCard) this).series.name).toString();
        }
        return s;
    }
}
