/*
 * RecyclerView holder that keeps direct references to one card's views, plus mutable binding
 * state: a position, a key and a bound flag.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ContentCardHolder extends RecyclerView.ViewHolder {
    public final View root;

    public final View badge;

    public final ImageView thumbnail;

    public final TextView titleView;

    public final TextView subtitleView;

    public final ProgressBar progressBar;

    public int boundPosition;

    public String boundKey;

    public boolean bound;

    public ContentCardHolder(View root, View badge, ImageView thumbnail, TextView titleView, TextView subtitleView, ProgressBar progressBar) {
        super(root);
        this.root = root;
        this.badge = badge;
        this.thumbnail = thumbnail;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.progressBar = progressBar;
        // Integer.MIN_VALUE matches no real adapter position, so a new holder reads as bound to
        // nothing until boundPosition is set.
        this.boundPosition = Integer.MIN_VALUE;
        this.boundKey = "";
    }
}
