/*
 * Bundles three no-argument actions tied to a ConfigActivity into one Function0, and kind picks
 * which one runs. Kind 0 does blocking work: it reads a MAC from the stored client record, falls
 * back to the device id, asks AccountChecker for session info and syncs the returned servers. It
 * then posts ConfigAction kind 1 back to the UI thread. Kind 1 refreshes the button labels, and
 * any other kind opens the adult settings dialog.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

import db.ConfigProvider;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class AdultUnlockAction extends Lambda implements Function0 {
    public final int kind;
    public final ConfigActivity activity;

    public AdultUnlockAction(ConfigActivity configActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = configActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ConfigActivity activity = this.activity;
                // Every failure in the lookup and sync is swallowed, so the UI callback below
                // still runs whether or not the servers were refreshed.
                try {
                    Map values = ConfigProvider.getUserDatabase(activity.getApplicationContext()).loadClient();
                    String mac = values != null ? (String) values.get("mac") : null;
                    // A missing map or a missing mac key becomes the empty string, so the blank
                    // check below sends it to the device id fallback.
                    if (mac == null) {
                        mac = "";
                    }
                    if (StringsKt.isBlank(mac)) {
                        mac = FlixUtils.getDeviceId(activity.getApplicationContext());
                    }
                    // The lookup is skipped when both sources are blank, and servers are synced
                    // only when status is exactly ok and the list is non-empty.
                    Account account = !StringsKt.isBlank(mac) ? AccountChecker.fetchSessionInfo(activity.getApplicationContext(), mac) : null;
                    if (account != null) {
                        List list = account.servers;
                        if (account.status.equals("ok") && !list.isEmpty()) {
                            ServerSessionManager.syncServers(activity.getApplicationContext(), list);
                        }
                    }
                } catch (Exception ignored) {
                }
                activity.runOnUiThread(new ConfigAction(activity, 1));
                return Unit.INSTANCE;
            case 1:
                this.activity.setButtonLabels();
                return Unit.INSTANCE;
            default:
                ConfigActivity configActivity = this.activity;
                SharedPreferences sharedPreferences = configActivity.prefs;
                // prefs is a late-initialised property, so reaching this before ConfigActivity
                // sets it throws instead of returning.
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String[] options = new String[2];
                // The first option's wording follows adult_block_enabled, which counts as enabled
                // when the key is absent; DialogClickListener kind 0 gets the index of the tapped
                // option.
                options[0] = sharedPreferences.getBoolean("adult_block_enabled", true) ? "Desativar bloqueio adulto" : "Ativar bloqueio adulto";
                options[1] = "Alterar PIN";
                new AlertDialog.Builder(configActivity).setTitle("Configurações Adulto").setItems((CharSequence[]) options, new DialogClickListener(configActivity, 0)).setNegativeButton("Cancelar", null).show();
                return Unit.INSTANCE;
        }
    }
}
