/*
 * Callback run with the panel configuration: it records the login mode in shared preferences, then
 * either loads the index or, for MAC login, shows the device MAC, starts MAC validation and arms a
 * 10-second timeout on the activity's UI handler. It does nothing once the splash activity is
 * inactive, finishing or destroyed.
 */
package com.pribenia.flix;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class LoginModeCallback extends Lambda implements Function1 {
    public final SplashActivity activity;
    public final TextView statusView;
    public final ProgressBar progressBar;

    public LoginModeCallback(SplashActivity activity, android.widget.TextView statusView, android.widget.ProgressBar progressBar) {
        super(1);
        this.activity = activity;
        this.statusView = statusView;
        this.progressBar = progressBar;
    }

    @Override
    public final Object invoke(Object p1) {
        PanelConfig2 panelConfig = (PanelConfig2) p1;
        SplashActivity splash = activity;

        if (!splash.active || splash.isFinishing() || splash.isDestroyed()) {
            return Unit.INSTANCE;
        }

        Locale locale = Locale.US;
        // A null config counts as "normal"; the type is trimmed and lowercased in Locale.US, so "
        // MAC " becomes "mac".
        String loginMode = StringsKt.trim(panelConfig != null ? panelConfig.loginType : "normal").toString().toLowerCase(locale);
        boolean isMac = loginMode.equals("mac");

        // Stores "mac", or "normal" when StringsKt.isBlank returns true for the mode, or else the
        // lowercased mode itself.
        splash.getSharedPreferences("MAC_PANEL_PREFS", Context.MODE_PRIVATE)
                .edit()
                .putString("LOGIN_MODE", isMac ? "mac" : (StringsKt.isBlank(loginMode) ? "normal" : loginMode))
                .apply();

        if (!isMac) {
            splash.loadIndex(statusView, progressBar);
        } else {
            // The state is checked again before touching views, but validation and the timeout
            // start either way.
            if (splash.active && !splash.isFinishing() && !splash.isDestroyed()) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(0);
                String mac = splash.macAddress.toUpperCase(locale);
                statusView.setText("Seu MAC:\n" + mac + "\n\nAguardando libera\u00e7\u00e3o...");
                // 17 is Gravity.CENTER and 4 is View.TEXT_ALIGNMENT_CENTER, centring the MAC text.
                statusView.setGravity(17);
                statusView.setTextAlignment(4);
            }
            SplashActivity.Companion.startMacValidation(splash);
            splash.uiHandler.postDelayed(splash.timeoutRunnable, 10000L);
        }
        return Unit.INSTANCE;
    }
}
