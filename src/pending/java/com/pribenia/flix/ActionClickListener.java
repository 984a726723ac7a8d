package com.pribenia.flix;

import android.app.AlertDialog;
import android.os.Handler;
import android.support.v4.media.session.ThreadHelper;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import collections.Lists;
import internal.BooleanHolder;
import internal.Checks;
import internal.ObjectHolder;
import text.StringUtils;
import text.TextUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The meaning of each field depends on mode. Mode 0 sets a favourite team and rebuilds the
 * filtered suggestion list. Mode 1 cancels code pairing.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object host;
    public final ObjectHolder state;
    public final Object container;
    public final Object dialog;
    public final KeyEvent.Callback input;
    public final String text;

    /**
     * Sets mode 1, the pairing-cancel path.
     */
    public ActionClickListener(AlertDialog alertDialog, Handler handler, LoginActivity loginActivity, String str, BooleanHolder booleanRef, ObjectHolder objectRef, ObjectHolder objectRef2) {
        this.mode = 1;
        this.target = booleanRef;
        this.host = handler;
        this.state = objectRef;
        this.container = objectRef2;
        this.dialog = alertDialog;
        this.input = loginActivity;
        this.text = str;
    }

    public ActionClickListener(EditText editText, LinearLayout linearLayout, TextView textView, ClassificacaoActivity classificacaoActivity, String str, List list, ObjectHolder objectRef) {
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
                // Stores the pick so later rebuilds highlight it as the favourite.
                this.state.value = this.text;
                TextView textView = (TextView) this.target;
                textView.setText("Time favorito: " + this.text);
                Editable editable = ((EditText) this.input).getText();
                String query = editable != null ? editable.toString() : null;
                // A missing editable is treated as empty text.
                String typed = query == null ? "" : query;
                String favorite = (String) this.state.value;
                CallbackAction callback = new CallbackAction(this.state, textView, 0);
                ClassificacaoActivity classificacaoActivity = (ClassificacaoActivity) this.host;
                ViewGroup linearLayout = (LinearLayout) this.container;
                // Rows are rebuilt from scratch on every click.
                linearLayout.removeAllViews();
                String strN = CompetitionFilter.normalizeName(typed);
                ArrayList matching = new ArrayList();
                for (Object obj : (List) this.dialog) {
                    String name = (String) obj;
                    // Blank typed text matches every name. Otherwise both sides are compared in
                    // normalized form.
                    if (!TextUtils2.isBlank(strN)) {
                        if (!StringUtils.contains(CompetitionFilter.normalizeName(name), strN, false)) {
                            continue;
                        }
                    }
                    matching.add(obj);
                }
                // shows at most nine suggestions
                for (String name : (List<String>) Lists.take(matching, 9)) {
                    TextView textView2 = new TextView(classificacaoActivity);
                    textView2.setText(name);
                    textView2.setTextColor(-1);
                    textView2.setTextSize(14.0f);
                    textView2.setFocusable(true);
                    textView2.setFocusableInTouchMode(true);
                    textView2.setClickable(true);
                    textView2.setPadding(classificacaoActivity.dpToPx(12), classificacaoActivity.dpToPx(9), classificacaoActivity.dpToPx(12), classificacaoActivity.dpToPx(9));
                    // Only the current favourite is drawn highlighted.
                    textView2.setBackground(classificacaoActivity.createHighlightBackground(TextUtils2.sameText(name, favorite), false));
                    textView2.setOnFocusChangeListener(new FocusStyleListener2(classificacaoActivity, name, favorite, 1));
                    textView2.setOnClickListener(new ItemActionClickListener(callback, name, 2));
                    textView2.setOnKeyListener(new KeyActionListener(textView2, 2));
                    linearLayout.addView(textView2);
                }
                return;
            }
            default: {
                BooleanHolder booleanRef = (BooleanHolder) this.target;
                // The flag makes only the first click cancel. Later clicks do nothing.
                if (!booleanRef.value) {
                    booleanRef.value = true;
                    Handler handler = (Handler) this.host;
                    ObjectHolder objectRef = this.state;
                    Runnable runnable = (Runnable) objectRef.value;
                    // A null poll runnable ends in the uninitialized error below.
                    if (runnable != null) {
                        // Polling is stopped before the cancel request thread starts.
                        handler.removeCallbacks(runnable);
                        LoginActivity loginActivity = (LoginActivity) this.input;
                        String str2 = this.text;
                        ObjectHolder objectRef2 = (ObjectHolder) this.container;
                        ThreadHelper.startThread(false, false, "pairing-cancel", 0, new PairingResultTask(loginActivity, str2, (String) objectRef2.value, 1), 23);
                        ((AlertDialog) this.dialog).dismiss();
                        TextView textView3 = loginActivity.statusText;
                        if (textView3 != null) {
                            textView3.setText("Ativação por código cancelada.");
                            return;
                        } else {
                            Checks.throwUninitialized("textStatus");
                            throw null;
                        }
                    }
                    Checks.throwUninitialized("poll");
                    throw null;
                }
                return;
            }
        }
    }
}
