/*
 * Click listener whose action depends on the mode fixed at construction: mode 0 reads
 * LiveActivity.defaultFlag, and any other mode reads PlayerActivity.INITIAL_FLAGS.
 */
package com.pribenia.flix;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {
    public final int mode;

    public IndexedClickListener(int mode) {
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only reads the activity's static field; no other action
        switch (this.mode) {
            case 0:
                int liveFlag = LiveActivity.defaultFlag;
                break;
            // Every mode other than 0, negatives included, lands here.
            default:
                int playerFlags = PlayerActivity.INITIAL_FLAGS;
                break;
        }
    }
}
