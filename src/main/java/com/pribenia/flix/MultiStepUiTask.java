/*
 * Runs one of three separate UI steps, chosen by kind. The steps share loosely typed fields whose
 * meaning changes with kind. Kind 0 reloads category entries into a list while a dialog is
 * showing, refreshes the selection and focuses the first row. Kind 1 handles one pairing poll
 * result: it shows a new four-character code when the status is ok, and in both outcomes asks for
 * the next poll 3000 ms later. Any other kind fills a shelf row with cards, or writes placeholder
 * text and dims the row when there are no items.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class MultiStepUiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object items;
    public final Object context;
    public final Object secondaryItems;
    public final android.view.View view;
    public final java.io.Serializable query;
    public final Object extra;
    public final Object imageOrHandler;
    public final Object callback;

    /**
     * Typed constructor for the shelf step; kind 2 reaches the default branch in run, and callback
     * must be a Kotlin Lambda because of the cast.
     */
    public MultiStepUiTask(VxCorePanelActivity target, List items, TmdbShelfItem context, List secondaryItems, TextView view, String query, View extra, ImageView imageOrHandler, Function1 callback) {
        this.kind = 2;
        this.target = target;
        this.items = items;
        this.context = context;
        this.secondaryItems = secondaryItems;
        this.view = view;
        this.query = query;
        this.extra = extra;
        this.imageOrHandler = imageOrHandler;
        this.callback = (Lambda) callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.items;
        Object obj2 = this.imageOrHandler;
        Object obj3 = this.callback;
        Serializable serializable = this.query;
        Object obj4 = this.secondaryItems;
        Object obj5 = this.context;
        Object obj6 = this.extra;
        View view = this.view;
        // Field roles: in kind 0, target is a Dialog, items an ArrayList, imageOrHandler an
        // adapter, callback a Button and extra an IntRef. In kind 1, target is a BooleanRef,
        // imageOrHandler a Handler and extra the LoginActivity.
        Object obj7 = this.target;
        switch (this.kind) {
            case 0:
                // Skipped when the dialog was closed before this ran, so a late reload does not
                // touch a dismissed list.
                if (((Dialog) obj7).isShowing()) {
                    ArrayList arrayList = (ArrayList) obj;
                    // Replaces the entries in place: the old contents are dropped and the result
                    // of loadCategoryEntries for the query is appended to the same list object.
                    arrayList.clear();
                    List list = (List) obj4;
                    arrayList.addAll(ServerSessionManager.loadCategoryEntries((ConfigActivity) obj5, (String) serializable, list));
                    CategoryListAdapter configListAdapter = (CategoryListAdapter) obj2;
                    ConfigActivity.refreshSelection((Button) obj3, configListAdapter, arrayList, (Ref.IntRef) obj6);
                    ListView listView = (ListView) view;
                    listView.setSelection(0);
                    listView.requestFocus();
                    return;
                }
                return;
            case 1:
                Ref.BooleanRef booleanRef = (Ref.BooleanRef) obj7;
                // The BooleanRef acts as a stop flag. Once it is set, or once the dialog is gone,
                // this result is ignored and no further poll is requested.
                if (!booleanRef.element) {
                    AlertDialog alertDialog = (AlertDialog) obj;
                    if (alertDialog.isShowing()) {
                        Pairing pairing = (Pairing) obj5;
                        boolean z = true;
                        // A null pairing, a status other than ok, or a code whose length is not
                        // four (e.g. 3 or 5 characters) leads to the retry message.
                        if (Intrinsics.areEqual(pairing != null ? pairing.status : null, "ok")) {
                            if (pairing.code.length() != 4) {
                                z = false;
                            }
                            if (z) {
                                // The accepted code is stored in the shared ObjectRef before it is
                                // shown, so other holders of the ref read the new code.
                                Ref.ObjectRef objectRef = (Ref.ObjectRef) serializable;
                                String str2 = pairing.code;
                                objectRef.element = str2;
                                ((TextView) obj4).setText(str2);
                                ((TextView) view).setText("Novo código gerado. Envie-o ao revendedor.");
                                PairingPollCoroutine.postPollIfActive(booleanRef, alertDialog, (LoginActivity) obj6, (Handler) obj2, (Ref.ObjectRef) obj3, 3000L);
                                return;
                            }
                        }
                        ((TextView) view).setText("Não foi possível atualizar agora. Tentando novamente...");
                        PairingPollCoroutine.postPollIfActive(booleanRef, alertDialog, (LoginActivity) obj6, (Handler) obj2, (Ref.ObjectRef) obj3, 3000L);
                        return;
                    }
                    return;
                }
                return;
            default:
                int i = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) obj7;
                if (vxCorePanelActivity.isFinishing() || vxCorePanelActivity.isDestroyed()) {
                    return;
                }
                Object obj8 = this.items;
                boolean isEmpty = ((List) obj8).isEmpty();
                TextView textView = (TextView) view;
                View view2 = (View) obj6;
                if (isEmpty) {
                    // With no items, the placeholder appears only when there is no context item
                    // and the secondary list is empty too; otherwise the row is left alone.
                    if (((TmdbShelfItem) obj5) != null || !((List) obj4).isEmpty()) {
                        return;
                    }
                    CharSequence text = textView.getText();
                    // Existing text that is neither blank nor the loading text is kept, so a
                    // message set earlier is not overwritten.
                    if ((text != null && !StringsKt.isBlank(text)) && !Intrinsics.areEqual(textView.getText(), "Carregando...")) {
                        return;
                    }
                    // The formatted query becomes the placeholder, and the row view is dimmed to
                    // 0.55 alpha.
                    textView.setText(DeviceProfileUtils.formatRating((String) serializable));
                    textView.setSelected(true);
                    view2.setAlpha(0.55f);
                    return;
                }
                // Full opacity is restored first, because an earlier empty pass may have dimmed
                // this row.
                view2.setAlpha(1.0f);
                Lambda lambda = (Lambda) obj3;
                vxCorePanelActivity.showShelfCards(view2, (ImageView) obj2, textView, (List) obj8, (Function1) lambda);
                return;
        }
    }

    public MultiStepUiTask(Object obj, Object obj2, Object obj3, Serializable serializable, Object obj4, View view, Object obj5, Object obj6, Object obj7, int i) {
        this.kind = i;
        this.target = obj;
        this.items = obj2;
        this.context = obj3;
        this.query = serializable;
        this.secondaryItems = obj4;
        this.view = view;
        this.extra = obj5;
        this.imageOrHandler = obj6;
        this.callback = obj7;
    }
}
