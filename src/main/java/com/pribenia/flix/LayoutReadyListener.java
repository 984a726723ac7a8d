/*
 * Waits for the first global layout of a view tree, then posts a QrCodeTask of kind 3 to the
 * handler 120 ms later. The BooleanRef flag is shared with that task.
 */
package com.pribenia.flix;

import android.os.Handler;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import kotlin.jvm.internal.Ref;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Ref.BooleanRef state;
    public final Handler handler;
    public final WeakReference activityRef;
    public final LocalizedActivity activity;

    public LayoutReadyListener(Ref.BooleanRef state, Handler handler, WeakReference activityRef, LocalizedActivity activity) {
        this.state = state;
        this.handler = handler;
        this.activityRef = activityRef;
        this.activity = activity;
    }

    // Runs the delayed task only on the first layout pass.
    @Override
    public final void onGlobalLayout() {
        Ref.BooleanRef boolRef = this.state;
        if (!boolRef.element) {
            // The flag is set before posting, so layout passes during the delay post nothing more.
            boolRef.element = true;
            QrCodeTask runnable = new QrCodeTask(boolRef, activityRef, activity, 3);
            handler.postDelayed(runnable, 120L);
        }
    }
}
