/*
 * Registers this TV device with a remote "users" endpoint, polls whether its access is still
 * valid, looks up its account by MAC address, and tears down local session state when the server
 * asks for it. collectDeviceInfo builds a DeviceSnapshot from the client database, the
 * "pending_device_snapshot" preferences and the system. That snapshot feeds
 * buildPendingDeviceRequest, registerPendingDevice, checkDeviceStatus and both logout paths.
 * Server replies are read leniently: parseJsonObject tolerates a BOM and surrounding text,
 * unwrapResponseObject picks a nested object, and the opt*Field helpers try several alias keys in
 * turn. forceLogout and forceReactivationLogin share the logoutInProgress flag, so only the caller
 * that wins it clears data and opens LoginActivity.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Almost everything is static; the shared instance exists only so callers can reach the two
 * instance methods, showBlockedScreen and forceReactivationLogin.
 */
public final class AccountChecker {
    /**
     * Lazily built shared OkHttpClient, obtained from ServiceFactory.httpQuick on first use; in
     * this class only lookupMacInfo uses it, while checkDeviceStatus builds its own short-timeout
     * client.
     */
    public static final Lazy clientHolder = LazyKt.lazy(ServiceFactory.httpQuick);
    public static final AccountChecker instance = new AccountChecker();
    /**
     * Shared by forceLogout and forceReactivationLogin through compareAndSet(false, true), so only
     * the first caller proceeds; no method here sets it back to false, so later calls return
     * without doing anything while it stays true.
     */
    public static final AtomicBoolean logoutInProgress = new AtomicBoolean(false);

    /**
     * Returns null instead of a request when the endpoint URL or the snapshot's MAC is blank, so
     * callers must check for null before enqueueing; forceClear switches the api_action between
     * clearing the MAC's credentials and registering a pending device.
     */
    public static final Request buildPendingDeviceRequest(DeviceSnapshot deviceSnapshot, boolean forceClear, String reason) {
        String url = ServerSessionManager.buildVxRequestUrl("users", MapsKt.emptyMap());

        Request requestOrNull = null;
        if (!StringsKt.isBlank(url) && !StringsKt.isBlank(deviceSnapshot.mac)) {
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("api_action", forceClear ? "clear_mac_credentials" : "register_pending_device");
            paramsBuilder.add("mac", deviceSnapshot.mac);
            paramsBuilder.add("device_type", "tv");
            paramsBuilder.add("nome_cliente", deviceSnapshot.userName);
            paramsBuilder.add("whatsapp", deviceSnapshot.whatsapp);
            paramsBuilder.add("device_name", deviceSnapshot.deviceName);
            paramsBuilder.add("device_brand", deviceSnapshot.deviceBrand);
            paramsBuilder.add("device_model", deviceSnapshot.deviceModel);
            paramsBuilder.add("android_version", deviceSnapshot.androidVersion);
            paramsBuilder.add("app_version", deviceSnapshot.appVersion);
            paramsBuilder.add("android_id", deviceSnapshot.androidId);
            paramsBuilder.add("reason", reason);
            FormBody formBody = paramsBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.method("POST", formBody);
            // The same Accept and no-cache headers are set on every request this class builds, so
            // a cached copy of an earlier status reply is not served.
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Cache-Control", "no-cache, no-store, max-age=0");
            // The token comes from ServerSessionManager.vxAppToken, or from
            // NativeConfig.appToken() when that is blank; if both are blank the header is left
            // off, and the request is still sent.
            String token = ServerSessionManager.vxAppToken;
            if (StringsKt.isBlank(token)) {
                token = VxEndpointRuntime.NativeConfig.appToken();
            }
            if (!StringsKt.isBlank(token)) {
                requestBuilder.header("X-TF-Bridge", token);
            }
            requestOrNull = requestBuilder.build();
        }
        return requestOrNull;
    }

    /**
     * Each field falls back in order: client database, then saved snapshot preferences, then the
     * system. Every failing lookup is swallowed, and every field of the returned snapshot ends up
     * as a non-null string, possibly empty.
     */
    public static DeviceSnapshot collectDeviceInfo(Context context) {
        Context applicationContext = context.getApplicationContext();
        Map clientData = null;
        try {
            // If the database cannot be opened or read, clientData stays null and every database
            // lookup below falls through to the preferences.
            clientData = db.ConfigProvider.getUserDatabase(applicationContext).loadClient();
        } catch (Throwable th) {
        }
        // This is the file that saveDeviceSnapshot writes, so the MAC, name and WhatsApp values
        // saved before a logout cleared the client database can still be recovered here.
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("pending_device_snapshot", 0);
        String mac = clientData != null ? (String) clientData.get("mac") : null;
        if (mac == null) {
            mac = "";
        }
        // Fall back to the saved snapshot, then to the device itself.
        if (StringsKt.isBlank(mac)) {
            mac = sharedPreferences.getString("mac", "");
            if (mac == null) {
                mac = "";
            }
            if (StringsKt.isBlank(mac)) {
                mac = "";
                try {
                    // This is the last resort; if getDeviceId throws, mac stays "" and
                    // normalizeMac below returns an empty string.
                    mac = FlixUtils.getDeviceId(applicationContext);
                } catch (Throwable th) {
                }
            }
        }
        // Normalising here means a stored "aa-bb-cc-dd-ee-ff" and a device-reported
        // "AA:BB:CC:DD:EE:FF" both reach the server in the same form.
        String normalizedMac = normalizeMac(mac);
        String customerName = clientData != null ? (String) clientData.get("nome_cliente") : null;
        if (customerName == null) {
            customerName = "";
        }
        // Only a blank database value is replaced by the saved snapshot value; a non-blank
        // database value always wins.
        if (StringsKt.isBlank(customerName)) {
            customerName = sharedPreferences.getString("nome", "");
            if (customerName == null) {
                customerName = "";
            }
        }
        String whatsapp = clientData != null ? (String) clientData.get("whatsapp") : null;
        if (whatsapp == null) {
            whatsapp = "";
        }
        if (StringsKt.isBlank(whatsapp)) {
            whatsapp = sharedPreferences.getString("whatsapp", "");
            if (whatsapp == null) {
                whatsapp = "";
            }
        }
        String androidId = "";
        try {
            // Android's ANDROID_ID may be missing, so null and any exception both leave androidId
            // empty.
            String secureId = Settings.Secure.getString(applicationContext.getContentResolver(), "android_id");
            androidId = secureId == null ? "" : secureId;
        } catch (Throwable th) {
        }
        // Blank parts are dropped before joining, so manufacturer "X" with an empty model gives
        // "X", not "X ".
        Iterable nameParts = (Iterable) CollectionsKt.listOf(new String[]{Build.MANUFACTURER, Build.MODEL});
        ArrayList arrayList = new ArrayList();
        for (Object part : nameParts) {
            if (!StringsKt.isBlank((String) part)) {
                arrayList.add(part);
            }
        }
        // A limit of -1 means no truncation, so the "..." argument is never used; trim removes
        // stray edge spaces.
        String deviceName = StringsKt.trim(CollectionsKt.joinToString(arrayList, " ", "", "", -1, "...", null)).toString();
        String brand = Build.BRAND;
        if (brand == null) {
            brand = "";
        }
        String model = Build.MODEL;
        if (model == null) {
            model = "";
        }
        // For example, release "11" on SDK 30 gives "Android 11 (SDK 30)".
        String androidVersion = "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ')';
        String appVersion = "";
        try {
            PackageManager packageManager = applicationContext.getPackageManager();
            // versionName can be null, and getPackageInfo can throw; either case leaves appVersion
            // as "".
            appVersion = packageManager.getPackageInfo(applicationContext.getPackageName(), 0).versionName;
            if (appVersion == null) {
                appVersion = "";
            }
        } catch (Throwable th) {
        }
        return new DeviceSnapshot(normalizedMac, customerName, whatsapp, deviceName, brand, model, androidVersion,
                appVersion, androidId);
    }

