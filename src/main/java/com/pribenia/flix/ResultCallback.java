/*
 * One-argument Kotlin function used as an EPG result callback. invoke receives an EpgEntry,
 * possibly null, and applies it only if requestId still matches the latest request and streamId
 * still matches the current channel. The LiveActivity constructor sets kind 0 and updates that
 * activity; the String constructor sets kind 1 and goes through PlayerManager. invoke always
 * returns Unit.INSTANCE.
 */
package com.pribenia.flix;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResultCallback extends Lambda implements Function1 {
   /**
    * Holds the LiveActivity for kind 0 and the channel id String for kind 1; invoke casts it by
    * kind, so this pairing from the constructors must hold.
    */
   public final Object divider;
   public final int streamId;
   public final int kind;
   public final int requestId;

   @Override
   public Object invoke(Object result) {
      switch(this.kind) {
         case 0: {
            EpgEntry epg = (EpgEntry)result;
            LiveActivity activity = (LiveActivity)this.divider;
            // Ignore results from outdated requests or for a channel no longer shown.
            if (this.requestId == activity.requestSeq) {
               LiveItem channel = activity.resolveCurrentChannel();
               if (channel != null) {
                  if (EpgManager.resolveStreamId(channel) == this.streamId) {
                     // A null result resets the EPG only if nothing is cached for streamId; while
                     // a cached entry exists, nothing changes.
                     if (epg != null) {
                        activity.updateEpg(channel, epg);
                     } else if (EpgManager.getCachedEpg(this.streamId) == null) {
                        activity.resetEpg(true);
                     }
                  }
               }
            }
            break;
         }
         default: {
            EpgEntry epg = (EpgEntry)result;
            if (this.requestId == PlayerManager.epgCounter.get()) {
               // The current id comes from the first positive source: the EPG lookup for the
               // current channel, then the id parsed from currentUrl, then currentStreamId.
               // Example: lookup 0 and parsed 4521 give 4521.
               int currentId = PlayerManager.lookupEpgChannel(PlayerManager.findCurrentChannel());
               if (currentId <= 0) {
                  currentId = PlayerManager.extractStreamId(PlayerManager.currentUrl);
                  if (currentId <= 0) {
                     currentId = PlayerManager.currentStreamId;
                     if (currentId <= 0) {
                        // Non-positive ids collapse to 0, so a callback built with streamId 0
                        // matches whenever no source yields a positive id.
                        currentId = 0;
                     }
                  }
               }

               if (currentId == this.streamId) {
                  PlayerManager.applyEpgProgram(this.requestId, (String)this.divider, epg);
               }
            }
         }
      }

      return Unit.INSTANCE;
   }

   public ResultCallback(String channelId, int requestId, int streamId) {
      super(1);
      this.kind = 1;
      this.requestId = requestId;
      this.streamId = streamId;
      this.divider = channelId;
   }

   public ResultCallback(int requestId, LiveActivity thisRef, int streamId) {
      super(1);
      this.kind = 0;
      this.requestId = requestId;
      this.streamId = streamId;
      this.divider = thisRef;
   }
}
