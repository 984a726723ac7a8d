/*
 * Saves the auto-reconnect switch in the DNS preferences. When the switch turns on, it loads the
 * saved DNS profile, enables the VPN, connects with that profile and passes the profile with the
 * shared map to highlightSelected.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import java.util.LinkedHashMap;

/**
 * Grava a opção "auto_reconnect" de {@link DnsVpnDialogController}; ao ligá-la, reconecta com o
 * perfil salvo e o destaca na lista.
 */
public final class AutoReconnectListener implements CompoundButton.OnCheckedChangeListener {
    public final DnsVpnDialogController holder;
    /**
     * A raw map shared with the dialog controller, handed to highlightSelected along with the
     * profile that was just connected.
     */
    public final LinkedHashMap resultMap;

    public AutoReconnectListener(DnsVpnDialogController holder, LinkedHashMap resultMap) {
        this.holder = holder;
        this.resultMap = resultMap;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DnsVpnDialogController controller = holder;
        SharedPreferences p = FlixUtils.getDnsPrefs(controller.activity);
        // The value is saved for both on and off. Turning the switch off does nothing more in this
        // method, so any current connection is left as it is.
        p.edit().putBoolean("auto_reconnect", isChecked).apply();
        if (isChecked) {
            Activity activity = controller.activity;
            DnsVpnProfile profile = FlixUtils.loadDnsProfile(activity);
            FlixUtils.enableVpn(activity);
            VpnController.connect(activity, profile);
            DnsVpnDialogController.highlightSelected(resultMap, profile);
        }
    }
}
