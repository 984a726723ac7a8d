package com.pribenia.flix;

import android.view.ViewTreeObserver;

/**
 * kind selects the owner type: 0 MoviesActivity, 1 SeriesActivity; any other kind does nothing. An
 * owner of the wrong type makes the cast throw ClassCastException.
 */
public final class LayoutCheckListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object owner;

    public LayoutCheckListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        Object obj = this.owner;
        switch (this.kind) {
            case 0:
                ((MoviesActivity) obj).adjustGridLayout();
                return;
            case 1:
                ((SeriesActivity) obj).updateGridLayout();
                return;
            // Other kinds were the global-layout listeners of appcompat's own menu popups, which
            // that library sets itself, so they do nothing here.
            default:
                return;
        }
    }
}
