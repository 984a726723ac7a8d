/*
 * Builds the home screen's featured and recommended rows. requestRefresh restores HomeCache and,
 * depending on what it finds, either tells waiting listeners at once, queues a refresh on the
 * single-thread executor, or does both. refreshHome fetches four TMDB shelves in parallel on the
 * worker pool and matches each title against the in-memory catalog snapshot and the
 * CatalogDatabase, first by TMDB id and then by fuzzy title score. When matching yields nothing,
 * it falls back to catalog and recent items. The results are written back to HomeCache under its
 * monitor and their images are prefetched through Glide, all within one wall-clock deadline. The
 * refreshRunning flag, queueLock and pendingListeners are static state shared by every caller in
 * the process.
 */
package com.pribenia.flix;

import android.content.Context;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.Lazy;
import kotlin.Pair;
import callbacks.ReadyListener;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;

import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import java.util.regex.Pattern;

public final class HomeFeed {
   /**
    * Lazily created OkHttp client that refreshHome uses for the TMDB logo lookups, so it is only
    * built once a featured item actually needs a logo.
    */
   public static final Lazy httpClient;
   /**
    * Runs HomeRefreshTask instances one at a time, so two queued refreshes can never overlap.
    */
   public static final ExecutorService singleExecutor;
   /**
    * Four threads, one for each TMDB shelf request that refreshHome submits together, so all four
    * can run at the same time.
    */
   public static final ExecutorService workerPool;
   /**
    * Gate against queuing a second refresh: requestRefresh submits a task only when it manages to
    * flip this from false to true.
    */
   public static final AtomicBoolean refreshRunning;
   /**
    * Monitor for pendingListeners. It is held only while adding a listener and while copying and
    * clearing the list, never while listeners run.
    */
   public static final Object queueLock;
   /**
    * Listeners waiting for the next readiness report. notifyListeners calls each one once and
    * removes it.
    */
   public static final ArrayList pendingListeners;

   /**
    * The substring checks are case-sensitive, which works only because normalizeTitle has already
    * lowercased the text and stripped its accents. A null or blank title normalizes to blank and
    * returns false.
    */
   public static final boolean isAnimeTitle(String title) {
      String normalized = normalizeTitle(title);
      return !StringsKt.isBlank(normalized)
         && (
            StringsKt.contains(normalized, "anime", false)
               || StringsKt.contains(normalized, "animes", false)
               || StringsKt.contains(normalized, "animacao japonesa", false)
               || StringsKt.contains(normalized, "japones", false)
               || StringsKt.contains(normalized, "japanese", false)
               || StringsKt.contains(normalized, "naruto", false)
               || StringsKt.contains(normalized, "dragon ball", false)
               || StringsKt.contains(normalized, "one piece", false)
         );
   }

   /**
    * Returns the future's list, or EmptyList on any failure. An unfinished future past the
    * deadline is cancelled with interruption, as is one that times out while waiting. Any other
    * exception, such as a failed task or an interrupted wait, also yields an empty list but leaves
    * the future alone. For example, with the deadline 300 ms away, the call blocks for at most
    * about 300 ms.
    */
   public static List awaitFuture(Future future, long deadline) {
      long remaining = deadline - System.currentTimeMillis();
      List result = EmptyList.INSTANCE;
      // Completion is checked before giving up, so a shelf that finished just before the deadline
      // is still collected afterwards.
      if (remaining <= 0L && !future.isDone()) {
         future.cancel(true);
         return result;
      }

      try {
         // A finished future is read without a timeout. The unchecked cast sits inside the try, so
         // a non-list result also ends as the empty default.
         result = (List)(future.isDone() ? future.get() : future.get(RangesKt.coerceAtLeast(remaining, 1L), TimeUnit.MILLISECONDS));
      } catch (TimeoutException timeout) {
         future.cancel(true);
      } catch (Exception ignored) {
      }

      return result;
   }

   /**
    * Copies and clears the queue under the lock, then calls the listeners outside it. This lets a
    * listener call requestRefresh, which takes queueLock, and any listener added meanwhile waits
    * for the next report instead of being skipped.
    */
   public static void notifyListeners(boolean ready) {
      ArrayList snapshot;
      synchronized (queueLock) {
         snapshot = new ArrayList<>(pendingListeners);
         pendingListeners.clear();
      }

      for (ReadyListener listener : (ArrayList<ReadyListener>) snapshot) {
         try {
            // Each listener's failure is caught, so one throwing listener cannot stop the rest
            // from hearing the result.
            listener.onReady(ready);
         } catch (Throwable error) {
            ResultKt.createFailure(error);
         }
      }
   }

   /**
    * Uses the poster, or the backdrop when the poster is blank, with the title trimmed and
    * lowercased in Locale.ROOT. For example, title " Matrix " with a blank poster and backdrop
    * "Img.JPG" gives "premium4_home_matrix_img.jpg".
    */
   public static String buildHomeCacheKey(TmdbShelfItem item) {
      String posterUrl = item.posterUrl;
      String image = StringsKt.trim(StringsKt.isBlank(posterUrl) ? item.backdropUrl : posterUrl).toString();
      Locale locale = Locale.ROOT;
      String imagePart = image.toLowerCase(locale);
      String titlePart = StringsKt.trim(item.title).toString().toLowerCase(locale);
      return "premium4_home_" + titlePart + "_" + imagePart;
   }

   public static final void addUniqueItem(TmdbShelfItem item, ArrayList recommended, LinkedHashSet seen) {
      // The size check comes before seen.add, so once the row holds 14 items, rejected items are
      // not recorded as seen.
      if (item != null && recommended.size() < 14) {
         String normalized = normalizeTitle(item.title);
         // Duplicates are judged by mediaType, TMDB id and normalized title together. The same id
         // with a differently spelled title therefore counts as a new item.
         if (seen.add(item.mediaType + "|" + item.tmdbId + "|" + normalized)) {
            recommended.add(item);
         }
      }
   }

   /**
    * Turns a catalog movie directly into a "Recomendado" shelf item. The catalog logo, resolved to
    * an absolute URL, serves as poster, backdrop and catalog logo. A missing rating becomes 0,
    * continue position and duration are 0, and catalogId and playbackUrl come from movieId and
    * url.
    */
   public static TmdbShelfItem toRecommendedItem(MovieItem2 movie) {
      String name = movie.name;
      String logo = movie.logo;
      String poster = resolveUrl(logo);
      String backdrop = resolveUrl(logo);
      Float tmdbRating = movie.tmdbRating;
      float rating = tmdbRating != null ? tmdbRating.floatValue() : 0.0F;
      String catalogLogo = resolveUrl(logo);
      String movieId = movie.movieId;
      String url = movie.url;
      int tmdbId = movie.tmdbId;
      String category = movie.category;
      return new TmdbShelfItem(name, "Recomendado", poster, backdrop, "", "movie", "movies", tmdbId, "", category, "", rating, 0L, 0L, movieId, url, catalogLogo);
   }

