/*
 * Dialog button handler that saves a profile edit: it trims the typed text, pairs it with a value
 * already held in data and hands both to a background thread.
 */
package com.pribenia.flix;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import java.util.Map;
import kotlin.concurrent.ThreadsKt;
import kotlin.text.StringsKt;

public final class ProfileSaveListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final boolean nameMode;
    public final Map data;
    public final GoogleTvSettingsActivity settingsActivity;

    public ProfileSaveListener(EditText input, boolean nameMode, Map data, GoogleTvSettingsActivity settingsActivity) {
        this.input = input;
        this.nameMode = nameMode;
        this.data = data;
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = GoogleTvSettingsActivity.UNSET;
        Editable text = this.input.getText();
        String stored = null;
        String raw;
        String entered;
        // A null Editable or null text becomes an empty string, and trimming both ends turns an
        // all-space entry into an empty one too.
        if (text != null && (raw = text.toString()) != null) {
            entered = StringsKt.trim(raw).toString();
        } else {
            entered = null;
        }
        if (entered == null) {
            entered = "";
        }
        boolean nameMode = this.nameMode;
        Map data = this.data;
        // One field comes from the input, the other keeps its stored value.
        String name;
        // With nameMode true, the stored nome_cliente stays as the name and the input becomes the
        // second value; with it false, the input becomes the name and the stored whatsapp fills
        // the second. A null map or a missing key gives an empty string.
        if (nameMode) {
            String storedName;
            if (data != null) {
                storedName = (String) data.get("nome_cliente");
            } else {
                storedName = null;
            }
            name = storedName == null ? "" : storedName;
        } else {
            name = entered;
        }
        if (!nameMode) {
            if (data != null) {
                stored = (String) data.get("whatsapp");
            }
            entered = stored == null ? "" : stored;
        }
        // Starts a non-daemon thread named profile-save right away at default priority (-1),
        // keeping the save off the UI thread that delivered the click.
        ThreadsKt.thread(true, false, null, "profile-save", -1, new DeferredAction3(data, this.settingsActivity, name, entered, 2));
    }
}
