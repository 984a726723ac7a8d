/*
 * Runs one of four follow-up actions, chosen by kind, when invoked. One action toggles a category
 * row's hidden flag and rebuilds the category-order list; the others pass login details to a
 * LoginRedirectTask on the UI thread. Each constructor parks its arguments in the shared fields,
 * whose types vary by kind, and invoke casts them back. The first constructor fixes kind 0 and the
 * third fixes kind 2, while the second takes kind as its last argument.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class PostLoginAction extends Lambda implements Function0 {

    public final int kind;
    public final Object target;
    public final Serializable items;
    public final String text;
    public final Object second;
    public final Serializable first;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final int code;

    public PostLoginAction(Ref.IntRef intRef, int i, Ref.ObjectRef objectRef, CategoryRow categoryRow, Activity activity, String str, ArrayList arrayList, ProgressBar progressBar, LinearLayout linearLayout) {
        super(0);
        kind = 0;
        target = intRef;
        code = i;
        first = objectRef;
        second = categoryRow;
        third = activity;
        text = str;
        items = arrayList;
        fourth = progressBar;
        fifth = linearLayout;
    }

    /**
     * For kind 1 the activity must be an InitialSplashActivity, and for any kind other than 0, 1
     * or 2 a VxBootGateActivity. Kinds 0 and 2 cannot work here, since invoke would cast these
     * strings to Ref and List types.
     */
    public PostLoginAction(LocalizedActivity localizedActivity, String str, String str2, String str3, String str4, String str5, String str6, int i, ArrayList arrayList, int i2) {
        super(0);
        this.kind = i2;
        this.target = localizedActivity;
        this.text = str;
        this.first = str2;
        this.second = str3;
        this.third = str4;
        this.fourth = str5;
        this.fifth = str6;
        this.code = i;
        this.items = arrayList;
    }

    public PostLoginAction(LoginActivity loginActivity, String str, String str2, String str3, List list, String str4, String str5, String str6, int i) {
        super(0);
        this.kind = 2;
        this.target = loginActivity;
        this.text = str;
        this.first = str2;
        this.second = str3;
        this.third = list;
        // Here items holds a String and third holds the List, unlike in the other constructors.
        this.items = str4;
        this.fourth = str5;
        this.fifth = str6;
        this.code = i;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                Ref.IntRef requestCode = (Ref.IntRef) target;
                // Writes the code and the "hide" action into the shared refs first, so the rebuilt
                // list below and any other holder of these refs sees which action ran.
                requestCode.element = code;
                Ref.ObjectRef objectRef = (Ref.ObjectRef) first;
                objectRef.element = "hide";
                CategoryRow item = (CategoryRow) second;
                // The flag flips before saveCategoryOrder, so anything the save reads from this
                // row already sees its new state.
                item.hidden = !item.hidden;
                String str = this.text;
                ArrayList items = (ArrayList) this.items;
                Activity dialog = (Activity) third;
                ServerSessionManager.secondaryGuard.saveCategoryOrder(dialog, str, items);
                SettingsDialogs.closeVxPanel(dialog);
                Ref.IntRef ref = (Ref.IntRef) target;
                Ref.ObjectRef argObj = (Ref.ObjectRef) first;
                // Rebuilds the list after saving, reusing the same refs and items so the new rows
                // share the state this action changed.
                SettingsDialogs.populateCategoryOrderList((ProgressBar) this.fourth, (LinearLayout) this.fifth, dialog, ref, argObj, this.text, items);
                return Unit.INSTANCE;
            case 1:
                // A failure to start the cache service is swallowed so the redirect below still
                // runs.
                try {
                    ((InitialSplashActivity) target).startCacheService();
                } catch (Exception unused) {
                }
                int i = code;
                ArrayList settings = (ArrayList) this.items;
                InitialSplashActivity from = (InitialSplashActivity) target;
                String serverName = (String) this.text;
                String serverUrl = (String) this.first;
                String username = (String) this.second;
                String password = (String) this.third;
                String macAddress = (String) this.fourth;
                String device = (String) this.fifth;
                // runOnUiThread runs the task at once when already on the UI thread and posts it
                // otherwise, so invoke may be called from a background thread.
                from.runOnUiThread(new LoginRedirectTask(from, serverName, serverUrl, username, password, macAddress, device, i, settings, 0));
                return Unit.INSTANCE;
            case 2:
                LoginActivity activity = (LoginActivity) target;
                Intent startIntent = activity.getIntent();
                // Only a relogin after switching servers stops both cache services and clears the
                // server cache. Each stop has its own try, so one failing service does not block
                // the other or the cache clearing.
                if (startIntent.getBooleanExtra("server_switch_relogin", false)) {
                    try {
                        Context appCtx = activity.getApplicationContext().getApplicationContext();
                        try {
                            appCtx.stopService(new Intent(appCtx, M3UCacheService.class));
                        } catch (Exception ignored) {
                        }
                        try {
                            appCtx.stopService(new Intent(appCtx, M3UIndexForegroundService.class));
                        } catch (Exception ignored3) {
                        }
                        ServerSessionManager.clearServerCache(appCtx);
                    } catch (Exception ignored2) {
                    }
                }
                // Runs on every login path, after any service shutdown above.
                activity.clearAppData(false);
                String extra1 = (String) this.fifth;
                String text = (String) this.text;
                String str1 = (String) this.first;
                String str2 = (String) this.second;
                List str3 = (List) this.third;
                String str4 = (String) this.items;
                // Uses the nine-argument LoginRedirectTask constructor, which takes the List in
                // fourth position and has no trailing settings list, unlike the other branches.
                activity.runOnUiThread(new LoginRedirectTask(activity, text, str1, str2, str3, str4, (String) this.fourth, extra1, code));
                return Unit.INSTANCE;
            default:
                // Follows the same sequence as kind 1 but for a VxBootGateActivity; any kind other
                // than 0, 1 and 2 lands here.
                try {
                    ((VxBootGateActivity) target).startCacheService();
                } catch (Exception unused) {
                }
                int i2 = code;
                ArrayList settings2 = (ArrayList) this.items;
                VxBootGateActivity from2 = (VxBootGateActivity) target;
                String serverName2 = (String) this.text;
                String serverUrl2 = (String) this.first;
                String username2 = (String) this.second;
                String password2 = (String) this.third;
                String macAddress2 = (String) this.fourth;
                String device2 = (String) this.fifth;
                from2.runOnUiThread(new LoginRedirectTask(from2, serverName2, serverUrl2, username2, password2, macAddress2, device2, i2, settings2, 2));
                return Unit.INSTANCE;
        }
    }
}
