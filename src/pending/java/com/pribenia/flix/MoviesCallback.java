package com.pribenia.flix;

public final class MoviesCallback extends n2.f_2 implements m2.a {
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
    public final Object l() {
        String str = this.query;
        MoviesActivity moviesActivity = this.activity;
        // Every mode, including unknown values, runs the same search with the stored query.
        switch (this.mode) {
            case 0:
            case 1:
            default:
                int i = MoviesActivity.STATE_NONE;
                moviesActivity.searchMovies(str);
                return a2.j_2.b;
        }
    }
}
