/*
 * Runnable that writes a message into a PixActivity's statusText view after formatting it with
 * PixActivity.statusMessage. Kinds 0 and 1 skip blank messages, while any other kind, including
 * the 2 set by the two-argument constructor, writes even a blank one. statusText must be set
 * before run, since a null view throws the uninitialised-property exception naming txtStatus.
 */
package com.pribenia.flix;

import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StatusTextUpdater implements Runnable {
    public final int kind;
    public final String message;
    public final PixActivity activity;

    /**
     * Fixes kind at 2, which takes the branch that writes the message with no blank check.
     */
    public StatusTextUpdater(PixActivity pixActivity, String message) {
        this.kind = 2;
        this.activity = pixActivity;
        this.message = message;
    }

    @Override
    public final void run() {
        String message = this.message;
        PixActivity pixActivity = this.activity;
        switch (this.kind) {
            case 0:
                // isBlank treats empty and whitespace-only text alike, so a message of two spaces
                // is ignored here.
                if (!StringsKt.isBlank(message)) {
                    TextView textView = pixActivity.statusText;
                    if (textView != null) {
                        textView.setText(PixActivity.statusMessage(message));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                        throw null;
                    }
                } else {
                    return;
                }
            case 1:
                if (!StringsKt.isBlank(message)) {
                    TextView textView = pixActivity.statusText;
                    if (textView != null) {
                        textView.setText(PixActivity.statusMessage(message));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                        throw null;
                    }
                } else {
                    return;
                }
            default:
                TextView textView = pixActivity.statusText;
                if (textView != null) {
                    textView.setText(PixActivity.statusMessage(message));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                    throw null;
                }
        }
    }

    /**
     * kind 0 or 1 skips blank messages; any other value writes them.
     */
    public StatusTextUpdater(String message, PixActivity pixActivity, int kind) {
        this.kind = kind;
        this.message = message;
        this.activity = pixActivity;
    }
}
