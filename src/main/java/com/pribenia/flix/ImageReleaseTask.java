/*
 * Zero-argument Kotlin function that releases images tied to one SafeImageView, with mode choosing
 * the action. Modes 0, 2 and 4 hand the view to FlixUtils.clearPosterImage. Modes 1, 3 and every
 * other value look up the view with id ivBackdrop from the view's parent, cancel its Glide load
 * and hide it. invoke returns Unit.INSTANCE in every branch, as a Kotlin caller of Function0
 * expects.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ImageReleaseTask extends Lambda implements Function0 {

    public final SafeImageView imageView;

    /**
     * The only thing that matters is whether mode is 0, 2 or 4; every other value takes the
     * backdrop path.
     */
    public final int mode;

    public ImageReleaseTask(SafeImageView safeImageView, int mode) {
        // Arity 0 for Kotlin's Lambda base, matching Function0.invoke taking no arguments.
        super(0);
        this.mode = mode;
        this.imageView = safeImageView;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                FlixUtils.clearPosterImage(this.imageView);
                return Unit.INSTANCE;
            case 1:
                // A null view skips the lookup entirely. Otherwise findViewById on the parent
                // searches the parent and all its descendants, so the backdrop is found as a
                // sibling or deeper. A parent that is not a ViewGroup, or a match that is not an
                // ImageView, leads to no action.
                View view = this.imageView;
                if (view != null) {
                    // Any exception during the lookup, the clear or the hide is swallowed, so a
                    // failure here does not reach the caller.
                    try {
                        ViewParent parent = view.getParent();
                        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                        View fi = viewGroup != null ? viewGroup.findViewById(R.id.ivBackdrop) : null;
                        ImageView imageView = fi instanceof ImageView ? (ImageView) fi : null;
                        if (imageView != null) {
                            // Glide's clear cancels any pending load and releases the bound
                            // resource. The view is then set to GONE (8) so it takes no layout
                            // space.
                            Glide.with(imageView).clear(imageView);
                            imageView.setVisibility(8);
                        }
                    } catch (Exception e) {
                    }
                }
                return Unit.INSTANCE;
            case 2:
                // Same poster clear as mode 0.
                FlixUtils.clearPosterImage(this.imageView);
                return Unit.INSTANCE;
            case 3:
                View view2 = this.imageView;
                if (view2 != null) {
                    try {
                        ViewParent parent2 = view2.getParent();
                        ViewGroup viewGroup2 = parent2 instanceof ViewGroup ? (ViewGroup) parent2 : null;
                        View fi2 = viewGroup2 != null ? viewGroup2.findViewById(R.id.ivBackdrop) : null;
                        ImageView imageView2 = fi2 instanceof ImageView ? (ImageView) fi2 : null;
                        if (imageView2 != null) {
                            Glide.with(imageView2).clear(imageView2);
                            imageView2.setVisibility(8);
                        }
                    } catch (Exception e) {
                    }
                }
                return Unit.INSTANCE;
            case 4:
                // Same poster clear as modes 0 and 2.
                FlixUtils.clearPosterImage(this.imageView);
                return Unit.INSTANCE;
            default:
                // Backdrop release identical to modes 1 and 3, reached for any mode not listed
                // above.
                View view3 = this.imageView;
                if (view3 != null) {
                    try {
                        ViewParent parent3 = view3.getParent();
                        ViewGroup viewGroup3 = parent3 instanceof ViewGroup ? (ViewGroup) parent3 : null;
                        View fi3 = viewGroup3 != null ? viewGroup3.findViewById(R.id.ivBackdrop) : null;
                        ImageView imageView3 = fi3 instanceof ImageView ? (ImageView) fi3 : null;
                        if (imageView3 != null) {
                            Glide.with(imageView3).clear(imageView3);
                            imageView3.setVisibility(8);
                        }
                    } catch (Exception e) {
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
