/*
 * Runs a full-screen dialog for choosing a DNS profile and mirrors the shared VpnController
 * connection state through two listeners. attach registers a long-lived listener, sends it the
 * current state at once and may start an automatic reconnect. detach removes that listener and the
 * dialog's own, dismisses the dialog and drops view references, so each attach needs a matching
 * detach to leave VpnController.listeners as before. showDialog wires the auto-reconnect switch,
 * one button per profile and a close button, then registers a status listener that rewrites the
 * status text and animates anchorView on each state change. onVpnPermissionResult completes or
 * abandons a connect once the system VPN prompt returns.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.NoWhenBranchMatchedException;
import app.ui.UiActionHandler;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class DnsVpnDialogController {
    public final Activity activity;
    /**
     * Created once per controller, registered in attach and removed in detach.
     */
    public final UiActionHandler connectionListener;
    /**
     * Target of animateState; while it is null, state changes show only as text.
     */
    public View anchorView;
    public Dialog dialog;
    /**
     * Status listener of the open dialog, kept so that detach can unregister it.
     */
    public CallbackAction statusListener;

    public DnsVpnDialogController(Activity activity) {
        this.activity = activity;
        this.connectionListener = new UiActionHandler(this, 5);
    }

    /**
     * Returns false for any other request so the caller can route it elsewhere, and true whenever
     * the request code matches.
     */
    public final boolean onVpnPermissionResult(int requestCode, int resultCode) {
        // Request code of the VPN permission prompt.
        if (requestCode != 9232) {
            return false;
        }
        // A result of -1 connects with the profile VpnController already holds, or the stored one
        // if it holds none; any other result clears the profile, turns vpn_enabled off and reports
        // DISCONNECTED.
        if (resultCode == -1) {
            DnsVpnProfile currentProfile = VpnController.currentProfile;
            VpnController.connect(this.activity, currentProfile == null ? FlixUtils.loadDnsProfile(this.activity) : currentProfile);
        } else {
            VpnController.currentProfile = null;
            this.activity.getApplicationContext().getSharedPreferences("dns_vpn_prefs", 0).edit().putBoolean("vpn_enabled", false).apply();
            VpnController.updateState(ConnectionState.DISCONNECTED);
        }
        return true;
    }

    public final void attach() {
        UiActionHandler listener = this.connectionListener;
        VpnController.listeners.add(listener);
        ConnectionState state = VpnController.state;
        // Deliver the current state on the main thread.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            try {
                // A throwing listener is ignored so attach still finishes; off the main thread the
                // same call is posted through BoundRunnable kind 11.
                listener.invoke(state);
            } catch (Exception ignored) {}
        } else {
            VpnController.mainHandler.post(new BoundRunnable(listener, state, 11));
        }
        // Reconnects only when vpn_enabled and auto_reconnect are both set and no connection is up
        // or underway, so a repeat attach does not start a second connect.
        if (FlixUtils.getDnsPrefs(activity).getBoolean("vpn_enabled", false) && 
            FlixUtils.getDnsPrefs(activity).getBoolean("auto_reconnect", false) && 
            VpnController.state != ConnectionState.CONNECTED && VpnController.state != ConnectionState.CONNECTING) {
            VpnController.connect(activity, FlixUtils.loadDnsProfile(activity));
        }
    }

    public final void detach() {
        VpnController.listeners.remove(connectionListener);
        if (statusListener != null) {
            VpnController.listeners.remove(statusListener);
        }
        // Cleared even when already null so the next showDialog starts with no dialog listener.
        this.statusListener = null;
        try {
            if (dialog != null) dialog.dismiss();
        } catch (Exception ignored) {}
        this.dialog = null;
        this.anchorView = null;
    }

    public final void showDialog() {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dns_vpn_dialog_panel);
        dialog.setCancelable(true);
        
        // getWindow is checked before each call because it may return null.
        Window window = dialog.getWindow();
        if (window != null) window.setBackgroundDrawableResource(android.R.color.transparent);
        window = dialog.getWindow();
        if (window != null) window.setLayout(-1, -1);
        window = dialog.getWindow();
        if (window != null) window.addFlags(128);

        Switch autoReconnectSwitch = dialog.findViewById(R.id.switch_auto_reconnect);
        Button defaultButton = dialog.findViewById(R.id.btn_dns_default);
        Button cloudflareButton = dialog.findViewById(R.id.btn_dns_cloudflare);
        Button openDnsButton = dialog.findViewById(R.id.btn_dns_open);
        ImageButton closeButton = dialog.findViewById(R.id.btn_close_dns);
        TextView statusText = dialog.findViewById(R.id.tv_vpn_status);

        DnsVpnProfile selectedProfile = FlixUtils.loadDnsProfile(activity);
        autoReconnectSwitch.setChecked(FlixUtils.getDnsPrefs(activity).getBoolean("auto_reconnect", false));

        // Insertion order DEFAULT, CLOUDFLARE, OPEN_DNS fixes the order in which buttons are wired
        // and highlighted, and every listener shares this same map.
        LinkedHashMap<DnsVpnProfile, Button> profileButtonMap = MapsKt.linkedMapOf(new Pair[] {
            new Pair(DnsVpnProfile.DEFAULT, defaultButton),
            new Pair(DnsVpnProfile.CLOUDFLARE, cloudflareButton),
            new Pair(DnsVpnProfile.OPEN_DNS, openDnsButton)
        });

        autoReconnectSwitch.setOnCheckedChangeListener(new AutoReconnectListener(this, profileButtonMap));

        for (Map.Entry<DnsVpnProfile, Button> mapEntry : profileButtonMap.entrySet()) {
            DnsVpnProfile keyProfile = mapEntry.getKey();
            Button targetButton = mapEntry.getValue();
            targetButton.setOnClickListener(new DialogClickListener2(this, keyProfile, targetButton, profileButtonMap, dialog, 1));
        }

        closeButton.setOnClickListener(new DialogDismissListener2(dialog, 5));

        // Highlight and status are set before showing, so the dialog opens with current values.
        highlightSelected(profileButtonMap, selectedProfile);
        bindStatus(statusText, this, VpnController.state);

        // Delivered like the attach listener: invoked now on the main thread, or posted from any
        // other thread.
        CallbackAction callbackAction = new CallbackAction(statusText, this);
        statusListener = callbackAction;
        VpnController.listeners.add(callbackAction);
        ConnectionState state = VpnController.state;
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            try {
                callbackAction.invoke(state);
            } catch (Exception ignored) {}
        } else {
            VpnController.mainHandler.post(new BoundRunnable(callbackAction, state, 11));
        }

        dialog.setOnShowListener(new DialogShowListener2(this, dialog, profileButtonMap, selectedProfile, defaultButton, 1));
        dialog.setOnDismissListener(new DismissAction(this, 3));
        // Stored before show so that detach can dismiss it.
        this.dialog = dialog;
        dialog.show();
    }

    public final void animateState(ConnectionState connectionState) {
        if (anchorView == null) return;
        
        float targetAlpha = 1.0f;
        // Ordinals 0, 1 and 2 map to alpha 0.72, 0.96 and 1.0 and to scale 1.0, 1.04 and 1.08; any
        // other ordinal throws NoWhenBranchMatchedException.
        switch (connectionState.ordinal()) {
            case 0: targetAlpha = 0.72f; break;
            case 1: targetAlpha = 0.96f; break;
            case 2: targetAlpha = 1.0f; break;
            default: throw new NoWhenBranchMatchedException();
        }

        float targetScale = 1.0f;
        switch (connectionState.ordinal()) {
            case 0: targetScale = 1.0f; break;
            case 1: targetScale = 1.04f; break;
            case 2: targetScale = 1.08f; break;
            default: throw new NoWhenBranchMatchedException();
        }

        try {
            anchorView.animate().alpha(targetAlpha).scaleX(targetScale).scaleY(targetScale).setDuration(140L).start();
        } catch (Exception ex) {
            // If starting the animation fails, the final values are applied at once.
            try {
                anchorView.setAlpha(targetAlpha);
                anchorView.setScaleX(targetScale);
                anchorView.setScaleY(targetScale);
            } catch (Exception ignored) {}
        }
    }

    public static final void bindStatus(TextView statusTextView, DnsVpnDialogController dialogController, ConnectionState connectionState) {
        String statusMessage;
        // Ordinal 0 yields an empty message, so the text view is hidden; 1 and 2 show their
        // message, and the animation runs in every case.
        switch (connectionState.ordinal()) {
            case 0: statusMessage = ""; break;
            case 1: statusMessage = "Conectando..."; break;
            case 2: statusMessage = "✓ DNS ativa"; break;
            default: throw new NoWhenBranchMatchedException();
        }
        if (StringsKt.isBlank(statusMessage)) {
            statusTextView.setVisibility(8);
        } else {
            statusTextView.setVisibility(0);
            statusTextView.setText(statusMessage);
        }
        dialogController.animateState(connectionState);
    }

    public static final void highlightSelected(LinkedHashMap<DnsVpnProfile, Button> profileButtonMap, DnsVpnProfile selectedProfile) {
        for (Map.Entry<DnsVpnProfile, Button> mapEntry : profileButtonMap.entrySet()) {
            DnsVpnProfile profile = mapEntry.getKey();
            Button button = mapEntry.getValue();
            // Profiles match by name ignoring case; the match gets full alpha with selected and
            // activated set, and the others get 0.78 with both flags cleared.
            boolean isSelected = profile.name.equalsIgnoreCase(selectedProfile.name);
            button.setSelected(isSelected);
            button.setActivated(isSelected);
            button.setAlpha(isSelected ? 1.0f : 0.78f);
        }
    }
}
