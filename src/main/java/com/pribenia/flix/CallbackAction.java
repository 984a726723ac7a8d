/*
 * Bundles several one-argument callbacks into one Function1 and picks the behaviour by kind:
 * setting a favourite-team label, dismissing a dialog and then chaining another callback, filling
 * an Intent with auto-update extras, binding VPN status text, or opening a schedule dialog for a
 * live channel. What target and data hold, and what argument invoke expects, depend on kind. Every
 * branch casts them, so a mismatched combination fails with ClassCastException when invoke runs.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class CallbackAction extends Lambda implements Function1 {
    public final int kind;
    public final Object target;
    public final Object data;

    /**
     * Fixes kind 3, so target is the status TextView and data is the controller passed to
     * bindStatus.
     */
    public CallbackAction(TextView textView, DnsVpnDialogController dnsVpnDialogController) {
        super(1);
        this.kind = 3;
        this.target = textView;
        this.data = dnsVpnDialogController;
    }

    /**
     * The argument order is swapped: the first argument becomes data and the second becomes
     * target.
     */
    public CallbackAction(Object obj, Object obj2, int i) {
        super(1);
        this.kind = i;
        this.target = obj2;
        this.data = obj;
    }

    @Override
    public final Object invoke(Object p0) {
        String favoriteText;
        switch (this.kind) {
            case 0:
                // Writes the value into the shared ref first, so holders of that ref see it, then
                // shows it after the label.
                String value = (String) p0;
                ((Ref.ObjectRef) this.data).element = value;
                favoriteText = MiscUtils.concat2("Time favorito: ", value);
                ((TextView) this.target).setText(favoriteText);
                break;
            // Dismisses before chaining, so the dialog is gone when the next callback runs; that
            // callback receives null, so its kind must tolerate a null argument.
            case 1:
                ((Dialog) this.data).dismiss();
                ((CallbackAction) this.target).invoke(null);
                break;
            case 2:
                Intent intent = (Intent) p0;
                intent.putExtra("auto_update", true);
                intent.putExtra("update_reason", (String) this.data);
                intent.putExtra("saved_dns", ((Credentials) this.target).dns);
                intent.putExtra("saved_user", ((Credentials) this.target).username);
                intent.putExtra("saved_pass", ((Credentials) this.target).password);
                break;
            case 3:
                ConnectionState vpnState = (ConnectionState) p0;
                DnsVpnDialogController.bindStatus((TextView) this.target, (DnsVpnDialogController) this.data, vpnState);
                break;
            default:
                LiveActivity liveActivity = (LiveActivity) this.data;
                LiveItem channelItem = (LiveItem) this.target;
                // The URL is trimmed and normalized first; only a non-blank result opens the
                // schedule dialog, and a blank one shows a toast instead.
                if (!StringsKt.isBlank(liveActivity.normalizeUrl(StringsKt.trim(channelItem.url).toString()))) {
                    FlixUtils.showScheduleDialog(liveActivity, channelItem);
                    break;
                }
                Toast.makeText(liveActivity, "URL inválida para agendamento", 0).show();
                break;
        }
        return Unit.INSTANCE;
    }
}
