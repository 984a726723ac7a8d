/*
 * A one-argument Kotlin callback that receives a program list and updates the guide dialog. A null
 * or empty list hides the RecyclerView and shows a focused empty message, while a non-empty list
 * is handed to FlixUtils.showProgramGuide along with the dialog's views. Nothing changes once the
 * dialog is no longer showing, so a result that arrives after dismissal is dropped.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.collections.EmptyList;

/**
 * Preenche o diálogo de programação com a lista recebida ou mostra o aviso de lista vazia;
 * só age enquanto o diálogo estiver aberto.
 */
public final class ChannelListUpdater2 extends Lambda implements Function1 {
    public final RecyclerView list;
    public final TextView title;
    public final LinearLayoutManager layoutManager;
    public final Dialog dialog;
    public final TextView empty;
    public final CallbackAction adapterRef;

    public ChannelListUpdater2(Dialog dialog, TextView title, RecyclerView list, TextView empty, LinearLayoutManager layoutManager, CallbackAction adapterRef) {
        // Arity 1 for the Kotlin Lambda base, matching invoke(Object).
        super(1);
        this.dialog = dialog;
        this.title = title;
        this.list = list;
        this.empty = empty;
        this.layoutManager = layoutManager;
        this.adapterRef = adapterRef;
    }

    @Override
    public Object invoke(Object obj) {
        List programs = (List) obj;
        if (dialog.isShowing()) {
            if (programs == null) {
                // A null list is handled the same way as an empty one.
                programs = EmptyList.INSTANCE;
            }
            if (programs.isEmpty()) {
                title.setText("");
                list.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                empty.setText("Sem programação disponível");
                // Focus moves to the message so it does not stay on the list that was just hidden.
                empty.requestFocus();
            } else {
                CallbackAction adapterRefLocal = adapterRef;
                List programsFinal = programs;
                FlixUtils.showProgramGuide(title, empty, list, layoutManager, dialog, adapterRefLocal, programsFinal);
            }
        }
        // Always returns Unit, whether or not the dialog was showing.
        return Unit.INSTANCE;
    }
}
