/*
 * Handles one PlayerActivity control per instance, picked by kind in onClick. Each branch reads or
 * changes the activity's player, flags or views, and all but kind 2, which finishes the activity,
 * end by showing the controls. The seek and pause branches save the playback position after moving
 * the player. In kinds 3, 5, 6 and the favorite branch, exceptions are caught and dropped, and the
 * controls are still shown afterwards.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Player control clicks, chosen by kind: 0 subtitles, 1 zoom, 2 finish, 4 rewind, 5 and 6 move by
 * 15000 from the player's position in opposite directions, any value above 6 favorite.
 */
public final class PlayerClickListener implements View.OnClickListener {
   public final int kind;
   public final PlayerActivity activity;

   @Override
   public final void onClick(View it) {
      PlayerActivity activity = this.activity;
      switch(this.kind) {
         case 0:
            activity.subtitlesEnabled ^= true;
            activity.applySubtitleState();
            activity.updateSubtitleIcon();
            activity.extendControlsTimeout(1200L);
            activity.extendControlsTimeout(1200L);
            activity.showControls(false);
            return;
         case 1:
            activity.zoomEnabled ^= true;
            activity.applyZoomState();
            activity.extendControlsTimeout(1200L);
            activity.showControls(false);
            // Posted rather than run directly, so PlayerControlsTask runs after this click returns.
            activity.uiHandler.post(new PlayerControlsTask(activity, 3));
            return;
         case 2:
            activity.finish();
            return;
         // Kind 3, absent from the class comment, toggles between play and pause; a null player
         // skips straight to showing the controls.
         case 3: {
            ExoPlayer player = activity.player;
            if (player != null) {
               try {
                  if (player.isPlaying()) {
                     player.pause();
                     // Position and movie progress are saved only on the branch taken when
                     // player.isPlaying() is true.
                     activity.savePlaybackPosition();
                     activity.saveMovieProgress(null);
                  } else {
                     player.play();
                  }

                  // The icon refresh is inside the try, so it is skipped if pause, either save or
                  // play throws.
                  activity.updatePlayPauseIcon();
               } catch (Exception e) {
               }
            }

            activity.showControls(true);
            return;
         }
         case 4:
            activity.rewind();
            activity.showControls(true);
            return;
         case 5:
            try {
               ExoPlayer player = activity.player;
               if (player != null) {
                  // The target is floored at 0: at position 9000, 9000 - 15000 = -6000 becomes 0,
                  // so a seek near the start lands on the start.
                  player.seekTo(RangesKt.coerceAtLeast(player.getCurrentPosition() - 15000L, 0L));
                  activity.savePlaybackPosition();
                  activity.extendControlsTimeout(1200L);
               }
            } catch (Exception e) {
            }

            activity.showControls(false);
            return;
         case 6:
            try {
               ExoPlayer player = activity.player;
               if (player != null) {
                  long duration = player.getDuration();
                  long target = player.getCurrentPosition() + 15000L;
                  // Keep forward seeks slightly before the end of the stream.
                  if (duration > 0L) {
                     // The cap is duration - 800, floored at 0. Example: duration 600000 and
                     // position 590000 give target 605000, capped to 599200; a 500 ms stream gives
                     // a cap of 0.
                     player.seekTo(RangesKt.coerceAtMost(target, RangesKt.coerceAtLeast(duration - 800L, 0L)));
                  } else {
                     player.seekTo(target);
                  }

                  activity.savePlaybackPosition();
                  activity.extendControlsTimeout(1200L);
               }
            } catch (Exception e) {
            }

            activity.showControls(false);
            return;
         default:
            try {
               CatalogDatabase repo = activity.iptvRepo;
               // throwUninitializedPropertyAccessException always throws, so throw null is never
               // reached; the catch below swallows it and only showControls(true) runs.
               if (repo == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("iptvRepo");
                  throw null;
               }

               boolean favorite = repo.toggleFavorite("movie", activity.title, activity.logoUrl, activity.streamUrl, "");
               ImageView button = activity.btnFavorite;
               // If btnFavorite is unset, toggleFavorite has already stored the change but the
               // star icon is not updated.
               if (button == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("btnFavorite");
                  throw null;
               }

               // The returned boolean picks the filled system star for true and the empty one for
               // false.
               button.setImageResource(favorite ? android.R.drawable.btn_star_big_on
                     : android.R.drawable.btn_star_big_off);
            } catch (Exception e) {
            }

            activity.showControls(true);
      }

   }

   public PlayerClickListener(PlayerActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }
}
