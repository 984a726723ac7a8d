/*
 * Immutable card state for one episode: the episode plus a watched flag, a progress percentage and
 * a continue-watching flag, with value equality over all four fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesEpisodeCardModel {
   public final Episode item;
   public final boolean watched;
   public final int progressPercent;
   public final boolean continueWatching;

   public SeriesEpisodeCardModel(Episode item, boolean watched, int progressPercent, boolean continueWatching) {
      this.item = item;
      this.watched = watched;
      this.progressPercent = progressPercent;
      this.continueWatching = continueWatching;
   }

   /**
    * Builds an id from the episode alone as season:episode:url; for example, season 2, episode 5
    * and url u give "2:5:u". It ignores the watched and progress fields, so the key stays the same
    * when those change.
    */
   public final String key() {
      Episode item = this.item;
      return item.season + ":" + item.episode + ":" + item.url;
   }

   @Override
   public final int hashCode() {
      // Combines the four field hashes in the order equals compares them, multiplying by 31 at
      // each step, so equal models hash equally.
      int var1 = this.item.hashCode() * 31;
      int var2 = (var1 + Boolean.hashCode(this.watched)) * 31;
      int var3 = (var2 + Integer.hashCode(this.progressPercent)) * 31;
      return Boolean.hashCode(this.continueWatching) + var3;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof SeriesEpisodeCardModel)) {
         return false;
      } else {
         SeriesEpisodeCardModel var2 = (SeriesEpisodeCardModel)other;
         if(!Intrinsics.areEqual(this.item, var2.item)) {
            return false;
         } else if(this.watched != var2.watched) {
            return false;
         } else if(this.progressPercent != var2.progressPercent) {
            return false;
         } else {
            return this.continueWatching == var2.continueWatching;
         }
      }
   }

   @Override
   public final String toString() {
      return "SeriesEpisodeCardModel(item=" + this.item + ", watched=" + this.watched + ", progressPercent=" + this.progressPercent + ", continueWatching=" + this.continueWatching + ')';
   }
}
