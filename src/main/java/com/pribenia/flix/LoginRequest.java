/*
 * Performs one login attempt as a no-argument function. It clears app data, builds the login
 * request from the stored platform, credentials, server URL, the activity's MAC address and dns,
 * and executes it synchronously on the lazily created OkHttp client. The reply's status field then
 * selects one of four outcomes: waiting, ok/success, an unregistered MAC, or any other reply. Each
 * outcome is posted to the UI thread or shown through showLoginError, carrying requestTime.
 * Exceptions end in an error message instead of propagating, and the response is closed on every
 * path.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

/**
 * Fields are copied unchanged from the constructor. fallbackUsername and fallbackPassword are used
 * both to build the request and to fill blank account credentials on success.
 */
public final class LoginRequest extends Lambda implements Function0 {
    public final LoginActivity activity;
    public final String platform;
    public final String fallbackUsername;
    public final String fallbackPassword;
    public final String serverUrl;
    public final String dns;
    public final long requestTime;
    public final ArrayList serverUrls;
    public final Integer profileId;
    public final String extraOne;
    public final String extraTwo;
    public final String extraThree;

    public LoginRequest(LoginActivity loginActivity, String str, String str2, String str3, String str4, String str5, long j, ArrayList arrayList, Integer num, String str6, String str7, String str8) {
        super(0);
        this.activity = loginActivity;
        this.platform = str;
        this.fallbackUsername = str2;
        this.fallbackPassword = str3;
        this.serverUrl = str4;
        this.dns = str5;
        this.requestTime = j;
        this.serverUrls = arrayList;
        this.profileId = num;
        this.extraOne = str6;
        this.extraTwo = str7;
        this.extraThree = str8;
    }

