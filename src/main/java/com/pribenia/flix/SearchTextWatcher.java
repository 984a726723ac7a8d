/*
 * Debounces search input on several screens. Each search kind except 3 compares the new text with
 * the query stored on its screen and, only if it differs, stores it, cancels pending work on that
 * screen's handler and posts a fresh task after a fixed delay. As a result, only the last change
 * inside the delay triggers a search. Kind 0 filters its list at once with no delay. Delays by
 * kind: searchDebounceMs from the state holder for 1, 120 ms for 2 and 4, 450 for 3, 130 for 5,
 * 180 for 6 and 220 for 7.
 */
package com.pribenia.flix;

import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Routes text changes to one screen, chosen by kind. The target must be the type that kind
 * expects, or the cast throws ClassCastException. Kinds 1–5 act in onTextChanged; 0, 6 and 7
 * act in afterTextChanged.
 */
public final class SearchTextWatcher implements TextWatcher {
   // Selects which screen this watcher serves.
   public final int kind;
   /**
    * Declared as KeyEvent.Callback, which every Activity implements, so one field can hold any of
    * the screens.
    */
   public final KeyEvent.Callback target;

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
      switch(this.kind) {
         case 0:
            break;
         case 1: {
            String query = null;
            if (s != null) {
               String text = s.toString();
               if (text != null) {
                  query = StringsKt.trim((CharSequence)text).toString();
               }
            }

            // A null s becomes "", so the comparison below never sees null.
            if (query == null) {
               query = "";
            }

            GoogleTvSearchActivity activity = (GoogleTvSearchActivity)this.target;
            // Only a changed trimmed query reschedules: appending a space to "cat" trims back to
            // "cat" and posts nothing.
            if (query.equals(activity.currentQuery)) {
               break;
            }

            activity.currentQuery = query;
            SearchJob pending = activity.searchJob;
            Handler handler = activity.mainHandler;
            if (pending != null) {
               handler.removeCallbacks(pending);
            }

            // The new job is stored in searchJob before posting so that the next change can remove
            // it.
            handler.postDelayed(activity.searchJob = new SearchJob(activity, query), activity.getStateHolder().searchDebounceMs);
            break;
         }
         case 2: {
            String query = null;
            if (s != null) {
               String text = s.toString();
               if (text != null) {
                  query = StringsKt.trim((CharSequence)text).toString();
               }
            }

            if (query == null) {
               query = "";
            }

            KidsContentActivity activity = (KidsContentActivity)this.target;
            if (!query.equals(activity.currentQuery)) {
               activity.currentQuery = query;
               // A null token removes every pending callback and message on callbackHandler, not
               // only earlier searches.
               activity.callbackHandler.removeCallbacksAndMessages((Object)null);
               activity.callbackHandler.postDelayed(new KidsSearchRunnable(activity, query, 1), 120L);
            }

            return;
         }
         case 3: {
            // Kind 3 has no equality check, so each change reposts even when the trimmed text is
            // unchanged.
            String text = s != null ? s.toString() : null;
            if (text == null) {
               text = "";
            }

            String q = StringsKt.trim((CharSequence)text).toString();
            LiveActivity activity = (LiveActivity)this.target;
            activity.searchQuery = q;
            // The "SEARCH_LIVE" token limits removal to callbacks posted with that token;
            // postAtTime runs the update 450 ms after the current uptime.
            activity.mainHandler.removeCallbacksAndMessages("SEARCH_LIVE");
            activity.mainHandler.postAtTime(new LiveUiUpdater(activity, q, 2), "SEARCH_LIVE", SystemClock.uptimeMillis() + 450L);
            return;
         }
         case 4: {
            // Not trimmed: "cat " and "cat" differ, so a trailing space schedules a new
            // MovieSearchTask.
            String key = s != null ? s.toString() : null;
            if (key == null) {
               key = "";
            }

            MoviesActivity activity = (MoviesActivity)this.target;
            if (!key.equals(activity.searchText)) {
               activity.searchText = key;
               // Clears all pending work on scrollHandler, not just earlier searches.
               activity.scrollHandler.removeCallbacksAndMessages((Object)null);
               activity.scrollHandler.postDelayed(new MovieSearchTask(activity, key), 120L);
            }

            return;
         }
         case 5: {
            // Also untrimmed. SeriesLoadTask kind 2 runs 130 ms after the last distinct query, and
            // the null-token removal clears everything on retryHandler.
            String query = s != null ? s.toString() : null;
            if (query == null) {
               query = "";
            }

            SeriesActivity activity = (SeriesActivity)this.target;
            if (!query.equals(activity.currentQuery)) {
               activity.currentQuery = query;
               activity.retryHandler.removeCallbacksAndMessages((Object)null);
               activity.retryHandler.postDelayed(new SeriesLoadTask(activity, query, 2), 130L);
            }

            return;
         }
         // Any other kind was appcompat SearchView's own text watcher, which that library sets
         // itself, so it does nothing here.
         default:
         case 6:
         case 7:
            return;
      }

   }

   public SearchTextWatcher(KeyEvent.Callback target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void afterTextChanged(Editable s) {
      switch(this.kind) {
         case 0: {
            EpisodesJsonViewerActivity activity = (EpisodesJsonViewerActivity)this.target;
            // The query and each episode both pass through normalizeText, and contains is
            // case-sensitive on the normalized forms.
            String query = EpisodesJsonViewerActivity.normalizeText(String.valueOf(s));
            ArrayList<String> filtered = activity.filteredItems;
            filtered.clear();
            ArrayList<String> episodes = activity.allItems;
            if (StringsKt.isBlank(query)) {
               // A blank query shows at most the first 30 episodes; a shorter list is copied
               // whole.
               filtered.addAll(CollectionsKt.take(episodes, 30));
            } else {
               for (String episode : episodes) {
                  if (StringsKt.contains(EpisodesJsonViewerActivity.normalizeText(episode), query, false)) {
                     filtered.add(episode);
                  }
               }
            }

            // An unset adapter throws after filteredItems has already been rebuilt, leaving the
            // list changed but the view not refreshed.
            ArrayAdapter adapter = activity.itemAdapter;
            if (adapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("adapter");
               throw null;
            }

            adapter.notifyDataSetChanged();
            return;
         }
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
            break;
         case 6: {
            StreamingBrowseActivity activity = (StreamingBrowseActivity)this.target;
            String normalized = activity.normalizeText(s != null ? s.toString() : null);
            // areEqual is null-safe, so a null normalized value against a null lastSearchQuery
            // also counts as unchanged.
            if (Intrinsics.areEqual(normalized, activity.lastSearchQuery)) {
               break;
            }

            activity.lastSearchQuery = normalized;
            activity.searchQuery = normalized;
            if (activity.searchTask != null) {
               activity.mainHandler.removeCallbacks(activity.searchTask);
            }

            // The task is kept in searchTask so the next change can remove it. It runs 180 ms
            // after the last distinct query.
            activity.searchTask = new PanelRefreshTask(activity, normalized, 1);
            activity.mainHandler.postDelayed(activity.searchTask, 180L);
            break;
         }
         case 7: {
            VxBrowseNodeActivity activity = (VxBrowseNodeActivity)this.target;
            String value = VxBrowseNodeActivity.normalizeName(s != null ? s.toString() : null);
            // defaultQuery serves as the last applied query here; a repeated value posts nothing.
            if (!Intrinsics.areEqual(value, activity.defaultQuery)) {
               activity.defaultQuery = value;
               activity.searchQuery = value;
               // The null token clears every pending callback and message on mainHandler,
               // including unrelated ones.
               activity.mainHandler.removeCallbacksAndMessages((Object)null);
               activity.mainHandler.postDelayed(new PanelRefreshTask(activity, value, 4), 220L);
            }

            return;
         }
         default:
            return;
      }
   }
}
