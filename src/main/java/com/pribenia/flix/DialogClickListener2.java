/*
 * Click handler for dialog buttons whose behaviour is picked by an integer mode fixed at
 * construction. The five Object slots are untyped and each mode casts them to its own types, so a
 * wrong type only fails with ClassCastException when the button is clicked. Mode 0 starts a
 * server-profile switch on a background thread. Mode 1 applies a DNS VPN profile. Modes 2 and 3
 * check a PIN typed into an EditText, then update the movie or series activity and run a callback.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.concurrent.ThreadsKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class DialogClickListener2 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. The typed constructors fix 2 or 3, and any value other than
     * 0, 1 or 2 runs the series branch.
     */
    public final int mode;
    public final Object source;
    public final Object target;
    public final Object data;
    public final Object dialog;
    public final Object owner;

    /**
     * Sets up mode 2 for the movies screen. The cast to Lambda makes a callback that is not a
     * Lambda fail here rather than on click.
     */
    public DialogClickListener2(EditText input, MoviesActivity activity, String category, AlertDialog dialog, Function0 callback) {
        this.mode = 2;
        this.source = input;
        this.target = activity;
        this.data = category;
        this.dialog = dialog;
        this.owner = (Lambda) callback;
    }

    @Override
    public final void onClick(View view) {
        String entered = null;
        Object owner = this.owner;
        Object dialog = this.dialog;
        Object data = this.data;
        Object target = this.target;
        Object source = this.source;
        switch (mode) {
            case 0:
                // Mode 0 slots: source is a List of profiles, target an Ref.IntRef, data the current
                // ServerProfile (may be null), dialog an AlertDialog, and owner a ConfigActivity.
                int configState = ConfigActivity.initialState;
                // getOrNull yields null for an index outside the list, such as -1 or one past the
                // end, and then the click does nothing.
                ServerProfile serverProfile = (ServerProfile) CollectionsKt.getOrNull((List) source, ((Ref.IntRef) target).element);
                if (serverProfile != null) {
                    ServerProfile current = (ServerProfile) data;
                    // Profiles are compared by key. A null current profile gives a null key, which
                    // only a profile with a null key matches.
                    boolean inUse = Intrinsics.areEqual(serverProfile.key, current != null ? current.key : null);
                    ConfigActivity configActivity = (ConfigActivity) owner;
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    if (inUse) {
                        alertDialog.dismiss();
                        Toast.makeText(configActivity, serverProfile.name + " já está em uso.", 0).show();
                        return;
                    }
                    // The positive button (-1 is BUTTON_POSITIVE) is disabled before the thread
                    // starts, so it cannot be clicked again while this switch runs.
                    alertDialog.getButton(-1).setEnabled(false);
                    // Arguments are start=true, daemon=false, no context class loader, the thread
                    // name, and priority -1, which keeps the default priority. The thread runs
                    // PanelActionTask mode 2 off the UI thread.
                    ThreadsKt.thread(true, false, null, "config-switch-server", -1, (Function0) new PanelActionTask(configActivity, serverProfile, alertDialog, 2));
                    return;
                }
                return;
            case 1:
                // Mode 1 slots: source is a DnsVpnDialogController, target a DnsVpnProfile, dialog a
                // LinkedHashMap of rows, data a Button, and owner a Dialog. The profile is saved
                // and the VPN enabled before highlighting and connecting.
                DnsVpnDialogController picker = (DnsVpnDialogController) source;
                Activity activity = picker.activity;
                DnsVpnProfile dnsVpnProfile = (DnsVpnProfile) target;
                FlixUtils.saveDnsProfile(activity, dnsVpnProfile);
                Activity activity2 = picker.activity;
                FlixUtils.enableVpn(activity2);
                DnsVpnDialogController.highlightSelected((LinkedHashMap) dialog, dnsVpnProfile);
                VpnController.connect(activity2, dnsVpnProfile);
                // Posting through the button runs the dismiss on its UI handler 600 ms later,
                // after the highlight and connect calls have already been made.
                SafeDialogDismisser dismisser = new SafeDialogDismisser((Dialog) owner, 0);
                ((Button) data).postDelayed(dismisser, 600);
                return;
            case 2:
                int noneState = MoviesActivity.STATE_NONE;
                EditText editText = (EditText) source;
                Editable text = editText.getText();
                String rawText;
                // A null Editable or null string leaves entered null, and the next step turns that
                // into an empty string. So isPinMatch always gets a trimmed non-null value; for
                // example " 1234 " becomes "1234".
                if (!(text == null || (rawText = text.toString()) == null)) {
                    entered = StringsKt.trim(rawText).toString();
                }
                if (entered == null) {
                    entered = "";
                }
                List keywords = AdultAccess.ADULT_KEYWORDS;
                MoviesActivity moviesActivity = (MoviesActivity) target;
                if (AdultAccess.isPinMatch(moviesActivity, entered)) {
                    // The add holds the set's own monitor, so it is serialised with any other
                    // block that locks the same object.
                    synchronized (moviesActivity.hiddenCategories) {
                        moviesActivity.hiddenCategories.add((String) data);
                    }
                    // The screen refresh is posted rather than run inline. Then the dialog closes,
                    // and the caller's callback runs last.
                    moviesActivity.uiHandler.post(new MoviesActivityAction(moviesActivity, 8));
                    ((AlertDialog) dialog).dismiss();
                    ((Function0) ((Lambda) owner)).invoke();
                    return;
                }
                // On a wrong PIN the dialog stays open, and the field is cleared and refocused for
                // another try.
                Toast.makeText(moviesActivity, "Código adulto incorreto", 0).show();
                editText.setText("");
                editText.requestFocus();
                return;
            // Series counterpart of mode 2, reached by mode 3 and any unmatched mode. It does the
            // same trim and PIN check, but adds the category to unlockedCategories and posts
            // SeriesActivityTask 7.
            default:
                int seriesState = SeriesActivity.defaultZero;
                EditText editText2 = (EditText) source;
                Editable text2 = editText2.getText();
                String rawText2;
                if (!(text2 == null || (rawText2 = text2.toString()) == null)) {
                    entered = StringsKt.trim(rawText2).toString();
                }
                if (entered == null) {
                    entered = "";
                }
                List keywords2 = AdultAccess.ADULT_KEYWORDS;
                SeriesActivity seriesActivity = (SeriesActivity) target;
                if (AdultAccess.isPinMatch(seriesActivity, entered)) {
                    synchronized (seriesActivity.unlockedCategories) {
                        seriesActivity.unlockedCategories.add((String) data);
                    }
                    seriesActivity.uiHandler.post(new SeriesActivityTask(seriesActivity, 7));
                    ((AlertDialog) dialog).dismiss();
                    ((Function0) ((Lambda) owner)).invoke();
                    return;
                }
                Toast.makeText(seriesActivity, "Código adulto incorreto", 0).show();
                editText2.setText("");
                editText2.requestFocus();
                return;
        }
    }

    public DialogClickListener2(EditText input, SeriesActivity activity, String category, AlertDialog dialog, Function0 callback) {
        this.mode = 3;
        this.source = input;
        this.target = activity;
        this.data = category;
        this.dialog = dialog;
        this.owner = (Lambda) callback;
    }

    public DialogClickListener2(Object source, Object target, Object data, Object dialog, Object owner, int mode) {
        this.mode = mode;
        this.source = source;
        this.target = target;
        this.data = data;
        this.dialog = dialog;
        this.owner = owner;
    }
}
