/*
 * Click handler for three dialogs. The constructor picks the mode, the generic fields hold
 * different types in each mode, and onClick casts them back. Mode 0 saves ConfigActivity's quality
 * checkboxes to its preferences. Mode 1 compares a typed PIN with a fixed value to unlock a tile
 * in PlayerActivityTv, and mode 2 checks a code through AdultAccess to unlock an item in
 * Premium4UnifiedActivity. On success the dialog is dismissed, and in modes 1 and 2 the unlock
 * callback then runs; on failure the dialog stays open with an error on the field.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class DialogActionListener2 implements View.OnClickListener {

    public final int mode;

    public final TextView inputView;

    /**
     * HD checkbox in mode 0, expected PIN in mode 1, the Premium4UnifiedActivity in mode 2.
     */
    public final Object data;

    public final Object extra;

    public final Object value;

    public final AlertDialog dialog;

    /**
     * ConfigActivity in mode 0, the unlock callback in modes 1 and 2.
     */
    public final Object handler;

    public DialogActionListener2(AlertDialog alertDialog, EditText editText, Premium4UnifiedActivity premium4UnifiedActivity, String group, String item, Function0 onUnlocked) {
        this.mode = 2;
        this.inputView = editText;
        this.data = premium4UnifiedActivity;
        this.extra = group;
        this.value = item;
        this.dialog = alertDialog;
        this.handler = (Lambda) onUnlocked;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                CheckBox sdBox = (CheckBox) this.inputView;
                boolean isChecked = sdBox.isChecked();
                CheckBox hdBox = (CheckBox) this.data;
                CheckBox fhdBox = (CheckBox) this.extra;
                ConfigActivity configActivity = (ConfigActivity) this.handler;
                // At least one of SD, HD and FHD must stay checked; otherwise nothing is saved and
                // the dialog stays open. Toast length 0 is LENGTH_SHORT.
                if (!isChecked && !hdBox.isChecked() && !fhdBox.isChecked()) {
                    Toast.makeText(configActivity, "Ative pelo menos uma opção", 0).show();
                    return;
                }
                SharedPreferences sharedPreferences = configActivity.prefs;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Only SD, HD and FHD come from the boxes; auto, HDR, UHD and 4K are always
                // written false. apply updates the in-memory preferences at once, so reads made
                // right after it see the new values.
                sharedPreferences.edit().putBoolean("show_channel_quality", ((CheckBox) this.value).isChecked()).putBoolean("q_auto", false).putBoolean("q_sd", sdBox.isChecked()).putBoolean("q_hd", hdBox.isChecked()).putBoolean("q_fhd", fhdBox.isChecked()).putBoolean("q_hdr", false).putBoolean("q_uhd", false).putBoolean("q_4k", false).apply();
                configActivity.setButtonLabels();
                configActivity.resetQualityPrefs();
                this.dialog.dismiss();
                return;
            }
            case 1: {
                EditText editText = (EditText) this.inputView;
                Editable text = editText.getText();
                String input = null;
                if (text != null) {
                    String rawText = text.toString();
                    if (rawText != null) {
                        // Trimmed, so spaces around the entry don't cause a mismatch; a null text
                        // becomes an empty string below.
                        input = StringsKt.trim(rawText).toString();
                    }
                }
                if (input == null) {
                    input = "";
                }
                // Plain case-sensitive equality with the expected PIN.
                if (input.equals((String) this.data)) {
                    PlayerActivityTv playerActivityTv = (PlayerActivityTv) this.extra;
                    // The tile is recorded before the callback runs, so the callback already sees
                    // it unlocked.
                    playerActivityTv.activeTiles.add((String) this.value);
                    this.dialog.dismiss();
                    ((Function0) this.handler).invoke();
                    return;
                }
                // The wrong entry stays in the field, unlike mode 2, which clears it.
                editText.setError("PIN incorreto");
                return;
            }
            // Mode 2, the only other value any constructor sets.
            default: {
                EditText codeText = (EditText) this.inputView;
                Editable codeEditable = codeText.getText();
                String code = null;
                if (codeEditable != null) {
                    String rawCode = codeEditable.toString();
                    if (rawCode != null) {
                        code = StringsKt.trim(rawCode).toString();
                    }
                }
                if (code == null) {
                    code = "";
                }
                Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) this.data;
                if (AdultAccess.isPinMatch(premium4UnifiedActivity, code)) {
                    // The unlock is recorded under itemKey(group, item) before the dismissal and
                    // the callback, in the same order as mode 1.
                    premium4UnifiedActivity.unlockedItems.add(Premium4UnifiedActivity.itemKey((String) this.extra, (String) this.value));
                    this.dialog.dismiss();
                    ((Function0) this.handler).invoke();
                    return;
                }
                codeText.setError("Código incorreto");
                // Clearing the field and refocusing it lets the user type the code again straight
                // away.
                codeText.setText("");
                codeText.requestFocus();
                return;
            }
        }
    }

    public DialogActionListener2(CheckBox sdBox, CheckBox hdBox, CheckBox fhdBox, ConfigActivity configActivity, CheckBox qualityBox, AlertDialog alertDialog) {
        this.mode = 0;
        this.inputView = sdBox;
        this.data = hdBox;
        this.extra = fhdBox;
        this.handler = configActivity;
        this.value = qualityBox;
        this.dialog = alertDialog;
    }

    public DialogActionListener2(EditText editText, String pin, PlayerActivityTv playerActivityTv, String tile, AlertDialog alertDialog, Function0 onUnlocked) {
        this.mode = 1;
        this.inputView = editText;
        this.data = pin;
        this.extra = playerActivityTv;
        this.value = tile;
        this.dialog = alertDialog;
        this.handler = (Lambda) onUnlocked;
    }
}
