/*
 * Handles remote-control keys for a button row on the Premium4 screen. On key-down it sends up to
 * firstButton, hands down and right to Premium4UnifiedActivity.moveFocus with the row, recycler
 * and shared focus flag, and turns center or Enter presses into a click on secondButton. The
 * BooleanRef is passed in rather than owned, so setting it false here is seen by every holder of
 * the same reference.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Ref;

public final class PremiumKeyNavListener implements View.OnKeyListener {
    public final Premium4UnifiedActivity activity;
    public final TextView firstButton;
    public final TextView secondButton;
    public final RecyclerView recycler;
    public final LinearLayout buttonRow;
    public final Ref.BooleanRef focusState;

    public PremiumKeyNavListener(Ref.BooleanRef boolRef, TextView textView, TextView textView2, RecyclerView recyclerView, LinearLayout linearLayout, Premium4UnifiedActivity activity) {
        this.focusState = boolRef;
        this.firstButton = textView;
        this.secondButton = textView2;
        this.recycler = recyclerView;
        this.buttonRow = linearLayout;
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        int keyState = Premium4UnifiedActivity.keyState;
        boolean z = false;
        // Only ACTION_DOWN (0) is handled; key-up events return false and pass through.
        if (keyEvent.getAction() != 0) {
            return false;
        }
        TextView textView = this.secondButton;
        Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
        RecyclerView recyclerView = this.recycler;
        LinearLayout linearLayout = this.buttonRow;
        Ref.BooleanRef focusRef = this.focusState;
        switch (i) {
            // 19 is KEYCODE_DPAD_UP: the shared flag is cleared before firstButton takes focus.
            case 19:
                focusRef.element = false;
                this.firstButton.requestFocus();
                z = true;
                break;
            // 20 and 22 are KEYCODE_DPAD_DOWN and KEYCODE_DPAD_RIGHT, and both are delegated to
            // moveFocus.
            case 20:
            case 22:
                Premium4UnifiedActivity.moveFocus(linearLayout, textView, recyclerView, premium4UnifiedActivity, focusRef);
                z = true;
                break;
            // 21, KEYCODE_DPAD_LEFT, returns false like any unlisted key, so the event is not
            // consumed here.
            case 21:
            default:
                return false;
            // 23, 66 and 160 are DPAD_CENTER, ENTER and NUMPAD_ENTER; each of them clicks
            // secondButton, whichever view received the key.
            case 23:
            case 66:
            case 160:
                textView.performClick();
                z = true;
                break;
        }
        return z;
    }
}
