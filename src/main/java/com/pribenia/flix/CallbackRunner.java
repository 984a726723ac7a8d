/*
 * Calls a UiActionHandler with a null argument when it runs. The kind field is stored, but each
 * branch of run makes the same call, so kind does not change what happens.
 */
package com.pribenia.flix;

import app.ui.UiActionHandler;

public final class CallbackRunner implements Runnable {
    public final int kind;
    public final UiActionHandler callback;

    public CallbackRunner(UiActionHandler callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                this.callback.invoke((java.lang.Object) null);
                break;
            case 1:
                this.callback.invoke((java.lang.Object) null);
                break;
            default:
                this.callback.invoke((java.lang.Object) null);
                break;
        }
    }
}
