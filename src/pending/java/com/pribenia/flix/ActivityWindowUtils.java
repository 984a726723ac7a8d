package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

public final class ActivityWindowUtils {
    public static volatile boolean busy = false;
    public static volatile Dialog currentDialog = null;
    public static final ActivityWindowUtils instance = new ActivityWindowUtils();
    /**
     * A single thread, so submitted jobs run one at a time in order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final OkHttpClient httpClient;
    /**
     * Held weakly so that this static field does not keep a finished Activity in memory.
     */
    public static WeakReference<Activity> lastActivity;

    static {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(7L, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(8L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(7L, TimeUnit.SECONDS);
        httpClientBuilder.callTimeout(12L, TimeUnit.SECONDS);
        httpClientBuilder.retryOnConnectionFailure(false);
        httpClient = httpClientBuilder.build();
        lastActivity = new WeakReference(null);
    }

    /**
     * False when the Activity is finishing or destroyed, has no window, has a decor view that
     * isn't shown, or when any check throws.
     */
    public static boolean isActivityVisible(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        try {
            Window window = activity.getWindow();
            if (window == null) {
                return false;
            }
            View decorView = window.getDecorView();
            return decorView != null && decorView.isShown();
        } catch (Exception unused) {
            return false;
        }
    }

    public static void scheduleVisibilityCheck(Activity activity) {
        if (isActivityVisible(activity)) {
            // Waits 120 ms when the Activity has window focus and 480 ms without it. Nothing is
            // posted unless it is visible and has a decor view.
            long delay = activity.hasWindowFocus() ? 120L : 480L;
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.postDelayed(new BackgroundJob(activity, false, 0), delay);
                }
            }
        }
    }
}
