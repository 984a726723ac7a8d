/*
 * A one-argument callback that takes a List and posts a DispatchRunnable to PlayerActivityTv's UI
 * thread. The runnable gets the list together with the dialog, layout, text view and first channel
 * captured when the callback was made, so invoke can be called from any thread.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TvPlayerDialogUpdater extends Lambda implements Function1 {
    public final PlayerActivityTv this$0;
    public final Dialog $this_apply;
    public final LinearLayout $this_apply$1;
    public final TextView $this_apply$2;
    public final LiveItem $firstChannel;

    @Override
    public final Object invoke(Object o) {
        // A non-List argument throws ClassCastException before anything is posted; a null passes
        // the cast and is handed on as is.
        List it = (List) o;
        // Views are touched only on the UI thread, and the caller gets Unit back immediately.
        this.this$0.runOnUiThread(new DispatchRunnable(this.this$0, this.$this_apply, this.$this_apply$1, it, this.$this_apply$2, this.$firstChannel));
        return Unit.INSTANCE;
    }

    public TvPlayerDialogUpdater(PlayerActivityTv $receiver, Dialog $this_apply, LinearLayout $this_apply$1, TextView $this_apply$2, LiveItem $firstChannel) {
        // Arity 1 matches the single List argument that invoke expects.
        super(1);
        this.this$0 = $receiver;
        this.$this_apply = $this_apply;
        this.$this_apply$1 = $this_apply$1;
        this.$this_apply$2 = $this_apply$2;
        this.$firstChannel = $firstChannel;
    }
}
