package com.pribenia.flix;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

// Modes 0 and 1 stop a pending handler callback; any other mode resets the panel's loading state.
public final class DismissCallback implements DialogInterface.OnDismissListener {
    public final int mode;
        public final Object owner;
        public final Object payload;
        public DismissCallback(Object owner, Object payload, int mode) {
            this.mode = mode;
            this.owner = owner;
            this.payload = payload;
        }
        @Override
        public final void onDismiss(DialogInterface dialog) {
            switch (mode) {
                // Removing the tick on dismiss keeps it from running after the dialog is gone.
                case 0: {
                    Handler handler = (Handler) this.owner;
                    DownloadProgressPoller2 tick = (DownloadProgressPoller2) this.payload;
                    handler.removeCallbacks(tick);
                    return;
                }
                case 1: {
                    Ref.ObjectRef poll = (Ref.ObjectRef) this.payload;
                    // poll is read at dismiss time, so a task assigned after construction is still
                    // removed. If none was ever assigned, this throws.
                    Object pollTask = poll.element;
                    if (pollTask == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("poll");
                        throw null;
                    }
                    Handler handler = (Handler) this.owner;
                    handler.removeCallbacks((Runnable) pollTask);
                    return;
                }
                default: {
                    VxCorePanelActivity activity = (VxCorePanelActivity) this.owner;
                    JSONObject root = (JSONObject) this.payload;
                        // Loading is cleared first, then the message in root is acknowledged to the
                        // panel on the background executor. After that the stored config is dropped
                        // and the anchor is hidden if present.
                        activity.isLoading = false;
                        activity.backgroundExecutor.execute(new QrCodeTask(FlixUtils.getDeviceId(activity), root.optString("message_id"), root.optString("message_token"), 1));
                        activity.configJson = null;
                        if (activity.anchorView != null) {
                            activity.anchorView.setVisibility(View.GONE);
                        }
                    return;
                }
            }
        }
    }
