/*
 * Handles a click in one of three dialogs, chosen by mode; what target, expected, owner and extra
 * hold changes per mode. Mode 0 compares an EditText's text with the expected PIN and, on a match,
 * unlocks adult content in ConfigActivity, persists the unlock and runs the AdultUnlockAction.
 * Mode 1 stores a timezone picked from a String array and recreates the activity. Any other mode
 * saves a set of blocked categories to SharedPreferences.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;
    public final String expected;
    public final Object owner;
    public final Object extra;

    public DialogClickHandler(Object target, String expected, Object owner, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.expected = expected;
        this.owner = owner;
        this.extra = extra;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int index) {
        Object extra = this.extra;
        Object owner = this.owner;
        String expected = this.expected;
        Object target = this.target;
        switch(this.mode) {
            case 0: {
                int defaultValue = ConfigActivity.initialState;
                // Mode 0: target is the EditText, owner the ConfigActivity and extra the
                // AdultUnlockAction to run on success.
                Editable text = ((EditText)target).getText();
                String entered;
                if(text == null) {
                    entered = "";
                }
                else {
                    // Surrounding whitespace is removed before comparing, so " 1234 " matches an
                    // expected "1234"; the comparison is otherwise exact.
                    entered = StringsKt.trim(text.toString()).toString();
                    if(entered == null) {
                        entered = "";
                    }
                }

                ConfigActivity activity = (ConfigActivity)owner;
                if(entered.equals(expected)) {
                    activity.adultUnlocked = true;
                    SharedPreferences prefs = activity.prefs;
                    // prefs is a late-initialized property; reading it before ConfigActivity
                    // assigns it throws instead of continuing.
                    if(prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }

                    // The session flag and the PIN used are written in one edit; apply commits
                    // asynchronously. The in-memory flag is already set when the unlock action
                    // runs.
                    prefs.edit().putBoolean("adult_session_unlocked", true).putString("adult_last_pin_used", expected).apply();
                    ((AdultUnlockAction)extra).invoke();
                }
                else {
                    Toast.makeText(activity, "PIN incorreto", 0).show();
                }

                break;
            }
            case 1: {
                int defaultValue = ConfigActivity.initialState;
                // Mode 1: target is the array of timezone ids, index the tapped row, expected the
                // current timezone and extra the SharedPreferences. The dialog closes whichever
                // entry was picked.
                dialog.dismiss();
                String timezone = ((String[])target)[index];
                ConfigActivity activity = (ConfigActivity)owner;
                if(Intrinsics.areEqual(timezone, expected)) {
                    Toast.makeText(activity, "Fuso já está selecionado", 0).show();
                }
                else {
                    ((SharedPreferences)extra).edit().putString("app_timezone", timezone).apply();
                    // Labels are updated before recreate, which restarts the activity so it is
                    // rebuilt with the stored timezone.
                    activity.setButtonLabels();
                    Toast.makeText(activity, "Fuso horário alterado", 0).show();
                    activity.recreate();
                }

                break;
            }
            default: {
                ((SharedPreferences)target).edit().putStringSet("blocked_" + expected + "_cats", ((Set)owner)).apply();
                Toast.makeText(((Activity)extra), "Bloqueios salvos", 0).show();
            }
        }
    }
}
