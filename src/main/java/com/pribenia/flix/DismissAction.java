/*
 * Handles a dialog's dismiss event according to an integer kind, casting the shared owner field to
 * the type that kind expects. The cases clear the tracked current dialog, invoke a Kotlin lambda,
 * empty a Handler's queue, unregister a VPN status listener, post a login-screen runnable, or
 * restart a player inactivity timer.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DismissAction implements DialogInterface.OnDismissListener {
    public final int kind;
    /**
     * Its runtime type must match kind, because each case casts it; a mismatch throws
     * ClassCastException.
     */
    public final Object owner;

    public DismissAction(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface unused) {
        switch (this.kind) {
            case 0:
                Dialog dialog = (Dialog) this.owner;
                // Shared state is cleared only while the dismissed dialog is still the recorded
                // one, so a dialog shown since then is left alone.
                if (ActivityWindowUtils.currentDialog == dialog) {
                    ActivityWindowUtils.currentDialog = null;
                    ActivityWindowUtils.lastActivity.clear();
                }
                return;
            case 1:
                ((Function0) (Lambda) this.owner).invoke();
                return;
            case 2:
                Handler handler = (Handler) this.owner;
                // A null token removes every pending callback and message on this handler.
                handler.removeCallbacksAndMessages(null);
                return;
            case 3:
                DnsVpnDialogController controller = (DnsVpnDialogController) this.owner;
                // The listener is removed from the global VpnController list before the
                // controller's references are nulled; otherwise it would stay registered after the
                // dialog closes.
                CallbackAction listener = controller.statusListener;
                if (listener != null) {
                    VpnController.listeners.remove(listener);
                }
                controller.statusListener = null;
                controller.dialog = null;
                return;
            case 4:
                LoginActivity this_ = (LoginActivity) this.owner;
                View button = this_.loginButton;
                if (button != null) {
                    button.post(new LoginRunnable(this_, 7));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
                    throw null;
                }
            default:
                AtomicInteger atomicInteger = PlayerActivityTv.instanceCounter;
                ((PlayerActivityTv) this.owner).resetInactivityTimer(15000L);
                return;
        }
    }

    /**
     * Fixes kind to 1, so a dismiss invokes the lambda.
     */
    public DismissAction(Function0 lambda) {
        this.kind = 1;
        this.owner = (Lambda) lambda;
    }
}
