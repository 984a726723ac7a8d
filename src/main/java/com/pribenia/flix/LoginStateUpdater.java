/*
 * Applies one snapshot of login settings and account data, captured in the constructor, to a
 * LoginActivity; it changes views, so it must run on the UI thread. run copies the flags into the
 * activity, then rebuilds the login-mode UI and the branding only when their keys have changed
 * since the last run. After that it either starts a login with the account from config, schedules
 * the next poll, or starts MAC polling once. Flags on the activity (loginStarted, manualInput,
 * macPollStarted, accountExpired) stop a repeated run from starting a second login or poll.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class LoginStateUpdater implements Runnable {

    public final LoginActivity activity;

    /**
     * Raw type from the snapshot; run later narrows it to mac, activation_code or normal.
     */
    public final String loginType;

    public final boolean deviceKnown;

    public final boolean configFound;

    public final boolean normalEnabled;

    public final boolean macEnabled;

    public final boolean codeEnabled;

    /**
     * Compared with the activity's lastModeKey, so the login-mode UI is rebuilt only when the key
     * changes.
     */
    public final String modeKey;

    /**
     * Compared with lastBrandingKey in the same way, gating the branding update.
     */
    public final String brandingKey;

    public final int brandingId;

    public final String brandingUrl;

    public final long brandingVersion;

    public final JSONObject config;

    /**
     * True when the snapshot comes from a repeat poll; it picks the status text and decides
     * whether another poll is scheduled.
     */
    public final boolean polling;

    public LoginStateUpdater(LoginActivity activity, String loginType, boolean deviceKnown, boolean configFound, Ref.BooleanRef flagRef, boolean normalEnabled, boolean macEnabled, boolean codeEnabled, String modeKey, String brandingKey, int brandingId, String brandingUrl, long brandingVersion, JSONObject config, boolean polling) {
        this.activity = activity;
        this.loginType = loginType;
        this.deviceKnown = deviceKnown;
        this.configFound = configFound;
        this.normalEnabled = normalEnabled;
        this.macEnabled = macEnabled;
        this.codeEnabled = codeEnabled;
        this.modeKey = modeKey;
        this.brandingKey = brandingKey;
        this.brandingId = brandingId;
        this.brandingUrl = brandingUrl;
        this.brandingVersion = brandingVersion;
        this.config = config;
        this.polling = polling;
    }

    @Override
    public final void run() {
        LoginActivity loginActivity = this.activity;
        // A snapshot can arrive after the activity has started closing, and then nothing is
        // applied.
        if (loginActivity.isFinishing() || loginActivity.isDestroyed()) {
            return;
        }
        loginActivity.loginType = this.loginType;
        loginActivity.deviceKnown = this.deviceKnown;
        loginActivity.configFound = this.configFound;
        loginActivity.normalEnabled = this.normalEnabled;
        loginActivity.macEnabled = this.macEnabled;
        loginActivity.codeEnabled = this.codeEnabled;
        TextView macStatusView = loginActivity.macStatusText;
        if (macStatusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtMacStatus");
            throw null;
        }
        macStatusView.setText("");
        if (!Intrinsics.areEqual(loginActivity.lastModeKey, this.modeKey)) {
            loginActivity.lastModeKey = this.modeKey;
            // applyLoginType receives the raw value, and loginType is then overwritten with the
            // narrowed one; for example, 'pin' becomes 'normal'.
            loginActivity.applyLoginType(this.loginType);
            String type;
            if (Intrinsics.areEqual(this.loginType, "mac")) {
                type = "mac";
            } else if (Intrinsics.areEqual(this.loginType, "activation_code")) {
                type = "activation_code";
            } else {
                type = "normal";
            }
            loginActivity.loginType = type;
            View radioGroup = loginActivity.radioGroup;
            if (radioGroup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("radioGroup");
                throw null;
            }
            // The snapshot fixes the type, so the chooser is hidden (8 is View.GONE) and every
            // radio is disabled before updateLoginUi redraws.
            radioGroup.setVisibility(8);
            View radioNormal = loginActivity.radioNormal;
            if (radioNormal == null) {
                Intrinsics.throwUninitializedPropertyAccessException("radioNormal");
                throw null;
            }
            radioNormal.setEnabled(false);
            View radioMac = loginActivity.radioMac;
            if (radioMac == null) {
                Intrinsics.throwUninitializedPropertyAccessException("radioMac");
                throw null;
            }
            radioMac.setEnabled(false);
            View radioCode = loginActivity.radioCode;
            if (radioCode == null) {
                Intrinsics.throwUninitializedPropertyAccessException("radioCode");
                throw null;
            }
            radioCode.setEnabled(false);
            loginActivity.updateLoginUi();
        }
        if (!Intrinsics.areEqual(this.brandingKey, loginActivity.lastBrandingKey)) {
            // The key is recorded before the attempt, so a failed or unchanged update is not tried
            // again until a snapshot brings a different key.
            loginActivity.lastBrandingKey = this.brandingKey;
            boolean brandingChanged = false;
            try {
                brandingChanged = PanelBranding.updateBranding(loginActivity.getApplicationContext(), this.brandingId, this.brandingUrl, this.brandingVersion);
            } catch (Exception ignored) {
            }
            // The logo and the QR are reloaded only when updateBranding reports a change; each
            // step has its own try, so a failure in one still lets the other run.
            if (brandingChanged) {
                try {
                    ImageView logoView = (ImageView) loginActivity.findViewById(R.id.imgPanelLogo);
                    if (logoView != null) {
                        loginActivity.clearLogo(logoView);
                        PanelBranding.loadLogo(loginActivity, logoView, true);
                    }
                } catch (Exception ignored) {
                }
                try {
                    ImageView qrView = loginActivity.imgQrFooter;
                    if (qrView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imgQrFooter");
                        throw null;
                    }
                    QrCodeHelper.bindQrCode(qrView);
                } catch (Exception ignored) {
                }
            }
        }
        if (this.configFound) {
            boolean expired = AccountChecker.isExpired(loginActivity.normalizeAccount(this.config).optString("vencimento"));
            // This branch is taken only when the activity is already marked expired and the
            // account is still expired; the status is set only when it differs, so repeat polls
            // don't rewrite the same text. If the flag was not already set, the else branch runs
            // even when expired is true.
            if (loginActivity.accountExpired && expired) {
                TextView statusView = loginActivity.statusText;
                if (statusView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                if (!Intrinsics.areEqual(statusView.getText().toString(), "Conta vencida. Aguarde a renovação no painel.")) {
                    TextView expiredStatusView = loginActivity.statusText;
                    if (expiredStatusView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                        throw null;
                    }
                    expiredStatusView.setText("Conta vencida. Aguarde a renovação no painel.");
                }
            } else {
                loginActivity.accountExpired = false;
                String source = this.polling ? "config_poll" : "config";
                boolean loginPosted;
                // A login already in progress, or text typed by the user, blocks the automatic
                // login from config.
                if (!loginActivity.loginStarted && !loginActivity.manualInput) {
                    loginActivity.saveConfig(this.config);
                    JSONObject account = loginActivity.normalizeAccount(this.config);
                    String dns = StringsKt.trimEnd(StringsKt.trim(account.optString("dns")).toString(), '/');
                    String username = StringsKt.trim(account.optString("username")).toString();
                    String password = StringsKt.trim(account.optString("password")).toString();
                    if (!StringsKt.isBlank(dns) && !StringsKt.isBlank(username) && !StringsKt.isBlank(password)) {
                        loginActivity.cancelPolling();
                        JSONArray dnsArray = account.optJSONArray("dns_list");
                        if (dnsArray == null) {
                            dnsArray = new JSONArray();
                        }
                        ArrayList dnsList = new ArrayList();
                        int length = dnsArray.length();
                        for (int index = 0; index < length; index++) {
                            String entry = StringsKt.trimEnd(StringsKt.trim(dnsArray.optString(index)).toString(), '/');
                            if (!StringsKt.isBlank(entry) && !dnsList.contains(entry)) {
                                dnsList.add(entry);
                            }
                        }
                        if (!StringsKt.isBlank(dns) && !dnsList.contains(dns)) {
                            dnsList.add(0, dns);
                        }
                        TextView statusView = loginActivity.statusText;
                        if (statusView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                            throw null;
                        }
                        // The MAC text appears for a first snapshot, the credentials text for a
                        // poll result.
                        statusView.setText(source.equals("config") ? "MAC cadastrado. Entrando..." : "Credenciais encontradas. Entrando...");
                        loginActivity.showLoading("Preparando catálogo...");
                        loginActivity.applyBranding(this.config, account.optInt("revendedor_id", 0));
                        loginActivity.manualInput = false;
                        View rootContent = loginActivity.rootContent;
                        if (rootContent == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rootContent");
                            throw null;
                        }
                        // Posting runs the login in a later pass of the UI message loop, not
                        // inside this run.
                        rootContent.post(new UiTaskRunnable(loginActivity, username, password, dnsList, dns, account));
                        loginPosted = true;
                    } else {
                        loginPosted = false;
                    }
                } else {
                    loginPosted = false;
                }
                // Returning here skips the MAC polling check at the end.
                if (loginPosted) {
                    return;
                }
                // A poll result without usable credentials schedules the next poll and returns; a
                // first snapshot falls through to the MAC check.
                if (this.polling && !loginActivity.manualInput) {
                    loginActivity.schedulePoll(false);
                    return;
                }
            }
        }
        // Cases that reach this check include no config found, an account that is still expired
        // (which accountExpired then blocks) and a first snapshot that could not log in.
        // macPollStarted is set before posting, so a later snapshot cannot start a second poll.
        if (!this.polling && !loginActivity.accountExpired && loginActivity.currentLoginMode().equals("mac") && !loginActivity.loginStarted && !loginActivity.manualInput && !loginActivity.macPollStarted) {
            loginActivity.macPollStarted = true;
            View rootContent = loginActivity.rootContent;
            if (rootContent == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootContent");
                throw null;
            }
            rootContent.post(new LoginRunnable(loginActivity, 2));
        }
    }
}
