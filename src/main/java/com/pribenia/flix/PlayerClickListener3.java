/*
 * Handles clicks on the TV player's controls, chosen by kind: showing the info card unless the
 * overlay is already visible, releasing playback, showing or hiding the overlay, and opening the
 * quality or programme-guide dialog for the current stream. Kinds 0 and 1 behave the same way.
 * Kinds 5 and above first show the card and then build the current stream. When that stream is
 * null they stop, except that the guide branch shows a toast saying the EPG is unavailable.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.Toast;

public final class PlayerClickListener3 implements View.OnClickListener {
    public final int kind;
    public final PlayerActivityTv activity;

    public PlayerClickListener3(final PlayerActivityTv activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final PlayerActivityTv activity;
        switch (kind) {
            case 0:
                activity = this.activity;
                // A null overlay counts as not visible, so the card is shown.
                if (activity.overlayLayout != null && activity.overlayLayout.getVisibility() == 0) {

                } else {
                    activity.showCard();
                }
                break;
            case 1:
                activity = this.activity;
                if (activity.overlayLayout != null && activity.overlayLayout.getVisibility() == 0) {

                    return;
                }
                activity.showCard();
                break;
            case 2:
                final PlayerActivityTv activity2 = this.activity;
                // Release takes two steps: the static prepareRelease on the activity, then
                // releasePlayback.
                PlayerActivityTv.prepareRelease(activity2);
                activity2.releasePlayback();
                break;
            case 3:
                this.activity.showOverlayDelayed();
                break;
            case 4:
                this.activity.hideOverlay();
                break;
            case 5:
                activity = this.activity;
                activity.showCard();
                final LiveItem buildCurrentStream = activity.buildCurrentStream();
                if (buildCurrentStream != null) {
                    activity.showQualityDialog(buildCurrentStream);
                    break;
                }
                break;
            default:
                activity = this.activity;
                activity.showCard();
                final LiveItem buildCurrentStream2 = activity.buildCurrentStream();
                if (buildCurrentStream2 != null) {
                    activity.showGuideDialog(buildCurrentStream2);
                    break;
                }
                Toast.makeText(activity, "EPG indisponível para este canal", 0).show();
                break;
        }
    }
}
