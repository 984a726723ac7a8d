package com.pribenia.flix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Runs one login attempt. Results that touch views go through runOnUiThread, and every outcome
 * passes requestTime to the activity.
 */
public final class LoginRequest extends n2.f_2 implements m2.a {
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
    public final Object l() {
        LoginActivity loginActivity = this.activity;
        String str = this.platform;
        String str2 = this.fallbackUsername;
        String str3 = this.fallbackPassword;
        try {
            int i = LoginActivity.ZERO;
            // Local app data is cleared before the request, so it stays cleared even when the
            // login then fails.
            loginActivity.clearAppData(false);
            x2.x_2 client = (x2.x_2) ((a2.b_2) loginActivity.apiClientLazy).getValue();
            E2.h_2 request = LoginActivity.buildLoginRequest(loginActivity, str, str2, str3, this.serverUrl, loginActivity.macAddress, this.dns);
            x2.D_2 response = new B2.j_2(client, request).h();
            long j = this.requestTime;
            ArrayList arrayList = this.serverUrls;
            String str5 = this.dns;
            Integer num = this.profileId;
            String str6 = this.extraOne;
            String str7 = this.extraTwo;
            String str8 = this.extraThree;
            // A resposta é sempre fechada, repassando a falha quando houver
            try {
                if (!response.k()) {
                    loginActivity.showLoginError("Não foi possível validar seu acesso agora", j);
                } else {
                    x2.F_2 body = response.g;
                    String bodyText = body != null ? s2.j_2.d0(body.p()).toString() : null;
                    // Corpo que não é JSON válido vira um objeto vazio
                    JSONObject json;
                    try {
                        // A null body becomes "", which JSONObject rejects. It also ends as an
                        // empty object with an empty status and reaches the final error branch.
                        json = new JSONObject(bodyText == null ? "" : bodyText);
                    } catch (Exception parseError) {
                        json = new JSONObject();
                    }
                    // Locale.US keeps lowercasing independent of the device language, so "OK"
                    // becomes "ok" even under Turkish case rules.
                    String status = s2.j_2.d0(json.optString("status")).toString().toLowerCase(Locale.US);
                    if (status.equals("waiting") && str.equals("mac")) {
                        loginActivity.runOnUiThread(new LoginStatusRunnable(1, j, loginActivity));
                    } else if (status.equals("waiting") && str.equals("mac")) {
                        loginActivity.runOnUiThread(new LoginStatusRunnable(2, j, loginActivity));
                    } else if (com.bumptech.glide.f_2.j(new String[]{"ok", "success"}).contains(status)) {
                        loginActivity.cacheDevicesFromResponse(json);
                        JSONObject normalizedAccount = loginActivity.normalizeAccount(json);
                        ArrayList candidates;
                        // A non-empty serverUrls list from the caller takes precedence over
                        // candidates read from the response. Entries for which s2.r_2.u holds
                        // after processing are dropped.
                        if (arrayList != null && !arrayList.isEmpty()) {
                            ArrayList trimmedUrls = new ArrayList(b2.m_2.E(arrayList));
                            Iterator iterator = arrayList.iterator();
                            while (iterator.hasNext()) {
                                trimmedUrls.add(s2.j_2.g0(s2.j_2.d0((String) iterator.next()).toString(), '/'));
                            }
                            candidates = new ArrayList();
                            for (Object obj : trimmedUrls) {
                                if (!s2.r_2.u((String) obj)) {
                                    candidates.add(obj);
                                }
                            }
                        } else {
                            candidates = loginActivity.collectDnsCandidates(json);
                        }
                        ArrayList distinctCandidates = b2.k_2.h0(candidates);
                        // The caller's dns is preferred. The account's "dns" field is used only
                        // when the caller value was null or s2.r_2.u holds for it after
                        // processing.
                        if (str5 == null || (str5 = s2.j_2.g0(s2.j_2.d0(str5).toString(), '/')) == null) {
                            str5 = "";
                        }
                        if (s2.r_2.u(str5)) {
                            str5 = s2.j_2.g0(s2.j_2.d0(normalizedAccount.optString("dns")).toString(), '/');
                        }
                        // Account credentials take priority, and the typed fallback username and
                        // password replace them only where s2.r_2.u holds. optString returns ""
                        // for a missing key.
                        String username = s2.j_2.d0(normalizedAccount.optString("username")).toString();
                        if (s2.r_2.u(username)) {
                            username = str2;
                        }
                        String password = s2.j_2.d0(normalizedAccount.optString("password")).toString();
                        if (s2.r_2.u(password)) {
                            password = str3;
                        }
                        loginActivity.runOnUiThread(new ClientSyncTask(j, loginActivity, json, num, normalizedAccount, username, password, str5, distinctCandidates, str6, str7, str8));
                    } else if (str.equals("mac") && LoginActivity.isMacNotRegistered(loginActivity, json)) {
                        loginActivity.runOnUiThread(new LoginStatusRunnable(3, j, loginActivity));
                    } else {
                        loginActivity.showLoginError(LoginActivity.getMessageForStatus(loginActivity, json), j);
                    }
                }
            } catch (Throwable th) {
                // The Throwable is rethrown, so only Exception subclasses reach the outer handler
                // and an Error propagates out of l().
                com.bumptech.glide.e.h(response, th);
                throw th;
            }
            com.bumptech.glide.e.h(response, null);
        } catch (Exception error) {
            int i2 = LoginActivity.ZERO;
            // Any Exception from the request or from processing the response becomes a login
            // error. Network failures get the connection message.
            String msg = LoginActivity.isNetworkError(error) ? "Erro de conexão. Verifique sua internet" : "Não foi possível validar seu acesso agora";
            loginActivity.showLoginError(msg, this.requestTime);
        }
        return a2.j_2.b;
    }
}