    /**
     * The snapshot is collected and saved synchronously, before any thread starts, so later
     * clearing of the client database does not change what is sent. The network work runs on a
     * named non-daemon thread, and the optional callback is protected by a one-shot flag shared
     * with that thread's task.
     */
    public static void registerPendingDevice(Context context, boolean forceClear, String reason, Function0 cb) {
        Context applicationContext = context.getApplicationContext();
        DeviceSnapshot snapshot = collectDeviceInfo(applicationContext);
        saveDeviceSnapshot(applicationContext, snapshot);

        // Both the delayed fallback and TokenSaveTask receive this flag, and notifyCallbackOnce
        // lets only the first of them invoke cb.
        AtomicBoolean callbackSent = new AtomicBoolean(false);
        if (cb != null) {
            try {
                // After 2500 ms the callback fires even if the registration request has not
                // finished, so the caller is not blocked on a slow server; if posting fails, this
                // fallback is skipped.
                new Handler(Looper.getMainLooper()).postDelayed(() -> notifyCallbackOnce(cb, callbackSent), 2500L);
            } catch (Throwable th) {
            }
        }

        // Arguments are start=true, isDaemon=false, no context class loader, the thread name, and
        // priority -1, which leaves the default priority.
        ThreadsKt.thread(true, false, null, "pending-device-register", -1,
                new TokenSaveTask(snapshot, forceClear, reason, applicationContext, cb, callbackSent));
    }

    /**
     * Returns at once for a null callback or when the flag was already set. Otherwise it posts to
     * the main looper through SwitchRunnable, and if posting throws it invokes the callback on the
     * calling thread instead.
     */
    public static final void notifyCallbackOnce(Function0 callback, AtomicBoolean result) {
        if (callback == null) {
            return;
        }
        if (!result.compareAndSet(false, true)) {
            return;
        }
        try {
            new Handler(Looper.getMainLooper()).post(new SwitchRunnable(callback, 6));
        } catch (Throwable th) {
            callback.invoke();
        }
    }

