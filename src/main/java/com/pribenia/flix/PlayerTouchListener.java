package com.pribenia.flix;

import android.view.MotionEvent;
import android.view.View;
import kotlin.jvm.internal.Ref;

/**
 * A touch counts as a tap, and shows the card, only if the pointer stays within 10 dp of where it
 * went down. The shared refs carry the start point and moved flag between events.
 */
public final class PlayerTouchListener implements View.OnTouchListener {
    public final PlayerActivityTv activity;
    public final Ref.FloatRef startX;
    public final Ref.FloatRef startY;
    public final Ref.BooleanRef moved;

    public PlayerTouchListener(PlayerActivityTv activityTv, Ref.FloatRef startXRef, Ref.FloatRef startYRef, Ref.BooleanRef movedRef) {
        this.activity = activityTv;
        this.startX = startXRef;
        this.startY = startYRef;
        this.moved = movedRef;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        View overlay = this.activity.overlayLayout;
        // While the overlay is visible (0 is View.VISIBLE), every touch is passed on untouched.
        if (overlay == null || overlay.getVisibility() != 0) {
            switch (event.getActionMasked()) {
            case 0:
                this.startX.element = event.getRawX();
                this.startY.element = event.getRawY();
                this.moved.element = false;
                return false;
            case 1:
                // Only a tap's up event is consumed. Down and drags return false so the views
                // underneath still receive them.
                if (!this.moved.element) {
                    this.activity.showCard();
                    return true;
                }
                return false;
            case 2:
                if (Math.abs(event.getRawX() - this.startX.element) > this.activity.dp(10) || Math.abs(event.getRawY() - this.startY.element) > this.activity.dp(10)) {
                    this.moved.element = true;
                    return false;
                }
                return false;
            default:
                return false;
            }
        }
        return false;
    }
}
