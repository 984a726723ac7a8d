/*
 * Sizes a dialog's window when it shows and moves focus to a given field, for three dialogs chosen
 * by mode: 0 for AdultContentActivity, and 1 or any other value for PlayerActivityTv. The width is
 * set and the height is left to wrap content (-2). The activity is stored as LocalizedActivity and
 * cast back in each case.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

public final class DialogSizeListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final Dialog dialog;
    public final LocalizedActivity activity;
    public final TextView focusView;

    public DialogSizeListener(PlayerActivityTv activity, Dialog dialog, TextView focusView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.focusView = focusView;
    }

    /**
     * Fixes mode to 0, the only case that casts the activity to AdultContentActivity and the field
     * to EditText.
     */
    public DialogSizeListener(Dialog dialog, AdultContentActivity activity, EditText focusView) {
        this.mode = 0;
        this.dialog = dialog;
        this.activity = activity;
        this.focusView = focusView;
    }

    @Override
    public final void onShow(DialogInterface di) {
        View field = focusView;
        Dialog dialog = this.dialog;
        LocalizedActivity activity = this.activity;
        switch (mode) {
            case 0: {
                AdultContentActivity adult = (AdultContentActivity) activity;
                int i = AdultContentActivity.initialMode;
                Window window = dialog.getWindow();
                // getWindow can return null; sizing is then skipped, but focus is still requested.
                if (window != null) {
                    window.setLayout(adult.dpToPx(480), -2);
                }
                ((EditText) field).requestFocus();
                return;
            }
            case 1: {
                PlayerActivityTv parental = (PlayerActivityTv) activity;
                AtomicInteger atomicInteger = PlayerActivityTv.instanceCounter;
                // Width is the screen width less 36dp, capped at 520dp. For example, 1920px wide
                // at 2px per dp gives min(1920 - 72, 1040) = 1040px, while a 900px screen gives
                // 828px.
                int width = Math.min(parental.getResources().getDisplayMetrics().widthPixels - parental.dp(36), parental.dp(520));
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(width, -2);
                }
                field.requestFocus();
                return;
            }
            default: {
                PlayerActivityTv pin = (PlayerActivityTv) activity;
                AtomicInteger atomicInteger2 = PlayerActivityTv.instanceCounter;
                int width2 = Math.min(pin.getResources().getDisplayMetrics().widthPixels - pin.dp(36), pin.dp(590));
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(width2, -2);
                }
                // This branch casts the field to EditText, so the default mode needs an EditText
                // focus view.
                EditText input = (EditText) field;
                input.requestFocus();
                // MultiTaskRunnable is posted with mode 8 to run 120 ms after the dialog shows.
                input.postDelayed(new MultiTaskRunnable(pin, input, 8), 120L);
                return;
            }
        }
    }
}
