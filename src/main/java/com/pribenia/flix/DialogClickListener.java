/*
 * Routes dialog button and list clicks to a handler chosen by classId, with target holding the
 * object that handler needs. Case 0 serves a ConfigActivity menu that opens either the adult-block
 * choice or the adult PIN dialog. The adult-block choice installs another instance with classId 1,
 * which forwards the picked option as a Boolean. Other cases store the picked index in an IntRef,
 * run a stored callback, or write the video quality preferences of a GoogleTvSettingsActivity.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import app.ui.UiActionHandler;
import kotlin.collections.CollectionsKt;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    /**
     * classId decides how target is cast in onClick: 0 ConfigActivity, 1 UiActionHandler, 2
     * Ref.IntRef, 3 Function0, and any other value GoogleTvSettingsActivity. A mismatched pair
     * fails with ClassCastException.
     */
    public final int classId;

    public DialogClickListener(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        View decorView;
        Object obj = this.target;
        switch (this.classId) {
            case 0:
                ConfigActivity activity = (ConfigActivity) obj;
                // Item 0 opens the adult-block choice and item 1 opens the PIN dialog. Any other
                // index does nothing.
                if (which != 0) {
                    if (which == 1) {
                        EditText pinInputField = new EditText(activity);
                        pinInputField.setHint("Digite um PIN (4 dígitos)");
                        pinInputField.setTextColor(-1);
                        pinInputField.setHintTextColor(-7829368);
                        // Input type 18 combines the number class (2) with the number password
                        // variation (16), so only digits are typed and they are masked.
                        pinInputField.setInputType(18);
                        pinInputField.setPadding(activity.dpToPx(16), activity.dpToPx(14), activity.dpToPx(16), activity.dpToPx(14));
                        activity.styleEditText(pinInputField);
                        FrameLayout layout = new FrameLayout(activity);
                        layout.setPadding(activity.dpToPx(24), activity.dpToPx(16), activity.dpToPx(24), activity.dpToPx(4));
                        layout.addView(pinInputField);
                        AlertDialog.Builder pinBuilder = new AlertDialog.Builder(activity).setTitle("Definir PIN Adulto");
                        SharedPreferences pinPrefs = activity.prefs;
                        if (pinPrefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        String currentPin = pinPrefs.getString("adult_pin", "0000");
                        // The message shows the stored adult_pin, or 0000 when none is stored.
                        // Save passes the field and the activity to DialogClickAction with id 0.
                        Window window2 = pinBuilder.setMessage("Senha atual: ".concat(currentPin != null ? currentPin : "0000")).setView(layout).setPositiveButton("Salvar", new DialogClickAction(pinInputField, activity, 0)).setNegativeButton("Cancelar", null).show().getWindow();
                        if (window2 != null && (decorView = window2.getDecorView()) != null) {
                            // Focus is requested 120 ms after the dialog shows, through its
                            // window's decor view. If there is no window, the field stays
                            // unfocused.
                            decorView.postDelayed(new EditTextFocusRunnable(pinInputField, 2), 120L);
                            return;
                        }
                        return;
                    }
                    return;
                }
                SharedPreferences adultPrefs = activity.prefs;
                if (adultPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                boolean blockEnabled = adultPrefs.getBoolean("adult_block_enabled", true);
                UiActionHandler uiActionHandler = new UiActionHandler(activity, 2);
                String[] items = {"Ativado", "Desativado"};
                AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                adb.setTitle("Bloqueio Adulto");
                // The checked item is 0 (Ativado) when blocking is enabled, which is the default
                // when the preference is missing. Otherwise it is 1 (Desativado).
                adb.setSingleChoiceItems(items, !blockEnabled ? 1 : 0, new DialogClickListener(uiActionHandler, 1));
                adb.setNegativeButton("Cancelar", null);
                adb.show();
                return;
            case 1:
                dialogInterface.dismiss();
                // Index 0 maps to true. Any other index maps to false.
                boolean enabled = which == 0;
                Boolean choice = Boolean.valueOf(enabled);
                ((UiActionHandler) obj).invoke(choice);
                return;
            case 2:
                ((Ref.IntRef) obj).element = which;
                return;
            case 3:
                ((Function0) obj).invoke();
                return;
            default:
                GoogleTvSettingsActivity googleTvSettingsActivity = (GoogleTvSettingsActivity) obj;
                SharedPreferences sharedPreferences = googleTvSettingsActivity.prefs;
                if (sharedPreferences != null) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    // All eight quality keys, in short and long form, are reset to false first, so
                    // only the chosen tier's pair ends up true.
                    Iterator it = ((List) CollectionsKt.listOf(new String[]{"q_sd", "q_hd", "q_fhd", "quality_sd", "quality_hd", "quality_fhd", "q_auto", "quality_auto"})).iterator();
                    while (it.hasNext()) {
                        edit.putBoolean((String) it.next(), false);
                    }
                    // Index 0 picks SD and index 2 picks FHD. Every other index, such as 1 or 3,
                    // picks HD.
                    if (which == 0) {
                        edit.putBoolean("q_sd", true).putBoolean("quality_sd", true);
                    } else if (which != 2) {
                        edit.putBoolean("q_hd", true).putBoolean("quality_hd", true);
                    } else {
                        edit.putBoolean("q_fhd", true).putBoolean("quality_fhd", true);
                    }
                    edit.apply();
                    dialogInterface.dismiss();
                    googleTvSettingsActivity.refreshSettings();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
        }
    }

    /**
     * Builds a callback listener with classId 3, which runs the stored Function0 on every click
     * regardless of which button or index was chosen.
     */
    public DialogClickListener(Function0 callback) {
        this.classId = 3;
        this.target = (Lambda) callback;
    }
}
