/*
 * Each instance is a Kotlin Function0 that runs its stage on whatever thread invokes it; stage 1
 * returns an OkHttpClient and the others return Unit. Stage 2 reads host, user and pass from the
 * "iptv" preferences and checks device status. It then branches on a DeviceAuthorizationResult and
 * reports the outcome by posting a SplashRunnable with a numeric code. It also launches a stage 0
 * instance on a daemon thread. Stages share state through the activity's active and launched flags
 * and the preference keys download_running and cache_pronto.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import db.ConfigProvider;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.text.StringsKt;

/**
 * Runs one startup job chosen by stage: 0 refreshes the EPG cache, 1 builds the client object from
 * OkHttpClient.Builder, 2 makes the login and device decision, 3 refreshes the cache, and any other value
 * refreshes the panel. Each step catches its own exceptions so one failure does not stop the rest
 * of startup.
 */
public final class StartupTask extends Lambda implements Function0 {
    /**
     * Fixed at construction, so stage 2 creates a new instance with 0 for the EPG work rather than
     * reusing itself.
     */
    public final int stage;
    public final InitialSplashActivity activity;

    public StartupTask(InitialSplashActivity activity, int stage) {
        // super(0) gives the Kotlin Lambda base an arity of zero, matching Function0.
        super(0);
        this.stage = stage;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.stage) {
            case 0: {
                Context ctx = this.activity;
                try {
                    // Mode 0 is Context.MODE_PRIVATE.
                    SharedPreferences prefs = ctx.getSharedPreferences("iptv", 0);
                    boolean downloaderParado = !prefs.getBoolean("download_running", false);
                    boolean cachePronto = prefs.getBoolean("cache_pronto", false);

                    // The EPG is refreshed only when no download is running and the cache is
                    // marked ready; otherwise the refresh is only marked due.
                    if (downloaderParado && cachePronto) {
                        CatalogDatabase epgDb = new CatalogDatabase(ctx);
                        if (!epgDb.isEpgFresh()) {
                            try {
                                FlixUtils.scheduleEpgNodeCache(ctx);
                                // startEpgCacheIfDue runs with false after the schedule call; a
                                // failure in either skips straight to the import.
                                FlixUtils.startEpgCacheIfDue(ctx, false);
                            } catch (Exception exception) {
                            }
                            // Starting at 0 makes a thrown import count as nothing imported, so
                            // both an exception and a return of 0 start EPGCacheService with force
                            // true, while a return of 120 skips the service.
                            int imported = 0;
                            try {
                                imported = epgDb.importEpgCache();
                            } catch (Exception ignored) {
                            }
                            if (imported <= 0) {
                                ctx.startService(new Intent(ctx, EPGCacheService.class).putExtra("force", true));
                            }
                        }
                    } else {
                        FlixUtils.markEpgCacheDue(ctx);
                    }
                } catch (Exception exception) {
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // The application context is used so the Dns object is built from a context that
                // outlives the activity.
                Context ctx = this.activity.getApplicationContext();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                ApiHeadersInterceptor iptvInterceptor = FlixUtils.cacheInterceptor;
                // Added as an OkHttp application interceptor, so it sees each call once, before
                // redirects and retries.
                builder.interceptors().add(iptvInterceptor);
                try {
                    ConcurrentHashMap dnsCache = DnsLookup.cache;
                    Context appContext = ctx.getApplicationContext().getApplicationContext();
                    // If building the custom Dns throws, the builder keeps OkHttp's default DNS
                    // and the client is still built.
                    builder.dns(new androidx.emoji2.text.l_2(appContext, 1));
                } catch (Exception exception) {
                }
                TimeUnit unit = TimeUnit.SECONDS;
                // Connect waits up to 5 seconds and read and write up to 8 each, and failed
                // connections are retried.
                builder.connectTimeout(5L, unit);
                builder.readTimeout(8L, unit);
                builder.writeTimeout(8L, unit);
                builder.retryOnConnectionFailure(true);
                // Each invoke builds a separate client with its own connection pool.
                return builder.build();
            }
            case 2: {
                SharedPreferences prefs = this.activity.getSharedPreferences("iptv", 0);

                try {
                    // A failure here is ignored, and the preference reads below still run.
                    this.activity.restoreCacheFlag(prefs);
                } catch (Exception exception) {
                }

                String savedHost = prefs.getString("host", "");
                String dns = StringsKt.trimEnd(StringsKt.trim(savedHost == null ? "" : savedHost).toString(), '/');
                String savedUser = prefs.getString("user", "");
                // User and password are only trimmed; unlike the host they keep trailing slashes.
                String user = StringsKt.trim(savedUser == null ? "" : savedUser).toString();
                String savedPass = prefs.getString("pass", "");
                String pass = StringsKt.trim(savedPass == null ? "" : savedPass).toString();

                boolean trialValidado;
                try {
                    // An exception counts as not validated, which rules out every later shortcut
                    // that accepts a recent validation in place of a server check.
                    trialValidado = ServerSessionManager.hasRecentValidation(this.activity, 259200000L);
                } catch (Exception exception) {
                    trialValidado = false;
                }

                String deviceId;
                try {
                    // Locale.US keeps the lowercasing independent of the device locale. On failure
                    // deviceId is "", and it is still passed to the status check and to
                    // hashDeviceFingerprint.
                    deviceId = this.activity.hardwareDeviceId().toLowerCase(Locale.US);
                } catch (Exception exception) {
                    deviceId = "";
                }

                // Panel data counts only when dns, username and password are all filled in
                boolean panelDevice = false;
                try {
                    Map<?, ?> panelData = ConfigProvider.getUserDatabase(this.activity).loadClient();
                    if (panelData != null) {
                        String panelDns = (String) panelData.get("dns");
                        if (!StringsKt.isBlank(panelDns == null ? "" : panelDns)) {
                            String panelUser = (String) panelData.get("username");
                            if (!StringsKt.isBlank(panelUser == null ? "" : panelUser)) {
                                String panelPass = (String) panelData.get("password");
                                panelDevice = !StringsKt.isBlank(panelPass == null ? "" : panelPass);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    // Throwable is caught rather than just Exception, so even an Error while
                    // loading the client leaves panelDevice false.
                    panelDevice = false;
                }

                boolean localDevice = false;
                try {
                    localDevice = ServerSessionManager.loadCredentials(this.activity).hasRequiredFields();
                } catch (Throwable throwable) {
                    localDevice = false;
                }

                // True only when none of the three values read from prefs passes StringsKt.isBlank.
                boolean partialDispatched = !StringsKt.isBlank(dns)
                        && !StringsKt.isBlank(user)
                        && !StringsKt.isBlank(pass);
                // Device status is checked only when at least one of the three sources holds
                // credentials; with none, startup goes straight on to the steps below.
                boolean deviceFound = partialDispatched || panelDevice || localDevice;
                if (deviceFound) {
                    // Ordinal 1 forces a reactivation login and ordinal 2 forces a logout, both
                    // ending this stage; any other ordinal continues.
                    int deviceStatus = AccountChecker.checkDeviceStatus(this.activity, deviceId).ordinal();
                    if (deviceStatus == 1) {
                        AccountChecker.instance.forceReactivationLogin(this.activity, "Acesso removido ou credenciais apagadas no painel. Aguarde uma nova ativação.", "startup_panel_check");
                        return Unit.INSTANCE;
                    }
                    if (deviceStatus == 2) {
                        AccountChecker.forceLogout(this.activity, "Sua conta está vencida. Faça login após a renovação.", true);
                        return Unit.INSTANCE;
                    }
                }

                // These three best-effort steps run in this order, and each failure is swallowed
                // so the next one still runs.
                try {
                    this.activity.extractHostName();
                } catch (Exception exception) {
                }
                try {
                    this.activity.hashDeviceFingerprint(deviceId);
                } catch (Exception exception) {
                }
                try {
                    this.activity.hashAppSignature();
                } catch (Exception exception) {
                }

                // When active is false, this stage posts no splash runnable.
                try {
                    if (this.activity.active) {
                        try {
                            if (this.activity.hasValidAccount()) {
                                this.activity.startBackgroundPreload();
                            } else {
                                // With no valid account, SplashRunnable 3 goes to
                                // backgroundExecutor rather than the UI thread; exceptions here
                                // stop neither the EPG thread nor the decision.
                                this.activity.backgroundExecutor.execute(new SplashRunnable(this.activity, 3));
                            }
                        } catch (Exception exception) {
                        }
                        try {
                            StartupTask startupTask = new StartupTask(this.activity, 0);
                            // Starts stage 0 at once on a daemon thread with default priority, so
                            // the EPG refresh runs beside the decision and does not keep the
                            // process alive.
                            ThreadsKt.thread(true, true, null, null, -1, startupTask);
                        } catch (Exception exception) {
                        }

                        String currentPanelMac = "";
                        StringsKt.isBlank(currentPanelMac);

                        DeviceAuthorizationResult initialDecision = new DeviceAuthorizationResult();
                        // The branch follows the ordinal of the kind in a freshly built
                        // DeviceAuthorizationResult, whose fields supply the credentials and
                        // messages used in each case.
                        switch (initialDecision.kind.ordinal()) {
                            case 0: {
                                this.activity.clearBlockState();
                                // The account is checked before the credentials are compared with the
                                // values read at startup. A full match is validated and posts
                                // runnable 10. A mismatch hands the decision to PostLoginAction
                                // instead.
                                this.activity.fetchAccountInfo(initialDecision.dns, initialDecision.user, initialDecision.pass);
                                if (Intrinsics.areEqual(initialDecision.dns, dns) && Intrinsics.areEqual(initialDecision.user, user) && Intrinsics.areEqual(initialDecision.pass, pass)) {
                                    this.activity.saveCredentials(initialDecision.dns, initialDecision.user, initialDecision.pass);
                                    try {
                                        this.activity.scheduleAutoUpdate();
                                    } catch (Exception exception) {
                                    }
                                    this.activity.runOnUiThread(new SplashRunnable(this.activity, 10));
                                } else {
                                    this.activity.saveCredentials(initialDecision.dns, initialDecision.user, initialDecision.pass);
                                    // This runs later on the UI thread, so the activity state is
                                    // checked again there, and a finishing, destroyed or inactive
                                    // splash starts nothing.
                                    this.activity.runOnUiThread(() -> {
                                        InitialSplashActivity splash = this.activity;
                                        // The launched flag lets PostLoginAction start at most once.
                                        if (splash.active && !splash.isFinishing() && !splash.isDestroyed() && !splash.launched) {
                                            splash.launched = true;
                                            // PostLoginAction receives the decision's credentials
                                            // and account details and runs on a daemon thread, off
                                            // the UI thread.
                                            ThreadsKt.thread(true, true, null, null, -1, new PostLoginAction(splash, initialDecision.dns, initialDecision.user, initialDecision.pass, initialDecision.customerName, initialDecision.whatsapp, initialDecision.dueDate, initialDecision.resellerId, initialDecision.dnsList, 1));
                                        }
                                    });
                                }
                                break;
                            }
                            case 1: {
                                String reason = initialDecision.blockMessage;
                                // A blank block message falls back to a fixed notice, and the
                                // runnable gets both the text and the whole decision.
                                if (StringsKt.isBlank(reason)) {
                                    reason = "Foram detectados 2 acessos em hospedagens diferentes neste dispositivo. Entre em contato com o suporte para liberar novamente este aparelho.";
                                }
                                this.activity.clearBlockState();
                                this.activity.runOnUiThread(new SplashRunnable(this.activity, reason, initialDecision));
                                break;
                            }
                            case 2: {
                                this.activity.clearBlockState();
                                Credentials savedCredentials = null;
                                try {
                                    // An exception leaves savedCredentials null, which leads
                                    // straight to runnable 13 without clearing cached data.
                                    savedCredentials = ServerSessionManager.loadCredentials(this.activity);
                                } catch (Exception exception) {
                                }
                                if (savedCredentials != null && savedCredentials.hasRequiredFields()) {
                                    boolean cachePronto = this.activity.getSharedPreferences("iptv", 0).getBoolean("cache_pronto", false);
                                    // A recent validation plus a ready cache skips the server
                                    // check and posts 11. Otherwise a server success or a recent
                                    // validation posts 12, and when both fail cached data is
                                    // cleared before 13.
                                    if (trialValidado && cachePronto) {
                                        this.activity.saveCredentials(savedCredentials.dns, savedCredentials.username, savedCredentials.password);
                                        this.activity.runOnUiThread(new SplashRunnable(this.activity, 11));
                                        break;
                                    }
                                    boolean serverOk = this.activity.checkCredentials(savedCredentials.dns, savedCredentials.username, savedCredentials.password).ok;
                                    if (serverOk || trialValidado) {
                                        this.activity.saveCredentials(savedCredentials.dns, savedCredentials.username, savedCredentials.password);
                                        this.activity.runOnUiThread(new SplashRunnable(this.activity, 12));
                                        break;
                                    }
                                    this.activity.clearCachedData();
                                }
                                this.activity.runOnUiThread(new SplashRunnable(this.activity, 13));
                                break;
                            }
                            case 3: {
                                System.currentTimeMillis();
                                // Only complete prefs credentials with a recent validation post 5
                                // here; every other case falls through into default for the server
                                // check.
                                if (partialDispatched && trialValidado) {
                                    this.activity.runOnUiThread(new SplashRunnable(this.activity, 5));
                                    break;
                                }
                                // otherwise continue with the regular credential check below
                            }
                            default: {
                                // checkCredentials runs only when all three prefs values are
                                // present. A success or a recent validation posts runnable 6.
                                // Anything else posts runnable 7.
                                if (partialDispatched) {
                                    // checkCredentials is the left operand, so the network check
                                    // runs even when trialValidado is already true.
                                    if (this.activity.checkCredentials(dns, user, pass).ok || trialValidado) {
                                        try {
                                            this.activity.scheduleAutoUpdate();
                                        } catch (Exception exception) {
                                        }
                                        this.activity.runOnUiThread(new SplashRunnable(this.activity, 6));
                                        break;
                                    }
                                    // Reached only when credentials are complete but both the
                                    // check and the validation fail; blank credentials go to 7
                                    // without clearing cached data.
                                    this.activity.clearCachedData();
                                }
                                this.activity.runOnUiThread(new SplashRunnable(this.activity, 7));
                                break;
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Catches exceptions escaping the decision, such as from checkCredentials;
                    // complete prefs credentials with a recent validation choose runnable 8 over
                    // 9.
                    System.currentTimeMillis();
                    if (partialDispatched && trialValidado) {
                        this.activity.runOnUiThread(new SplashRunnable(this.activity, 8));
                    } else {
                        this.activity.runOnUiThread(new SplashRunnable(this.activity, 9));
                    }
                }
                return Unit.INSTANCE;
            }
            case 3: {
                InitialSplashActivity cacheActivity = this.activity;
                try {
                    cacheActivity.runStartupFlow();
                } catch (Exception exception) {
                }
                // Runnable 14 is posted even if runStartupFlow throws.
                cacheActivity.runOnUiThread(new SplashRunnable(cacheActivity, 14));
                return Unit.INSTANCE;
            }
            default: {
                InitialSplashActivity panelActivity = this.activity;
                try {
                    panelActivity.startCacheService();
                } catch (Exception exception) {
                }
                // Runnable 15 is posted even if startCacheService throws.
                panelActivity.runOnUiThread(new SplashRunnable(panelActivity, 15));
                return Unit.INSTANCE;
            }
        }
    }
}
