/*
 * A single Runnable class that carries three unrelated UI continuations, picked by the constructor
 * used. The login constructor sets mode 0, the Premium4 paging constructor mode 1 and the panel
 * constructor mode 2. The six fields are untyped slots whose meaning depends on the mode, and run
 * casts them back in the order each constructor filled them. Modes 0 and 2 first check that their
 * activity is still alive; mode 1 refreshes the list and may chain another page load.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;

public final class UiTaskRunnable implements Runnable {
    public final int mode;
    public final Object host;
    public final Object first;
    public final Object second;
    /**
     * The login constructor stores candidates in fourth and original in third, crossing the
     * parameter order; run reads them back the same way.
     */
    public final Object fourth;
    public final Object third;
    public final Object fifth;

    public UiTaskRunnable(VxCorePanelActivity vxCorePanelActivity, View view, ImageView imageView, TextView textView, List list, Function1 recyclerViewBinder) {
        this.mode = 2;
        this.host = vxCorePanelActivity;
        this.first = view;
        this.second = imageView;
        this.third = textView;
        this.fourth = list;
        this.fifth = (Lambda) recyclerViewBinder;
    }

    public UiTaskRunnable(LoginActivity loginActivity, String username, String password, ArrayList candidates, String original, JSONObject json) {
        this.mode = 0;
        this.host = loginActivity;
        this.first = username;
        this.second = password;
        this.fourth = candidates;
        this.third = original;
        this.fifth = json;
    }

    public UiTaskRunnable(Ref.BooleanRef fetchMore, List items, TextView emptyView, RecyclerView recycler, LinearLayout container, Premium4UnifiedActivity premium4UnifiedActivity) {
        this.mode = 1;
        this.host = fetchMore;
        this.first = items;
        this.second = emptyView;
        this.third = recycler;
        this.fourth = container;
        this.fifth = premium4UnifiedActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.host;
                String username = (String) this.first;
                String password = (String) this.second;
                ArrayList list = (ArrayList) this.fourth;
                String original = (String) this.third;
                JSONObject json = (JSONObject) this.fifth;
                int zero = LoginActivity.ZERO;
                // The login goes ahead only if the activity is alive and no login is already in
                // progress, which keeps a second validateAndLogin from starting over the first.
                if (!loginActivity.isFinishing() && !loginActivity.isDestroyed() && !loginActivity.loginInProgress) {
                    // optString returns an empty string for a missing key, and optInt falls back
                    // to 0 for revendedor_id, so an incomplete response still reaches
                    // validateAndLogin.
                    String optString = json.optString("nome");
                    String optString2 = json.optString("whatsapp");
                    String optString3 = json.optString("vencimento");
                    loginActivity.validateAndLogin("normal", username, password, null, list, original, optString, optString2, optString3, json.optInt("revendedor_id", 0));
                    return;
                }
                return;
            case 1:
                Ref.BooleanRef fetchMore = (Ref.BooleanRef) this.host;
                List uniqueItems = (List) this.first;
                TextView emptyView = (TextView) this.second;
                RecyclerView recycler = (RecyclerView) this.third;
                LinearLayout container = (LinearLayout) this.fourth;
                Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) this.fifth;
                int marker = Premium4UnifiedActivity.INIT_MARKER;
                // RecyclerRefreshTask is posted before the next-page check, so the refresh is
                // queued even when paging stops here.
                recycler.post(new RecyclerRefreshTask(recycler, emptyView, 1));
                // Another page loads only when fetchMore.element is true, the last batch was non-empty
                // and emptyView still has focus. An empty batch ends the chain.
                if (fetchMore.element && (!uniqueItems.isEmpty()) && emptyView.hasFocus()) {
                    // emptyView fills the slot in which PremiumKeyListener passes its titleView.
                    Premium4UnifiedActivity.loadNextPage(container, emptyView, recycler, premium4UnifiedActivity, fetchMore);
                    return;
                }
                return;
            default:
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) this.host;
                // The backdrop is bound only while the panel is neither finishing nor destroyed;
                // otherwise the task does nothing.
                if (!vxCorePanelActivity.isFinishing() && !vxCorePanelActivity.isDestroyed()) {
                    Object items = this.fourth;
                    Lambda callback = (Lambda) this.fifth;
                    vxCorePanelActivity.bindShelfBackdrop((View) this.first, (ImageView) this.second, (TextView) this.third, (List) items, (Function1) callback);
                }
                return;
        }
    }
}
