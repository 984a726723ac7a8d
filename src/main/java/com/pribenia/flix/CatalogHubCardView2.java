/*
 * Holds the four views of one catalog hub card (a root frame, an image, a title and a subtitle) in
 * final fields that the constructor sets once. Equality, hash code and text form are all built
 * from the four views in the same order, and each view is compared through its own equals.
 */
package com.pribenia.flix;

import android.widget.FrameLayout;
import android.widget.TextView;

public final class CatalogHubCardView2 {
    public final FrameLayout root;
    public final SafeImageView image;
    public final TextView title;
    public final TextView subtitle;

    public CatalogHubCardView2(FrameLayout frameLayout, SafeImageView safeImageView, TextView titleView, TextView subtitleView) {
        this.root = frameLayout;
        this.image = safeImageView;
        this.title = titleView;
        this.subtitle = subtitleView;
    }

    /**
     * Each field must be non-null, because equals and hashCode dereference every view directly.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CatalogHubCardView2)) {
            return false;
        }
        CatalogHubCardView2 catalogHubCardView = (CatalogHubCardView2) obj;
        FrameLayout frameLayout = catalogHubCardView.root;
        if (!this.root.equals(frameLayout)) {
            return false;
        }
        if (!this.image.equals(catalogHubCardView.image)) {
            return false;
        }
        if (!this.title.equals(catalogHubCardView.title)) {
            return false;
        }
        if (!this.subtitle.equals(catalogHubCardView.subtitle)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Worked example: view hashes 1, 2, 3 and 4 give 1*31 = 31, then (2+31)*31 = 1023, then
        // (3+1023)*31 = 31806, and finally 31806 + 4 = 31810.
        int rootPart = this.root.hashCode() * 31;
        int imagePart = (this.image.hashCode() + rootPart) * 31;
        int titlePart = (this.title.hashCode() + imagePart) * 31;
        return this.subtitle.hashCode() + titlePart;
    }

    public final String toString() {
        return "CatalogHubCardView(root=" + this.root + ", image=" + this.image + ", title=" + this.title + ", subtitle=" + this.subtitle + ")";
    }
}
