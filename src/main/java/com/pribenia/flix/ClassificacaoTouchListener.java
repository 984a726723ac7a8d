/*
 * Turns raw touch events on one view into a tap callback for ClassificacaoActivity, while
 * rejecting drags. The start point and a moved flag live in Ref holders passed to the constructor,
 * so they persist between the events of one gesture. A down event records the raw position and
 * presses the view. A move beyond 18 dp on either axis sets moved. An up event unpresses the view
 * and fires the callback only for an unmoved touch that ends within 24 dp of the start.
 */
package com.pribenia.flix;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class ClassificacaoTouchListener implements View.OnTouchListener {
    public final Ref.FloatRef startX;
    public final Ref.FloatRef startY;
    public final Ref.BooleanRef moved;
    public final ClassificacaoActivity activity;
    public final Lambda clickAction;

    public ClassificacaoTouchListener(Ref.FloatRef startX, Ref.FloatRef startY, Ref.BooleanRef moved, ClassificacaoActivity classificacaoActivity, Function0 onClick) {
        this.startX = startX;
        this.startY = startY;
        this.moved = moved;
        this.activity = classificacaoActivity;
        this.clickAction = (Lambda) onClick;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int defaultValue = ClassificacaoActivity.defaultValue;
        int actionMasked = motionEvent.getActionMasked();
        Ref.FloatRef startXRef = this.startX;
        Ref.FloatRef startYRef = this.startY;
        Ref.BooleanRef movedRef = this.moved;
        boolean handled = false;
        // The action codes are MotionEvent's: 0 is down, 1 up, 2 move and 3 cancel, and all four
        // return true.
        if (actionMasked != 0) {
            ClassificacaoActivity activity = this.activity;
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (actionMasked != 3) {
                        // Other actions, such as extra pointers going down or up, return false so
                        // they are not consumed.
                        return handled;
                    }
                    view.setPressed(false);
                } else {
                    float dx = Math.abs(motionEvent.getRawX() - startXRef.element);
                    float dy = Math.abs(motionEvent.getRawY() - startYRef.element);
                    // Once set, moved stays true until the next down, so a finger that drifts out
                    // and comes back still produces no click.
                    if (dx > activity.dpToPx(18) || dy > activity.dpToPx(18)) {
                        movedRef.element = true;
                    }
                }
            } else {
                view.setPressed(false);
                float dx = Math.abs(motionEvent.getRawX() - startXRef.element);
                float dy = Math.abs(motionEvent.getRawY() - startYRef.element);
                // counts as a click only if the finger stayed near the starting point
                if (!movedRef.element && dx <= activity.dpToPx(24) && dy <= activity.dpToPx(24)) {
                    ((Function0) this.clickAction).invoke();
                }
            }
        } else {
            startXRef.element = motionEvent.getRawX();
            startYRef.element = motionEvent.getRawY();
            movedRef.element = false;
            view.setPressed(true);
            try {
                view.requestFocus();
            } catch (Exception e) {
            }
        }
        return true;
    }
}
