/*
 * Moves one entry of a category order list by one place, down for mode 0 and up for any other
 * mode, then saves the new order and rebuilds the list. The caller's Ref holders receive the new
 * index and the direction string. The same list, refs, views and activity are then passed to
 * SettingsDialogs.populateCategoryOrderList. A move past either end of the list changes nothing
 * and saves nothing.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class MoveItemTask extends Lambda implements Function0 {

    public final Activity activity;

    public final String cat;

    /**
     * Shared with the caller and reordered in place, so the caller's list reflects the move.
     */
    public final ArrayList orderedList;

    public final ProgressBar progress;

    public final LinearLayout containerView;

    public final int position;

    /**
     * pendingPosition and pendingDirection are written before the rebuild, so
     * populateCategoryOrderList receives the moved item's new index and direction.
     */
    public final Ref.IntRef pendingPosition;

    public final Ref.ObjectRef pendingDirection;

    public final int mode;

    public MoveItemTask(int i, ArrayList arrayList, Ref.IntRef intRef, Ref.ObjectRef objectRef, Activity activity, String str, ProgressBar progressBar, LinearLayout linearLayout, int mode) {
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
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                int position2 = this.position;
                ArrayList arrayList2 = this.orderedList;
                // Moves only while position is below the value from CollectionsKt.getLastIndex. Otherwise nothing
                // changes and nothing is saved.
                if (position2 < CollectionsKt.getLastIndex(arrayList2)) {
                    // Remove, then insert one place later. For example [A, B, C] at position 0
                    // becomes [B, A, C], with pendingPosition 1 and direction "down".
                    Object removeAt2 = arrayList2.remove(position2);
                    int i2 = position2 + 1;
                    arrayList2.add(i2, removeAt2);
                    this.pendingPosition.element = i2;
                    this.pendingDirection.element = "down";
                    // The order is saved before the list is rebuilt, so the rebuilt list shows
                    // what was stored.
                    ServerSessionManager.secondaryGuard.saveCategoryOrder(this.activity, this.cat, arrayList2);
                    SettingsDialogs.closeVxPanel(this.activity);
                    SettingsDialogs.populateCategoryOrderList(this.progress, this.containerView, this.activity, this.pendingPosition, this.pendingDirection, this.cat, arrayList2);
                }
                return Unit.INSTANCE;
            default:
                int position = this.position;
                ArrayList arrayList = this.orderedList;
                // Position 0 has no place above it, so the top entry stays put. For example
                // position 2 in [A, B, C] gives [A, C, B], with pendingPosition 1 and direction
                // "up".
                if (position > 0) {
                    Object removeAt = arrayList.remove(position);
                    int i = position - 1;
                    arrayList.add(i, removeAt);
                    this.pendingPosition.element = i;
                    this.pendingDirection.element = "up";
                    ServerSessionManager.secondaryGuard.saveCategoryOrder(this.activity, this.cat, arrayList);
                    SettingsDialogs.closeVxPanel(this.activity);
                    SettingsDialogs.populateCategoryOrderList(this.progress, this.containerView, this.activity, this.pendingPosition, this.pendingDirection, this.cat, arrayList);
                }
                return Unit.INSTANCE;
        }
    }
}
