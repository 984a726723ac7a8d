/*
 * Handles one of two clicks, picked by which constructor built the listener. In mode 0 it records
 * a picked name as the favorite, relabels the favorite text view, and rebuilds a suggestion list
 * of up to nine names filtered by the text in an edit box. In mode 1 it cancels a pairing-code
 * login: it removes the scheduled poll runnable, runs a cancel task on a background thread, closes
 * the dialog and sets the login status text. The Ref holders are shared with the code that built
 * the listener, so the writes made here are seen there.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;
import kotlin.concurrent.ThreadsKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * The Object fields change type with mode: in mode 0 target is the favorite TextView, host the
     * activity, container the suggestion layout, dialog the full name list and input the EditText;
     * in mode 1 target is a once-only flag, host the Handler, container a Ref holding a second
     * string and input the LoginActivity.
     */
    public final Object target;
    public final Object host;
    public final Ref.ObjectRef state;
    public final Object container;
    public final Object dialog;
    public final KeyEvent.Callback input;
    public final String text;

    public ActionClickListener(AlertDialog alertDialog, Handler handler, LoginActivity loginActivity, String str, Ref.BooleanRef booleanRef, Ref.ObjectRef objectRef, Ref.ObjectRef objectRef2) {
        this.mode = 1;
        this.target = booleanRef;
        this.host = handler;
        this.state = objectRef;
        this.container = objectRef2;
        this.dialog = alertDialog;
        this.input = loginActivity;
        this.text = str;
    }

    public ActionClickListener(EditText editText, LinearLayout linearLayout, TextView textView, ClassificacaoActivity classificacaoActivity, String str, List list, Ref.ObjectRef objectRef) {
        this.mode = 0;
        this.state = objectRef;
        this.text = str;
        this.target = textView;
        this.host = classificacaoActivity;
        this.container = linearLayout;
        this.dialog = list;
        this.input = editText;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // The favorite is stored before the list is rebuilt, so each new row is
                // highlighted against the new choice.
                this.state.element = this.text;
                TextView textView = (TextView) this.target;
                textView.setText("Time favorito: " + this.text);
                Editable editable = ((EditText) this.input).getText();
                String query = editable != null ? editable.toString() : null;
                String typed = query == null ? "" : query;
                String favorite = (String) this.state.element;
                CallbackAction callback = new CallbackAction(this.state, textView, 0);
                ClassificacaoActivity classificacaoActivity = (ClassificacaoActivity) this.host;
                ViewGroup linearLayout = (LinearLayout) this.container;
                linearLayout.removeAllViews();
                // A blank query keeps every name; otherwise a name stays only when its normalized
                // form contains the normalized query, checked with ignoreCase false. Example: if
                // the normalized query occurs only in the normalized names of the first two of
                // three names, two rows are built.
                String strN = CompetitionFilter.normalizeName(typed);
                ArrayList matching = new ArrayList();
                for (Object obj : (List) this.dialog) {
                    String name = (String) obj;
                    if (!StringsKt.isBlank(strN)) {
                        if (!StringsKt.contains(CompetitionFilter.normalizeName(name), strN, false)) {
                            continue;
                        }
                    }
                    matching.add(obj);
                }
                // shows at most nine suggestions
                for (String name : (List<String>) CollectionsKt.take(matching, 9)) {
                    TextView textView2 = new TextView(classificacaoActivity);
                    textView2.setText(name);
                    textView2.setTextColor(-1);
                    textView2.setTextSize(14.0f);
                    textView2.setFocusable(true);
                    textView2.setFocusableInTouchMode(true);
                    textView2.setClickable(true);
                    textView2.setPadding(classificacaoActivity.dpToPx(12), classificacaoActivity.dpToPx(9), classificacaoActivity.dpToPx(12), classificacaoActivity.dpToPx(9));
                    // A row equal to the favorite, ignoring case, gets the highlighted background.
                    // Clicking a row goes through callback, which holds the same state Ref and
                    // label view.
                    textView2.setBackground(classificacaoActivity.createHighlightBackground(StringsKt.equals(name, favorite, true), false));
                    textView2.setOnFocusChangeListener(new FocusStyleListener2(classificacaoActivity, name, favorite, 1));
                    textView2.setOnClickListener(new ItemActionClickListener(callback, name, 2));
                    textView2.setOnKeyListener(new KeyActionListener(textView2, 2));
                    linearLayout.addView(textView2);
                }
                return;
            }
            default: {
                Ref.BooleanRef booleanRef = (Ref.BooleanRef) this.target;
                // The flag makes the cancel path run once; later clicks reach the final return and
                // do nothing.
                if (!booleanRef.element) {
                    booleanRef.element = true;
                    Handler handler = (Handler) this.host;
                    Ref.ObjectRef objectRef = this.state;
                    Runnable runnable = (Runnable) objectRef.element;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                        LoginActivity loginActivity = (LoginActivity) this.input;
                        String str2 = this.text;
                        Ref.ObjectRef objectRef2 = (Ref.ObjectRef) this.container;
                        // The cancel request runs on a separate non-daemon thread named
                        // pairing-cancel, so the click does not wait for it, and the dialog closes
                        // right away.
                        ThreadsKt.thread(true, false, null, "pairing-cancel", -1, new PairingResultTask(loginActivity, str2, (String) objectRef2.element, 1));
                        ((AlertDialog) this.dialog).dismiss();
                        TextView textView3 = loginActivity.statusText;
                        if (textView3 != null) {
                            textView3.setText("Ativação por código cancelada.");
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("poll");
                    throw null;
                }
                return;
            }
        }
    }
}
