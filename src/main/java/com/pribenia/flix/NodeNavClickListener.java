/*
 * Handles navigation clicks from VxBrowseNodeActivity according to kind. Kind 0 only finishes the
 * activity. Kinds 1, 2 and the default first open VxLauncherBridgeActivity, MoviesActivity or
 * SeriesActivity and then finish, so the browse screen leaves the back stack.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.View;

public final class NodeNavClickListener implements View.OnClickListener {
    public final int kind;
    public final VxBrowseNodeActivity activity;

    public NodeNavClickListener(VxBrowseNodeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View unused) {
        VxBrowseNodeActivity this_ = this.activity;
        switch (this.kind) {
            case 0:
                int i = VxBrowseNodeActivity.DEFAULT_VALUE;
                this_.finish();
                return;
            case 1:
                int i2 = VxBrowseNodeActivity.DEFAULT_VALUE;
                this_.startActivity(new Intent(this_, VxLauncherBridgeActivity.class));
                this_.finish();
                return;
            case 2:
                int i3 = VxBrowseNodeActivity.DEFAULT_VALUE;
                this_.startActivity(new Intent(this_, MoviesActivity.class));
                this_.finish();
                return;
            // Any kind above 2 opens the series screen.
            default:
                int i4 = VxBrowseNodeActivity.DEFAULT_VALUE;
                this_.startActivity(new Intent(this_, SeriesActivity.class));
                this_.finish();
                return;
        }
    }
}
