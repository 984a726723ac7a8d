package com.pribenia.flix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Shows a panel message (LoginMessageTask) on the main thread, records it as shown and
 * acknowledges it to the panel. timeoutSeconds above 0 closes the dialog by itself.
 */
public final class ShowRemoteMessageTask implements Runnable {
    public final Activity activity;
    public final String mac;
    public final String messageId;
    public final String token;
    public final String title;
    public final String message;
    public final String imageUrl;
    public final int timeoutSeconds;
    public final boolean shownOnce;

    public ShowRemoteMessageTask(Activity activity, String mac, String messageId, String token, String title, String message,
            String imageUrl, int timeoutSeconds, boolean shownOnce) {
        this.activity = activity;
        this.mac = mac;
        this.messageId = messageId;
        this.token = token;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.timeoutSeconds = timeoutSeconds;
        this.shownOnce = shownOnce;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(this.title).setPositiveButton("Fechar", null);
        if (!StringsKt.isBlank(this.message)) {
            builder.setMessage(this.message);
        }
        if (!StringsKt.isBlank(this.imageUrl)) {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            Glide.with(activity).load(this.imageUrl).into(image);
            builder.setView(image);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        if (this.timeoutSeconds > 0) {
            RemoteMessageChecker.mainHandler.postDelayed(() -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }, this.timeoutSeconds * 1000L);
        }
        // A shown_once message is not shown again; a repeating one waits 60 s (LoginMessageTask).
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("remote_message", 0);
        new TokenSaveTask(new Ref.BooleanRef(), prefs, this.shownOnce, this.token, this.mac, this.messageId).invoke();
    }
}
