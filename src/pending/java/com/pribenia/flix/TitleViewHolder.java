package com.pribenia.flix;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the item layout's epgTitle view, which is looked up once per holder.
 */
public final class TitleViewHolder extends f1.i0_2 {
    public final TextView titleView;

    public TitleViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.epgTitle);
    }
}
