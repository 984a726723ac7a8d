/*
 * Carries one search step for a KidsContentActivity. Kind 0 fetches the next page with searchPage
 * and posts the results to mainHandler as a KidsListUpdater of kind 1. Any other kind calls
 * applyFilter on whatever thread runs this.
 */
package com.pribenia.flix;

import java.util.List;

public final class KidsSearchRunnable implements Runnable {
   public final int kind;
   public final KidsContentActivity activity;
   public final String query;

   @Override
   public final void run() {
      KidsContentActivity activity = this.activity;
      String query = this.query;
      switch(this.kind) {
         case 0:
            // loadedCount and pageSize are read when run executes, not when the runnable is built.
            List results = activity.searchPage(query, activity.loadedCount, activity.pageSize);
            activity.mainHandler.post(new KidsListUpdater(results, activity, 1));
            break;
         default:
            activity.applyFilter(query);
      }

   }

   public KidsSearchRunnable(KidsContentActivity activity, String query, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.query = query;
   }
}
