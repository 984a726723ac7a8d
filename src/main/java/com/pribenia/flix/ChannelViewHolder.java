/*
 * Row holder for a channel list item: it looks up the row's views once at construction and keeps
 * the title text, category accent and live badge for later binding.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public final TextView primaryText;
        public final View accentView;
        public final View badgeView;

        public ChannelViewHolder(View itemView) {
            // findViewById returns null when the layout lacks an id, so these fields can be null.
            super(itemView);
            TextView labelView = itemView.findViewById(R.id.txtChannelLabel);
            TextView titleView = itemView.findViewById(R.id.txtChannelTitle);
            TextView sourceView = itemView.findViewById(R.id.txtChannelSource);
            View categoryAccent = itemView.findViewById(R.id.channelCategoryAccent);
            View liveBadge = itemView.findViewById(R.id.channelLiveBadge);
            primaryText = titleView;
            badgeView = liveBadge;
            accentView = categoryAccent;
        }
    }
