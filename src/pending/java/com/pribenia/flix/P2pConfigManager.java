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

import org.json.JSONObject;

import calls.HttpCall;
import collections.EmptyArgs;
import core.Failure;
import errors.ErrorLogger;
import functions.SingleArgFunction;
import guards.Checks;
import http.HttpClient;
import http.HttpClientBuilder;
import http.HttpResponse;
import http.HttpResponseBody;
import http.RequestBuilder;
import support.HashHelper;
import support.HttpRequest;
import util.StringUtils;
import util.TextUtils2;

/**
 * Static helpers for the peer-to-peer playback settings. All state lives in the "player" shared
 * preferences file.
 */
public final class P2pConfigManager {
    /**
     * A single worker thread, so panel syncs run one after another and never overlap.
     */
    public static final ExecutorService syncExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(10));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by syncPanel before a sync is queued. While it is set, further callers get the cached
     * health result instead of a second sync.
     */
    public static final AtomicBoolean syncInProgress = new AtomicBoolean(false);

    public static boolean isP2pEnabled(Context context) {
        SharedPreferences sharedPreferences;
        if (!CryptoUtils.isConfigured(context)) {
            return false;
        }
        sharedPreferences = context.getSharedPreferences("player", 0);
        // If "p2p_enabled" was never stored, it defaults to whether playback_mode is "p2p". Either
        // flag being on is enough, so a stored false is overridden by playback_mode "p2p".
        if (!sharedPreferences.getBoolean("p2p_enabled", Checks.areEqual(sharedPreferences.getString("playback_mode", "iptv"), "p2p"))) {
            if (!Checks.areEqual(sharedPreferences.getString("playback_mode", "iptv"), "p2p")) {
                return false;
            }
        }
        return true;
    }

    public static boolean setP2pMode(Context context, boolean enabled) {
        // Disabling is always allowed. Enabling needs CryptoUtils.isConfigured, so the return
        // value is false only when an enable request was refused.
        boolean canEnable = !enabled || CryptoUtils.isConfigured(context);
        boolean actualEnabled = enabled && canEnable;
        SharedPreferences prefs = context.getSharedPreferences("player", 0);
        // All mode keys are written together so readers never see a mix of p2p and iptv values.
        // apply() writes asynchronously.
        prefs.edit().putString("playback_mode", actualEnabled ? "p2p" : "iptv").putBoolean("p2p_enabled", actualEnabled).putBoolean("p2p_hls_enabled", actualEnabled).putBoolean("p2p_tv_enabled", actualEnabled).putString("p2p_mode", actualEnabled ? "hls" : "off").putString("p2p_strategy", actualEnabled ? "self_hosted_node" : "off").putLong("p2p_updated_at", System.currentTimeMillis()).apply();
        boolean prefsChanged = applyP2pPrefs(context.getApplicationContext());
        // Disabling always triggers a refresh. Enabling triggers one only if the engine settings
        // actually changed.
        if (prefsChanged || !actualEnabled) {
            scheduleRefresh(context.getApplicationContext());
        }
        return canEnable;
    }

    public static boolean isNodeHealthy(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("player", 0);
        String nodeUrl = AppConfig.getStoredNodeUrl(context);
        if (StringUtils.isBlank(nodeUrl)) {
            return false;
        }
        String checkedOrigin = prefs.getString("p2p_node_last_health_url", "");
        // A health result counts only for the URL it was checked against. Changing the node URL
        // reads as unhealthy until it is checked again.
        return nodeUrl.equals(checkedOrigin) && prefs.getBoolean("p2p_node_last_health", false);
    }

    public static void syncPanel(Context context, boolean force, SingleArgFunction callback) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("player", 0);
        // This is negative if the clock moved backwards. The range check below then treats the
        // data as stale and forces a sync.
        long lastSyncMs = System.currentTimeMillis() - prefs.getLong("p2p_node_last_panel_sync", 0);
        // Within 60 000 ms of the last sync, local prefs are reapplied and the cached health is
        // reported, with no network call.
        if (!force && 0 <= lastSyncMs && lastSyncMs < 60000) {
            boolean changed = applyP2pPrefs(appContext);
            if (changed) {
                scheduleRefresh(appContext);
            }
            postResult(callback, isNodeHealthy(appContext));
            return;
        }
        AtomicBoolean atomicBoolean = syncInProgress;
        // Only the caller that flips false to true queues a sync.
        if (!atomicBoolean.compareAndSet(false, true)) {
            postResult(callback, isNodeHealthy(appContext));
        } else {
            syncExecutor.execute(new QrCodeTask(appContext, prefs, callback));
        }
    }

    public static boolean fetchP2pConfig(Context context) {
        try {
            // Paths are loaded lazily. A load failure is only logged, and the blank endpoint check
            // below then returns false.
            if (StringUtils.isBlank(ApiPaths.baseUrl)) {
                try {
                    ApiPaths.load(context);
                } catch (Throwable th) {
                    ErrorLogger.logError(th);
                }
            }
            String configUrl = ApiPaths.endpoint("p2p_config", EmptyArgs.INSTANCE);
            if (StringUtils.isBlank(configUrl)) {
                return false;
            }
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url(configUrl);
            requestBuilder.get();
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Cache-Control", "no-cache, no-store");
            HttpRequest request = requestBuilder.build();
            HttpClient client = buildHttpClient(context);
            HttpResponse response = new HttpCall(client, request).execute();
            boolean applied = false;
            try {
                if (response.isSuccessful()) {
                    HttpResponseBody body = response.body;
                    String raw;
                    if (body != null) {
                        raw = body.string();
                    } else {
                        raw = null;
                    }
                    if (raw == null) {
                        raw = "";
                    }
                    if (!StringUtils.isBlank(raw)) {
                        JSONObject json = new JSONObject(raw);
                        // Accepts both a bare object and one wrapped in a "data" envelope.
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            json = data;
                        }
                        // The panel reports success either as "ok": true or as status "ok".
                        if (json.optBoolean("ok", false) || StringUtils.equalsText(json.optString("status", ""), "ok")) {
                            applied = AppConfig.applyNodeConfig(context, json);
                        }
                    }
                }
            } catch (Throwable th) {
                // Hands the response to com.bumptech.glide.e.h before rethrowing. The outer catch
                // then turns the error into false.
                com.bumptech.glide.e.h(response, th);
                throw th;
            }
            com.bumptech.glide.e.h(response, null);
            return applied;
        } catch (Throwable th2) {
            // Network, HTTP and JSON errors all end here as false. This method never throws.
            return false;
        }
    }

    /**
     * The result is always delivered on the main thread. A null callback is ignored.
     */
    public static void postResult(SingleArgFunction callback, boolean result) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new DelayedOpenTask(callback, result, 4));
    }

    public static boolean checkNodeHealth(Context context) {
        String nodeUrl = AppConfig.getStoredNodeUrl(context);
        if (!CryptoUtils.isConfigured(context) || StringUtils.isBlank(nodeUrl)) {
            return false;
        }
        try {
            RequestBuilder requestBuilder = new RequestBuilder();
            String nodeKey = AppConfig.getStoredNodeKey(context);
            // If the key is shorter than 24 chars, the proof is empty. Otherwise it is the first
            // 32 hex chars of SHA-256 over "health:" plus the key.
            requestBuilder.url(nodeUrl + "/health?proof=" + (nodeKey.length() < 24 ? "" : TextUtils2.take(32, CryptoUtils.sha256Hex("health:".concat(nodeKey)))));
            requestBuilder.get();
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Cache-Control", "no-cache, no-store");
            HttpRequest request = requestBuilder.build();
            HttpClientBuilder clientBuilder = HttpClientFactory.newBuilder();
            // These timeouts (8/10/8 s) are separate from buildHttpClient's (7/9/7 s).
            clientBuilder.connectTimeout(8L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(8L, TimeUnit.SECONDS);
            clientBuilder.retryOnConnectionFailure = true;
            HttpClient client = new HttpClient(clientBuilder);
            HttpResponse response = new HttpCall(client, request).execute();
            boolean result = true;
            try {
                if (!response.isSuccessful()) {
                    result = false;
                } else {
                    HttpResponseBody body = response.body;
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
                        parsed = ErrorLogger.logError(th);
                    }
                    // logError returns a Failure, which marks an empty or non-JSON body.
                    JSONObject json = (JSONObject) (parsed instanceof Failure ? null : parsed);
                    if (json != null) {
                        String status = json.optString("status", "");
                        // Healthy requires status "ok" (any case) and key_match true. A 2xx
                        // response alone is not enough.
                        if (status == null || !status.equalsIgnoreCase("ok") || !json.optBoolean("key_match", false)) {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                }
            } catch (Throwable th) {
                com.bumptech.glide.e.h(response, th);
                throw th;
            }
            com.bumptech.glide.e.h(response, null);
            return result;
        } catch (Throwable th2) {
            return false;
        }
    }

    /**
     * Writes the engine settings derived from the node config. Returns true only if one of the
     * five engine keys differed from what was stored.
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
            // The tracker path is the first 24 hex chars of SHA-256 over "tracker:" plus the key.
            // It stays empty for a blank URL or a key under 24 chars.
            if (!StringUtils.isBlank(nodeUrl) && nodeKey.length() >= 24) {
                trackerUrl = StringConcat.join(nodeUrl, "/tracker/", TextUtils2.take(24, CryptoUtils.sha256Hex("tracker:".concat(nodeKey))));
            }
        }
        String strSignaler = "";
        if (hasToken) {
            String nodeUrl = AppConfig.getStoredNodeUrl(context);
            if (!StringUtils.isBlank(nodeUrl)) {
                // An https node gets a wss signaler and an http node gets ws, with "/signal"
                // joined on. Any other scheme leaves the signaler empty.
                if (StringUtils.startsWithIgnoreCase(nodeUrl, true, "https://")) {
                    strSignaler = HashHelper.append("wss://".concat(TextUtils2.substringAfter(nodeUrl, "://", nodeUrl)), "/signal");
                } else if (StringUtils.startsWithIgnoreCase(nodeUrl, true, "http://")) {
                    strSignaler = HashHelper.append("ws://".concat(TextUtils2.substringAfter(nodeUrl, "://", nodeUrl)), "/signal");
                }
            }
        }
        String engine = "galvilor";
        // Compared before the editor writes. Once the new values are written, these reads would
        // always match.
        boolean changed = !Checks.areEqual(prefs.getString("p2p_engine", ""), engine) || !Checks.areEqual(prefs.getString("galvilor_account", ""), account) || !Checks.areEqual(prefs.getString("galvilor_token", ""), token) || !Checks.areEqual(prefs.getString("galvilor_tracker", ""), trackerUrl) || !Checks.areEqual(prefs.getString("galvilor_signaler", ""), strSignaler);
        SharedPreferences.Editor editor = prefs.edit().putString("p2p_engine", engine).putString("galvilor_account", account).putString("galvilor_token", token).putString("galvilor_tracker", trackerUrl).putString("galvilor_signaler", strSignaler);
        if (!hasToken) {
            // Without configuration, p2p mode is forced off. These keys do not count toward the
            // returned change flag.
            editor.putString("playback_mode", "iptv").putBoolean("p2p_enabled", false).putBoolean("p2p_hls_enabled", false).putBoolean("p2p_tv_enabled", false).putString("p2p_mode", "off").putString("p2p_strategy", "off");
        }
        editor.apply();
        return changed;
    }

    public static void scheduleRefresh(Context context) {
        // The refresh runs on the main thread.
        mainHandler.post(new SwitchRunnable(context, 7));
    }

    public static HttpClient buildHttpClient(Context context) {
        HttpClientBuilder builder = new HttpClientBuilder();
        CacheInterceptor cacheInterceptor = ApiClient.cacheInterceptor;
        // If building the second interceptor fails, the error is swallowed and the client keeps
        // only the cache interceptor.
        builder.interceptors.add(cacheInterceptor);
        try {
            // Reads the shared registry before the interceptor below is created.
            ConcurrentHashMap registry = InterceptorCache.entries;
            Context appContext = context.getApplicationContext().getApplicationContext();
            builder.addInterceptor(new androidx.emoji2.text.l_2(appContext, 1));
        } catch (Exception e) {
        }
        builder.connectTimeout(7L, TimeUnit.SECONDS);
        builder.readTimeout(9L, TimeUnit.SECONDS);
        builder.writeTimeout(7L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure = true;
        return new HttpClient(builder);
    }
}
