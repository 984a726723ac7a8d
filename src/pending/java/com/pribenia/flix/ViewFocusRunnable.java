package com.pribenia.flix;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * Both modes behave the same. They focus the TextView returned by b2.k_2.R(views), and a null
 * result does nothing.
 */
public final class ViewFocusRunnable implements Runnable {
    public final int mode;
    public final ArrayList views;
    public ViewFocusRunnable(int i, ArrayList arrayList) {
        this.mode = i;
        this.views = arrayList;
    }
    @Override
    public final void run() {
        ArrayList arrayList = this.views;
        switch (this.mode) {
            case 0:
                TextView textView = (TextView) b2.k_2.R(arrayList);
                if (textView != null) {
                    textView.requestFocus();
                    return;
                }
                return;
            default:
                TextView textView2 = (TextView) b2.k_2.R(arrayList);
                if (textView2 != null) {
                    textView2.requestFocus();
                    return;
                }
                return;
        }
    }
}
