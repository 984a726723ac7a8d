/*
 * Hands off a login from a posted Runnable, with three behaviours chosen by kind. Kind 0 and the
 * default branch serve InitialSplashActivity and VxBootGateActivity. If that host is still active
 * and alive, they start LoginActivity with auto_login set and the credentials, customer data and
 * DNS list as prefill extras, then finish the host. Kind 1 saves the login session directly on
 * LoginActivity, unless a login is already in progress. Each branch casts activity to its own host
 * type, so kind and activity must match or run throws ClassCastException.
 */
package com.pribenia.flix;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class LoginRedirectTask implements Runnable {
    public final int kind;
    /**
     * Held as LocalizedActivity so that one field can serve all three hosts; run casts it back
     * according to kind.
     */
    public final LocalizedActivity activity;
    public final String dns;
    public final String user;
    public final String password;
    public final String customerName;
    public final String whatsapp;
    public final String dueDate;
    public final int resellerId;
    /**
     * The redirect branches cast this to ArrayList for putStringArrayListExtra, which is why the
     * general constructor takes an ArrayList; kind 1 uses it as a plain List.
     */
    public final List dnsList;

    /**
     * The caller supplies kind, which must match the class that run casts to:
     * InitialSplashActivity for 0, LoginActivity for 1, VxBootGateActivity for any other value.
     */
    public LoginRedirectTask(LocalizedActivity activity, String dns, String user, String pass, String customer, String whatsapp, String vencimento, int revendedorId, ArrayList dnsList, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dns = dns;
        this.user = user;
        this.password = pass;
        this.customerName = customer;
        this.whatsapp = whatsapp;
        this.dueDate = vencimento;
        this.resellerId = revendedorId;
        this.dnsList = dnsList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                InitialSplashActivity initialSplashActivity = (InitialSplashActivity) this.activity;
                String str = this.dns;
                String str2 = this.user;
                String str3 = this.password;
                String str4 = this.customerName;
                String str5 = this.whatsapp;
                String str6 = this.dueDate;
                int i = this.resellerId;
                ArrayList arrayList = (ArrayList) this.dnsList;
                // Nothing happens unless the splash still has its active flag set and is neither
                // finishing nor destroyed, so a run after the screen has closed does nothing.
                if (initialSplashActivity.active) {
                    if (!initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                        Intent intent = new Intent(initialSplashActivity, LoginActivity.class);
                        intent.addFlags(335544320);
                        intent.putExtra("auto_login", true);
                        intent.putExtra("prefill_dns", str);
                        intent.putExtra("prefill_user", str2);
                        intent.putExtra("prefill_pass", str3);
                        intent.putExtra("prefill_nome", str4);
                        intent.putExtra("prefill_whatsapp", str5);
                        intent.putExtra("prefill_vencimento", str6);
                        // A negative reseller id is sent as 0, and the same value goes into both
                        // the reseller and owner extras, e.g. -1 gives 0 for both and 42 gives 42
                        // for both.
                        intent.putExtra("prefill_revendedor_id", i < 0 ? 0 : i);
                        intent.putExtra("prefill_owner_id", i >= 0 ? i : 0);
                        intent.putStringArrayListExtra("prefill_dns_list", arrayList);
                        initialSplashActivity.startActivity(intent);
                        // The host is finished after startActivity so that it does not stay behind
                        // LoginActivity.
                        initialSplashActivity.finish();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                String str7 = this.dns;
                String str8 = this.user;
                String str9 = this.password;
                List list = this.dnsList;
                String str10 = this.customerName;
                String str11 = this.whatsapp;
                String str12 = this.dueDate;
                int i2 = this.resellerId;
                // Skips the save if the screen is closing or a login is already running, so a
                // delayed task does not save during another login.
                if (!loginActivity.isFinishing() && !loginActivity.isDestroyed() && !loginActivity.loginInProgress) {
                    // Uses the activity's own macAddress with the captured values; here the
                    // reseller id is passed without the clamp that the redirect branches apply.
                    LoginActivity.saveLoginSession(loginActivity, loginActivity.macAddress, str7, str8, str9, list, str10, str11, str12, i2);
                    return;
                }
                return;
            default:
                // The same redirect as kind 0, for the boot gate host; its extra keys must stay
                // identical to the splash branch so that LoginActivity reads both alike.
                VxBootGateActivity vxBootGateActivity = (VxBootGateActivity) this.activity;
                String str13 = this.dns;
                String str14 = this.user;
                String str15 = this.password;
                String str16 = this.customerName;
                String str17 = this.whatsapp;
                String str18 = this.dueDate;
                int i3 = this.resellerId;
                ArrayList arrayList2 = (ArrayList) this.dnsList;
                if (vxBootGateActivity.active) {
                    if (!vxBootGateActivity.isFinishing() && !vxBootGateActivity.isDestroyed()) {
                        Intent intent2 = new Intent(vxBootGateActivity, LoginActivity.class);
                        intent2.addFlags(335544320);
                        intent2.putExtra("auto_login", true);
                        intent2.putExtra("prefill_dns", str13);
                        intent2.putExtra("prefill_user", str14);
                        intent2.putExtra("prefill_pass", str15);
                        intent2.putExtra("prefill_nome", str16);
                        intent2.putExtra("prefill_whatsapp", str17);
                        intent2.putExtra("prefill_vencimento", str18);
                        intent2.putExtra("prefill_revendedor_id", i3 < 0 ? 0 : i3);
                        intent2.putExtra("prefill_owner_id", i3 >= 0 ? i3 : 0);
                        intent2.putStringArrayListExtra("prefill_dns_list", arrayList2);
                        vxBootGateActivity.startActivity(intent2);
                        vxBootGateActivity.finish();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * This constructor fixes kind at 1, and its parameters put the DNS list before the customer
     * name, unlike the general constructor.
     */
    public LoginRedirectTask(LoginActivity loginActivity, String str, String str2, String str3, List list, String str4, String str5, String str6, int i) {
        this.kind = 1;
        this.activity = loginActivity;
        this.dns = str;
        this.user = str2;
        this.password = str3;
        this.dnsList = list;
        this.customerName = str4;
        this.whatsapp = str5;
        this.dueDate = str6;
        this.resellerId = i;
    }
}
