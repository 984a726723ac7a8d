/*
 * Runs one of several UI actions on a MovieDetailsActivity when invoked as a Kotlin no-argument
 * function; the action is picked by the mode set at construction. Mode 0 enables the play button.
 * Modes 1 and 2 do the same thing: hide the loading indicator and show the metadata box at full
 * opacity. Any other mode reloads the details.
 */
package com.pribenia.flix;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MovieDetailsCallback extends Lambda implements Function0 {
    public final int mode;
    public final MovieDetailsActivity view;

    public MovieDetailsCallback(int i, MovieDetailsActivity movieDetailsActivity) {
        super(0);
        this.mode = i;
        this.view = movieDetailsActivity;
    }

    @Override
    public final Object invoke() {
        MovieDetailsActivity movieDetailsActivity = this.view;
        // Every branch returns Unit.INSTANCE. A missing btnPlay or metaBox raises
        // UninitializedPropertyAccessException inside a try, where it is swallowed. A missing
        // loadingMeta throws outside any try and reaches the caller.
        switch (mode) {
            case 0:
                try {
                    View btnPlay = movieDetailsActivity.btnPlay;
                    if (btnPlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                        throw null;
                    }
                    btnPlay.setEnabled(true);
                } catch (Exception unused) {
                }
                return Unit.INSTANCE;
            case 1:
                View loadingMeta = movieDetailsActivity.loadingMeta;
                if (loadingMeta != null) {
                    loadingMeta.setVisibility(8);
                    try {
                        View metaBox = movieDetailsActivity.metaBox;
                        if (metaBox != null) {
                            metaBox.setAlpha(1.0f);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("metaBox");
                            throw null;
                        }
                    } catch (Exception unused2) {
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                throw null;
            case 2:
                View loadingMeta2 = movieDetailsActivity.loadingMeta;
                if (loadingMeta2 != null) {
                    loadingMeta2.setVisibility(8);
                    try {
                        View metaBox2 = movieDetailsActivity.metaBox;
                        if (metaBox2 != null) {
                            metaBox2.setAlpha(1.0f);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("metaBox");
                            throw null;
                        }
                    } catch (Exception unused3) {
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                throw null;
            default:
                // Any mode other than 0, 1 or 2 ends up here, including negative values.
                movieDetailsActivity.reloadDetails();
                return Unit.INSTANCE;
        }
    }
}
