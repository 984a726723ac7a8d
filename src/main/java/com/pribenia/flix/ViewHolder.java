/*
 * Holds the image, text, EPG text, progress bar and root views of one list item, plus
 * boundStreamId, which starts at -1. equals, hashCode and toString cover all six fields.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class ViewHolder {
    /**
     * The only mutable field; equals and hashCode include it, so a holder's hash changes whenever
     * it is reassigned.
     */
    public int boundStreamId = -1;
    public final ImageView image;
    public final TextView text;
    public final TextView epgNowText;
    public final ProgressBar epgProgress;
    public final View root;

    public ViewHolder(ImageView image, TextView text, TextView epgNowText, ProgressBar epgProgress, View root) {
        this.image = image;
        this.text = text;
        this.epgNowText = epgNowText;
        this.epgProgress = epgProgress;
        this.root = root;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ViewHolder)) return false;
        ViewHolder that = (ViewHolder) o;
        // Views are compared with areEqual, which tolerates null and otherwise calls equals on the
        // view.
        if (!Intrinsics.areEqual(image, that.image)) return false;
        if (!Intrinsics.areEqual(text, that.text)) return false;
        if (!Intrinsics.areEqual(epgNowText, that.epgNowText)) return false;
        if (!Intrinsics.areEqual(epgProgress, that.epgProgress)) return false;
        if (!Intrinsics.areEqual(root, that.root)) return false;
        if (boundStreamId != that.boundStreamId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // image, text and root are dereferenced and must be non-null, while a null epgNowText or
        // epgProgress counts as 0.
        int result = image.hashCode();
        result = 31 * result + text.hashCode();
        result = 31 * result + (epgNowText == null ? 0 : epgNowText.hashCode());
        result = 31 * result + (epgProgress == null ? 0 : epgProgress.hashCode());
        result = 31 * result + root.hashCode();
        result = 31 * result + Integer.hashCode(boundStreamId);
        return result;
    }

    @Override
    public String toString() {
        return "ViewHolder(img=" + this.image + ", txt=" + this.text + ", txtEpgNow=" + this.epgNowText + ", epgProgress=" + this.epgProgress + ", root=" + this.root + ", boundStreamId=" + this.boundStreamId + ")";
    }
}
