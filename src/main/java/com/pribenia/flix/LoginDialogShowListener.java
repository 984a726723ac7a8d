package com.pribenia.flix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Wires the negative button inside onShow, because AlertDialog.getButton returns the button only
 * once the dialog is shown.
 */
public final class LoginDialogShowListener implements DialogInterface.OnShowListener {

    public final Ref.BooleanRef config;
    public final AlertDialog dialog;
    public final Ref.ObjectRef counter;
    public final Ref.ObjectRef pollTask;
    public final LoginActivity activity;
    public final Handler handler;
    public final String token;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        final AlertDialog alertDialog = this.dialog;
        // -2 is DialogInterface.BUTTON_NEGATIVE.
        View button = alertDialog.getButton(-2);
        final Ref.BooleanRef config = this.config;
        final Handler handler = this.handler;
        final Ref.ObjectRef pollTask = this.pollTask;
        final Ref.ObjectRef counter = this.counter;
        final LoginActivity loginActivity = this.activity;
        final String token = this.token;
        button.setOnClickListener(new ActionClickListener(alertDialog, handler, loginActivity, token, config, pollTask, counter));

        // The first poll runs 1500 ms after the dialog appears. With no runnable in pollTask,
        // Intrinsics.throwUninitializedPropertyAccessException("poll") runs and null is thrown.
        Object obj = pollTask.element;
        if (obj != null) {
            handler.postDelayed((Runnable) obj, 1500);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("poll");
        throw null;
    }

    public LoginDialogShowListener(AlertDialog alertDialog, Handler handler, LoginActivity loginActivity, String token, Ref.BooleanRef config, Ref.ObjectRef pollTask, Ref.ObjectRef counter) {
        this.dialog = alertDialog;
        this.handler = handler;
        this.pollTask = pollTask;
        this.config = config;
        this.counter = counter;
        this.activity = loginActivity;
        this.token = token;
    }
}
