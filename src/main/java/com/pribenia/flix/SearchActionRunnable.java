/*
 * Runs one deferred step on a GoogleTvSearchActivity. Kind 1 gives inputBuscar focus, and every
 * other kind, including 0 and 2, recomputes the grid through updateGridLayout.
 */
package com.pribenia.flix;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SearchActionRunnable implements Runnable {
   public final int kind;
   public final GoogleTvSearchActivity activity;

   @Override
   public final void run() {
      GoogleTvSearchActivity activity = this.activity;
      switch(this.kind) {
         case 0:
            activity.updateGridLayout();
            return;
         case 1: {
            View input = activity.inputBuscar;
            // An unset inputBuscar throws UninitializedPropertyAccessException here; run catches
            // nothing, so it propagates to whatever runs this Runnable.
            if (input == null) {
               Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
               throw null;
            }

            input.requestFocus();
            return;
         }
         case 2:
            activity.updateGridLayout();
            return;
         default:
            activity.updateGridLayout();
      }

   }

   public SearchActionRunnable(GoogleTvSearchActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }
}
