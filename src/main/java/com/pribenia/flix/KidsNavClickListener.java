/*
 * Routes the kids screen's navigation buttons by kind: 0 opens search on the kids tab, 1 closes
 * the screen, 2 switches to movies and any higher value switches to series.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.View;

public final class KidsNavClickListener implements View.OnClickListener {
    public final int kind;
    public final KidsContentActivity activity;

    public KidsNavClickListener(KidsContentActivity kidsContentActivity, int n) {
        this.kind = n;
        this.activity = kidsContentActivity;
    }

    @Override
    public final void onClick(View v) {
        KidsContentActivity kidsContentActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int offset = KidsContentActivity.NO_OFFSET;
                // Search is started without finish, so returning from it lands back on the kids
                // screen.
                kidsContentActivity.startActivity(new Intent(kidsContentActivity, GoogleTvSearchActivity.class).putExtra("tab", "kids"));
                return;
            }
            case 1: {
                int offset = KidsContentActivity.NO_OFFSET;
                kidsContentActivity.finish();
                return;
            }
            case 2: {
                int offset = KidsContentActivity.NO_OFFSET;
                // If startActivity throws, finish is skipped and the exception dropped, so the
                // user stays on the kids screen.
                try {
                    kidsContentActivity.startActivity(new Intent(kidsContentActivity, MoviesActivity.class));
                    // finish runs after the new activity is started, so the new screen replaces
                    // this one rather than stacking on it.
                    kidsContentActivity.finish();
                } catch (Exception exception) {
                }
                return;
            }
            default: {
                int offset = KidsContentActivity.NO_OFFSET;
                try {
                    kidsContentActivity.startActivity(new Intent(kidsContentActivity, SeriesActivity.class));
                    kidsContentActivity.finish();
                } catch (Exception exception) {
                }
                return;
            }
        }
    }
}