    /**
     * Performs a synchronous HTTP call, so it must run off the main thread; on Android a network
     * call there throws, and that exception is caught and turned into UNKNOWN. The result is one
     * of LOGIN_REQUIRED, EXPIRED, ACTIVE or UNKNOWN, derived from a "device_pulse" reply.
     */
    public static AccessStatus checkDeviceStatus(Context context, String fallbackMac) {
        AccessStatus unknown = AccessStatus.UNKNOWN;
        Context applicationContext = context.getApplicationContext();
        // Any failure along the way reports UNKNOWN.
        try {
            try {
                // A bootstrap failure is ignored; the check continues with whatever URL and token
                // state already exist.
                ServerSessionManager.bootstrapVx(applicationContext);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }

            DeviceSnapshot snapshot = collectDeviceInfo(applicationContext);
            String currentMac = snapshot.mac;
            // fallbackMac is used only when the snapshot has no MAC; if both are blank the method
            // returns LOGIN_REQUIRED without contacting the server.
            if (StringsKt.isBlank(currentMac)) {
                currentMac = normalizeMac(fallbackMac);
            }
            String lookupMac = currentMac;
            if (StringsKt.isBlank(lookupMac)) {
                return AccessStatus.LOGIN_REQUIRED;
            }

            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("api_action", "device_pulse");
            paramsBuilder.add("mac", lookupMac);
            paramsBuilder.add("device_type", "tv");
            paramsBuilder.add("device_name", snapshot.deviceName);
            paramsBuilder.add("device_brand", snapshot.deviceBrand);
            paramsBuilder.add("device_model", snapshot.deviceModel);
            paramsBuilder.add("android_version", snapshot.androidVersion);
            paramsBuilder.add("app_version", snapshot.appVersion);
            paramsBuilder.add("android_id", snapshot.androidId);
            paramsBuilder.add("nome_cliente", snapshot.userName);
            paramsBuilder.add("whatsapp", snapshot.whatsapp);
            FormBody formBody = paramsBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(ServerSessionManager.buildVxRequestUrl("users", MapsKt.emptyMap()));
            requestBuilder.method("POST", formBody);
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Cache-Control", "no-cache, no-store, max-age=0");
            String token = ServerSessionManager.vxAppToken;
            if (StringsKt.isBlank(token)) {
                token = VxEndpointRuntime.NativeConfig.appToken();
            }
            if (!StringsKt.isBlank(token)) {
                requestBuilder.header("X-TF-Bridge", token);
            }
            Request requestB = requestBuilder.build();

            // A dedicated client with short timeouts: 800 ms connect, 1500 ms read, 800 ms write,
            // and 1900 ms for the whole call, with no retry. A slow server therefore yields
            // UNKNOWN after about 1.9 s instead of blocking a periodic check.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(800L, TimeUnit.MILLISECONDS);
            builder.readTimeout(1500L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(800L, TimeUnit.MILLISECONDS);
            builder.callTimeout(1900L, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(false);
            OkHttpClient quickClient = builder.build();

            Call httpCall = quickClient.newCall(requestB);
            // An I/O error or a timeout throws here and reaches the outer catch, which returns
            // UNKNOWN.
            Response requestA = httpCall.execute();

            AccessStatus accessStatus;
            try {
                ResponseBody responseBody = requestA.body();
                String responseText = responseBody != null ? responseBody.string() : null;
                if (responseText == null) {
                    responseText = "";
                }
                // A body that is not a JSON object, or is empty, gives null and therefore UNKNOWN,
                // not a logout.
                JSONObject rootObj = parseJsonObject(responseText);
                if (rootObj != null) {
                    String statNorm = normalizeStatus(rootObj.optString("status"));
                    // When mac_has_credentials is absent, its default is whether the status is
                    // "ok". So a missing key with status "ok" counts as having credentials, while
                    // a missing key with any other status sets pendingOrNoCredentials.
                    boolean pendingOrNoCredentials = rootObj.optBoolean("mac_pending", false)
                            || !rootObj.optBoolean("mac_has_credentials", statNorm.equals("ok"));
                    // Lower-cased with Locale.ROOT so the comparison with "expired" below does not
                    // depend on the device language.
                    String blockReason = StringsKt.trim(rootObj.optString("block_reason")).toString()
                            .toLowerCase(Locale.ROOT);
                    Object serversResult;
                    try {
                        serversResult = ServerSessionManager.parseServerList(rootObj);
                    } catch (Throwable th) {
                        serversResult = ResultKt.createFailure(th);
                    }
                    // A parse failure becomes an empty list, which sends the decision to the
                    // signature comparison branch below.
                    List servers = (List) (serversResult instanceof Result.Failure ? EmptyList.INSTANCE : serversResult);
                    // server_count defaults to the parsed size. The list counts as complete when
                    // it is non-empty and either no positive count was sent or it covers the
                    // count: count 3 with 2 parsed servers is incomplete, while count 0 with 2
                    // parsed servers is complete.
                    int serverCount = rootObj.optInt("server_count", servers.size());
                    boolean serversComplete = !servers.isEmpty()
                            && (serverCount <= 0 || servers.size() >= serverCount);
                    // While the "switch_guard_until" time in "multi_server" preferences lies in
                    // the future, a server mismatch is not treated as a reason to log out.
                    boolean switchGuarded = applicationContext.getApplicationContext()
                            .getSharedPreferences("multi_server", 0)
                            .getLong("switch_guard_until", 0L) > System.currentTimeMillis();
                    boolean sessionMismatch;
                    // Only a complete list that contains the current server is saved; a complete
                    // list without it is a mismatch unless the switch guard is active.
                    if (serversComplete) {
                        boolean matches = ServerSessionManager.containsCurrentServer(applicationContext, servers);
                        if (matches) {
                            ServerSessionManager.saveServers(applicationContext, servers);
                        }
                        sessionMismatch = !matches && !switchGuarded;
                    } else if (!servers.isEmpty()) {
                        sessionMismatch = false;
                    } else {
                        // No server list: compare the credential signatures instead.
                        String remoteSignature = StringsKt.trim(rootObj.optString("credentials_signature")).toString();
                        String localSignature = ServerSessionManager.serversFingerprint(applicationContext);
                        sessionMismatch = !switchGuarded && !StringsKt.isBlank(remoteSignature)
                                && !StringsKt.isBlank(localSignature) && !remoteSignature.equalsIgnoreCase(localSignature);
                    }

                    String expirationDate = StringsKt.trim(rootObj.optString("vencimento")).toString();
                    // Any one of three signals marks the account expired: status "expired",
                    // block_reason "expired", or a past date according to isExpired.
                    boolean expiredFlag = statNorm.equals("expired") || blockReason.equals("expired")
                            || isExpired(expirationDate);

                    // The date is stored whenever present, whatever the final status, so the
                    // locally shown expiration follows the server.
                    if (!StringsKt.isBlank(expirationDate)) {
                        updateExpiration(applicationContext, expirationDate);
                    }

                    // Any of the server flags, a "waiting" status, missing credentials or a
                    // session mismatch requires a fresh login.
                    boolean needLogoutFlag = rootObj.optBoolean("logout", false)
                            || rootObj.optBoolean("force_login", false) || statNorm.equals("waiting")
                            || pendingOrNoCredentials || sessionMismatch;

                    // Precedence is EXPIRED, then LOGIN_REQUIRED, then ACTIVE. For example, status
                    // "ok" with logout true gives LOGIN_REQUIRED, and an expired date with logout
                    // true gives EXPIRED.
                    if (expiredFlag) {
                        accessStatus = AccessStatus.EXPIRED;
                    } else if (needLogoutFlag) {
                        accessStatus = AccessStatus.LOGIN_REQUIRED;
                    } else if (statNorm.equals("ok")) {
                        accessStatus = AccessStatus.ACTIVE;
                    } else {
                        accessStatus = unknown;
                    }
                } else {
                    accessStatus = unknown;
                }
            } catch (Throwable th) {
                // The response is closed with the failure attached, and UNKNOWN is returned
                // instead of the exception propagating.
                CloseableKt.closeFinally(requestA, th);
                return unknown;
            }
            CloseableKt.closeFinally(requestA, null);
            return accessStatus;
        } catch (Throwable th) {
            return unknown;
        }
    }

    /**
     * Blank, "0", "-" and "null" mean no expiration and return false. Numeric values are epoch
     * seconds or milliseconds. Anything else is tried against the date patterns, and a value that
     * matches none of them also counts as not expired.
     */
    public static boolean isExpired(String vencimento) {
        long now = System.currentTimeMillis();
        String value = StringsKt.trim(vencimento).toString();
        if (StringsKt.isBlank(value) || value.equals("0") || value.equals("-") || value.equalsIgnoreCase("null")) {
            return false;
        }

        Long numericValue = StringsKt.toLongOrNull(value);
        long epochMillis = 0L;
        if (numericValue == null) {
            String[] patterns = {
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm",
                    "yyyy-MM-dd'T'HH:mm:ssXXX",
                    "yyyy-MM-dd'T'HH:mm:ssX",
                    "dd/MM/yyyy HH:mm:ss",
                    "dd/MM/yyyy HH:mm",
                    "yyyy-MM-dd",
                    "dd/MM/yyyy"
            };
            // The first pattern that yields a positive time wins. SimpleDateFormat.parse may stop
            // before the end of the text, so a date-only pattern would accept a value that
            // includes a time and drop the time; trying the longer patterns first keeps it.
            for (String pattern : patterns) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
                    sdf.setLenient(false);
                    // Strict parsing rejects impossible fields such as month 13. Times are read in
                    // the America/Sao_Paulo zone, so a date-only value means midnight at the start
                    // of that day there.
                    sdf.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
                    Date date = sdf.parse(value);
                    epochMillis = date != null ? date.getTime() : 0L;
                    if (epochMillis > 0L) {
                        break;
                    }
                } catch (Throwable th) {
                }
            }
        } else {
            long raw = numericValue.longValue();
            // Values below 10^11 are taken as seconds.
            epochMillis = raw > 0L
                    ? (raw < 100000000000L ? raw * 1000L : raw)
                    : 0L;
        }

        // A moment equal to the current time already counts as expired.
        return epochMillis > 0L && epochMillis <= now;
    }

