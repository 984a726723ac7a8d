package com.pribenia.flix;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds the four views of one card. equals and hashCode defer to each view's own equals and
 * hashCode, so all four must be non-null.
 */
public final class CatalogHubCardView {
    public final FrameLayout root;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CatalogHubCardView)) {
            return false;
        }
        CatalogHubCardView catalogHubCardView = (CatalogHubCardView) obj;
        if (!this.root.equals(catalogHubCardView.root)) return false;
        if (!this.image.equals(catalogHubCardView.image)) return false;
        if (!this.title.equals(catalogHubCardView.title)) return false;
        if (!this.subtitle.equals(catalogHubCardView.subtitle)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds root, image, title and subtitle in that order with multiplier 31. It must cover
        // the same fields as equals.
        return this.subtitle.hashCode() + ((this.title.hashCode() + ((this.image.hashCode() + (this.root.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        FrameLayout root = this.root;
        SafeImageView image = this.image;
        TextView title = this.title;
        TextView subtitle = this.subtitle;
        StringBuilder sb = new StringBuilder("CatalogHubCardView(root=");
        sb.append(root);
        sb.append(", image=");
        sb.append(image);
        sb.append(", title=");
        sb.append(title);
        sb.append(", subtitle=");
        sb.append(subtitle);
        sb.append(")");
        return sb.toString();
    }

    public final SafeImageView image;

    public CatalogHubCardView(FrameLayout root, SafeImageView image, TextView title, TextView subtitle) {
        this.root = root;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
    }

    public final TextView title;
    public final TextView subtitle;
}
