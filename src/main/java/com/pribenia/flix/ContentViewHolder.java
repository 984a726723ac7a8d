/*
 * Holds direct references to the child views of one list row, so an adapter can fill a reused row
 * without searching its view tree again. The constructor looks up all nine views once by resource
 * id and casts each to TextView or ImageView.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ContentViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView posterImage;
    public final ImageView badgeImage;
    public final TextView durationView;
    public final TextView ratingView;
    public final TextView genreView;
    public final TextView yearView;
    public final ImageView favoriteIcon;

    /**
     * A lookup that finds no view leaves that field null. A view of another widget type makes the
     * cast throw ClassCastException.
     */
    public ContentViewHolder(View v) {
        super(v);
        this.titleView = (TextView) v.findViewById(2131428339);
        this.subtitleView = (TextView) v.findViewById(2131428325);
        this.posterImage = (ImageView) v.findViewById(2131427796);
        this.badgeImage = (ImageView) v.findViewById(2131427809);
        this.durationView = (TextView) v.findViewById(2131428242);
        this.ratingView = (TextView) v.findViewById(2131428310);
        this.genreView = (TextView) v.findViewById(2131428363);
        this.yearView = (TextView) v.findViewById(2131428241);
        this.favoriteIcon = (ImageView) v.findViewById(2131427794);
    }
}
