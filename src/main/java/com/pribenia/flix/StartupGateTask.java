/*
 * A Kotlin Function0 whose mode selects one of five boot-gate jobs; it returns Unit except in mode
 * 1, which returns a new OkHttpClient. Mode 2 is the gate itself: it reads stored credentials,
 * checks device status, and runs setup steps. It then starts mode 0 on a daemon thread to prepare
 * the EPG cache. Finally it posts a numbered BootGateTask or a UiTask to the UI thread, chosen by
 * stored credentials, recent validation and the DeviceAuthorizationResult kind. Modes 3 and 4 run
 * one preparation step and then always post BootGateTask 14 or 15. Nearly every step catches and
 * discards its own exception, so one failing step does not stop the later ones.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import kotlin.concurrent.ThreadsKt;

public final class StartupGateTask extends Lambda implements Function0 {
    /**
     * Values 0 to 3 select their own case; every other value runs the cache-service default.
     */
    public final int mode;
    public final VxBootGateActivity activity;

    public StartupGateTask(VxBootGateActivity vxBootGateActivity, int i) {
        super(0);
        this.mode = i;
        this.activity = vxBootGateActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // In mode 0 this holds the number returned by importEpgCache. It stays 0 if the import
        // throws, which then forces the EPG service to start.
        int i = 0;
        switch (this.mode) {
            case 0: {
                Context context = this.activity;
                try {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("iptv", 0);
                    // EPG work is done here only when the cache is ready and no download is
                    // running, and then only if the epg table is empty. In every other
                    // combination, startEpgDownload is called instead.
                    if (!sharedPreferences.getBoolean("download_running", false) && sharedPreferences.getBoolean("cache_pronto", false)) {
                        CatalogDatabase catalogDatabase = new CatalogDatabase(context);
                        if (!catalogDatabase.tableHasRows("epg")) {
                            try {
                                FlixUtils.prepareEpgCache(context);
                                // Order: prepare the cache files, mark the EPG cache not ready,
                                // then import. Each step's failure is ignored independently.
                                FlixUtils.setEpgCacheReady(context, false);
                            } catch (Exception unused) {
                            }
                            try {
                                i = catalogDatabase.importEpgCache();
                            } catch (Exception unused2) {
                            }
                            // A failed or empty import starts EPGCacheService with the "force"
                            // extra set to true.
                            if (i <= 0) {
                                context.startService(new Intent(context, (Class<?>) EPGCacheService.class).putExtra("force", true));
                            }
                        }
                    } else {
                        FlixUtils.startEpgDownload(context);
                    }
                } catch (Exception unused3) {
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Context applicationContext = this.activity.getApplicationContext();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                ApiHeadersInterceptor apiHeadersInterceptor = FlixUtils.cacheInterceptor;
                // Added through interceptors(), so it runs as an application interceptor on every
                // call made by this client.
                builder.interceptors().add(apiHeadersInterceptor);
                try {
                    ConcurrentHashMap concurrentHashMap = DnsLookup.cache;
                    Context applicationContext2 = applicationContext.getApplicationContext().getApplicationContext();
                    // Replaces the resolver with an l_2 instance built from the application
                    // context and 1. If that construction throws, the builder keeps OkHttp's
                    // default DNS.
                    builder.dns(new androidx.emoji2.text.l_2(applicationContext2, 1));
                } catch (Exception unused4) {
                }
                TimeUnit timeUnit = TimeUnit.SECONDS;
                // Connect fails after 5 s and reads or writes after 8 s, while
                // retryOnConnectionFailure lets OkHttp retry a failed connection.
                builder.connectTimeout(5L, timeUnit);
                builder.readTimeout(8L, timeUnit);
                builder.writeTimeout(8L, timeUnit);
                builder.retryOnConnectionFailure(true);
                return builder.build();
            }
            case 2: {
                VxBootGateActivity vxBootGateActivity = this.activity;
                SharedPreferences sharedPreferences2 = vxBootGateActivity.getSharedPreferences("iptv", 0);
                try {
                    // Runs before the credentials are read.
                    vxBootGateActivity.recoverCacheReadyFlag(sharedPreferences2);
                } catch (Exception unused5) {
                }
                String hostPrefsLenient = sharedPreferences2.getString("host", "");
                // Nulls become "", then whitespace and trailing slashes are removed; for example,
                // "  srv//  " becomes "srv".
                String host = StringsKt.trimEnd(StringsKt.trim(hostPrefsLenient == null ? "" : hostPrefsLenient).toString(), '/');
                String userPrefsLenient = sharedPreferences2.getString("user", "");
                String user = StringsKt.trim(userPrefsLenient == null ? "" : userPrefsLenient).toString();
                String passPrefsLenient = sharedPreferences2.getString("pass", "");
                String pass = StringsKt.trim(passPrefsLenient == null ? "" : passPrefsLenient).toString();

                boolean zIsValidatedRecently = false;
                try {
                    // Passes the fixed window 259200000L. Any exception counts as not recently
                    // validated, so the offline fallbacks below are disabled.
                    zIsValidatedRecently = ServerSessionManager.hasRecentValidation(vxBootGateActivity, 259200000L);
                } catch (Exception unused6) {
                }

                String mac;
                try {
                    // Lower-cased with Locale.US so the result does not depend on the device
                    // locale; failure gives "".
                    mac = vxBootGateActivity.getDeviceMac().toLowerCase(Locale.US);
                } catch (Exception unused7) {
                    mac = "";
                }

                boolean hasPanelConfig;
                try {
                    // True only when the loaded client map is non-null and its dns, username and
                    // password are all non-blank. Any Throwable counts as false.
                    Map map = db.ConfigProvider.getUserDatabase(vxBootGateActivity).loadClient();
                    if (map != null) {
                        String dns = (String) map.get("dns");
                        if (!StringsKt.isBlank(dns == null ? "" : dns)) {
                            String username = (String) map.get("username");
                            if (!StringsKt.isBlank(username == null ? "" : username)) {
                                String password = (String) map.get("password");
                                hasPanelConfig = !StringsKt.isBlank(password == null ? "" : password);
                            } else {
                                hasPanelConfig = false;
                            }
                        } else {
                            hasPanelConfig = false;
                        }
                    } else {
                        hasPanelConfig = false;
                    }
                } catch (Throwable unused8) {
                    hasPanelConfig = false;
                }

                boolean hasSavedCredentials;
                try {
                    hasSavedCredentials = ServerSessionManager.loadCredentials(vxBootGateActivity).hasRequiredFields();
                } catch (Throwable unused9) {
                    hasSavedCredentials = false;
                }

                // Every break bootCheck ends mode 2 at the Unit return, skipping all later steps
                // and posts.
                bootCheck:
                {
                    // The device status check runs only when some credential source exists: the
                    // trimmed prefs triple, the panel config, or saved credentials. Ordinal 1
                    // forces reactivation login and ordinal 2 forces logout, both ending the gate.
                    // Other ordinals continue.
                    if ((!StringsKt.isBlank(host) && !StringsKt.isBlank(user) && !StringsKt.isBlank(pass)) || hasPanelConfig || hasSavedCredentials) {
                        int status = AccountChecker.checkDeviceStatus(vxBootGateActivity, mac).ordinal();
                        if (status == 1) {
                            AccountChecker.instance.forceReactivationLogin(vxBootGateActivity,
                                    "Acesso removido ou credenciais apagadas no painel. Aguarde uma nova ativação.",
                                    "startup_panel_check");
                            break bootCheck;
                        }
                        if (status == 2) {
                            AccountChecker.forceLogout(vxBootGateActivity, "Sua conta está vencida. Faça login após a renovação.", true);
                            break bootCheck;
                        }
                    }
                    // These three setup steps run in this order and each tolerates its own
                    // failure, before the active check.
                    try {
                        vxBootGateActivity.extractHost();
                    } catch (Exception unused10) {
                    }
                    try {
                        vxBootGateActivity.hashDeviceFingerprint(mac);
                    } catch (Exception unused11) {
                    }
                    try {
                        vxBootGateActivity.hashAppSignature();
                    } catch (Exception unused12) {
                    }
                    try {
                        // When the activity is not active, nothing more runs and no UI task is
                        // posted.
                        if (vxBootGateActivity.active) {
                            try {
                                if (vxBootGateActivity.hasValidCredentials()) {
                                    vxBootGateActivity.startAutoUpdateAsync();
                                } else {
                                    // Without valid credentials, BootGateTask 3 runs on the
                                    // activity's executor instead of the auto-update start.
                                    BootGateTask bootGateTask = new BootGateTask(vxBootGateActivity, 3);
                                    vxBootGateActivity.executor.execute(bootGateTask);
                                }
                            } catch (Exception unused13) {
                            }
                            try {
                                // Kotlin's thread(start, isDaemon, contextClassLoader, name,
                                // priority, block): started at once as a daemon thread, and the
                                // non-positive priority leaves the default. It runs mode 0
                                // concurrently with the rest of this gate.
                                ThreadsKt.thread(true, true, null, null, -1, new StartupGateTask(vxBootGateActivity, 0));
                            } catch (Exception unused14) {
                            }
                            StringsKt.isBlank("");
                            DeviceAuthorizationResult deviceAuthorizationResult = new DeviceAuthorizationResult();
                            // The result comes from the no-argument constructor. Its kind ordinal
                            // picks the branch: 0, 1, 2, or 3 and above, where 3 has an extra
                            // shortcut.
                            int kind = deviceAuthorizationResult.kind.ordinal();
                            if (kind == 0) {
                                vxBootGateActivity.clearBlockState();
                                vxBootGateActivity.checkIptvAccount(deviceAuthorizationResult.dns, deviceAuthorizationResult.user, deviceAuthorizationResult.pass);
                                // Both outcomes store the result's credentials. Only an exact
                                // match with the trimmed prefs triple also schedules auto-update
                                // and posts task 10; otherwise UiTask mode 3 receives the result.
                                if (Objects.equals(deviceAuthorizationResult.dns, host) && Objects.equals(deviceAuthorizationResult.user, user)
                                        && Objects.equals(deviceAuthorizationResult.pass, pass)) {
                                    vxBootGateActivity.storeIptvCredentials(deviceAuthorizationResult.dns, deviceAuthorizationResult.user, deviceAuthorizationResult.pass);
                                    try {
                                        vxBootGateActivity.scheduleAutoUpdate();
                                    } catch (Exception unused15) {
                                    }
                                    vxBootGateActivity.runOnUiThread(new BootGateTask(vxBootGateActivity, 10));
                                } else {
                                    vxBootGateActivity.storeIptvCredentials(deviceAuthorizationResult.dns, deviceAuthorizationResult.user, deviceAuthorizationResult.pass);
                                    vxBootGateActivity.runOnUiThread(new UiTask(vxBootGateActivity, deviceAuthorizationResult, 3));
                                }
                            } else if (kind == 1) {
                                String message = deviceAuthorizationResult.blockMessage;
                                // A blank block message is replaced by a fixed default text before
                                // the block task is posted.
                                if (StringsKt.isBlank(message)) {
                                    message = "Foram detectados 2 acessos em hospedagens diferentes neste dispositivo. Entre em contato com o suporte para liberar novamente este aparelho.";
                                }
                                vxBootGateActivity.clearBlockState();
                                vxBootGateActivity.runOnUiThread(new BootGateTask(vxBootGateActivity, message, deviceAuthorizationResult));
                            } else if (kind == 2) {
                                vxBootGateActivity.clearBlockState();
                                Credentials savedCredentials = null;
                                try {
                                    savedCredentials = ServerSessionManager.loadCredentials(vxBootGateActivity);
                                } catch (Exception unused16) {
                                }
                                // With complete saved credentials, a recent validation and
                                // cache_pronto set, task 11 is posted without any network login.
                                if (savedCredentials != null && savedCredentials.hasRequiredFields()) {
                                    if (zIsValidatedRecently && vxBootGateActivity.getSharedPreferences("iptv", 0)
                                            .getBoolean("cache_pronto", false)) {
                                        vxBootGateActivity.storeIptvCredentials(savedCredentials.dns, savedCredentials.username, savedCredentials.password);
                                        vxBootGateActivity.runOnUiThread(new BootGateTask(vxBootGateActivity, 11));
                                        break bootCheck;
                                    }
                                    // loginIptv runs before the recent flag is read, so
                                    // the network check happens even when the flag alone would
                                    // pass. If both fail, caches are cleared before task 13.
                                    if (vxBootGateActivity.loginIptv(savedCredentials.dns, savedCredentials.username, savedCredentials.password).ok
                                            || zIsValidatedRecently) {
                                        vxBootGateActivity.storeIptvCredentials(savedCredentials.dns, savedCredentials.username, savedCredentials.password);
                                        vxBootGateActivity.runOnUiThread(new BootGateTask(vxBootGateActivity, 12));
                                        break bootCheck;
                                    }
                                    vxBootGateActivity.clearCachesOnReset();
                                }
                                // Reached when there are no complete saved credentials, or after a
                                // failed login without recent validation has cleared caches.
                                vxBootGateActivity.runOnUiThread(new BootGateTask(vxBootGateActivity, 13));
                            } else {
                                // Kind 3 with a complete prefs triple and recent validation posts
                                // task 5 without logging in. Otherwise it shares the general path
                                // below with kinds 4 and above.
                                if (kind == 3) {
                                    System.currentTimeMillis();
                                    if (!StringsKt.isBlank(host) && !StringsKt.isBlank(user) && !StringsKt.isBlank(pass) && zIsValidatedRecently) {
                                        vxBootGateActivity.runOnUiThread(new BootGateTask(vxBootGateActivity, 5));
                                        break bootCheck;
                                    }
                                }
                                if (!StringsKt.isBlank(host) && !StringsKt.isBlank(user) && !StringsKt.isBlank(pass)) {
                                    // The login runs even when recent validation would suffice.
                                    // Success or recency schedules auto-update and posts task 6;
                                    // otherwise caches are cleared. An incomplete triple skips
                                    // straight to task 7 without clearing.
                                    if (vxBootGateActivity.loginIptv(host, user, pass).ok || zIsValidatedRecently) {
                                        try {
                                            vxBootGateActivity.scheduleAutoUpdate();
                                        } catch (Exception unused17) {
                                        }
                                        vxBootGateActivity.runOnUiThread(new BootGateTask(vxBootGateActivity, 6));
                                        break bootCheck;
                                    }
                                    vxBootGateActivity.clearCachesOnReset();
                                }
                                vxBootGateActivity.runOnUiThread(new BootGateTask(vxBootGateActivity, 7));
                            }
                        }
                    } catch (Exception unused18) {
                        // An exception inside the active block posts task 8 when the prefs triple
                        // is complete and recently validated, otherwise task 9.
                        System.currentTimeMillis();
                        if (!StringsKt.isBlank(host) && !StringsKt.isBlank(user) && !StringsKt.isBlank(pass) && zIsValidatedRecently) {
                            vxBootGateActivity.runOnUiThread(new BootGateTask(vxBootGateActivity, 8));
                        } else {
                            vxBootGateActivity.runOnUiThread(new BootGateTask(vxBootGateActivity, 9));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 3: {
                VxBootGateActivity vxBootGateActivity2 = this.activity;
                try {
                    // A failed prepareBootData is ignored, so task 14 is posted in every case.
                    vxBootGateActivity2.prepareBootData();
                } catch (Exception unused19) {
                }
                vxBootGateActivity2.runOnUiThread(new BootGateTask(vxBootGateActivity2, 14));
                return Unit.INSTANCE;
            }
            default: {
                VxBootGateActivity vxBootGateActivity3 = this.activity;
                try {
                    // Task 15 is posted whether or not starting the cache service threw.
                    vxBootGateActivity3.startCacheService();
                } catch (Exception unused20) {
                }
                vxBootGateActivity3.runOnUiThread(new BootGateTask(vxBootGateActivity3, 15));
                return Unit.INSTANCE;
            }
        }
    }
}
