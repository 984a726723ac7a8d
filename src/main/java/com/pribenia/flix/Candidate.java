/*
 * Immutable value pairing a movie item with the long timestamp it was added at. Equality and
 * hashing use both fields, so two candidates for the same item at different times are distinct.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class Candidate {
   public final long addedAt;
   public final MovieItem2 item;

   public Candidate(long addedAt, MovieItem2 item) {
      this.addedAt = addedAt;
      this.item = item;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof Candidate)) {
         return false;
      } else {
         Candidate var2 = (Candidate)other;
         if(this.addedAt != var2.addedAt) {
            return false;
         } else {
            return Intrinsics.areEqual(this.item, var2.item);
         }
      }
   }

   @Override
   public final int hashCode() {
      int var1 = Long.hashCode(this.addedAt);
      // Combines the two hashes as the addedAt hash times 31 plus the item hash, matching the
      // fields equals compares.
      return var1 * 31 + this.item.hashCode();
   }

   @Override
   public final String toString() {
      return "Candidate(addedAt=" + this.addedAt + ", item=" + this.item + ')';
   }
}
