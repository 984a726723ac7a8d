/*
 * The click handler for a two-item options dialog of ConfigActivity, built with the current
 * grouping flag. It closes the dialog first. Item 0 then opens showP2pDialog with
 * AdultUnlockAction, and item 1 stores the inverted show_channel_quality flag, refreshes the
 * button labels and shows a toast; any other index only dismisses.
 */
package com.pribenia.flix;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;
import kotlin.jvm.internal.Intrinsics;

/**
 * Trata a escolha no diálogo de opções de {@link ConfigActivity}: a opção 0 abre o diálogo
 * seguinte e a opção 1 alterna o agrupamento de canais ("show_channel_quality").
 */
public final class ConfigDialogClickListener implements DialogInterface.OnClickListener {
    public final ConfigActivity activity;
    public final boolean showGrouped; // valor atual de show_channel_quality

    public ConfigDialogClickListener(ConfigActivity activity, boolean showGrouped) {
        this.activity = activity;
        this.showGrouped = showGrouped;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        final int defaultValue = ConfigActivity.initialState;
        dialog.dismiss();
        ConfigActivity activity = this.activity;
        if (i == 0) {
            SharedPreferences prefs = activity.prefs;
            // prefs is checked here but not read. A null value throws
            // UninitializedPropertyAccessException before the next dialog opens.
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            FlixUtils.showP2pDialog(activity, new AdultUnlockAction(activity, 1));
        } else if (i == 1) {
            // Example: if showGrouped is true, false is written and the "Agrupamento desativado"
            // toast is shown.
            boolean newValue = !showGrouped;
            SharedPreferences prefs = activity.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("show_channel_quality", newValue).apply();
            // Labels are refreshed after the write so they reflect the new value.
            activity.setButtonLabels();
            String msg = newValue ? "Agrupamento ativado" : "Agrupamento desativado";
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