   /**
    * Null becomes the empty string. NFD decomposition splits an accented letter into a base letter
    * plus combining marks, and the regex on the next line deletes those marks. For example,
    * "Comédia" ends as "comedia". Lowercasing uses Locale.ROOT so the result does not change with
    * the device language.
    */
   public static String normalizeTitle(String title) {
      String decomposed = Normalizer.normalize(title == null ? "" : title, Normalizer.Form.NFD);
      String withoutMarks = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(decomposed).replaceAll("");
      String collapsed = Pattern.compile("").matcher(withoutMarks).replaceAll(" ");
      String collapsedAgain = Pattern.compile("").matcher(collapsed).replaceAll(" ");
      String lower = collapsedAgain.toLowerCase(Locale.ROOT);
      return StringsKt.trim(lower).toString();
   }

   /**
    * Returns "" for null or blank input. Otherwise it returns an absolute URL: spaces become %20
    * first, a protocol-relative "//" gets https:, http and https URLs pass unchanged, and anything
    * else is joined to the server base.
    */
   public static String resolveUrl(String raw) {
      String trimmed;
      if (raw != null) {
         trimmed = StringsKt.trim(raw).toString();
      } else {
         trimmed = null;
      }

      if (trimmed == null) {
         trimmed = "";
      }

      if (StringsKt.isBlank(trimmed)) {
         return "";
      }

      String url = StringsKt.replace(trimmed, " ", "%20", false);
      String buildBase = ServerSessionManager.vxBuildBase;
      // vxBuildBase wins unless it is blank, in which case vxApiBase is used. Trailing slashes are
      // stripped so that the joins below insert exactly one. For example, base "B/" and raw
      // "/img/a b.png" give "B/img/a%20b.png".
      String base = StringsKt.trimEnd(StringsKt.isBlank(buildBase) ? ServerSessionManager.vxApiBase : buildBase, '/');
      if (StringsKt.startsWith(url, "//", false)) {
         url = "https:".concat(url);
      } else if (!StringsKt.startsWith(url, "http://", true) && !StringsKt.startsWith(url, "https://", true)) {
         // Relative paths are resolved against the configured base address.
         if (StringsKt.startsWith(url, "/", false) && !StringsKt.isBlank(base)) {
            url = base.concat(url);
         } else if (!StringsKt.isBlank(base)) {
            // A path without a leading slash gets one, for example "img.png" becomes "B/img.png".
            // If both bases are blank, a relative path is returned unchanged.
            url = base + "/" + StringsKt.trimStart(url, '/');
         }
      }

      return url;
   }

