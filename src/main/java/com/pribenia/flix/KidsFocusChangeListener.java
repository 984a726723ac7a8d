/*
 * Restyles one kids-category row when its focus changes, handing the row and its four TextViews to
 * KidsContentActivity.styleCategoryItem.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class KidsFocusChangeListener implements View.OnFocusChangeListener {
    public final String action;
    public final KidsContentActivity activity;
    public final LinearLayout v;
    public final TextView icon;
    public final TextView title;
    public final TextView label;
    public final TextView subtitle;

    @Override
    public final void onFocusChange(final View view, final boolean b) {
        // A row keeps the focused style after losing focus while its action equals the activity's
        // selectedCategory.
        final boolean focused = b || Intrinsics.areEqual(this.action, this.activity.selectedCategory);
        KidsContentActivity.styleCategoryItem(this.activity, v, this.icon, this.title, this.label, this.subtitle, focused);
    }

    /**
     * The third and fourth TextView arguments are stored in title and label respectively, so
     * styleCategoryItem receives them in the order they were passed here.
     */
    public KidsFocusChangeListener(String action, KidsContentActivity category, LinearLayout v, TextView icon, TextView label, TextView title, TextView subtitle) {
        this.action = action;
        this.activity = category;
        this.v = v;
        this.icon = icon;
        this.title = label;
        this.label = title;
        this.subtitle = subtitle;
    }
}
