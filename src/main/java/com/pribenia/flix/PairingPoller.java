/*
 * One polling tick for a device-pairing dialog. It runs only when pairing is not done, cancelFlag
 * is clear, the dialog is still showing and the activity is alive. When it runs, it sets
 * cancelFlag and starts a thread running PairingCheckTask. That task gets the same shared refs,
 * views and handler, the pairing code and the last status.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.os.Handler;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;
import kotlin.concurrent.ThreadsKt;

public final class PairingPoller implements Runnable {
    public final Ref.BooleanRef doneFlag;
    public final Ref.BooleanRef cancelFlag;
    public final AlertDialog dialog;
    public final LoginActivity activity;
    public final Ref.ObjectRef statusHolder;
    public final String pairingCode;
    public final TextView statusView;
    public final Handler handler;
    public final Ref.ObjectRef tokenHolder;
    public final TextView codeView;

    public PairingPoller(Ref.BooleanRef doneFlag, Ref.BooleanRef cancelFlag, AlertDialog dialog, LoginActivity activity, Ref.ObjectRef statusHolder, String pairingCode, TextView statusView, Handler handler, Ref.ObjectRef tokenHolder, TextView codeView) {
        this.doneFlag = doneFlag;
        this.cancelFlag = cancelFlag;
        this.dialog = dialog;
        this.activity = activity;
        this.statusHolder = statusHolder;
        this.pairingCode = pairingCode;
        this.statusView = statusView;
        this.handler = handler;
        this.tokenHolder = tokenHolder;
        this.codeView = codeView;
    }

    @Override
    public final void run() {
        if(!this.doneFlag.element && !this.cancelFlag.element && this.dialog.isShowing() && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
            // Set before the thread starts, so any further tick that runs while the flag stays set
            // does nothing; the flag itself is handed to PairingCheckTask.
            this.cancelFlag.element = true;
            // The arguments start the thread immediately as a non-daemon thread named
            // pairing-status with default priority (-1).
            ThreadsKt.thread(true, false, null, "pairing-status", -1, new PairingCheckTask(this.activity, this.pairingCode, ((String)this.statusHolder.element), this.cancelFlag, this.doneFlag, this.dialog, this.statusView, this.handler, this.tokenHolder, this.statusHolder, this.codeView));
        }
    }
}
