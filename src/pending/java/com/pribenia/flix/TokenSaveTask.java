package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mode 0 sends an account request and then always answers the callback once. Mode 1 stores a token
 * or timestamp once and queues a QrCodeTask.
 */
public final class TokenSaveTask extends n2.f_2 implements m2.a {
    public final int mode;
    public final Object config;
    public final boolean flag;
    public final String key;
    public final Object context;
    public final Object callback;
    public final Serializable lock;

    public TokenSaveTask(DeviceSnapshot config, boolean loginSource, String deviceIdentifier, Context context, m2.a callback, AtomicBoolean responded) {
        super(0);
        this.mode = 0;
        this.config = config;
        this.flag = loginSource;
        this.key = deviceIdentifier;
        this.context = context;
        this.callback = callback;
        this.lock = responded;
    }

    @Override
    public final Object l() {
        switch (this.mode) {
            case 0: {
                AtomicBoolean responded = (AtomicBoolean) this.lock;
                m2.a callback = (m2.a) this.callback;
                try {
                    Context context = (Context) this.context;
                    try {
                        // A bootstrap failure is passed to p2.e.c and does not stop the request.
                        ServerSessionManager.bootstrapVx(context);
                    } catch (Throwable bootstrapError) {
                        p2.e.c(bootstrapError);
                    }
                    E2.h_2 request = AccountChecker.buildRequest((DeviceSnapshot) this.config, this.flag, this.key);
                    if (request != null) {
                        x2.x_2 client = (x2.x_2) AccountChecker.httpClient.getValue();
                        x2.D_2 response = new B2.j_2(client, request).h();
                        try {
                            x2.F_2 body = response.g;
                            if (body != null) {
                                body.p();
                            }
                        } catch (Throwable readError) {
                            com.bumptech.glide.e.h(response, readError);
                            throw readError;
                        }
                        com.bumptech.glide.e.h(response, null);
                    }
                } catch (Throwable ignored) {
                }
                // Reached on every path, whether the request succeeded, failed or was never built.
                AccountChecker.respondOnce(callback, responded);
                return a2.j_2.b;
            }
            default: {
                n2.h_2 completed = (n2.h_2) this.config;
                // The flag is set before any work, so later calls on the same n2.h_2 return
                // without writing or queuing again.
                if (completed.a) return a2.j_2.b;
                completed.a = true;
                SharedPreferences prefs = (SharedPreferences) this.context;
                // If flag is true, key is saved as last_message_token. Otherwise the current time
                // is stored under a key that MiscUtils.appendTwo builds from "last_repeat_at_" and
                // key.
                if (this.flag) {
                    prefs.edit().putString("last_message_token", this.key).apply();
                } else {
                    prefs.edit().putLong(MiscUtils.appendTwo("last_repeat_at_", this.key), System.currentTimeMillis()).apply();
                }
                // In this mode callback and lock hold strings, despite their field names.
                QrCodeTask task = new QrCodeTask((String) this.callback, (String) this.lock, this.key, 1);
                RemoteMessageChecker.executor.execute(task);
                return a2.j_2.b;
            }
        }
    }

    public TokenSaveTask(n2.h_2 notified, boolean loginSource, SharedPreferences prefs, String deviceIdentifier, String loginFlag, String text) {
        super(0);
        this.mode = 1;
        this.config = notified;
        this.flag = loginSource;
        this.context = prefs;
        this.key = deviceIdentifier;
        this.callback = loginFlag;
        this.lock = text;
    }
}
