/*
 * Adapts a LoginModeCallback to Runnable so it can be posted; each kind calls invoke with null, so
 * kind does not change what run does.
 */
package com.pribenia.flix;

public final class RunnableCallback implements Runnable {
    public final int kind;
    public final LoginModeCallback callback;

    public RunnableCallback(LoginModeCallback loginModeCallback, int kind) {
        this.kind = kind;
        this.callback = loginModeCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(null);
                return;
            case 1:
                this.callback.invoke(null);
                return;
            default:
                this.callback.invoke(null);
                return;
        }
    }
}
