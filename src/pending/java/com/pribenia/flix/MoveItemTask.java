package com.pribenia.flix;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * Moves one entry of orderedList by a single step. Mode 0 moves it down and any other mode moves
 * it up. The new order is then saved and the list is redrawn.
 */
public final class MoveItemTask extends n2.f_2 implements m2.a {

    public final Activity activity;

    public final String cat;

    public final ArrayList orderedList;

    public final ProgressBar progress;

    public final LinearLayout containerView;

    public final int position;

    public final n2.j_2 pendingPosition;

    public final n2.l_2 pendingDirection;

    public final int mode;

    public MoveItemTask(int i, ArrayList arrayList, n2.j_2 intRef, n2.l_2 objectRef, Activity activity, String str, ProgressBar progressBar, LinearLayout linearLayout, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
        this.cat = str;
        this.orderedList = arrayList;
        this.progress = progressBar;
        this.containerView = linearLayout;
        this.position = i;
        this.pendingPosition = intRef;
        this.pendingDirection = objectRef;
    }

    @Override
    public final Object l() {
        switch (this.mode) {
            case 0:
                int position2 = this.position;
                ArrayList arrayList2 = this.orderedList;
                // Moves only while position is below the value from b2.l_2.z. Otherwise nothing
                // changes and nothing is saved.
                if (position2 < b2.l_2.z(arrayList2)) {
                    Object removeAt2 = arrayList2.remove(position2);
                    int i2 = position2 + 1;
                    arrayList2.add(i2, removeAt2);
                    // Example: [A, B, C] at position 1 becomes [A, C, B], and pendingPosition gets
                    // 2 with direction "down". Both are set before the redraw that receives them.
                    this.pendingPosition.a = i2;
                    this.pendingDirection.a = "down";
                    ServerSessionManager.secondaryGuard.saveCategoryOrder(this.activity, this.cat, arrayList2);
                    SettingsDialogs.closeVxPanel(this.activity);
                    SettingsDialogs.populateCategoryOrderList(this.progress, this.containerView, this.activity, this.pendingPosition, this.pendingDirection, this.cat, arrayList2);
                }
                return a2.j_2.b;
            default:
                int position = this.position;
                ArrayList arrayList = this.orderedList;
                // Position 0 cannot move up, so nothing is changed or saved.
                if (position > 0) {
                    Object removeAt = arrayList.remove(position);
                    int i = position - 1;
                    arrayList.add(i, removeAt);
                    this.pendingPosition.a = i;
                    this.pendingDirection.a = "up";
                    // The order is saved before the panel closes and the list is rebuilt from the
                    // same list instance.
                    ServerSessionManager.secondaryGuard.saveCategoryOrder(this.activity, this.cat, arrayList);
                    SettingsDialogs.closeVxPanel(this.activity);
                    SettingsDialogs.populateCategoryOrderList(this.progress, this.containerView, this.activity, this.pendingPosition, this.pendingDirection, this.cat, arrayList);
                }
                return a2.j_2.b;
        }
    }
}
