/*
 * Runs one fixed image cleanup chosen by kind, as a Kotlin Function0 that always returns Unit.
 * Kinds 0, 2, 4, 6, 9 and 11 hand the view to FlixUtils.clearPosterImage, and kind 8 puts the
 * player-surface background drawable in it. Every other kind, including 10 and any value outside 0
 * to 11, clears and hides the focus-pulse image beside the view. The pulse and drawable branches
 * swallow exceptions, while clearPosterImage is called without a guard.
 */
package com.pribenia.flix;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DeferredImageAction extends Lambda implements Function0 {
    /**
     * Fixed at construction and selects the invoke branch; several values share the same
     * behaviour.
     */
    public final int kind;
    /**
     * The image being acted on. For the pulse branches, its parent is searched for the pulse view.
     */
    public final ImageView view;

    /**
     * The int argument becomes kind.
     */
    public DeferredImageAction(ImageView view, int i) {
        super(0);
        this.kind = i;
        this.view = view;
    }

    // Odd kinds (except 9 and 11) hide the focus pulse next to the image.
    @Override
    public final Object invoke() {
        ImageView pulse;
        switch (this.kind) {
            // Kinds 2, 4, 6, 9 and 11 repeat this same call.
            case 0:
                FlixUtils.clearPosterImage(view);
                return Unit.INSTANCE;
            case 1:
                try {
                    // The pulse is found through the parent, so it must be that parent or one of
                    // its descendants. A view with no ViewGroup parent leaves pulse null and
                    // nothing happens. A match that is not an ImageView raises ClassCastException,
                    // which the empty catch ignores, leaving the pulse as it was.
                    ViewParent parent = view.getParent();
                    ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    if (viewGroup != null) {
                        pulse = (ImageView) viewGroup.findViewById(R.id.focus_pulse);
                    } else {
                        pulse = null;
                    }
                    if (pulse != null) {
                        // Glide clear cancels any pending request for the pulse and frees its
                        // image before the view is set to View.GONE (8).
                        Glide.with(pulse).clear(pulse);
                        pulse.setVisibility(8);
                    }
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
            case 2:
                FlixUtils.clearPosterImage(view);
                return Unit.INSTANCE;
            case 3:
                try {
                    ViewParent parent2 = view.getParent();
                    ViewGroup viewGroup2 = parent2 instanceof ViewGroup ? (ViewGroup) parent2 : null;
                    if (viewGroup2 != null) {
                        pulse = (ImageView) viewGroup2.findViewById(R.id.focus_pulse);
                    } else {
                        pulse = null;
                    }
                    if (pulse != null) {
                        Glide.with(pulse).clear(pulse);
                        pulse.setVisibility(8);
                    }
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
            case 4:
                FlixUtils.clearPosterImage(view);
                return Unit.INSTANCE;
            case 5:
                try {
                    ViewParent parent3 = view.getParent();
                    ViewGroup viewGroup3 = parent3 instanceof ViewGroup ? (ViewGroup) parent3 : null;
                    if (viewGroup3 != null) {
                        pulse = (ImageView) viewGroup3.findViewById(R.id.focus_pulse);
                    } else {
                        pulse = null;
                    }
                    if (pulse != null) {
                        Glide.with(pulse).clear(pulse);
                        pulse.setVisibility(8);
                    }
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
            case 6:
                FlixUtils.clearPosterImage(view);
                return Unit.INSTANCE;
            case 7:
                try {
                    ViewParent parent4 = view.getParent();
                    ViewGroup viewGroup4 = parent4 instanceof ViewGroup ? (ViewGroup) parent4 : null;
                    if (viewGroup4 != null) {
                        pulse = (ImageView) viewGroup4.findViewById(R.id.focus_pulse);
                    } else {
                        pulse = null;
                    }
                    if (pulse != null) {
                        Glide.with(pulse).clear(pulse);
                        pulse.setVisibility(8);
                    }
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
            case 8:
                try {
                    ImageView image = view;
                    // Kind 8 replaces whatever is shown with the bg_player_surface drawable; a
                    // failure is ignored.
                    image.setImageResource(R.drawable.bg_player_surface);
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
            case 9:
                FlixUtils.clearPosterImage(view);
                return Unit.INSTANCE;
            case 10:
                try {
                    ViewParent parent5 = view.getParent();
                    ViewGroup viewGroup5 = parent5 instanceof ViewGroup ? (ViewGroup) parent5 : null;
                    if (viewGroup5 != null) {
                        pulse = (ImageView) viewGroup5.findViewById(R.id.focus_pulse);
                    } else {
                        pulse = null;
                    }
                    if (pulse != null) {
                        Glide.with(pulse).clear(pulse);
                        pulse.setVisibility(8);
                    }
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
            case 11:
                FlixUtils.clearPosterImage(view);
                return Unit.INSTANCE;
            default:
                // The same pulse cleanup as kinds 1, 3, 5, 7 and 10, reached by every kind not
                // listed above.
                try {
                    ViewParent parent6 = view.getParent();
                    ViewGroup viewGroup6 = parent6 instanceof ViewGroup ? (ViewGroup) parent6 : null;
                    if (viewGroup6 != null) {
                        pulse = (ImageView) viewGroup6.findViewById(R.id.focus_pulse);
                    } else {
                        pulse = null;
                    }
                    if (pulse != null) {
                        Glide.with(pulse).clear(pulse);
                        pulse.setVisibility(8);
                    }
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
        }
    }
}
