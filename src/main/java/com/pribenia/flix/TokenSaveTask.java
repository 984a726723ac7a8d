/*
 * A Kotlin no-argument function object whose mode picks one of two behaviours. Mode 0 bootstraps
 * the server session, sends the pending-device request built by AccountChecker synchronously,
 * reads and closes the response, and then calls notifyCallbackOnce with the callback and the
 * AtomicBoolean whatever happened. Mode 1 runs only once per Ref.BooleanRef: it stores a token or
 * a timestamp in SharedPreferences and queues a QrCodeTask on RemoteMessageChecker.executor. The
 * generic fields hold different types per mode, and invoke casts them back.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;

public final class TokenSaveTask extends Lambda implements Function0 {
    public final int mode;
    /**
     * config, context, callback and lock are untyped; each constructor sets what its mode casts
     * them to, so config is a DeviceSnapshot in mode 0 but a Ref.BooleanRef in mode 1.
     */
    public final Object config;
    public final boolean flag;
    public final String key;
    public final Object context;
    public final Object callback;
    public final Serializable lock;

    public TokenSaveTask(DeviceSnapshot config, boolean loginSource, String deviceIdentifier, Context context, Function0 callback, AtomicBoolean responded) {
        super(0);
        this.mode = 0;
        this.config = config;
        this.flag = loginSource;
        this.key = deviceIdentifier;
        this.context = context;
        this.callback = callback;
        this.lock = responded;
    }

    /**
     * Mode 1: completed guards the single run; mac and messageId go to the acknowledgement.
     */
    public TokenSaveTask(Ref.BooleanRef completed, SharedPreferences prefs, boolean shownOnce, String token, String mac, String messageId) {
        super(0);
        this.mode = 1;
        this.config = completed;
        this.context = prefs;
        this.flag = shownOnce;
        this.key = token;
        this.callback = mac;
        this.lock = messageId;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                AtomicBoolean responded = (AtomicBoolean) this.lock;
                Function0 callback = (Function0) this.callback;
                try {
                    Context context = (Context) this.context;
                    try {
                        // A bootstrap failure is passed to ResultKt.createFailure and does not stop the request.
                        ServerSessionManager.bootstrapVx(context);
                    } catch (Throwable bootstrapError) {
                        ResultKt.createFailure(bootstrapError);
                    }
                    // A null request skips the network call but still reaches the callback below.
                    Request request = AccountChecker.buildPendingDeviceRequest((DeviceSnapshot) this.config, this.flag, this.key);
                    if (request != null) {
                        OkHttpClient client = (OkHttpClient) AccountChecker.clientHolder.getValue();
                        // execute() blocks the calling thread until the response arrives.
                        Response response = client.newCall(request).execute();
                        try {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // The body text is read fully and not kept.
                                body.string();
                            }
                        } catch (Throwable readError) {
                            // closeFinally closes the response on both paths; a read error is
                            // rethrown after closing and then swallowed by the outer catch.
                            CloseableKt.closeFinally(response, readError);
                            throw readError;
                        }
                        CloseableKt.closeFinally(response, null);
                    }
                } catch (Throwable ignored) {
                }
                // Reached after success, after a null request, or after any Throwable, with the
                // shared responded flag passed along.
                AccountChecker.notifyCallbackOnce(callback, responded);
                return Unit.INSTANCE;
            }
            default: {
                Ref.BooleanRef completed = (Ref.BooleanRef) this.config;
                // The flag is set before any work, so later calls on the same Ref.BooleanRef return
                // without writing or queuing again.
                if (completed.element) return Unit.INSTANCE;
                completed.element = true;
                SharedPreferences prefs = (SharedPreferences) this.context;
                // If flag is true, key is saved as last_message_token. Otherwise the current time
                // is stored under a key that MiscUtils.concat2 builds from "last_repeat_at_" and
                // key.
                if (this.flag) {
                    prefs.edit().putString("last_message_token", this.key).apply();
                } else {
                    prefs.edit().putLong(MiscUtils.concat2("last_repeat_at_", this.key), System.currentTimeMillis()).apply();
                }
                // QrCodeTask mode 1 receives callback and lock as strings plus key, and is queued
                // on the executor rather than run on this thread.
                QrCodeTask task = new QrCodeTask((String) this.callback, (String) this.lock, this.key, 1);
                RemoteMessageChecker.executor.execute(task);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Second mode 1 constructor with a different argument order: loginSource goes to flag,
     * deviceIdentifier to key, loginFlag to callback and text to lock. invoke therefore treats
     * them as the save flag, the saved key and the two strings for QrCodeTask.
     */
    public TokenSaveTask(Ref.BooleanRef notified, boolean loginSource, SharedPreferences prefs, String deviceIdentifier, String loginFlag, String text) {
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
