/*
 * Keeps the "player" SharedPreferences in step with a P2P playback mode that runs through a
 * self-hosted node. It reads and switches the mode, derives engine, tracker and signaler settings
 * from the stored node URL and key, and checks the node and panel over HTTP. setP2pMode and
 * syncPanel both run applyP2pPrefs and post a SwitchRunnable refresh to the main thread when it
 * reports a change. Panel syncs are claimed through syncInProgress and run on a single-thread
 * executor. fetchP2pConfig and checkNodeHealth turn any error into false.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;

public final class P2pConfigManager {
    /**
     * One worker thread, so submitted syncs run one after another and never overlap.
     */
    public static final ExecutorService syncExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(10));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A syncPanel call that finds this already true answers from the stored health instead of
     * starting another sync.
     */
    public static final AtomicBoolean syncInProgress = new AtomicBoolean(false);

    /**
     * False whenever CryptoUtils is not configured. Otherwise true if p2p_enabled is true or
     * playback_mode is "p2p". When p2p_enabled is absent it defaults to the mode test, and
     * p2p_enabled=false with mode "p2p" still gives true through the second check.
     */
    public static boolean isP2pEnabled(Context context) {
        SharedPreferences sharedPreferences;
        if (!CryptoUtils.isConfigured(context)) {
            return false;
        }
        sharedPreferences = context.getSharedPreferences("player", 0);
        if (!sharedPreferences.getBoolean("p2p_enabled", Intrinsics.areEqual(sharedPreferences.getString("playback_mode", "iptv"), "p2p"))) {
            if (!Intrinsics.areEqual(sharedPreferences.getString("playback_mode", "iptv"), "p2p")) {
                return false;
            }
        }
        return true;
    }

    public static boolean setP2pMode(Context context, boolean enabled) {
        // Disabling is always allowed; enabling needs a configured CryptoUtils. Example:
        // enabled=true while not configured gives actualEnabled=false, writes the IPTV/off values
        // and returns false.
        boolean canEnable = !enabled || CryptoUtils.isConfigured(context);
        boolean actualEnabled = enabled && canEnable;
        SharedPreferences prefs = context.getSharedPreferences("player", 0);
        prefs.edit().putString("playback_mode", actualEnabled ? "p2p" : "iptv").putBoolean("p2p_enabled", actualEnabled).putBoolean("p2p_hls_enabled", actualEnabled).putBoolean("p2p_tv_enabled", actualEnabled).putString("p2p_mode", actualEnabled ? "hls" : "off").putString("p2p_strategy", actualEnabled ? "self_hosted_node" : "off").putLong("p2p_updated_at", System.currentTimeMillis()).apply();
        boolean prefsChanged = applyP2pPrefs(context.getApplicationContext());
        // Turning P2P off always schedules a refresh; turning it on schedules one only when the
        // derived engine values changed.
        if (prefsChanged || !actualEnabled) {
            scheduleRefresh(context.getApplicationContext());
        }
        return canEnable;
    }

    /**
     * Healthy only when the stored health flag is true and was recorded for the node URL stored
     * now, so a new node URL counts as unhealthy until it is checked again.
     */
    public static boolean isNodeHealthy(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("player", 0);
        String nodeUrl = AppConfig.getStoredNodeUrl(context);
        if (StringsKt.isBlank(nodeUrl)) {
            return false;
        }
        String checkedOrigin = prefs.getString("p2p_node_last_health_url", "");
        return nodeUrl.equals(checkedOrigin) && prefs.getBoolean("p2p_node_last_health", false);
    }

    public static void syncPanel(Context context, boolean force, Function1 callback) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("player", 0);
        // Milliseconds since the last panel sync. A missing timestamp reads as 0, which gives a
        // huge gap, so the sync runs.
        long lastSyncMs = System.currentTimeMillis() - prefs.getLong("p2p_node_last_panel_sync", 0);
        // Within 60 s of the last sync, and unless forced, prefs are only rederived locally.
        // Example: a sync 30000 ms ago skips the network. A negative gap, when the clock moved
        // back, fails the 0 <= test and forces a sync.
        if (!force && 0 <= lastSyncMs && lastSyncMs < 60000) {
            boolean changed = applyP2pPrefs(appContext);
            if (changed) {
                scheduleRefresh(appContext);
            }
            postResult(callback, isNodeHealthy(appContext));
            return;
        }
        AtomicBoolean atomicBoolean = syncInProgress;
        // compareAndSet lets only one caller claim the sync. Others get the stored health back at
        // once.
        if (!atomicBoolean.compareAndSet(false, true)) {
            postResult(callback, isNodeHealthy(appContext));
        } else {
            syncExecutor.execute(new QrCodeTask(appContext, prefs, callback));
        }
    }

    public static boolean fetchP2pConfig(Context context) {
        try {
            // A blank build base triggers a bootstrap first. A failing bootstrap is ignored, and a
            // blank URL below then ends with false.
            if (StringsKt.isBlank(ServerSessionManager.vxBuildBase)) {
                try {
                    ServerSessionManager.bootstrapVx(context);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
            }
            String configUrl = ServerSessionManager.buildVxRequestUrl("p2p_config", MapsKt.emptyMap());
            if (StringsKt.isBlank(configUrl)) {
                return false;
            }
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(configUrl);
            requestBuilder.get();
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Cache-Control", "no-cache, no-store");
            Request request = requestBuilder.build();
            OkHttpClient client = buildHttpClient(context);
            Response response = client.newCall(request).execute();
            boolean applied = false;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    String raw;
                    if (body != null) {
                        raw = body.string();
                    } else {
                        raw = null;
                    }
                    if (raw == null) {
                        raw = "";
                    }
                    if (!StringsKt.isBlank(raw)) {
                        JSONObject json = new JSONObject(raw);
                        // Accepts both a payload wrapped in "data" and a flat one. The inner
                        // object is the one tested and passed on.
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            json = data;
                        }
                        // The panel reports success either as "ok": true or as status "ok".
                        if (json.optBoolean("ok", false) || StringsKt.equals(json.optString("status", ""), "ok", true)) {
                            // The result comes from updateP2pConfig. A non-2xx response, an empty
                            // body or a reply that is not "ok" leaves it false.
                            applied = AppConfig.updateP2pConfig(context, json);
                        }
                    }
                }
            } catch (Throwable th) {
                // Hands the response to CloseableKt.closeFinally before rethrowing. The outer catch
                // then turns the error into false.
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            CloseableKt.closeFinally(response, null);
            return applied;
        } catch (Throwable th2) {
            // Network failures, JSON parse errors and the rethrow from the inner block all end
            // here as false.
            return false;
        }
    }

    /**
     * A null callback is allowed and skipped. Otherwise the result reaches it on the main thread
     * through BackgroundJob mode 4, so callers on the sync thread can update views.
     */
    public static void postResult(Function1 callback, boolean result) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new BackgroundJob(callback, result, 4));
    }

    public static boolean checkNodeHealth(Context context) {
        String nodeUrl = AppConfig.getStoredNodeUrl(context);
        if (!CryptoUtils.isConfigured(context) || StringsKt.isBlank(nodeUrl)) {
            return false;
        }
        try {
            Request.Builder requestBuilder = new Request.Builder();
            String nodeKey = AppConfig.getStoredNodeKey(context);
            // The proof is the first 32 hex characters of SHA-256("health:" + key). A key shorter
            // than 24 characters sends an empty proof.
            requestBuilder.url(nodeUrl + "/health?proof=" + (nodeKey.length() < 24 ? "" : StringsKt.take(CryptoUtils.sha256Hex("health:".concat(nodeKey)), 32)));
            requestBuilder.get();
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Cache-Control", "no-cache, no-store");
            Request request = requestBuilder.build();
            // A separate client from buildHttpClient, with its own timeouts: 8/10/8 s instead of
            // 7/9/7 s.
            OkHttpClient.Builder clientBuilder = ModuleConfig.createClientBuilder();
            clientBuilder.connectTimeout(8L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(8L, TimeUnit.SECONDS);
            clientBuilder.retryOnConnectionFailure(true);
            OkHttpClient client = clientBuilder.build();
            Response response = client.newCall(request).execute();
            // Starts true and is cleared by each failing check below.
            boolean result = true;
            try {
                if (!response.isSuccessful()) {
                    result = false;
                } else {
                    ResponseBody body = response.body();
                    String raw;
                    if (body != null) {
                        raw = body.string();
                    } else {
                        raw = null;
                    }
                    Object parsed;
                    try {
                        parsed = new JSONObject(raw == null ? "" : raw);
                    } catch (Throwable th) {
                        parsed = ResultKt.createFailure(th);
                    }
                    // logError returns a Result.Failure, which marks an empty or non-JSON body.
                    JSONObject json = (JSONObject) (parsed instanceof Result.Failure ? null : parsed);
                    if (json != null) {
                        String status = json.optString("status", "");
                        // Requires status "ok" in any letter case and key_match true.
                        // {"status":"OK","key_match":true} passes; {"status":"ok"} alone fails.
                        if (status == null || !status.equalsIgnoreCase("ok") || !json.optBoolean("key_match", false)) {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            CloseableKt.closeFinally(response, null);
            return result;
        } catch (Throwable th2) {
            return false;
        }
    }

    /**
     * Derives the engine, account, token, tracker and signaler values, always writes them, and
     * returns whether any of the five differed from what was stored. The playback flags are forced
     * off only when CryptoUtils is not configured; otherwise they are left as they are.
     */
    public static boolean applyP2pPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("player", 0);
        boolean hasToken = CryptoUtils.isConfigured(context);
        String account;
        if (hasToken) {
            account = "self-hosted-node";
        } else {
            account = "";
        }
        String token;
        if (hasToken && CryptoUtils.isConfigured(context)) {
            token = "example-p2p-node";
        } else {
            token = "";
        }
        String trackerUrl = "";
        if (hasToken) {
            String nodeUrl = AppConfig.getStoredNodeUrl(context);
            String nodeKey = AppConfig.getStoredNodeKey(context);
            // The tracker path uses the first 24 hex characters of SHA-256("tracker:" + key). It
            // is left empty when the URL is blank or the key is shorter than 24 characters.
            if (!StringsKt.isBlank(nodeUrl) && nodeKey.length() >= 24) {
                trackerUrl = nodeUrl + "/tracker/" + StringsKt.take(CryptoUtils.sha256Hex("tracker:".concat(nodeKey)), 24);
            }
        }
        String strSignaler = "";
        if (hasToken) {
            String nodeUrl = AppConfig.getStoredNodeUrl(context);
            if (!StringsKt.isBlank(nodeUrl)) {
                if (StringsKt.startsWith(nodeUrl, "https://", true)) {
                    strSignaler = "wss://".concat(StringsKt.substringAfter(nodeUrl, "://", nodeUrl)) + "/signal";
                } else if (StringsKt.startsWith(nodeUrl, "http://", true)) {
                    strSignaler = "ws://".concat(StringsKt.substringAfter(nodeUrl, "://", nodeUrl)) + "/signal";
                }
            }
        }
        String engine = "galvilor";
        // The comparison is made before writing. Stored values default to "", so the first run
        // with a configured node reports a change.
        boolean changed = !Intrinsics.areEqual(prefs.getString("p2p_engine", ""), engine) || !Intrinsics.areEqual(prefs.getString("galvilor_account", ""), account) || !Intrinsics.areEqual(prefs.getString("galvilor_token", ""), token) || !Intrinsics.areEqual(prefs.getString("galvilor_tracker", ""), trackerUrl) || !Intrinsics.areEqual(prefs.getString("galvilor_signaler", ""), strSignaler);
        SharedPreferences.Editor editor = prefs.edit().putString("p2p_engine", engine).putString("galvilor_account", account).putString("galvilor_token", token).putString("galvilor_tracker", trackerUrl).putString("galvilor_signaler", strSignaler);
        if (!hasToken) {
            editor.putString("playback_mode", "iptv").putBoolean("p2p_enabled", false).putBoolean("p2p_hls_enabled", false).putBoolean("p2p_tv_enabled", false).putString("p2p_mode", "off").putString("p2p_strategy", "off");
        }
        editor.apply();
        return changed;
    }

    public static void scheduleRefresh(Context context) {
        // Posted to the main looper, so the sync thread can ask for a refresh as well.
        mainHandler.post(new SwitchRunnable(context, 7));
    }

    /**
     * Builds the client for panel requests: the shared FlixUtils.cacheInterceptor, a resolver from
     * l_2 on the application context, and 7/9/7 s timeouts.
     */
    public static OkHttpClient buildHttpClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ApiHeadersInterceptor cacheInterceptor = FlixUtils.cacheInterceptor;
        // If building the resolver fails, the error is swallowed and the client keeps the
        // default resolver.
        builder.interceptors().add(cacheInterceptor);
        try {
            // Reads the resolver's address cache before the resolver below is created.
            ConcurrentHashMap registry = DnsLookup.cache;
            Context appContext = context.getApplicationContext().getApplicationContext();
            builder.dns(new androidx.emoji2.text.l_2(appContext, 1));
        } catch (Exception e) {
        }
        builder.connectTimeout(7L, TimeUnit.SECONDS);
        builder.readTimeout(9L, TimeUnit.SECONDS);
        builder.writeTimeout(7L, TimeUnit.SECONDS);
        // Lets the client retry a failed connection once more on its own before the call reports
        // failure.
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }
}
