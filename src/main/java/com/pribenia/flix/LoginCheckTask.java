/*
 * Fetches the login configuration with a blocking OkHttp GET. When the JSON reply has status "ok",
 * it derives the login screen's flags and cache keys and posts them to the UI thread in a
 * LoginStateUpdater. A non-success response, blank body, unparsable JSON or any other status ends
 * with no UI update. The constructor flags control the rest: an exception posts LoginRunnable mode
 * 13 only when showErrors is false, and resetLoading clears the activity's isLoading in the
 * finally block whatever the outcome.
 */
package com.pribenia.flix;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Kotlin Function0 of arity 0, so invoke takes no arguments and always returns Unit.INSTANCE.
 */
public final class LoginCheckTask extends Lambda implements Function0 {
    public final LoginActivity activity;
    public final boolean resetLoading;
    public final boolean showErrors;

    public LoginCheckTask(LoginActivity loginActivity, boolean showErrors, boolean resetLoading) {
        super(0);
        this.activity = loginActivity;
        this.showErrors = showErrors;
        this.resetLoading = resetLoading;
    }

    @Override
    public final Object invoke() {
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(LoginActivity.buildConfigUrl(this.activity));
            requestBuilder.get();
            Request request = requestBuilder.build();
            OkHttpClient client = (OkHttpClient) ((Lazy) this.activity.httpClientDelegate).getValue();
            // execute blocks until the response arrives, so results reach the activity's views
            // only through runOnUiThread.
            Response response = client.newCall(request).execute();
            try {
                ResponseBody body = response.body();
                String text = body != null ? body.string() : null;
                // A missing body becomes an empty string, which the isBlank check below rejects.
                if (text == null) {
                    text = "";
                }
                if (response.isSuccessful() && !StringsKt.isBlank(text)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(text);
                    } catch (Exception e) {
                        // An unparsable response is ignored
                    }
                    if (json != null && Intrinsics.areEqual(json.optString("status"), "ok")) {
                        String loginMode = json.optString("active_login_mode", "normal");
                        boolean macRegistered = json.optBoolean("mac_registered", false);
                        boolean macHasCredentials = json.optBoolean("mac_has_credentials", false);
                        // The holder itself, not its value, is passed to LoginStateUpdater.
                        Ref.BooleanRef testButtonVisible = new Ref.BooleanRef();
                        // test_button_enabled defaults to 1 and also seeds the default of
                        // test_enabled, so an absent test_enabled mirrors it. If test_enabled is
                        // not 1, the button is hidden: button 1 with test 0 gives visible false.
                        boolean testButtonEnabled = json.optInt("test_button_enabled", 1) == 1;
                        testButtonVisible.element = testButtonEnabled;
                        boolean testEnabled = json.optInt("test_enabled", testButtonEnabled ? 1 : 0) == 1;
                        if (!testEnabled) {
                            testButtonVisible.element = false;
                        }
                        boolean qrCodeEnabled = json.optInt("qrcode_app_enabled", 1) == 1;
                        int resellerId = LoginActivity.findResellerId(json);
                        // Candidates go in the order branding, user, then the root object, with
                        // keys logo_url and revenda_logo_url. optJSONObject yields null for an
                        // absent section, and the chosen value is trimmed.
                        String logoUrl = StringsKt.trim(LoginActivity.firstNonEmptyField(CollectionsKt.listOf(new JSONObject[]{json.optJSONObject("branding"), json.optJSONObject("user"), json}), new String[]{"logo_url", "revenda_logo_url"})).toString();
                        // logo_version falls back to logo_updated_at and then 0, and negatives
                        // clamp to 0. Example: reseller 7, version 0 and an empty URL give logoKey
                        // "7|0|".
                        long logoVersion = RangesKt.coerceAtLeast(json.optLong("logo_version", json.optLong("logo_updated_at", 0L)), 0L);
                        String logoKey = resellerId + "|" + logoVersion + "|" + logoUrl;
                        boolean canAutoTrial;
                        // An explicit can_auto_trial wins even when false. Otherwise both
                        // auto_mac_enabled and test_enabled must be 1, and test_enabled defaults
                        // to 0 here rather than to the button flag.
                        if (json.has("can_auto_trial")) {
                            canAutoTrial = json.optBoolean("can_auto_trial", false);
                        } else {
                            canAutoTrial = json.optInt("auto_mac_enabled", 0) == 1 && json.optInt("test_enabled", 0) == 1;
                        }
                        // Joins the eight values with "|" and no limit, for example
                        // "normal|false|false|true|true|true|false|7".
                        String stateKey = CollectionsKt.joinToString(CollectionsKt.listOf(new String[]{loginMode, String.valueOf(macRegistered), String.valueOf(macHasCredentials), String.valueOf(testButtonVisible.element), String.valueOf(testEnabled), String.valueOf(qrCodeEnabled), String.valueOf(canAutoTrial), String.valueOf(resellerId)}), "|", "", "", -1, "...", null);
                        this.activity.runOnUiThread(new LoginStateUpdater(this.activity, loginMode, macRegistered, macHasCredentials, testButtonVisible, testEnabled, qrCodeEnabled, canAutoTrial, stateKey, logoKey, resellerId, logoUrl, logoVersion, json, this.resetLoading));
                    }
                }
            } catch (Throwable th) {
                // closeFinally closes the response and adds any close failure as suppressed on th,
                // which is then rethrown to the outer catch.
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            // On the normal path the response is closed after the UI update has been posted.
            CloseableKt.closeFinally(response, null);
        } catch (Exception e) {
            // Only exceptions arrive here, such as network or IO errors; JSON parse errors were
            // already swallowed above. With showErrors true, nothing is posted.
            if (!this.showErrors) {
                this.activity.runOnUiThread(new LoginRunnable(this.activity, 13));
            }
        } finally {
            // This runs on the calling thread, so isLoading may already be false before the posted
            // UI update runs.
            if (this.resetLoading) {
                this.activity.isLoading = false;
            }
        }
        return Unit.INSTANCE;
    }
}
