/*
 * Holds the views of one media tile for a RecyclerView fed by ContentAdapter, looking each one up
 * once when the holder is created. The tile is made focusable for key navigation, sends clicks to
 * ItemActionClickListener with code 18, and sends focus changes to FocusStyleListener mode 6.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MediaItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView timeText;
    public final ProgressBar progressBar;

    public MediaItemViewHolder(ContentAdapter contentAdapter, View itemView) {
        super(itemView);
        this.thumbnail = (ImageView) itemView.findViewById(2131427803);
        this.titleText = (TextView) itemView.findViewById(2131428297);
        this.subtitleText = (TextView) itemView.findViewById(2131428296);
        this.timeText = (TextView) itemView.findViewById(2131428295);
        this.progressBar = (ProgressBar) itemView.findViewById(2131428058);
        itemView.setFocusable(true);
        // Not focusable in touch mode, so a tap clicks at once instead of first taking focus.
        itemView.setFocusableInTouchMode(false);
        itemView.setClickable(true);
        // The listener gets both this holder and the adapter.
        itemView.setOnClickListener(new ItemActionClickListener(this, contentAdapter, 18));
        itemView.setOnFocusChangeListener(new FocusStyleListener(6));
    }
}
