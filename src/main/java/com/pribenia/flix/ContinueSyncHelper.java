/*
 * Runs a throttled background check tied to the device ID. checkContinueSync reads the last check
 * time from the continue_sync_state preferences and returns early if under 30 seconds have passed
 * or the ID is blank or unreadable. Otherwise it queues a TaskRunnable on a shared single-thread
 * executor. The OkHttpClient with short timeouts and the main-looper Handler are built once, when
 * the class loads.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;
import kotlin.text.StringsKt;

public abstract class ContinueSyncHelper {
    public static Function0<Unit> pendingTask;

    public static final OkHttpClient httpClient;
    public static final ExecutorService executor;
    public static final Handler mainHandler;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(6L, unit);
        builder.readTimeout(8L, unit);
        builder.writeTimeout(8L, unit);
        // Connection retries are off, so a failed connect is reported to the caller rather than
        // retried.
        builder.retryOnConnectionFailure(false);
        // Build the shared client instance.
        OkHttpClient client = builder.build();
        httpClient = client;
        ExecutorService pool = Executors.newSingleThreadExecutor();
        executor = pool;
        Handler handler = new Handler(Looper.getMainLooper());
        mainHandler = handler;
    }

    public static void checkContinueSync(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("continue_sync_state", 0);
        long now = System.currentTimeMillis();
        long lastCheck = prefs.getLong("last_rt_check", 0L);
        // A missing key reads as 0, so the first call gets past this check. For example, a last
        // check at 100000 and now at 120000 give 20000, which is under 30000, so the method
        // returns.
        if (now - lastCheck < 30000L) {
            return;
        }
        String deviceId;
        try {
            deviceId = FlixUtils.getDeviceId(appContext);
        } catch (Exception e) {
            // A failing ID lookup becomes an empty string, which the blank check below rejects.
            deviceId = "";
        }
        if (StringsKt.isBlank(deviceId)) {
            return;
        }
        Runnable task = new TaskRunnable(deviceId, prefs, 0);
        executor.execute(task);
    }
}
