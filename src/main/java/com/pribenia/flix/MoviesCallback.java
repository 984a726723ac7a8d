/*
 * Deferred search action: invoking it runs MoviesActivity.searchMovies with the query captured at
 * construction and returns Unit. Mode 0, mode 1 and every other value take this same path.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class MoviesCallback extends Lambda implements Function0 {
    public final int mode;
    public final MoviesActivity activity;
    public final String query;

    public MoviesCallback(int i, MoviesActivity moviesActivity, String str) {
        super(0);
        this.mode = i;
        this.activity = moviesActivity;
        this.query = str;
    }

    @Override
    public final Object invoke() {
        String str = this.query;
        MoviesActivity moviesActivity = this.activity;
        switch (this.mode) {
            case 0:
            case 1:
            default:
                int i = MoviesActivity.STATE_NONE;
                // The query is passed exactly as stored, so a null or blank value reaches
                // searchMovies unchanged.
                moviesActivity.searchMovies(str);
                return Unit.INSTANCE;
        }
    }
}
