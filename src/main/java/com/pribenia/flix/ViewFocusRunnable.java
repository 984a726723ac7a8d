/*
 * Posted task that gives focus to the first entry of a list of text views.
 */
package com.pribenia.flix;

import android.widget.TextView;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;

/**
 * Both modes behave the same. They focus the TextView returned by CollectionsKt.firstOrNull(views), and a null
 * result does nothing.
 */
public final class ViewFocusRunnable implements Runnable {
    public final int mode;
    /**
     * A raw ArrayList whose first element is cast to TextView at run time, so a first element of
     * any other type throws ClassCastException.
     */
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
                // The list is read when the task runs, so entries added after the post are still
                // seen.
                TextView textView = (TextView) CollectionsKt.firstOrNull(arrayList);
                if (textView != null) {
                    textView.requestFocus();
                    return;
                }
                return;
            default:
                TextView textView2 = (TextView) CollectionsKt.firstOrNull(arrayList);
                if (textView2 != null) {
                    textView2.requestFocus();
                    return;
                }
                return;
        }
    }
}