   /**
    * Collects up to four artwork URLs from each of the first three featured items and one poster,
    * or catalog logo, from each of the first six recommended items. That is at most 18 candidates,
    * of which the first 14 distinct ones are downloaded in insertion order.
    */
   public static void prefetchImages(Context context, List featuredItems, List recommendedItems, long deadline) {
      // LinkedHashSet removes URLs shared between rows while keeping featured artwork ahead of
      // recommendations.
      LinkedHashSet urls = new LinkedHashSet<>();
      Iterator featuredIterator = ((Iterable) CollectionsKt.take((Iterable) featuredItems, 3)).iterator();

      while (featuredIterator.hasNext()) {
         TmdbShelfItem item = (TmdbShelfItem) featuredIterator.next();
         String[] images = new String[]{item.backdropUrl, item.posterUrl, item.logoUrl, item.catalogLogo};
         for (String value : (List<String>) CollectionsKt.listOf(images)) {
            if (!StringsKt.isBlank(value)) {
               urls.add(value);
            }
         }
      }

      for (TmdbShelfItem item : (List<TmdbShelfItem>) CollectionsKt.take((Iterable) recommendedItems, 6)) {
         String image = item.posterUrl;
         if (StringsKt.isBlank(image)) {
            image = item.catalogLogo;
         }

         if (StringsKt.isBlank(image)) {
            image = null;
         }

         if (image != null) {
            urls.add(image);
         }
      }

      for (String value : (List<String>) CollectionsKt.take(urls, 14)) {
         // The deadline is checked only before each download, so one slow download can run past
         // it.
         if (System.currentTimeMillis() >= deadline) {
            break;
         }

         // Each URL is trimmed and passed through ArtworkCache.usablePosterUrl. A blank result
         // skips the entry.
         String posterUrl = ArtworkCache.usablePosterUrl(StringsKt.trim(value).toString());
         if (StringsKt.isBlank(posterUrl)) {
            continue;
         }

         try {
            // Uses the application context so the request is not bound to an Activity.
            // submit().get() blocks the calling thread until the file is cached or fails, and
            // failures are ignored so the remaining images are still tried.
            Glide.with(context.getApplicationContext()).downloadOnly().load(posterUrl).submit().get();
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * Maps only the first TMDB genre id to a label. A missing or empty array gives id 0, which
    * neither table contains, so the fallback label is returned.
    */
   public static String genreName(String mediaType, JSONArray genreIds) {
      int genreId = genreIds != null ? genreIds.optInt(0, 0) : 0;
      Map movieGenres = MapsKt.mapOf(new Pair[]{
         new Pair(28, ""),
         new Pair(12, "Aventura"),
         new Pair(16, ""),
         new Pair(35, "Com\u00e9dia"),
         new Pair(80, "Crime"),
         new Pair(99, "Document\u00e1rio"),
         new Pair(18, "Drama"),
         new Pair(10751, "Fam\u00edlia"),
         new Pair(14, "Fantasia"),
         new Pair(27, "Terror"),
         new Pair(9648, "Mist\u00e9rio"),
         new Pair(10749, "Romance"),
         new Pair(878, "Fic\u00e7\u00e3o cient\u00edfica"),
         new Pair(53, "Suspense")
      });
      Map seriesGenres = MapsKt.mapOf(new Pair[]{
         new Pair(10759, "A\u00e7\u00e3o e aventura"),
         new Pair(16, ""),
         new Pair(35, "Com\u00e9dia"),
         new Pair(80, "Crime"),
         new Pair(99, "Document\u00e1rio"),
         new Pair(18, "Drama"),
         new Pair(10751, "Fam\u00edlia"),
         new Pair(10762, "Kids"),
         new Pair(9648, "Mist\u00e9rio"),
         new Pair(10764, "Reality"),
         new Pair(10765, ""),
         new Pair(10766, "Novela")
      });
      String name;
      // The series table is used only when mediaType equals the literal in this check. Every other
      // value, including a mismatch, looks the id up in the movie table.
      if (mediaType.equals("")) {
         name = (String) seriesGenres.get(genreId);
         if (name == null) {
            name = "S\u00e9rie";
         }
      } else {
         name = (String) movieGenres.get(genreId);
         if (name == null) {
            name = "Filme";
         }
      }

      return name;
   }

   /**
    * Adds a playable, non-adult movie to the candidate list unless one with the same identity is
    * already there. Movies with a blank url are never added, so every candidate has something to
    * play.
    */
   public static final void addUniqueMovieCandidate(ArrayList candidates, MovieItem2 movie) {
      if (movie != null) {
         String url = movie.url;
         if (!StringsKt.isBlank(url)) {
            String category = movie.category;
            String key = movie.name;
            // The adult filter runs on name and category before identity is worked out, so adult
            // titles never reach the list under any key.
            if (AdultAccess.isAdultStrict(key, category)) {
               return;
            }

            // The new movie's key is its movieId, or its url when movieId is blank. Because url is
            // non-blank here, its name is never the key. Existing entries fall back further, to
            // the name.
            String movieId = movie.movieId;
            if (!StringsKt.isBlank(movieId)) {
               url = movieId;
            }

            if (!StringsKt.isBlank(url)) {
               key = url;
            }

            // A linear scan on every add, so filling the list from a whole catalog snapshot costs
            // time quadratic in its size.
            for (Object element : candidates) {
               MovieItem2 other = (MovieItem2) element;
               String otherKey = other.movieId;
               if (StringsKt.isBlank(otherKey)) {
                  otherKey = other.url;
               }

               if (StringsKt.isBlank(otherKey)) {
                  otherKey = other.name;
               }

               if (Intrinsics.areEqual(otherKey, key)) {
                  return;
               }
            }

            candidates.add(movie);
         }
      }
   }

   /**
    * Fills the gaps in a TMDB item from a matched catalog movie. Category, poster and backdrop
    * keep the item's values unless they are blank, and the poster and backdrop then fall back to
    * the resolved catalog logo. catalogLogo always comes from the movie.
    */
   public static final TmdbShelfItem enrichFromMovie(MovieItem2 movie, TmdbShelfItem item) {
      String category = item.category;
      String resolvedCategory = StringsKt.isBlank(category) ? movie.category : category;
      String logo = movie.logo;
      String catalogLogo = resolveUrl(logo);
      String posterUrl = item.posterUrl;
      String poster = StringsKt.isBlank(posterUrl) ? resolveUrl(logo) : posterUrl;
      String backdropUrl = item.backdropUrl;
      String backdrop = StringsKt.isBlank(backdropUrl) ? resolveUrl(logo) : backdropUrl;
      float rating = item.voteAverage;
      // Written as a negation so that zero, negative and NaN ratings all take the catalog rating,
      // or 0 when the movie has none.
      if (!(rating > 0.0F)) {
         Float tmdbRating = movie.tmdbRating;
         if (tmdbRating != null) {
            rating = tmdbRating;
         } else {
            rating = 0.0F;
         }
      }

      String url = movie.url;
      // catalogId and playbackUrl are always taken from the movie, which makes the item playable
      // from the catalog.
      return item.copy(item.title, item.subtitle, poster, backdrop, item.overview, item.mediaType, item.targetSection, item.tmdbId, item.logoUrl, resolvedCategory, item.year, rating, item.continuePosition, item.continueDuration, movie.movieId, url, catalogLogo);
   }

   /**
    * Adds a non-adult series with a non-blank seriesId unless another candidate already has that
    * seriesId. Unlike movies, identity is the id alone.
    */
   public static final void addUniqueSeriesCandidate(ArrayList candidates, SeriesItem series) {
      if (series != null) {
         String seriesId = series.seriesId;
         if (!StringsKt.isBlank(seriesId)) {
            if (AdultAccess.isAdultStrict(series.nome, series.category)) {
               return;
            }

            for (Object element : candidates) {
               if (Intrinsics.areEqual(((SeriesItem) element).seriesId, seriesId)) {
                  return;
               }
            }

            candidates.add(series);
         }
      }
   }

   /**
    * Same gap filling as enrichFromMovie, but playbackUrl is kept from the item and the series id
    * becomes catalogId.
    */
   public static final TmdbShelfItem enrichFromSeries(TmdbShelfItem item, SeriesItem series) {
      String category = item.category;
      String resolvedCategory = StringsKt.isBlank(category) ? series.category : category;
      String logo = series.logo;
      String catalogLogo = resolveUrl(logo);
      String posterUrl = item.posterUrl;
      String poster = StringsKt.isBlank(posterUrl) ? resolveUrl(logo) : posterUrl;
      String backdropUrl = item.backdropUrl;
      String backdrop = StringsKt.isBlank(backdropUrl) ? resolveUrl(logo) : backdropUrl;
      float rating = item.voteAverage;
      if (!(rating > 0.0F)) {
         Float tmdbRating = series.tmdbRating;
         if (tmdbRating != null) {
            rating = tmdbRating;
         } else {
            rating = 0.0F;
         }
      }

      return item.copy(item.title, item.subtitle, poster, backdrop, item.overview, item.mediaType, item.targetSection, item.tmdbId, item.logoUrl, resolvedCategory, item.year, rating, item.continuePosition, item.continueDuration, series.seriesId, item.playbackUrl, catalogLogo);
   }

   /**
    * Registers the listener, then chooses a path from the restored cache. A stale but usable cache
    * is reported ready at once and refreshed in the background. A fresh cache with content is
    * reported ready without any task. Otherwise a refresh is started if none is running. force
    * skips both shortcuts.
    */
   public static void requestRefresh(Context context, CatalogDatabase db, long budgetMs, boolean force, ReadyListener listener) {
      Context applicationContext = context.getApplicationContext();
      synchronized (queueLock) {
         // The listener is queued before any decision, so whichever notifyListeners call comes
         // next, here or after a running refresh, reaches it.
         pendingListeners.add(listener);
      }

      try {
         // A failed restore is ignored and the checks below run on whatever HomeCache already
         // holds in memory.
         HomeCache.INSTANCE.restore(applicationContext, true);
      } catch (Exception ignored) {
      }

      // The cache counts as usable when a featured item is playable and recommendations exist.
      boolean hasCachedContent = false;
      try {
         boolean hasPlayable = false;
         for (Object element : (Iterable) HomeCache.INSTANCE.getFeaturedItems()) {
            if (!StringsKt.isBlank(((TmdbShelfItem) element).playbackUrl)) {
               hasPlayable = true;
               break;
            }
         }

         hasCachedContent = hasPlayable && !((Collection) HomeCache.INSTANCE.getRecommendedItems()).isEmpty();
      } catch (Exception ignored) {
      }

      boolean needsRefresh = false;
      try {
         // A failure here counts as not needing a background refresh.
         needsRefresh = HomeCache.needsBackgroundRefresh();
      } catch (Exception ignored) {
      }

      // Background-refresh path: listeners hear true right away, and a task is queued only if none
      // is already marked running.
      if (!force && needsRefresh) {
         notifyListeners(true);
         if (refreshRunning.compareAndSet(false, true)) {
            singleExecutor.execute(new HomeRefreshTask(applicationContext, db, budgetMs, true));
         }
         return;
      }

      if (!force) {
         // A fresh cache answers immediately only when hasCachedContent also holds. A fresh but
         // empty or unplayable cache falls through to a refresh.
         if (HomeCache.isHomeCacheFresh() && hasCachedContent) {
            notifyListeners(true);
            return;
         }
      }

      // Here either force is set or the cache is not usable. If a refresh is already running, the
      // new listener simply stays queued until that run reports.
      if (!refreshRunning.compareAndSet(false, true)) {
         return;
      }

      singleExecutor.execute(new HomeRefreshTask(applicationContext, db, budgetMs, hasCachedContent));
   }

   /**
    * Produces lookup variants of a title: the trimmed title, the parts before the first ':', '-'
    * and '(', and the normalized form. substringBefore returns the whole title when the delimiter
    * is missing, and the LinkedHashSet folds those copies together. For example, "Alien: Romulus"
    * yields "Alien: Romulus", "Alien" and its normalized form, in that order. refreshHome searches
    * only the first three.
    */
   public static List buildTitleVariants(String title) {
      String trimmed = StringsKt.trim(title).toString();
      if (StringsKt.isBlank(trimmed)) {
         return EmptyList.INSTANCE;
      }

      String[] candidates = new String[]{trimmed, StringsKt.substringBefore(trimmed, ':', trimmed), StringsKt.substringBefore(trimmed, '-', trimmed), StringsKt.substringBefore(trimmed, '(', trimmed), normalizeTitle(trimmed)};
      LinkedHashSet unique = new LinkedHashSet<>(MapsKt.mapCapacity(5));

      for (int index = 0; index < 5; index++) {
         unique.add(candidates[index]);
      }

      ArrayList variants = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(unique, 10));
      Iterator iterator = unique.iterator();

      while (iterator.hasNext()) {
         variants.add(StringsKt.trim((String) iterator.next()).toString());
      }

      ArrayList result = new ArrayList<>();
      for (Object variant : variants) {
         if (!StringsKt.isBlank((String) variant)) {
            result.add(variant);
         }
      }

      return result;
   }

   /**
    * Scores from 0 to 100. Either title blank after normalization gives 0, and identical
    * normalized titles give 100. Otherwise one title containing the other starts the score at 76.
    * Then the share of the first title's distinct words of at least three letters that also appear
    * in the second adds up to 60, two or more shared words add 12, and the total is capped. The
    * result is asymmetric because only the first title's word count is the divisor.
    */
   public static int titleSimilarity(String first, String second) {
      String normalizedFirst = normalizeTitle(first);
      String normalizedSecond = normalizeTitle(second);
      if (!StringsKt.isBlank(normalizedFirst) && !StringsKt.isBlank(normalizedSecond)) {
         if (normalizedFirst.equals(normalizedSecond)) {
            return 100;
         }

         int score;
         if (!StringsKt.contains(normalizedFirst, normalizedSecond, false) && !StringsKt.contains(normalizedSecond, normalizedFirst, false)) {
            score = 0;
         } else {
            score = 76;
         }

         ArrayList firstWords = new ArrayList<>();
         for (Object word : (Iterable) StringsKt.split(normalizedFirst, new char[]{}, false, 0)) {
            if (((String) word).length() >= 3) {
               firstWords.add(word);
            }
         }

         Set firstTokens = CollectionsKt.toSet(firstWords);
         ArrayList secondWords = new ArrayList<>();
         for (Object word : (Iterable) StringsKt.split(normalizedSecond, new char[]{}, false, 0)) {
            if (((String) word).length() >= 3) {
               secondWords.add(word);
            }
         }

         Set secondTokens = CollectionsKt.toSet(secondWords);
         if (!firstTokens.isEmpty() && !secondTokens.isEmpty()) {
            int shared = CollectionsKt.intersect(firstTokens, secondTokens).size();
            // The float product is truncated. For example, 1 of 3 words shared adds 20, giving 96
            // with containment. Without containment, 2 of 4 words shared give 30 + 12 = 42.
            score += (int)((float) shared / firstTokens.size() * 60.0F);
            if (shared >= 2) {
               score += 12;
            }
         }

         return score <= 100 ? score : 100;
      }

      return 0;
   }

   /**
    * Refreshes the home rows within budgetMs, raised to at least 1200 ms. For example, a 500 ms
    * budget gives a deadline 1200 ms from now. The result is true when the resulting featured row
    * has a playable item and the recommended row is not empty.
    */
   public static boolean refreshHome(Context context, CatalogDatabase db, long budgetMs) {
      long now = System.currentTimeMillis();
      long deadline = RangesKt.coerceAtLeast(budgetMs, 1200L) + now;

      try {
         // Warming and restoring are best effort, and their failures leave HomeCache as it was.
         FlixUtils.warmHomeCache(context);
      } catch (Exception ignored) {
      }

      try {
         HomeCache.INSTANCE.restore(context, true);
      } catch (Exception ignored) {
      }

      HomeCache source = HomeCache.INSTANCE;
      List featured = source.getFeaturedItems();
      List recommended = source.getRecommendedItems();
      if (!featured.isEmpty() || !recommended.isEmpty()) {
         // Cached artwork is prefetched before any network work and against the same deadline, so
         // it can use up part of the budget.
         prefetchImages(context, featured, recommended, deadline);
      }

      // A fresh cache with a playable featured item and enough recommendations needs no network refresh.
      boolean cacheIsFresh = false;
      if (HomeCache.isHomeCacheFresh()) {
         boolean hasPlayable = false;
         for (Object element : featured) {
            if (!StringsKt.isBlank(((TmdbShelfItem) element).playbackUrl)) {
               hasPlayable = true;
               break;
            }
         }

         // This test is stricter than the one in requestRefresh: it needs at least five
         // recommendations, not just one.
         cacheIsFresh = hasPlayable && recommended.size() >= 5;
      }

      // The network path runs only when the cache is not fresh enough and time remains. Otherwise
      // the method skips to the final check on the cached lists.
      if (!cacheIsFresh && !isDeadlinePassed(deadline)) {
         // Trending URLs carry only language, while now-playing and popular also pass the device
         // country as region. All four URLs exclude adult results.
         String trendingMoviesUrl = AppConfig.tmdbApiUrl() + "/trending/movie/week?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&include_adult=false";
         String apiKey = PanelConfig.getTmdbApiKey();
         String language = FlixUtils.getLocaleTag();
         String region = FlixUtils.getCountryCode();
         String nowPlayingUrl = new StringBuilder().append(AppConfig.tmdbApiUrl() + "/movie/now_playing?api_key=").append(apiKey).append("&language=").append(language).append("&region=").append(region).append("&include_adult=false").toString();
         apiKey = PanelConfig.getTmdbApiKey();
         language = FlixUtils.getLocaleTag();
         region = FlixUtils.getCountryCode();
         String popularUrl = new StringBuilder().append(AppConfig.tmdbApiUrl() + "/movie/popular?api_key=").append(apiKey).append("&language=").append(language).append("&region=").append(region).append("&include_adult=false").toString();
         String trendingSeriesUrl = AppConfig.tmdbApiUrl() + "/trending/tv/week?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&include_adult=false";

         List trendingMovies;
         try {
            // Shelves saved by earlier runs are loaded first as fallbacks in case the fresh
            // requests fail or time out. A failing load becomes an empty list.
            trendingMovies = db.loadCachedHomeShelf("trending_movie", 604800000L);
         } catch (Exception error) {
            trendingMovies = EmptyList.INSTANCE;
         }

         List releases;
         try {
            releases = db.loadCachedHomeShelf("releases", 604800000L);
         } catch (Exception error) {
            releases = EmptyList.INSTANCE;
         }

         List trendingSeries;
         try {
            trendingSeries = db.loadCachedHomeShelf("trending_series", 604800000L);
         } catch (Exception error) {
            trendingSeries = EmptyList.INSTANCE;
         }

         ExecutorService pool = workerPool;
         // All four requests are submitted before any wait, so they run in parallel on the four
         // pool threads.
         Future trendingFuture = pool.submit(new TmdbSearchCall(12, trendingMoviesUrl, "movies"));
         Future releasesFuture = pool.submit(new TmdbSearchCall(10, nowPlayingUrl, "movies"));
         Future seriesFuture = pool.submit(new TmdbSearchCall(10, trendingSeriesUrl, "series"));
         Future popularFuture = pool.submit(new TmdbSearchCall(10, popularUrl, "movies"));

         // The futures are awaited one after another against the same deadline. A slow first
         // request uses up the waiting time, but the later ones have kept running meanwhile and
         // are often already done.
         List fresh = awaitFuture(trendingFuture, deadline);
         if (fresh.isEmpty()) {
            fresh = null;
         }

         // Only a non-empty fresh shelf is saved and replaces the stored one. A failed save is
         // ignored, and the fresh list is still used.
         if (fresh != null) {
            try {
               db.saveHomeShelf("trending_movie", fresh);
            } catch (Throwable error) {
               ResultKt.createFailure(error);
            }

            trendingMovies = fresh;
         }

         fresh = awaitFuture(releasesFuture, deadline);
         if (fresh.isEmpty()) {
            fresh = null;
         }

         if (fresh != null) {
            try {
               db.saveHomeShelf("releases", fresh);
            } catch (Throwable error) {
               ResultKt.createFailure(error);
            }

            releases = fresh;
         }

         fresh = awaitFuture(seriesFuture, deadline);
         if (fresh.isEmpty()) {
            fresh = null;
         }

         if (fresh != null) {
            try {
               db.saveHomeShelf("trending_series", fresh);
            } catch (Throwable error) {
               ResultKt.createFailure(error);
            }

            trendingSeries = fresh;
         }

         // Popular has no stored fallback, so it is empty whenever its request fails or times out.
         List popular = awaitFuture(popularFuture, deadline);
         ArrayList filmes = new ArrayList<>();
         ArrayList donghuas = new ArrayList<>();
         // One seen set serves both loops. Movie keys carry a "movie|" prefix and series keys
         // carry none, so a movie and a series with the same id and title are not confused.
         LinkedHashSet seen = new LinkedHashSet<>();

         // Considers up to 24 items, taking trending first, then releases, then popular. The loop
         // stops once 10 movies are collected or the deadline passes.
         for (TmdbShelfItem item : (List<TmdbShelfItem>) CollectionsKt.take(CollectionsKt.plus(CollectionsKt.plus((Collection) trendingMovies, (Iterable) releases), (Iterable) popular), 24)) {
            if (!isDeadlinePassed(deadline)) {
               int tmdbId = item.tmdbId;
               String title = item.title;
               if (seen.add("movie|" + tmdbId + "|" + normalizeTitle(title))) {
                  // Items that already carry a playbackUrl are kept as they are. Only the others
                  // are matched to the catalog.
                  if (StringsKt.isBlank(item.playbackUrl)) {
                     ArrayList movieCandidates = new ArrayList<>();
                     // The first attempt uses the in-memory SearchHelper.current snapshot. When
                     // there is no snapshot, the candidate list starts empty.
                     CatalogSnapshot catalog = SearchHelper.current;
                     if (catalog != null) {
                        List catalogMovies = catalog.movies;
                        if (catalogMovies != null) {
                           for (MovieItem2 movie : (List<MovieItem2>) catalogMovies) {
                              addUniqueMovieCandidate(movieCandidates, movie);
                           }
                        }
                     }

                     // Prefer the same TMDB id, otherwise the closest title.
                     MovieItem2 match = null;
                     for (Object candidate : movieCandidates) {
                        // An id of 0 or less is never matched by id. Only the title score can link
                        // such an item.
                        if (tmdbId > 0 && ((MovieItem2) candidate).tmdbId == tmdbId) {
                           match = (MovieItem2) candidate;
                           break;
                        }
                     }

                     // The best title match wins, and ties keep the earlier candidate. A lone
                     // candidate is taken without scoring in the loop, but the threshold below
                     // still scores it.
                     if (match == null) {
                        Iterator candidates = movieCandidates.iterator();
                        MovieItem2 best = null;
                        if (candidates.hasNext()) {
                           best = (MovieItem2) candidates.next();
                           if (candidates.hasNext()) {
                              int bestScore = titleSimilarity(title, best.name);
                              do {
                                 MovieItem2 next = (MovieItem2) candidates.next();
                                 int score = titleSimilarity(title, next.name);
                                 if (bestScore < score) {
                                    bestScore = score;
                                    best = next;
                                 }
                              } while (candidates.hasNext());
                           }
                        }

                        match = best;
                        // A catalog-wide title match must score at least 78, or the item goes on
                        // to the database lookup.
                        if (match == null || titleSimilarity(title, match.name) < 78) {
                           match = null;
                        }
                     }

                     enrichment: {
                        if (match != null) {
                           item = enrichFromMovie(match, item);
                        } else {
                           // Database lookup over the first three variants. An exact name lookup
                           // and a 24-result search are merged into the candidates, so duplicate
                           // and adult titles are filtered. Failures count as no result, and the
                           // loop stops at the first TMDB id match.
                           for (String variant : (List<String>) CollectionsKt.take((Iterable) buildTitleVariants(title), 3)) {
                              Object found;
                              try {
                                 found = db.getMovieByName(variant);
                              } catch (Throwable error) {
                                 found = ResultKt.createFailure(error);
                              }

                              if (found instanceof Result.Failure) {
                                 found = null;
                              }

                              addUniqueMovieCandidate(movieCandidates, (MovieItem2) found);
                              Object results;
                              try {
                                 results = db.searchMovies(variant, 0, 24);
                              } catch (Throwable error) {
                                 results = ResultKt.createFailure(error);
                              }

                              if (results instanceof Result.Failure) {
                                 results = EmptyList.INSTANCE;
                              }

                              for (MovieItem2 result : (Iterable<MovieItem2>) results) {
                                 addUniqueMovieCandidate(movieCandidates, result);
                              }

                              MovieItem2 idMatch = null;
                              for (Object candidate : movieCandidates) {
                                 if (tmdbId > 0 && ((MovieItem2) candidate).tmdbId == tmdbId) {
                                    idMatch = (MovieItem2) candidate;
                                    break;
                                 }
                              }

                              if (idMatch != null) {
                                 item = enrichFromMovie(idMatch, item);
                                 break enrichment;
                              }
                           }

                           // After all variants, an id match is preferred. Otherwise the closest
                           // title across every gathered candidate is accepted if it scores at
                           // least 48, and the item is dropped if none does.
                           MovieItem2 idMatch = null;
                           for (Object candidate : movieCandidates) {
                              if (tmdbId > 0 && ((MovieItem2) candidate).tmdbId == tmdbId) {
                                 idMatch = (MovieItem2) candidate;
                                 break;
                              }
                           }

                           if (idMatch == null) {
                              Iterator candidates = movieCandidates.iterator();
                              MovieItem2 best = null;
                              if (candidates.hasNext()) {
                                 best = (MovieItem2) candidates.next();
                                 if (candidates.hasNext()) {
                                    int bestScore = titleSimilarity(title, best.name);
                                    do {
                                       MovieItem2 next = (MovieItem2) candidates.next();
                                       int score = titleSimilarity(title, next.name);
                                       if (bestScore < score) {
                                          best = next;
                                          bestScore = score;
                                       }
                                    } while (candidates.hasNext());
                                 }
                              }

                              if (best == null || titleSimilarity(title, best.name) < 48) {
                                 best = null;
                              }

                              if (best == null) {
                                 item = null;
                              } else {
                                 item = enrichFromMovie(best, item);
                              }
                           } else {
                              item = enrichFromMovie(idMatch, item);
                           }
                        }
                     }
                  }

                  if (item != null) {
                     filmes.add(item);
                  }
               }
            }

            // This check runs after every item, including skipped duplicates, so the loop ends as
            // soon as the deadline passes.
            if (isDeadlinePassed(deadline) || filmes.size() >= 10) {
               break;
            }
         }

         // Considers up to 14 trending series and stops at 6 matches or at the deadline.
         for (TmdbShelfItem item : (List<TmdbShelfItem>) CollectionsKt.take((Iterable) trendingSeries, 14)) {
            if (!isDeadlinePassed(deadline)) {
               int tmdbId = item.tmdbId;
               String title = item.title;
               if (seen.add("" + tmdbId + "|" + normalizeTitle(title))) {
                  seriesMatch: {
                     // Series already linked by catalogId are kept unchanged.
                     if (StringsKt.isBlank(item.catalogId)) {
                        ArrayList seriesCandidates = new ArrayList<>();
                        CatalogSnapshot catalog = SearchHelper.current;
                        if (catalog != null) {
                           List catalogSeries = catalog.series;
                           if (catalogSeries != null) {
                              for (SeriesItem series : (List<SeriesItem>) catalogSeries) {
                                 addUniqueSeriesCandidate(seriesCandidates, series);
                              }
                           }
                        }

                        Iterator candidates = seriesCandidates.iterator();
                        SeriesItem best = null;
                        if (candidates.hasNext()) {
                           best = (SeriesItem) candidates.next();
                           if (candidates.hasNext()) {
                              int bestScore = titleSimilarity(title, best.nome);
                              do {
                                 SeriesItem next = (SeriesItem) candidates.next();
                                 int score = titleSimilarity(title, next.nome);
                                 if (bestScore < score) {
                                    bestScore = score;
                                    best = next;
                                 }
                              } while (candidates.hasNext());
                           }
                        }

                        if (best != null) {
                           // A catalog-wide series match must score at least 74. There is no TMDB
                           // id match for series.
                           if (titleSimilarity(title, best.nome) < 74) {
                              best = null;
                           }

                           if (best != null) {
                              item = enrichFromSeries(item, best);
                              break seriesMatch;
                           }
                        }

                        // Unlike the movie path, all three variants are searched before choosing,
                        // since there is no id match to stop early.
                        for (String variant : (List<String>) CollectionsKt.take((Iterable) buildTitleVariants(title), 3)) {
                           Object found;
                           try {
                              found = db.findSeriesByName(variant);
                           } catch (Throwable error) {
                              found = ResultKt.createFailure(error);
                           }

                           if (found instanceof Result.Failure) {
                              found = null;
                           }

                           addUniqueSeriesCandidate(seriesCandidates, (SeriesItem) found);
                           Object results;
                           try {
                              results = db.searchSeries2(variant, 0, 28);
                           } catch (Throwable error) {
                              results = ResultKt.createFailure(error);
                           }

                           if (results instanceof Result.Failure) {
                              results = EmptyList.INSTANCE;
                           }

                           for (SeriesItem result : (Iterable<SeriesItem>) results) {
                              addUniqueSeriesCandidate(seriesCandidates, result);
                           }
                        }

                        Iterator allCandidates = seriesCandidates.iterator();
                        SeriesItem closest = null;
                        if (allCandidates.hasNext()) {
                           closest = (SeriesItem) allCandidates.next();
                           if (allCandidates.hasNext()) {
                              int bestScore = titleSimilarity(title, closest.nome);
                              do {
                                 SeriesItem next = (SeriesItem) allCandidates.next();
                                 int score = titleSimilarity(title, next.nome);
                                 if (bestScore < score) {
                                    closest = next;
                                    bestScore = score;
                                 }
                              } while (allCandidates.hasNext());
                           }
                        }

                        if (closest != null) {
                           // The final series match needs only 43. Without one, the item is
                           // dropped.
                           if (titleSimilarity(title, closest.nome) < 43) {
                              closest = null;
                           }

                           if (closest != null) {
                              item = enrichFromSeries(item, closest);
                           } else {
                              item = null;
                           }
                        } else {
                           item = null;
                        }
                     }
                  }

                  if (item != null) {
                     donghuas.add(item);
                  }
               }
            }

            if (isDeadlinePassed(deadline) || donghuas.size() >= 6) {
               break;
            }
         }

         // When no movie matched, up to 10 items are built from the catalog snapshot followed by
         // 24 recent database movies. They are filtered with the ByteFormats predicate and
         // deduplicated by the ByteFormats key.
         if (filmes.isEmpty()) {
            try {
               CatalogSnapshot catalog = SearchHelper.current;
               List catalogMovies;
               if (catalog != null) {
                  catalogMovies = catalog.movies;
               } else {
                  catalogMovies = null;
               }

               // getRecentMovies runs eagerly while the sequence is built, so a database failure
               // lands in the catch and leaves the row empty. A failure later in the loop keeps
               // the items already added.
               Sequence sequence = CollectionsKt.asSequence(CollectionsKt.plus((Collection) (catalogMovies == null ? EmptyList.INSTANCE : catalogMovies), (Iterable) db.getRecentMovies(24)));
               Sequence filtered = SequencesKt.filterNot(sequence, ByteFormats.MOVIE_IS_ADULT);
               for (Iterator iterator = SequencesKt.take(SequencesKt.distinctBy(filtered, ByteFormats.MOVIE_KEY), 10).iterator(); iterator.hasNext();) {
                  MovieItem2 movie = (MovieItem2) iterator.next();
                  filmes.add(toRecommendedItem(movie));
               }
            } catch (Exception ignored) {
            }
         }

         if (donghuas.isEmpty()) {
            try {
               CatalogSnapshot catalog = SearchHelper.current;
               List catalogSeries;
               if (catalog != null) {
                  catalogSeries = catalog.series;
               } else {
                  catalogSeries = null;
               }

               Sequence sequence = CollectionsKt.asSequence(CollectionsKt.plus((Collection) (catalogSeries == null ? EmptyList.INSTANCE : catalogSeries), (Iterable) db.getRecentSeries(24)));
               Sequence filtered = SequencesKt.filterNot(sequence, ByteFormats.SERIES_IS_ADULT);
               // The series fallback applies a second filterNot, with ByteFormats.SERIES_IS_ANIME,
               // and takes at most 6 items.
               Sequence filteredAgain = SequencesKt.filterNot(filtered, ByteFormats.SERIES_IS_ANIME);
               for (Iterator iterator = SequencesKt.take(SequencesKt.distinctBy(filteredAgain, ByteFormats.SERIES_KEY), 6).iterator(); iterator.hasNext();) {
                  SeriesItem series = (SeriesItem) iterator.next();
                  String name = series.nome;
                  String logo = series.logo;
                  String poster = resolveUrl(logo);
                  String backdrop = resolveUrl(logo);
                  Float tmdbRating = series.tmdbRating;
                  float rating = tmdbRating != null ? tmdbRating.floatValue() : 0.0F;
                  String catalogLogo = resolveUrl(logo);
                  String category = series.category;
                  String seriesId = series.seriesId;
                  // The fallback series items have subtitle "Em alta", target section "series",
                  // TMDB id 0 and a blank playbackUrl.
                  donghuas.add(new TmdbShelfItem(name, "Em alta", poster, backdrop, "", "", "series", 0, "", category, "", rating, 0L, 0L, seriesId, "", catalogLogo));
               }
            } catch (Exception ignored) {
            }
         }

         ArrayList playableMovies = new ArrayList<>();
         for (Object element : filmes) {
            if (!StringsKt.isBlank(((TmdbShelfItem) element).playbackUrl)) {
               playableMovies.add(element);
            }
         }

         // Featured picks are the first three playable movies. If none exist, the playable items
         // of the previously cached featured list are reused, so the hero row is not emptied.
         List featuredPicks = CollectionsKt.take(playableMovies, 3);
         if (featuredPicks.isEmpty()) {
            ArrayList playableFeatured = new ArrayList<>();
            for (Object element : featured) {
               if (!StringsKt.isBlank(((TmdbShelfItem) element).playbackUrl)) {
                  playableFeatured.add(element);
               }
            }

            featuredPicks = CollectionsKt.take(playableFeatured, 3);
         }

         if (!isDeadlinePassed(deadline) && !featuredPicks.isEmpty()) {
            ArrayList withLogos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(featuredPicks, 10));
            for (TmdbShelfItem item : (Iterable<TmdbShelfItem>) featuredPicks) {
               // A logo is looked up only for picks that have no logo and a positive TMDB id, and
               // only while time remains. The deadline is checked again for each item.
               if (StringsKt.isBlank(item.logoUrl) && item.tmdbId > 0 && !isDeadlinePassed(deadline)) {
                  int tmdbId = item.tmdbId;
                  String logoUrl = "";
                  if (tmdbId > 0) {
                     logoLookup: {
                        Response response;
                        try {
                           String imagesUrl = AppConfig.tmdbApiUrl() + "/movie/" + tmdbId + "/images?api_key="
                              + PanelConfig.getTmdbApiKey() + "&include_image_language=" + FlixUtils.getAcceptLanguageList();
                           OkHttpClient client = (OkHttpClient) httpClient.getValue();
                           Request.Builder builder = new Request.Builder();
                           builder.url(imagesUrl);
                           Request request = builder.build();
                           // This blocking request runs on the refreshing thread. Any failure to
                           // send skips the logo for this item.
                           response = client.newCall(request).execute();
                        } catch (Exception error) {
                           break logoLookup;
                        }

                        String body;
                        try {
                           ResponseBody responseBody = response.body();
                           if (responseBody != null) {
                              body = responseBody.string();
                           } else {
                              body = null;
                           }
                        } catch (Throwable error) {
                           // If reading the body fails, the response is still closed. Errors such
                           // as OutOfMemoryError are rethrown, and any other failure just skips
                           // the logo.
                           try {
                              CloseableKt.closeFinally(response, error);
                           } catch (Exception closeError) {
                              break logoLookup;
                           }

                           if (error instanceof Error) {
                              throw (Error) error;
                           }

                           break logoLookup;
                        }

                        if (body == null) {
                           body = "";
                        }

                        try {
                           // The response is closed before parsing, so the connection is released
                           // even if the JSON is malformed.
                           CloseableKt.closeFinally(response, null);
                           JSONArray logos = new JSONObject(body).optJSONArray("logos");
                           if (logos != null) {
                              // Languages are tried in order; a blank language accepts any logo.
                              String logoPath = "";
                              // Within a pass, the first logo with a non-blank file path wins. A
                              // later pass runs only if the earlier ones found nothing.
                              for (String preferredLanguage : (List<String>) CollectionsKt.listOf(new String[]{"", "", ""})) {
                                 int length = logos.length();
                                 for (int index = 0; index < length; index++) {
                                    JSONObject logo = logos.optJSONObject(index);
                                    if (logo == null) {
                                       continue;
                                    }

                                    String logoLanguage = logo.optString("iso_639_1");
                                    String filePath = logo.optString("file_path");
                                    if (StringsKt.isBlank(filePath) || !StringsKt.isBlank(preferredLanguage) && !Intrinsics.areEqual(logoLanguage, preferredLanguage)) {
                                       continue;
                                    }

                                    logoPath = filePath;
                                    break;
                                 }

                                 if (!StringsKt.isBlank(logoPath)) {
                                    break;
                                 }
                              }

                              if (!StringsKt.isBlank(logoPath)) {
                                 // The path is joined to the TMDB image base with the w500 size
                                 // segment.
                                 logoUrl = AppConfig.tmdbImageUrl() + "/w500" + logoPath;
                              }
                           }
                        } catch (Exception ignored) {
                        }
                     }
                  }

                  // The pick is always copied with logoUrl, which stays blank when the lookup
                  // failed or found nothing.
                  item = item.copy(item.title, item.subtitle, item.posterUrl, item.backdropUrl, item.overview, item.mediaType, item.targetSection, item.tmdbId, logoUrl, item.category, item.year, item.voteAverage, item.continuePosition, item.continueDuration, item.catalogId, item.playbackUrl, item.catalogLogo);
               }

               withLogos.add(item);
            }

            featuredPicks = withLogos;
         }

         // As many leading entries of filmes as there are featured picks are dropped before the
         // recommendation row is built.
         List remainingMovies = CollectionsKt.drop(filmes, featuredPicks.size());
         ArrayList mixed = new ArrayList<>(14);
         LinkedHashSet mixedKeys = new LinkedHashSet<>();
         // Movies and series alternate by index through addUniqueItem, which enforces the 14-item
         // limit and the dedup. For example, 7 remaining movies and 6 series give m0, s0, m1, s1
         // and so on, ending with m6, 13 items.
         int max = Math.max(remainingMovies.size(), donghuas.size());

         // Alternate movies and series for the recommendation row.
         for (int index = 0; index < max; index++) {
            addUniqueItem((TmdbShelfItem) CollectionsKt.getOrNull(remainingMovies, index), mixed, mixedKeys);
            addUniqueItem((TmdbShelfItem) CollectionsKt.getOrNull(donghuas, index), mixed, mixedKeys);
            if (mixed.size() >= 14) {
               break;
            }
         }

         List recommendedPicks = (List) (mixed.isEmpty() ? CollectionsKt.take(CollectionsKt.plus(filmes, donghuas), 14) : mixed);
         if (!featuredPicks.isEmpty()) {
            HomeCache target = HomeCache.INSTANCE;
            // The list and its timestamp are set together while holding the HomeCache monitor.
            // Only a non-empty result replaces them, so this path never blanks a stored row.
            synchronized (target) {
               ArrayList sanitized = HomeCache.distinctItems(6, featuredPicks);
               if (!sanitized.isEmpty()) {
                  HomeCache.featuredItems = sanitized;
                  HomeCache.featuredAt = System.currentTimeMillis();
                  target.persist(context);
               }
            }
         }

         if (!recommendedPicks.isEmpty()) {
            HomeCache target = HomeCache.INSTANCE;
            synchronized (target) {
               ArrayList sanitized = HomeCache.distinctItems(18, recommendedPicks);
               if (!sanitized.isEmpty()) {
                  HomeCache.recommendedItems = sanitized;
                  HomeCache.recommendedAt = System.currentTimeMillis();
                  target.persist(context);
               }
            }
         }

         TmdbShelfItem topMovie = (TmdbShelfItem) CollectionsKt.firstOrNull(filmes);
         if (topMovie != null) {
            // Stores single representative items under the shelf names: the top movie, the top
            // series, and the second movie under releases.
            HomeCache.INSTANCE.putItems(context, MapsKt.mapOf(new Pair("trending_movie", topMovie)));
         }

         TmdbShelfItem topSeries = (TmdbShelfItem) CollectionsKt.firstOrNull(donghuas);
         if (topSeries != null) {
            HomeCache.INSTANCE.putItems(context, MapsKt.mapOf(new Pair("trending_series", topSeries)));
         }

         TmdbShelfItem secondMovie = (TmdbShelfItem) CollectionsKt.getOrNull(filmes, 1);
         if (secondMovie != null) {
            HomeCache.INSTANCE.putItems(context, MapsKt.mapOf(new Pair("releases", secondMovie)));
         }

         // The new rows' artwork is prefetched with whatever time is left. Past the deadline, the
         // loop inside returns at once.
         prefetchImages(context, featuredPicks, recommendedPicks, deadline);
         boolean hasPlayable = false;
         for (Object element : featuredPicks) {
            if (!StringsKt.isBlank(((TmdbShelfItem) element).playbackUrl)) {
               hasPlayable = true;
               break;
            }
         }

         return hasPlayable && !recommendedPicks.isEmpty();
      }

      // This path is taken when the network refresh was skipped. Readiness is judged from the
      // lists as they were read from the cache.
      boolean hasPlayable = false;
      for (Object element : featured) {
         if (!StringsKt.isBlank(((TmdbShelfItem) element).playbackUrl)) {
            hasPlayable = true;
            break;
         }
      }

      return hasPlayable && !recommended.isEmpty();
   }

   public static final boolean isDeadlinePassed(long deadlineMs) {
      // The comparison is inclusive, so a deadline equal to the current time already counts as
      // passed.
      return System.currentTimeMillis() >= deadlineMs;
   }

   static {
      httpClient = LazyKt.lazy(ServiceFactory.httpStreamingAlt);
      // The refresh executor runs a single thread, so queued refresh tasks run one after another.
      singleExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(14));
      // The worker pool is fixed at four threads for the parallel shelf requests.
      workerPool = Executors.newFixedThreadPool(4, new NamedThreadFactory(15));
      refreshRunning = new AtomicBoolean(false);
      queueLock = new Object();
      pendingListeners = new ArrayList<>();
   }
}
