/*
 * Holds the views of one poster card as a value object with field-by-field equality, hashing and a
 * readable text form. The rating pill, the rating text and the progress bar may be null; the other
 * five views are treated as present.
 */
package com.pribenia.flix;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class CardViewHolder3 {
    public final LinearLayout cardContainer;
    public final ImageView img;
    public final FrameLayout posterFrame;
    public final ProgressBar progress;
    public final LinearLayout ratingPill;
    public final FrameLayout root;
    public final TextView title;
    public final TextView txtRating;

    /**
     * Stores the views as given, without checking any of them.
     */
    public CardViewHolder3(final FrameLayout root, final LinearLayout cardContainer, final FrameLayout posterFrame, final ImageView img, final TextView title, final LinearLayout ratingPill, final TextView txtRating, final ProgressBar progress) {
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
    public boolean equals(final Object o) {
        // Identity short-circuits; otherwise all eight views are compared with
        // Intrinsics.areEqual, which accepts nulls, so equals works with a null in any slot.
        return this == o || (o instanceof CardViewHolder3 && Intrinsics.areEqual(this.root, ((CardViewHolder3) o).root) && Intrinsics.areEqual(this.cardContainer, ((CardViewHolder3) o).cardContainer) && Intrinsics.areEqual(this.posterFrame, ((CardViewHolder3) o).posterFrame) && Intrinsics.areEqual(this.img, ((CardViewHolder3) o).img) && Intrinsics.areEqual(this.title, ((CardViewHolder3) o).title) && Intrinsics.areEqual(this.ratingPill, ((CardViewHolder3) o).ratingPill) && Intrinsics.areEqual(this.txtRating, ((CardViewHolder3) o).txtRating) && Intrinsics.areEqual(this.progress, ((CardViewHolder3) o).progress));
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain in declaration order. The first five views are
        // dereferenced directly, and the last three add 0 when null. For example, with all three
        // null the result is n * 961, since ((n + 0) * 31 + 0) * 31 + 0.
        final int n = (this.title.hashCode() + (this.img.hashCode() + (this.posterFrame.hashCode() + (this.cardContainer.hashCode() + this.root.hashCode() * 31) * 31) * 31) * 31) * 31;
        final LinearLayout ratingPill = this.ratingPill;
        int hashCode = 0;
        int hashCode2;
        if (ratingPill == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = ratingPill.hashCode();
        }
        final TextView txtRating = this.txtRating;
        int hashCode3;
        if (txtRating == null) {
            hashCode3 = 0;
        } else {
            hashCode3 = txtRating.hashCode();
        }
        final ProgressBar progress = this.progress;
        if (progress != null) {
            hashCode = progress.hashCode();
        }
        return (((n + hashCode2) * 31 + hashCode3) * 31) + hashCode;
    }

    @Override
    public String toString() {
        // The text form is labelled VH rather than with the class name, and it prints each view's
        // own toString.
        return "VH(root=" + this.root + ", cardContainer=" + this.cardContainer + ", posterFrame=" + this.posterFrame + ", img=" + this.img + ", title=" + this.title + ", ratingPill=" + this.ratingPill + ", txtRating=" + this.txtRating + ", progress=" + this.progress + ")";
    }
}