    /**
     * Returns null when the URL is blank, the request fails, the body is not a JSON object, or an
     * exception occurs while reading. Otherwise it builds an Account from many alias keys, each
     * read from the unwrapped object first and then from the root.
     */
    public static Account lookupMacInfo(String macRaw) {
        Response requestA;
        try {
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("api_action", "mac_lookup");
            paramsBuilder.add("session_check", "1");
            paramsBuilder.add("include_servers", "1");
            paramsBuilder.add("multi_server", "1");
            // The MAC is sent under two keys, and both carry the same value.
            paramsBuilder.add("mac", macRaw);
            paramsBuilder.add("mac_address", macRaw);
            paramsBuilder.add("device_type", "tv");
            FormBody formBody = paramsBuilder.build();
            // multi_sync carries the current epoch seconds, so the query string differs from one
            // second to the next.
            String seconds = String.valueOf(System.currentTimeMillis() / 1000L);
            Pair[] queryPairs = new Pair[2];
            queryPairs[0] = new Pair("include_servers", "1");
            queryPairs[1] = new Pair("multi_sync", seconds);
            String url = ServerSessionManager.buildVxRequestUrl("users", MapsKt.mapOf(queryPairs));
            if (StringsKt.isBlank(url)) {
                return null;
            }

            Request.Builder lookupClient = new Request.Builder();
            lookupClient.url(url);
            lookupClient.method("POST", formBody);
            lookupClient.header("Accept", "application/json");
            lookupClient.header("Cache-Control", "no-cache, no-store, max-age=0");
            lookupClient.header("Pragma", "no-cache");
            String token = ServerSessionManager.vxAppToken;
            if (StringsKt.isBlank(token)) {
                token = VxEndpointRuntime.NativeConfig.appToken();
            }
            if (!StringsKt.isBlank(token)) {
                lookupClient.header("X-TF-Bridge", token);
            }
            Request requestB = lookupClient.build();

            // This uses the shared lazily created client, not the short-timeout client that
            // checkDeviceStatus builds.
            OkHttpClient client = (OkHttpClient) clientHolder.getValue();

            Call httpCall = client.newCall(requestB);
            requestA = httpCall.execute();
        } catch (Exception e) {
            return null;
        }

        Account catchedResult = null;
        try {
            ResponseBody responseBody = requestA.body();
            String body = responseBody != null ? responseBody.string() : null;
            JSONObject data = parseJsonObject(body != null ? body : "");
            if (data != null) {
                JSONObject unpacked = unwrapResponseObject(data);
                // The server list and the DNS list are read from the root object; collectDnsList
                // also looks inside the unwrapped object itself.
                List srvList = ServerSessionManager.parseServerList(data);
                List dnsList = collectDnsList(data,
                        "dns_list", "dnsList", "dns_urls");
                // The count is at least the number of parsed servers: a reported 0 with 2 parsed
                // servers gives 2, and a reported 5 with 2 parsed servers gives 5.
                int realServerCount = Math.max(optIntField(data, unpacked,
                        "server_count", "servers_count", "total_servers", "servidores_total"), srvList.size());
                String status = normalizeStatus(optStringField(data, unpacked,
                        "status", "state"));
                Boolean bReg = optBooleanField(data, unpacked,
                        "mac_registered", "registered", "cadastrado");
                // An absent key or an unrecognised value gives false for each of these flags.
                boolean registered = bReg != null ? bReg.booleanValue() : false;
                Boolean bPend = optBooleanField(data, unpacked,
                        "mac_pending", "pending", "pendente");
                boolean pending = bPend != null ? bPend.booleanValue() : false;
                Boolean bCred = optBooleanField(data, unpacked,
                        "mac_has_credentials", "has_credentials");
                boolean hasCredentials = bCred != null ? bCred.booleanValue() : false;
                Boolean bForce = optBooleanField(data, unpacked,
                        "force_login", "login_required");
                boolean forceLogin = bForce != null ? bForce.booleanValue() : false;
                Boolean bLogout = optBooleanField(data, unpacked,
                        "logout", "force_logout");
                boolean logout = bLogout != null ? bLogout.booleanValue() : false;
                String logoutReason = optStringField(data, unpacked,
                        "reason", "logout_reason", "pending_reason");
                String message = optStringField(data, unpacked,
                        "message", "mensagem");
                // Trailing slashes are stripped, so "host/" and "host" produce the same dnsStr.
                String dnsStr = StringsKt.trimEnd(StringsKt.trim(optStringField(data, unpacked,
                        "dns", "dns_selected", "host")).toString(), '/');
                String username = optStringField(data, unpacked,
                        "username", "user", "usuario");
                String password = optStringField(data, unpacked,
                        "password", "pass", "senha");
                String vencimento = optStringField(data, unpacked,
                        "vencimento", "expiration", "expires_at");
                String customerName = optStringField(data, unpacked,
                        "nome_cliente", "name", "nome");
                String whatsapp = optStringField(data, unpacked,
                        "whatsapp", "phone", "telefone");
                String profileUrl = optStringField(data, unpacked,
                        "profile_image_url");
                // Negative timestamps are clamped to 0.
                long profileUpdatedAtMs = RangesKt.coerceAtLeast(optLongField(data, unpacked,
                        "profile_updated_at"), 0L);
                Boolean bBlocked = optBooleanField(data, unpacked,
                        "blocked", "bloqueado");
                boolean blocked = bBlocked != null ? bBlocked.booleanValue() : false;
                // "reason" also serves as an alias for logoutReason above, so one server field can
                // fill both values.
                String blockReason = optStringField(data, unpacked,
                        "block_reason", "reason");
                String titleReq = optStringField(data, unpacked,
                        "block_title", "title");
                // A blank block title is replaced with a fixed default text.
                String blockTitle = StringsKt.isBlank(titleReq) ? "Aparelho bloqueado" : titleReq;
                // block_message falls back to the general "message" key, so it can repeat the
                // message value.
                String blockMsg = optStringField(data, unpacked,
                        "block_message", "message");
                String blockQrPayload = optStringField(data, unpacked,
                        "block_qrcode_payload", "block_qrcode_url", "qrcode");
                String blockLogo = optStringField(data, unpacked,
                        "block_logo_url", "logo");
                Boolean bShowQr = optBooleanField(data, unpacked,
                        "block_show_qrcode", "show_qrcode");
                // Unlike the other flags, the QR code is shown by default when the key is absent
                // or unrecognised.
                boolean showQr = bShowQr != null ? bShowQr.booleanValue() : true;
                // Negative IDs are clamped to 0, and an absent ID is also 0.
                int revId = Math.max(
                        optIntField(data, unpacked, "revendedor_id", "owner_id"), 0);
                String logoUrl = optStringField(data, unpacked,
                        "logo_url", "revenda_logo_url");
                long serverUpdatedAt = optLongField(data, unpacked,
                        "servers_updated_at", "server_updated_at");
                String sig = optStringField(data, unpacked,
                        "credentials_signature", "credential_signature", "credentials_hash");
                // The MAC that was looked up and the raw root object are kept in the Account as
                // well.
                catchedResult = new Account(status, registered, pending, hasCredentials, forceLogin, logout,
                        logoutReason, message, dnsStr, dnsList, srvList, username, password, vencimento, customerName,
                        whatsapp, profileUrl, profileUpdatedAtMs, blocked, blockReason, blockTitle, blockMsg,
                        blockQrPayload, blockLogo, showQr, revId, logoUrl, realServerCount, serverUpdatedAt, sig,
                        macRaw, data);
            }
        } catch (Throwable th) {
            // Close with the failure attached; exceptions end in null, errors propagate.
            try {
                CloseableKt.closeFinally(requestA, th);
                throw th;
            } catch (Exception e) {
                return null;
            }
        }
        try {
            // Normal path: the response is closed without a pending exception, and the Account, or
            // null for a non-JSON body, is returned.
            CloseableKt.closeFinally(requestA, null);
            return catchedResult;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A non-blank MAC argument takes priority over the device's own ID. The method returns null
     * when neither yields a MAC; otherwise the result comes from lookupMacInfo.
     */
    public static Account fetchSessionInfo(Context context, String mac) {
        Context appContext = context.getApplicationContext();
        try {
            // Bootstrap failures are ignored, as in checkDeviceStatus.
            ServerSessionManager.bootstrapVx(appContext);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }

        String macValue = normalizeMac(mac);
        if (!StringsKt.isBlank(macValue)) {
            return lookupMacInfo(macValue);
        }
        Object deviceMac;
        try {
            deviceMac = normalizeMac(FlixUtils.getDeviceId(appContext));
        } catch (Throwable th) {
            deviceMac = ResultKt.createFailure(th);
        }
        String resolvedMac = (String) (deviceMac instanceof Result.Failure ? "" : deviceMac);
        if (StringsKt.isBlank(resolvedMac)) {
            return null;
        }
        return lookupMacInfo(resolvedMac);
    }

    /**
     * When exactly 12 hex digits remain, they are regrouped as colon-separated pairs: "
     * aa-bb-cc-dd-ee-ff " and "aabbccddeeff" both become "AA:BB:CC:DD:EE:FF". Any other count
     * returns the trimmed, upper-cased text with dashes turned into colons, for example "abc"
     * gives "ABC".
     */
    public static String normalizeMac(String s) {
        String upper = StringsKt.trim(s).toString().toUpperCase(Locale.ROOT);
        String colonSeparated = upper.replace('-', ':');
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colonSeparated.length(); i++) {
            char ch = colonSeparated.charAt(i);
            // ':' is the character right after '9' and 'G' the one after 'F', so this keeps only
            // digits and A to F; lower-case letters already count because of the earlier
            // toUpperCase.
            if (('0' <= ch && ch < ':') || ('A' <= ch && ch < 'G')) {
                sb.append(ch);
            }
        }
        String hexDigits = sb.toString();
        if (hexDigits.length() != 12) {
            return colonSeparated;
        }
        return CollectionsKt.joinToString(StringsKt.chunked(hexDigits, 2), ":", "", "", -1, "...", null);
    }

    /**
     * Folds several success and pending spellings into "ok" and "waiting"; any other value is
     * returned trimmed and lower-cased, so " Ativo " gives "ok" and "Blocked" gives "blocked".
     */
    public static String normalizeStatus(String status) {
        String lower = StringsKt.trim(status).toString().toLowerCase(Locale.ROOT);
        switch (lower) {
            case "active":
            case "ativo":
            case "sucesso":
            case "success":
                return "ok";
            case "pending":
            case "pendente":
            case "aguardando":
                return "waiting";
            default:
                return StringsKt.trim(status).toString().toLowerCase(Locale.ROOT);
        }
    }

    public static JSONObject parseJsonObject(String str) {
        Object parsed;
        Object parsedSlice;
        // A leading byte-order mark would make JSONObject reject otherwise valid text, so it is
        // removed after trimming.
        String text = StringsKt.removePrefix(StringsKt.trim(str).toString(), "\ufeff");
        if (StringsKt.isBlank(text)) {
            return null;
        }
        try {
            parsed = new JSONObject(text);
        } catch (Throwable th) {
            parsed = ResultKt.createFailure(th);
        }
        if (parsed instanceof Result.Failure) {
            parsed = null;
        }
        JSONObject whole = (JSONObject) parsed;
        if (whole != null) {
            return whole;
        }
        // Retry with the outermost braces only.
        int start = StringsKt.indexOf(text, '{', 0, false);
        int end = StringsKt.lastIndexOf(text, '}', StringsKt.getLastIndex(text), false);
        // For example, a body with a notice before "{...}" and trailing text after it is parsed
        // from the first '{' to the last '}'. A reply with no brace pair, or whose slice is still
        // invalid, gives null.
        if (start < 0 || end <= start) {
            return null;
        }
        try {
            String slice = text.substring(start, end + 1);
            parsedSlice = new JSONObject(slice);
        } catch (Throwable th) {
            parsedSlice = ResultKt.createFailure(th);
        }
        if (parsedSlice instanceof Result.Failure) {
            parsedSlice = null;
        }
        return (JSONObject) parsedSlice;
    }

    /**
     * Never returns null. A nested object that carries server keys is returned at once; otherwise
     * the root wins when it has a status, then the first nested object with a status, and finally
     * the root itself.
     */
    public static JSONObject unwrapResponseObject(JSONObject root) {
        JSONObject json = null;
        // The keys are tried in this fixed order, and a value may be either a JSON object or a
        // string holding JSON.
        for (String key : new String[]{"data", "result", "payload", "response", "user", "usuario"}) {
            Object value = root.opt(key);
            JSONObject nested = null;
            if (value instanceof JSONObject) {
                nested = (JSONObject) value;
            } else if (value instanceof String) {
                Object parsed;
                try {
                    String s = (String) value;
                    parsed = new JSONObject(s);
                } catch (Throwable th) {
                    parsed = ResultKt.createFailure(th);
                }
                if (parsed instanceof Result.Failure) {
                    parsed = null;
                }
                nested = (JSONObject) parsed;
            }
            if (nested != null) {
                // Server-related keys mark the object that holds the account data, so it is
                // preferred over any object with only a status.
                if (nested.has("servers") || nested.has("server_list") || nested.has("servidores") || nested.has("server_count") || nested.has("multi_servers")) {
                    return nested;
                }
                if (json == null && !StringsKt.isBlank(nested.optString("status"))) {
                    json = nested;
                }
            }
        }
        // A root status takes precedence over a status found only in a nested object.
        return !StringsKt.isBlank(root.optString("status")) ? root : json != null ? json : root;
    }

    /**
     * Looks in the root first and then in the unwrapped object, which may be the root itself; the
     * LinkedHashSet removes duplicates while keeping first-seen order. Entries are trimmed and
     * lose trailing slashes, so "a/ , b;a" gives [a, b].
     */
    public static List collectDnsList(JSONObject root, String... keys) {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        for (JSONObject source : new JSONObject[]{root, unwrapResponseObject(root)}) {
            for (String key : keys) {
                Object value = source.opt(key);
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        String entry = StringsKt.trimEnd(StringsKt.trim(array.optString(i)).toString(), '/');
                        if (StringsKt.isBlank(entry)) {
                            entry = null;
                        }
                        if (entry != null) {
                            linkedHashSet.add(entry);
                        }
                    }
                } else if (value instanceof String) {
                    String string = StringsKt.trim((String) value).toString();
                    // A string starting with "[" is only parsed as a JSON array; if that parse
                    // fails, the key adds nothing rather than being split as plain text.
                    if (StringsKt.startsWith(string, "[", false)) {
                        Object parsed;
                        try {
                            parsed = new JSONArray(string);
                        } catch (Throwable th) {
                            parsed = ResultKt.createFailure(th);
                        }
                        if (parsed instanceof Result.Failure) {
                            parsed = null;
                        }
                        JSONArray jsonArray = (JSONArray) parsed;
                        if (jsonArray != null) {
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                String entry = StringsKt.trimEnd(StringsKt.trim(jsonArray.optString(i)).toString(), '/');
                                if (StringsKt.isBlank(entry)) {
                                    entry = null;
                                }
                                if (entry != null) {
                                    linkedHashSet.add(entry);
                                }
                            }
                        }
                    } else {
                        // Plain text separated by commas, semicolons or new lines.
                        Iterable parts = (Iterable) StringsKt.split(string, new char[]{',', ';', '\n'}, false, 0);
                        ArrayList trimmedParts = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
                        for (Object part : parts) {
                            trimmedParts.add(StringsKt.trimEnd(StringsKt.trim((String) part).toString(), '/'));
                        }
                        ArrayList arrayList = new ArrayList();
                        for (Object part : trimmedParts) {
                            if (!StringsKt.isBlank((String) part)) {
                                arrayList.add(part);
                            }
                        }
                        for (Object part : arrayList) {
                            linkedHashSet.add((String) part);
                        }
                    }
                }
            }
        }
        return CollectionsKt.toList(linkedHashSet);
    }

    /**
     * Records the text and the time of validation in the "iptv" preferences on every non-blank
     * call. The stored client record is rewritten only when it exists and holds a different value;
     * failures at either step are swallowed.
     */
    public static void updateExpiration(Context context, String vencimento) {
        String trimmed = StringsKt.trim(vencimento).toString();
        if (StringsKt.isBlank(trimmed)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        try {
            String exp = StringsKt.trim(trimmed).toString();
            if (!StringsKt.isBlank(exp)) {
                SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences("iptv", 0);
                prefs.edit()
                        .putString("last_expiration_text", exp)
                        .putLong("last_validated_at", System.currentTimeMillis())
                        .apply();
            }
        } catch (Throwable th) {
        }

        try {
            ClientDatabaseHelper helper = db.ConfigProvider.getUserDatabase(appContext);
            Map data = helper.loadClient();
            if (data == null) {
                return;
            }
            String existingVencimento = (String) data.get("vencimento");
            // This comparison avoids rewriting the client record when the value has not changed.
            if (Intrinsics.areEqual(StringsKt.trim(existingVencimento != null ? existingVencimento : "").toString(), trimmed)) {
                return;
            }
            String mac = (String) data.get("mac");
            String savedMac = mac != null ? mac : "";
            String dns = (String) data.get("dns");
            String savedDns = dns != null ? dns : "";
            String username = (String) data.get("username");
            String savedUsername = username != null ? username : "";
            String password = (String) data.get("password");
            String savedPassword = password != null ? password : "";
            String nome = (String) data.get("nome_cliente");
            String savedNome = nome != null ? nome : "";
            String whatsapp = (String) data.get("whatsapp");
            // The other fields are written back exactly as loaded, with nulls replaced by "", so
            // only the stored date changes.
            helper.saveClient(savedMac, savedDns, savedUsername, savedPassword, trimmed, savedNome, whatsapp != null ? whatsapp : "");
        } catch (Throwable th) {
        }
    }

    /**
     * Copies the block-screen fields from the JSON into extras for DeviceBlockedActivity, each
     * with a default when missing or blank. If the activity cannot be started, it falls back to
     * forceLogout with the same message.
     */
    public final void showBlockedScreen(Context context, String message, JSONObject jSONObject) {

        Context appCtx = context.getApplicationContext();

        Intent intent = new Intent(appCtx, DeviceBlockedActivity.class);
        intent.addFlags(335577088);

        // The default title is used unless block_title is non-blank.
        String blockTitle = "Acesso bloqueado";
        if (jSONObject != null) {
            String optionMessage = jSONObject.optString("block_title");
            if (optionMessage != null) {
                boolean isBlank = StringsKt.isBlank(optionMessage);
                if (!isBlank) {
                    blockTitle = optionMessage;
                }
            }
        }
        intent.putExtra("title", blockTitle);

        // The caller's message is shown unless block_message is non-blank.
        String popupTitle = message;
        if (jSONObject != null) {
            String optionPopup = jSONObject.optString(
                    "block_message");
            if (optionPopup != null) {
                boolean isBlank2 = StringsKt.isBlank(optionPopup);

                if (!isBlank2) {
                    popupTitle = optionPopup;
                }
            }
        }
        intent.putExtra("message", popupTitle);

        String background = "";
        if (jSONObject != null) {
            // When block_background is blank, maintenance_background is used instead, and it may
            // itself be empty.
            String optionBackground = jSONObject.optString("block_background");
            if (optionBackground != null) {
                boolean isBlank3 = StringsKt.isBlank(optionBackground);

                if (isBlank3) {
                    optionBackground = jSONObject.optString("maintenance_background");
                    if (optionBackground == null) {
                        optionBackground = "";
                    }
                }
                background = optionBackground;
            }
        }
        intent.putExtra("background", background);

        String logo = "";
        if (jSONObject != null) {
            // The same fallback pattern applies to the logo and the QR code: the second key is
            // used only when the first is blank.
            String optionLogo = jSONObject.optString("block_logo_url");
            if (optionLogo != null) {
                boolean isBlankLogo = StringsKt.isBlank(optionLogo);
                if (isBlankLogo) {
                    optionLogo = jSONObject.optString("logo");
                    if (optionLogo == null) {
                        optionLogo = "";
                    }
                }
                logo = optionLogo;
            }
        }
        intent.putExtra("logo", logo);

        String qrImage = "";
        if (jSONObject != null) {
            String optionPayload = jSONObject.optString("block_qrcode_payload");
            if (optionPayload != null) {
                if (StringsKt.isBlank(optionPayload)) {
                    optionPayload = jSONObject.optString("block_qrcode_url");
                    if (optionPayload == null) {
                        optionPayload = "";
                    }
                }
                qrImage = optionPayload;
            }
        }
        intent.putExtra("qrcode", qrImage);

        boolean showQr = true;
        if (jSONObject != null) {
            // Absent or non-boolean values leave the QR code visible.
            showQr = jSONObject.optBoolean("block_show_qrcode", true);
        }
        intent.putExtra("show_qrcode", showQr);

        String blockReason = "";
        if (jSONObject != null) {
            String optionBlockReason = jSONObject.optString("block_reason");
            if (optionBlockReason != null) {
                blockReason = optionBlockReason;
            }
        }
        intent.putExtra("reason", blockReason);

        try {
            appCtx.startActivity(intent);
        } catch (Exception e) {
            // When the block screen cannot be shown, the user is sent to the login screen with the
            // same message and sessionExpired false.
            forceLogout(appCtx, message, false);
        }

    }

    /**
     * Each clean-up step sits in its own try, so one failure does not stop the others or the final
     * navigation. The snapshot is saved before the client database is cleared, so
     * collectDeviceInfo can still recover the MAC, name and WhatsApp afterwards.
     */
    public static void forceLogout(Context context, String mensagem, boolean sessionExpired) {
        Context appContext = context.getApplicationContext();
        if (!logoutInProgress.compareAndSet(false, true)) {
            return;
        }
        try {
            DeviceSnapshot snap = collectDeviceInfo(appContext);
            saveDeviceSnapshot(appContext, snap);
        } catch (Throwable th) {
        }

        try {
            db.ConfigProvider.getUserDatabase(appContext).clearClient();
        } catch (Exception e) {
        }

        try {
            appContext.getApplicationContext().getSharedPreferences("multi_server", 0)
                    .edit().clear().apply();
        } catch (Exception e) {
        }

        try {
            ServerSessionManager.clearCredentials(appContext);
        } catch (Exception e) {
        }

        try {
            appContext.getSharedPreferences("panel_branding", 0)
                    .edit().clear().apply();
        } catch (Exception e) {
        }

        try {
            ProfileSyncManager.clearProfileCache(appContext);
        } catch (Exception e) {
        }

        try {
            // Resetting SearchHelper.current is specific to this path; forceReactivationLogin does
            // not touch it and releases players instead.
            SearchHelper.current = null;
        } catch (Exception e) {
        }

        Intent loginIntent = new Intent(appContext, LoginActivity.class);
        loginIntent.addFlags(335577088);
        // LoginActivity receives the message and whether the session expired, which distinguishes
        // this path from forceReactivationLogin's extras.
        loginIntent.putExtra("mensagem", mensagem);
        loginIntent.putExtra("session_expired", sessionExpired);

        try {
            appContext.startActivity(loginIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same one-shot guard as forceLogout. It also re-registers the device as pending and
     * releases players before clearing the same stores, then opens LoginActivity with reactivation
     * extras.
     */
    public final void forceReactivationLogin(Context context, String message, String reason) {
        Context appCtx = context.getApplicationContext();

        if (!logoutInProgress.compareAndSet(false, true)) {
            return;
        }

        // registerPendingDevice collects its own snapshot synchronously before clearClient runs,
        // so the pending registration still carries the client's name and WhatsApp; forceClear is
        // false and no callback is given.
        saveDeviceSnapshot(appCtx, collectDeviceInfo(appCtx));
        registerPendingDevice(appCtx, false, reason, null);

        try {
            PlayerManager.releaseAll();
        } catch (Throwable throwable) {
        }

        try {
            db.ConfigProvider.getUserDatabase(appCtx).clearClient();
        } catch (Throwable throwable) {
        }

        try {
            appCtx.getApplicationContext()
                    .getSharedPreferences("multi_server", 0)
                    .edit().clear().apply();
        } catch (Throwable throwable) {
        }

        try {
            ServerSessionManager.clearCredentials(appCtx);
        } catch (Throwable throwable) {
        }

        try {
            appCtx.getSharedPreferences("panel_branding", 0)
                    .edit().clear().apply();
        } catch (Throwable throwable) {
        }

        try {
            ProfileSyncManager.clearProfileCache(appCtx);
        } catch (Throwable throwable) {
        }

        Intent intent = new Intent(appCtx, LoginActivity.class);
        intent.addFlags(335577088);
        intent.putExtra("mensagem", message);
        intent.putExtra("force_clean_login", true);
        intent.putExtra("reactivation_pending", true);
        intent.putExtra("pending_reason", reason);

        try {
            // Posting to the main looper lets this method be called from a background thread; the
            // lambda captures the fully built intent.
            new Handler(Looper.getMainLooper()).post(() -> appCtx.startActivity(intent));
        } catch (Throwable th) {
            // Start directly when the main thread cannot be reached.
            try {
                appCtx.startActivity(intent);
            } catch (Throwable th2) {
                ResultKt.createFailure(th2);
            }
        }
    }

    // The unwrapped object is searched before the root one.
    public static String optStringField(JSONObject root, JSONObject unwrapped, String... keys) {
        // Returns the first non-blank string found, or a number or boolean rendered as text. Blank
        // strings and other types, such as objects, fall through to the next key, and "" is
        // returned when nothing matches.
        JSONObject[] sources = {unwrapped, root};
        for (int i = 0; i < 2; i++) {
            JSONObject source = sources[i];
            for (String key : keys) {
                if (source.has(key) && !source.isNull(key)) {
                    Object value = source.opt(key);
                    if (value instanceof String && !StringsKt.isBlank((CharSequence) value)) {
                        return (String) value;
                    }
                    if (value instanceof Number || value instanceof Boolean) {
                        return value.toString();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Unlike optStringField, the first present non-null key decides the result. A value that
     * cannot be read as a boolean returns null at once without trying later aliases, so
     * "pending":"maybe" hides a later "pendente":"sim".
     */
    public static Boolean optBooleanField(JSONObject root, JSONObject unwrapped, String... keys) {
        JSONObject[] sources = {unwrapped, root};
        for (int i = 0; i < 2; i++) {
            JSONObject source = sources[i];
            for (String key : keys) {
                if (source.has(key) && !source.isNull(key)) {
                    Object value = source.opt(key);
                    if (value instanceof Boolean) {
                        return (Boolean) value;
                    }
                    if (value instanceof Number) {
                        // Numbers are truncated by intValue before the test, so 0.5 counts as
                        // false and 2 counts as true.
                        return ((Number) value).intValue() != 0;
                    }
                    if (value instanceof String) {
                        String text = StringsKt.trim((String) value).toString().toLowerCase(Locale.ROOT);
                        switch (text) {
                            case "1":
                            case "on":
                            case "sim":
                            case "yes":
                            case "true":
                                return Boolean.TRUE;
                            case "0":
                            case "no":
                            case "nao":
                            case "off":
                            case "n\u00e3o":
                            case "false":
                                return Boolean.FALSE;
                            default:
                                return null;
                        }
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Numbers are truncated by intValue, while non-numeric strings fall through to the next key.
     * The default of 0 cannot be told apart from an explicit 0.
     */
    public static int optIntField(JSONObject root, JSONObject unwrapped, String... keys) {
        JSONObject[] sources = {unwrapped, root};
        for (int i = 0; i < 2; i++) {
            JSONObject source = sources[i];
            for (String key : keys) {
                if (source.has(key) && !source.isNull(key)) {
                    Object value = source.opt(key);
                    if (value instanceof Number) {
                        return ((Number) value).intValue();
                    }
                    if (value instanceof String) {
                        Integer number = StringsKt.toIntOrNull(StringsKt.trim((String) value).toString());
                        if (number != null) {
                            return number;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup as optIntField, but with long values, so epoch milliseconds are not truncated.
     */
    public static long optLongField(JSONObject root, JSONObject unwrapped, String... keys) {
        JSONObject[] sources = {unwrapped, root};
        for (int i = 0; i < 2; i++) {
            JSONObject source = sources[i];
            for (String key : keys) {
                if (source.has(key) && !source.isNull(key)) {
                    Object value = source.opt(key);
                    if (value instanceof Number) {
                        return ((Number) value).longValue();
                    }
                    if (value instanceof String) {
                        Long number = StringsKt.toLongOrNull(StringsKt.trim((String) value).toString());
                        if (number != null) {
                            return number.longValue();
                        }
                    }
                }
            }
        }
        return 0L;
    }

    /**
     * Writes every snapshot field, but collectDeviceInfo reads back only mac, nome and whatsapp.
     * apply() commits asynchronously, and any failure is swallowed.
     */
    public static void saveDeviceSnapshot(Context context, DeviceSnapshot deviceSnapshot) {
        try {
            Context contextCtx = context.getApplicationContext();
            contextCtx.getSharedPreferences("pending_device_snapshot", 0)
                    .edit()
                    .putString("mac", deviceSnapshot.mac)
                    .putString("nome", deviceSnapshot.userName)
                    .putString("whatsapp", deviceSnapshot.whatsapp)
                    .putString("device_name", deviceSnapshot.deviceName)
                    .putString("device_brand", deviceSnapshot.deviceBrand)
                    .putString("device_model", deviceSnapshot.deviceModel)
                    .putString("android_version", deviceSnapshot.androidVersion)
                    .putString("app_version", deviceSnapshot.appVersion)
                    .putString("android_id", deviceSnapshot.androidId)
                    .apply();
        } catch (Throwable th) {
        }
    }

}