    @Override
    public final Object invoke() {
        LoginActivity loginActivity = this.activity;
        String str = this.platform;
        String str2 = this.fallbackUsername;
        String str3 = this.fallbackPassword;
        try {
            int i = LoginActivity.ZERO;
            // clearAppData(false) is called before any network work, so it runs even when the
            // request later fails.
            loginActivity.clearAppData(false);
            OkHttpClient client = (OkHttpClient) ((Lazy) loginActivity.apiClientLazy).getValue();
            Request request = LoginActivity.buildLoginRequest(loginActivity, str, str2, str3, this.serverUrl, loginActivity.macAddress, this.dns);
            // execute() blocks until the reply arrives. A connection failure throws into the outer
            // catch, where isNetworkError picks the message.
            Response response = client.newCall(request).execute();
            long j = this.requestTime;
            ArrayList arrayList = this.serverUrls;
            String str5 = this.dns;
            Integer num = this.profileId;
            String str6 = this.extraOne;
            String str7 = this.extraTwo;
            String str8 = this.extraThree;
            // A resposta é sempre fechada, repassando a falha quando houver
            try {
                // OkHttp treats only codes 200 to 299 as successful. Any other code shows the
                // generic error without reading the body.
                if (!response.isSuccessful()) {
                    loginActivity.showLoginError("Não foi possível validar seu acesso agora", j);
                } else {
                    ResponseBody body = response.body();
                    // A missing body leaves bodyText null, which is parsed as an empty string and
                    // so also falls back to an empty JSONObject.
                    String bodyText = body != null ? StringsKt.trim(body.string()).toString() : null;
                    // Corpo que não é JSON válido vira um objeto vazio
                    JSONObject json;
                    try {
                        json = new JSONObject(bodyText == null ? "" : bodyText);
                    } catch (Exception parseError) {
                        json = new JSONObject();
                    }
                    // Status is trimmed and lower-cased with Locale.US, so " OK " and "Success"
                    // both reach the success branch. An absent key gives an empty status, which
                    // falls through to the last two branches.
                    String status = StringsKt.trim(json.optString("status")).toString().toLowerCase(Locale.US);
                    // A waiting status posts LoginStatusRunnable kind 1 for the mac platform and
                    // kind 2 for any other platform. The platform match is case-sensitive.
                    if (status.equals("waiting") && str.equals("mac")) {
                        loginActivity.runOnUiThread(new LoginStatusRunnable(1, j, loginActivity));
                    } else if (status.equals("waiting") && !str.equals("mac")) {
                        loginActivity.runOnUiThread(new LoginStatusRunnable(2, j, loginActivity));
                    } else if (SetsKt.setOf(new String[]{"ok", "success"}).contains(status)) {
                        loginActivity.cacheDevicesFromResponse(json);
                        JSONObject normalizedAccount = loginActivity.normalizeAccount(json);
                        ArrayList candidates;
                        // A non-empty serverUrls list from the caller takes precedence over
                        // candidates read from the response. Entries for which StringsKt.isBlank holds
                        // after processing are dropped.
                        if (arrayList != null && !arrayList.isEmpty()) {
                            ArrayList trimmedUrls = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                            Iterator iterator = arrayList.iterator();
                            while (iterator.hasNext()) {
                                trimmedUrls.add(StringsKt.trimEnd(StringsKt.trim((String) iterator.next()).toString(), '/'));
                            }
                            candidates = new ArrayList();
                            for (Object obj : trimmedUrls) {
                                if (!StringsKt.isBlank((String) obj)) {
                                    candidates.add(obj);
                                }
                            }
                        } else {
                            candidates = loginActivity.collectDnsCandidates(json);
                        }
                        // toMutableList copies the candidates into a new list, and that list is
                        // what ClientSyncTask receives.
                        ArrayList distinctCandidates = (ArrayList) CollectionsKt.toMutableList(candidates);
                        // The caller's dns is preferred. The account's "dns" field is used only
                        // when the caller value was null or StringsKt.isBlank holds for it after
                        // processing.
                        if (str5 == null || (str5 = StringsKt.trimEnd(StringsKt.trim(str5).toString(), '/')) == null) {
                            str5 = "";
                        }
                        if (StringsKt.isBlank(str5)) {
                            str5 = StringsKt.trimEnd(StringsKt.trim(normalizedAccount.optString("dns")).toString(), '/');
                        }
                        // Account credentials take priority, and the typed fallback username and
                        // password replace them only where StringsKt.isBlank holds. optString returns ""
                        // for a missing key.
                        String username = StringsKt.trim(normalizedAccount.optString("username")).toString();
                        if (StringsKt.isBlank(username)) {
                            username = str2;
                        }
                        String password = StringsKt.trim(normalizedAccount.optString("password")).toString();
                        if (StringsKt.isBlank(password)) {
                            password = str3;
                        }
                        // ClientSyncTask gets the raw and normalized JSON, the resolved
                        // credentials, dns and URL list, plus the caller's profileId and three
                        // extra strings, all with the same requestTime.
                        loginActivity.runOnUiThread(new ClientSyncTask(j, loginActivity, json, num, normalizedAccount, username, password, str5, distinctCandidates, str6, str7, str8));
                    } else if (str.equals("mac") && LoginActivity.isMacNotRegistered(loginActivity, json)) {
                        loginActivity.runOnUiThread(new LoginStatusRunnable(3, j, loginActivity));
                    } else {
                        // Every remaining reply shows the message that getMessageForStatus derives
                        // from the JSON. This includes the empty object produced from an
                        // unparsable body.
                        loginActivity.showLoginError(LoginActivity.getMessageForStatus(loginActivity, json), j);
                    }
                }
            } catch (Throwable th) {
                // closeFinally closes the response and attaches any close failure to th as
                // suppressed, so the original error is the one rethrown.
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            // On the normal path the response is closed here. A failure thrown by close itself
            // reaches the outer handler.
            CloseableKt.closeFinally(response, null);
        } catch (Exception error) {
            int i2 = LoginActivity.ZERO;
            // Any Exception from building, executing or handling the request ends here.
            // isNetworkError chooses between the connection message and the generic one.
            String msg = LoginActivity.isNetworkError(error) ? "Erro de conexão. Verifique sua internet" : "Não foi possível validar seu acesso agora";
            loginActivity.showLoginError(msg, this.requestTime);
        }
        return Unit.INSTANCE;
    }
}
