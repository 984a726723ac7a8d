/*
 * Maps each kind from 0 to 19 to one action on a Premium4UnifiedActivity: opening login,
 * subscription, settings or search screens, switching to a Section, showing a category, forcing a
 * logout or refreshing. Several kinds share the same action. Kind 16 is the only branch with its
 * own logic: it reads activity.accessStatus and, by its ordinal, shows loading, starts account and
 * URL work, clears caches and reloads, or shows account info.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import kotlin.text.StringsKt;

public final class Premium4ClickListener implements View.OnClickListener {
   public final int kind;
   public final Premium4UnifiedActivity activity;

   @Override
   public final void onClick(View it) {
      switch(this.kind) {
         case 0:
            this.activity.openLogin();
            return;
         case 1:
            this.activity.openLogin();
            return;
         case 2: {
            // Kinds 2 and 6 both start GoogleTvSettingsActivity, using the activity as the Context
            // for the Intent.
            Context context = this.activity;
            context.startActivity(new Intent(context, GoogleTvSettingsActivity.class));
            return;
         }
         case 3:
            this.activity.openSection(Section.SPORTS);
            return;
         case 4:
            this.activity.showCategory(null);
            return;
         case 5:
            this.activity.openSection(Section.HOME);
            return;
         case 6: {
            Context context = this.activity;
            context.startActivity(new Intent(context, GoogleTvSettingsActivity.class));
            return;
         }
         case 7:
            this.activity.openSubscription();
            return;
         case 8:
            AccountChecker.forceLogout(this.activity, "Fa\u00e7a login para renovar seu acesso.", true);
            return;
         case 9:
            this.activity.refreshContent();
            return;
         case 10:
            this.activity.openSection(Section.MOVIES);
            return;
         case 11:
            this.activity.openSection(Section.SERIES);
            return;
         case 12:
            this.activity.openSection(Section.KIDS);
            return;
         case 13:
            this.activity.openSection(Section.ANIME);
            return;
         case 14:
            this.activity.openSection(Section.NOVELAS);
            return;
         case 15: {
            Context context = this.activity;
            context.startActivity(new Intent(context, GoogleTvSearchActivity.class));
            return;
         }
         case 16: {
            Premium4UnifiedActivity activity = this.activity;
            // Branches on ordinal position, so reordering the constants of accessStatus's enum
            // changes which branch runs without any compile error.
            switch(activity.accessStatus.ordinal()) {
               case 0:
                  activity.setLoading(true);
                  break;
               case 1: {
                  // started is set before loadAccountData, so later clicks skip that call while
                  // started stays true.
                  if (!activity.started) {
                     activity.started = true;
                     activity.loadAccountData();
                  }

                  // A pendingUrl that is empty or only whitespace shows the retry message instead
                  // of starting the task.
                  if (StringsKt.isBlank(activity.pendingUrl)) {
                     activity.showRetryMessage();
                     break;
                  }

                  String url = activity.pendingUrl;
                  // The URL is handed to activity.executor as BackgroundTask5 of kind 0 rather
                  // than handled inside the click.
                  BackgroundTask5 task = new BackgroundTask5(activity, url, 0);
                  activity.executor.execute(task);
                  break;
               }
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
                  // Drop cached content before reloading.
                  activity.cachedFeatured = null;
                  activity.cachedLatest = null;
                  activity.cachedPopular = null;
                  activity.cachedRecommended = null;
                  activity.cachedContinueWatching = null;
                  activity.cachedHeroItem = null;
                  activity.clearContent();
                  activity.resetViews();
                  // With hasContent true the current status goes to reloadForStatus; otherwise a
                  // full loadContent runs. Either way the caches, content and views were reset
                  // first.
                  if (activity.hasContent) {
                     activity.reloadForStatus(activity.accessStatus);
                     break;
                  }

                  activity.loadContent();
                  break;
               case 7:
                  activity.showAccountInfo();
                  break;
               // Ordinals above 7 do nothing.
               default:
                  break;
            }

            return;
         }
         case 17:
            this.activity.openLogin();
            return;
         case 18:
            this.activity.openLogin();
            return;
         case 19:
            this.activity.openSubscription();
            return;
         // Any other kind, including negative values, shows the retry message.
         default:
            this.activity.showRetryMessage();
      }

   }

   public Premium4ClickListener(int kind, Premium4UnifiedActivity activity) {
      this.kind = kind;
      this.activity = activity;
   }
}
