/*
 * Defers the binding of one shelf card, wrapped as a Kotlin Function0 so a caller can run it
 * later. The constructor that is chosen fixes kind and so the host that does the work: kind 0
 * calls bindCard on a Premium4UnifiedActivity, and kind 1 calls bindShelfCard on a
 * VxCorePanelActivity. The item is read from items at position only when invoke runs, so the list
 * must still hold a TmdbShelfItem there. The listener is passed through unchanged.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class ItemClickAction extends Lambda implements Function0 {
    public final int kind;
    public final LocalizedActivity activity;
    public final View itemView;
    public final ImageView imageView;
    public final TextView titleView;
    public final List items;

    public final int position;

    public final Lambda listener;

    public ItemClickAction(Premium4UnifiedActivity activity, View itemView, ImageView imageView, TextView titleView, List items, int position, Function1 listener) {
        super(0);
        this.kind = 0;
        this.activity = activity;
        this.itemView = itemView;
        this.imageView = imageView;
        this.titleView = titleView;
        this.items = items;
        this.position = position;
        // The listener is stored as a Lambda, so a Function1 that is not a Kotlin Lambda fails
        // this cast with ClassCastException.
        this.listener = (Lambda) listener;
    }

    public ItemClickAction(VxCorePanelActivity activity, View itemView, ImageView imageView, TextView titleView, List items, int position, Function1 listener) {
        super(0);
        this.kind = 1;
        this.activity = activity;
        this.itemView = itemView;
        this.imageView = imageView;
        this.titleView = titleView;
        this.items = items;
        this.position = position;
        this.listener = (Lambda) listener;
    }

    @Override
    public final Object invoke() {
        LocalizedActivity localizedActivity = activity;
        int i = position;
        List list = items;
        switch (kind) {
            case 0:
                // list.get throws IndexOutOfBoundsException if the list has shrunk below position
                // since this object was built.
                Object obj = list.get(i);
                int i2 = Premium4UnifiedActivity.DEFAULT_INDEX;
                ((Premium4UnifiedActivity) localizedActivity).bindCard(itemView, imageView, titleView, (TmdbShelfItem) obj, (Function1) listener);
                return Unit.INSTANCE;
            default:
                Object obj2 = list.get(i);
                int i3 = VxCorePanelActivity.DEFAULT_INDEX;
                ((VxCorePanelActivity) localizedActivity).bindShelfCard(itemView, imageView, titleView, (TmdbShelfItem) obj2, (Function1) listener);
                return Unit.INSTANCE;
        }
    }
}
