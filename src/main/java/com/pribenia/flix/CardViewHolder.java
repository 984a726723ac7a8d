/*
 * Groups the eight views of one poster card. Root, container, poster frame, image and title are
 * required, while the rating pill, its text and the progress bar are optional.
 */
package com.pribenia.flix;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class CardViewHolder {
    public final FrameLayout root;
    public final LinearLayout cardContainer;
    public final FrameLayout posterFrame;
    public final ImageView img;
    public final TextView title;
    /**
     * ratingPill, txtRating and progress may be null; hashCode maps a null to 0, and equals treats
     * two nulls as equal.
     */
    public final LinearLayout ratingPill;
    public final TextView txtRating;
    public final ProgressBar progress;

    public CardViewHolder(FrameLayout root, LinearLayout cardContainer, FrameLayout posterFrame, ImageView img, TextView title, LinearLayout ratingPill, TextView txtRating, ProgressBar progress) {
        this.root = root;
        this.cardContainer = cardContainer;
        this.posterFrame = posterFrame;
        this.img = img;
        this.title = title;
        this.ratingPill = ratingPill;
        this.txtRating = txtRating;
        this.progress = progress;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash over all eight views in declaration order; the first five
        // are dereferenced directly, so a null there throws NullPointerException.
        return ((((((this.root.hashCode() * 31 + this.cardContainer.hashCode()) * 31 + this.posterFrame.hashCode()) * 31 + this.img.hashCode()) * 31 + this.title.hashCode()) * 31 + (this.ratingPill == null ? 0 : this.ratingPill.hashCode())) * 31 + (this.txtRating == null ? 0 : this.txtRating.hashCode())) * 31 + (this.progress == null ? 0 : this.progress.hashCode());
    }

    @Override
    public final String toString() {
        // Labels itself VH and prints each view's own toString.
        return "VH(root=" + this.root + ", cardContainer=" + this.cardContainer + ", posterFrame=" + this.posterFrame + ", img=" + this.img + ", title=" + this.title + ", ratingPill=" + this.ratingPill + ", txtRating=" + this.txtRating + ", progress=" + this.progress + ")";
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof CardViewHolder)) return false;
        CardViewHolder other = (CardViewHolder) object;
        // Each view is compared with Intrinsics.areEqual, which calls the view's equals after a
        // null check, so two holders match only when their views are equal one by one.
        if (!Intrinsics.areEqual(this.root, other.root)) return false;
        if (!Intrinsics.areEqual(this.cardContainer, other.cardContainer)) return false;
        if (!Intrinsics.areEqual(this.posterFrame, other.posterFrame)) return false;
        if (!Intrinsics.areEqual(this.img, other.img)) return false;
        if (!Intrinsics.areEqual(this.title, other.title)) return false;
        if (!Intrinsics.areEqual(this.ratingPill, other.ratingPill)) return false;
        if (!Intrinsics.areEqual(this.txtRating, other.txtRating)) return false;
        if (!Intrinsics.areEqual(this.progress, other.progress)) return false;
        return true;
    }
}
