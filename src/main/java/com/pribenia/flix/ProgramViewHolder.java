package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One standings row of ContentAdapter (layout item_content_program): team, position, games,
 * wins, draws, losses, goal difference, points and the badge.
 */
public final class ProgramViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView timeView;
    public final TextView progressLabel;
    public final TextView categoryView;
    public final TextView durationView;
    public final TextView badgeView;
    public final TextView statusView;
    public final ImageView logoView;

    public ProgramViewHolder(View v) {
        super(v);
        this.titleView = (TextView) v.findViewById(R.id.txt_content_title);
        this.subtitleView = (TextView) v.findViewById(R.id.txt_content_subtitle);
        this.timeView = (TextView) v.findViewById(R.id.txt_content_duration);
        this.progressLabel = (TextView) v.findViewById(R.id.txt_content_rating);
        this.categoryView = (TextView) v.findViewById(R.id.txt_content_genre);
        this.durationView = (TextView) v.findViewById(R.id.txt_content_year);
        this.badgeView = (TextView) v.findViewById(R.id.txt_episode_badge);
        this.statusView = (TextView) v.findViewById(R.id.txt_status);
        this.logoView = (ImageView) v.findViewById(R.id.img_content_poster);
    }
}
