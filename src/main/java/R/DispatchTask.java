/*
 * Runs one of eighteen jobs selected by kind, using an int arg, a target object and a payload
 * whose types depend on that kind. Cases 1, 10, 11 and 13 compute results and hand them on through
 * a handler. Cases 11 and 13 do so by posting a new DispatchTask of kind 12 or 14 that carries the
 * same generation. Several screen-updating cases first compare arg with a counter or token read
 * from the target, and return without effect on a mismatch, so a result for an older request is
 * dropped. The three constructors differ only in parameter order.
 */
package R;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.common.util.ListenerSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.pribenia.flix.Section;
import com.pribenia.flix.MainSection;
import com.pribenia.flix.CatalogTask;
import com.pribenia.flix.ActivityUpdateTask2;
import com.pribenia.flix.AdultCatalogSnapshot;
import com.pribenia.flix.ArtworkCache;
import com.pribenia.flix.LiveItem;
import com.pribenia.flix.CatalogDatabase;
import com.pribenia.flix.DetailsLauncher;
import com.pribenia.flix.MultiTaskRunnable;
import com.pribenia.flix.GridAdapter;
import com.pribenia.flix.GridShelfTask;
import com.pribenia.flix.HomeFeed;
import com.pribenia.flix.KidsContentActivity;
import com.pribenia.flix.LocalizedActivity;
import com.pribenia.flix.MoviesActivity;
import com.pribenia.flix.PlayerActivityTv;
import com.pribenia.flix.Premium4UnifiedActivity;
import com.pribenia.flix.QrCodeTask;
import com.pribenia.flix.SeriesActivity;
import com.pribenia.flix.SeriesDetailsActivity;
import com.pribenia.flix.StreamingBrowseActivity;
import com.pribenia.flix.BrowseState;
import com.pribenia.flix.BrowseState2;
import com.pribenia.flix.VxBrowseNodeActivity;
import com.pribenia.flix.VxCorePanelActivity;
import com.pribenia.flix.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Runnable whose work is chosen by {@code kind}.
 */
public final class DispatchTask implements Runnable {

    /**
     * Selects the branch in run(). 0 delivers one queued ListenerSet event, 1 to 17 each act on
     * the activity or adapter in target, and any other value does nothing.
     */
    public final int kind;
    /**
     * Int whose meaning depends on kind: an event flag (0), a generation passed on or matched
     * against a counter (1, 3, 8, 10 to 14), a token (7, 16, 17), a bound stream id (2), a port
     * number (4), an image resource id (5), the number handed to showHomeContent (6), a season (9)
     * or a total count (15).
     */
    public final int arg;
    /**
     * Object the selected case acts on, cast to the type that case expects, so a target that does
     * not fit its kind fails with ClassCastException when run.
     */
    public final Object target;
    /**
     * Per-kind data such as a search query, a result list, a drawable, a section or a callback,
     * cast in the case that reads it.
     */
    public final Object payload;

    /**
     * Stores iterations as arg, resultConsumer as target and updateTask as payload; cases 11 and
     * 13 use this form to post kinds 12 and 14 with the generation first.
     */
    public DispatchTask(int iterations, LocalizedActivity resultConsumer, Object updateTask, int i) {
        this.kind = i;
        this.arg = iterations;
        this.target = resultConsumer;
        this.payload = updateTask;
    }

    /**
     * Same four fields in target, arg, payload, kind order; ListenerSet.queueEvent builds its kind
     * 0 task through this overload.
     */
    public DispatchTask(Object futureTask, int postDelayMs, Object resultSetter, int i) {
        this.kind = i;
        this.target = futureTask;
        this.arg = postDelayMs;
        this.payload = resultSetter;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Target is the ListenerSet the event goes to; arg is its event flag, or -1 to
                // record none.
                ((ListenerSet) target).sendEvent(arg, (ListenerSet.Event) payload);
                return;
            case 1:
                KidsContentActivity activity = (KidsContentActivity) target;
                String query = (String) payload;
                int generation = arg;
                int total = 0;
                // Any failure while counting falls back to the number of results on the search
                // page, which is still posted.
                try {
                    // An unset repository raises UninitializedPropertyAccessException, which the
                    // catch below also takes, so that too ends in the page-size fallback.
                    CatalogDatabase contentRepository = activity.repository;
                    if (contentRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    int countMoviesByName = contentRepository.countMoviesByName(query);
                    CatalogDatabase contentRepository2 = activity.repository;
                    if (contentRepository2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // Example: 12 matching movies and 3 matching series give a total of 15.
                    total = countMoviesByName + contentRepository2.countSeriesByName(query);
                } catch (Exception e) {
                    total = -1;
                }
                // The first page is fetched outside the try, from offset 0 with pageSize items, so
                // a failure here propagates out of run.
                List page = activity.searchPage(query, 0, activity.pageSize);
                // The generation is passed along unchanged; with total -1 and a 20-item page, 20
                // is posted as the count.
                activity.mainHandler.post(new ActivityUpdateTask2(generation, activity, query, page, total < 0 ? page.size() : total));
                return;
            case 2:
                // Runs the launcher only while the holder is still bound to the stream id captured
                // in arg; a holder rebound to another stream meanwhile skips it.
                if (((ViewHolder) target).boundStreamId == arg) {
                    ((DetailsLauncher) payload).invoke();
                }
                return;
            case 3:
                int n = arg;
                MoviesActivity moviesActivity = (MoviesActivity) target;
                List list = (List) payload;
                // A category list loaded for an older request, whose arg no longer equals
                // requestCounter, is discarded whole.
                if (n == moviesActivity.requestCounter.get()) {
                    moviesActivity.categorias.clear();
                    // The three fixed entries always come first, so loaded names start at index 3;
                    // a loaded list of two names gives five entries.
                    moviesActivity.categorias.add("Todos");
                    moviesActivity.categorias.add("Continuar assistindo");
                    moviesActivity.categorias.add("⭐ Favoritos");
                    moviesActivity.categorias.addAll(list);
                    // Every cache is emptied together with the list; cacheLru alone is cleared
                    // while holding its own monitor, so code synchronized on it never sees it half
                    // cleared.
                    moviesActivity.recentCache.clear();
                    moviesActivity.cacheMap.clear();
                    synchronized (moviesActivity.cacheLru) {
                        moviesActivity.cacheLru.clear();
                    }
                    BaseAdapter baseAdapter = moviesActivity.categoriasAdapter;
                    if (baseAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                        throw null;
                    }
                    // The adapter is notified before the selection moves, so the list view already
                    // holds the new entries when position 0 is selected.
                    baseAdapter.notifyDataSetChanged();
                    moviesActivity.selectedCategory = 0;
                    String firstCategory = (String) CollectionsKt.getOrNull(moviesActivity.categorias, 0);
                    if (firstCategory == null) {
                        firstCategory = "";
                    }
                    moviesActivity.currentCategory = firstCategory;
                    ListView listView = moviesActivity.listCategorias;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    listView.setSelection(0);
                    moviesActivity.selectCategory(0);
                    View view = moviesActivity.listCategorias;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    view.requestFocus();
                    ArrayList arrayList = moviesActivity.categorias;
                    // Only after position 0 is selected and focused does the executor run
                    // MultiTaskRunnable kind 2 over the rebuilt list.
                    moviesActivity.getExecutor().execute(new MultiTaskRunnable(arrayList, moviesActivity, 2));
                }
                return;
            case 4:
                int port = arg;
                PlayerActivityTv playerActivityTv = (PlayerActivityTv) target;
                // Port 1 reports on audioView and any other port on bannerTextView; for example
                // port 2 shows "Falha P2".
                TextView textView = port == 1 ? playerActivityTv.audioView : playerActivityTv.bannerTextView;
                if (textView != null) {
                    textView.setVisibility(0);
                    textView.setText("Falha P" + port);
                }
                // The label also names the item, as "Falha ao abrir P2 • " followed by its name; a
                // null view skips only that view.
                TextView textView2 = playerActivityTv.audioLabel;
                if (textView2 != null) {
                    textView2.setText("Falha ao abrir P" + port + " • " + ((LiveItem) payload).name);
                }
                return;
            case 5:
                ImageButton imageButton = (ImageButton) target;
                int requestCode = arg;
                Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) payload;
                try {
                    // arg is a resource id, boxed so Glide loads it as a resource; the image is
                    // sized to 112 by 52 dp, fit centered and shown without a transition.
                    Glide.with(imageButton).load(Integer.valueOf(requestCode)).apply(((RequestOptions) ((RequestOptions) new RequestOptions().override(premium4UnifiedActivity.dpToPx(112), premium4UnifiedActivity.dpToPx(52))).fitCenter()).dontAnimate()).into(imageButton);
                    return;
                } catch(Exception e2) {
                    try {
                        // If Glide throws, the resource is set directly, and a second failure
                        // leaves the button as it was.
                        imageButton.setImageResource(requestCode);
                    } catch(Exception e3) {
                    }
                    return;
                }
            case 6:
                Premium4UnifiedActivity premium4UnifiedActivity2 = (Premium4UnifiedActivity) target;
                // Home content is shown only while HOME is still the current section; the payload
                // string, arg and 130 go to showHomeContent.
                if (premium4UnifiedActivity2.currentCategory == Section.HOME) {
                    premium4UnifiedActivity2.showHomeContent((String) payload, arg, 130);
                }
                return;
            case 7:
                final Drawable drawable = (Drawable) payload;
                final Premium4UnifiedActivity app = (Premium4UnifiedActivity) target;
                final int token = arg;
                // A token other than backgroundToken is dropped, so only the latest background
                // request runs its slide.
                if (token != app.backgroundToken) {
                    return;
                }
                try {
                    View view2 = app.bgRootNext;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                        throw null;
                    }
                    // Running animations on both layers are cancelled first, so an earlier slide
                    // cannot keep moving them during this one.
                    view2.animate().cancel();
                    View view3 = app.bgRoot;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                        throw null;
                    }
                    view3.animate().cancel();
                    View view4 = app.bgRootNext;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                        throw null;
                    }
                    view4.setAlpha(1.0f);
                    View view5 = app.bgRootNext;
                    if (view5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                        throw null;
                    }
                    // bgRootNext starts fully opaque and 72 dp to the right, then slides to 0 over
                    // 520 ms; GridShelfTask, given the same token, runs when the slide ends.
                    view5.setTranslationX(app.dpToPx(72));
                    View view6 = app.bgRootNext;
                    if (view6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                        throw null;
                    }
                    view6.animate().translationX(0.0f).setDuration(520L).withEndAction(new GridShelfTask(token, app)).start();
                    return;
                } catch(Exception e4) {
                    try {
                        // Any failure above, including an unset view, falls back to putting the
                        // drawable straight on bgRoot, fully visible and unshifted, with
                        // bgRootNext hidden; errors inside this fallback are ignored.
                        ImageView imageView = app.bgRoot;
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                            throw null;
                        }
                        imageView.setImageDrawable(drawable);
                        View view7 = app.bgRoot;
                        if (view7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                            throw null;
                        }
                        view7.setAlpha(1.0f);
                        View view8 = app.bgRoot;
                        if (view8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                            throw null;
                        }
                        view8.setTranslationX(0.0f);
                        View view9 = app.bgRootNext;
                        if (view9 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                            throw null;
                        }
                        view9.setAlpha(0.0f);
                    } catch(Exception e5) {
                    }
                    return;
                }
            case 8:
                final SeriesActivity activity2 = (SeriesActivity) target;
                final int generation2 = arg;
                ArrayList<String> list3 = (ArrayList<String>) payload;
                // Same rebuild as kind 3, for SeriesActivity: a stale generation returns before
                // anything is changed.
                if (generation2 != activity2.requestCounter.get()) {
                    return;
                }
                activity2.categoryNames.clear();
                activity2.categoryNames.add("Todos");
                activity2.categoryNames.add("Continuar assistindo");
                activity2.categoryNames.add("⭐ Favoritos");
                activity2.categoryNames.addAll(list3);
                activity2.recentCache.clear();
                activity2.requestMap.clear();
                synchronized (activity2.lruCache) {
                    activity2.lruCache.clear();
                }
                BaseAdapter baseAdapter2 = activity2.categoryAdapter;
                if (baseAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
                baseAdapter2.notifyDataSetChanged();
                activity2.selectedCategoryIndex = 0;
                String firstCategory2 = (String) CollectionsKt.getOrNull(activity2.categoryNames, 0);
                if (firstCategory2 == null) {
                    firstCategory2 = "";
                }
                activity2.currentCategory = firstCategory2;
                ListView listView2 = activity2.categoryList;
                if (listView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                    throw null;
                }
                listView2.setSelection(0);
                activity2.selectCategory(0);
                View view10 = activity2.categoryList;
                if (view10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                    throw null;
                }
                view10.requestFocus();
                ArrayList arrayList2 = activity2.categoryNames;
                // Unlike kind 3, the follow-up MultiTaskRunnable is built with kind 23.
                activity2.getExecutor().execute(new MultiTaskRunnable(arrayList2, activity2, 23));
                return;
            case 9:
                Object episodes = payload;
                SeriesDetailsActivity seriesDetailsActivity = (SeriesDetailsActivity) target;
                // Episodes are stored before the season is loaded, since loadSeason is
                // called right after with arg as the season and false.
                seriesDetailsActivity.allEpisodes = (List) episodes;
                seriesDetailsActivity.loadSeason(arg, false);
                return;
            case 10:
                GridAdapter gridAdapter = (GridAdapter) target;
                String url = (String) payload;
                int generation3 = arg;
                try {
                    try {
                        // Stays empty if resolving or filtering the URL throws, which skips the
                        // store below but still reaches the rating step.
                        String posterUrl = "";
                        try {
                            String resolved = HomeFeed.resolveUrl(url);
                            posterUrl = ArtworkCache.usablePosterUrl(resolved);
                        } catch (Exception e) {
                        }
                        if (!StringsKt.isBlank(posterUrl)) {
                            int i = generation3;
                            // A lookup begun under an older adapter generation stores no poster.
                            if (i == gridAdapter.generation) {
                                ConcurrentHashMap<String, String> concurrentHashMap = gridAdapter.imageUrls;

                                String current = concurrentHashMap.get(url);
                                // An entry that already holds a usable poster URL is kept; only a
                                // missing or unusable one is replaced.
                                if (StringsKt.isBlank(ArtworkCache.usablePosterUrl(current))) {
                                    boolean unchanged = Intrinsics.areEqual(concurrentHashMap.get(url), posterUrl);
                                    concurrentHashMap.put(url, posterUrl);
                                    if (!unchanged && !StringsKt.isBlank(posterUrl)) {
                                        // A change is posted to the handler as QrCodeTask kind 22
                                        // with the new and the original URL; storing an equal
                                        // value posts nothing.
                                        gridAdapter.handler.post(new QrCodeTask(22, gridAdapter, posterUrl, url));
                                    }
                                }
                            }
                        }
                        Float f = (Float) gridAdapter.ratings.get(url);
                        // A missing or non-positive rating is filled with placeholderRating(url);
                        // a positive one is kept.
                        if ((f == null ? 0.0f : f.floatValue()) <= 0.0f) {
                            gridAdapter.ratings.put(url, GridAdapter.placeholderRating(url));
                            return;
                        }
                        return;
                    } catch (Exception exc) {
                        // The same rating fill runs when the poster step throws, so a finished
                        // lookup leaves a rating either way.
                        Float f2 = (Float) gridAdapter.ratings.get(url);
                        if ((f2 == null ? 0.0f : f2.floatValue()) <= 0.0f) {
                            gridAdapter.ratings.put(url, GridAdapter.placeholderRating(url));
                            return;
                        }
                        return;
                    }
                } finally {
                    // The url leaves pendingLookups on every exit, including the returns above and
                    // a thrown exception.
                    gridAdapter.pendingLookups.remove(url);
                }
            case 11:
                int generation4 = arg;
                StreamingBrowseActivity browseActivity = (StreamingBrowseActivity) target;
                BrowseState streamingNode = (BrowseState) payload;
                // Results are collected first, and the prefetch below reads from the same node
                // after them.
                List contentResults = browseActivity.collectNextResults(streamingNode);
                // Prefetch the following results once, while none are cached and more may exist
                if (streamingNode.prefetched == null && !streamingNode.endReached) {
                    List prefetched = browseActivity.collectNextResults(streamingNode);
                    if (!prefetched.isEmpty()) {
                        // An empty prefetch is not kept, so prefetched stays null and is tried
                        // again on the next call.
                        streamingNode.prefetched = prefetched;
                    }
                }
                // Delivery is posted to mainHandler as kind 12 with the same generation, even when
                // the results are empty.
                browseActivity.mainHandler.post(new DispatchTask(generation4, browseActivity, contentResults, 12));
                return;
            case 12:
                final StreamingBrowseActivity browseActivity2 = (StreamingBrowseActivity) target;
                final int generation5 = arg;
                // Results for an older generation are dropped and isLoadRequested is left as it
                // was.
                if(generation5 != browseActivity2.requestCounter.get()) {
                    return;
                } else {
                    // The request flag is cleared only for the current generation, before the grid
                    // receives the results.
                    browseActivity2.isLoadRequested = false;
                    browseActivity2.updateSeriesGrid((List) payload, false, false);
                    return;
                }
            case 13:
                VxBrowseNodeActivity browseNodeActivity = (VxBrowseNodeActivity) target;
                final int generation6 = arg;
                BrowseState2 browseNode = (BrowseState2) payload;
                // Same flow as case 11, for BrowseState2. Delivery is posted as kind 14.
                List nodeResults = browseNodeActivity.collectResults(browseNode);
                // Prefetch the following results once, while none are cached and more may exist
                if (browseNode.prefetched == null && !browseNode.endReached) {
                    List prefetchedResults = browseNodeActivity.collectResults(browseNode);
                    // As in kind 11, an empty prefetch is left uncached.
                    if (!prefetchedResults.isEmpty()) {
                        browseNode.prefetched = prefetchedResults;
                    }
                }
                browseNodeActivity.mainHandler.post(new DispatchTask(generation6, browseNodeActivity, nodeResults, 14));
                return;
            case 14:
                final VxBrowseNodeActivity browseNodeActivity3 = (VxBrowseNodeActivity)target;
                final int generation7 = arg;
                // Same generation check as kind 12; a stale result leaves requestPending set.
                if(generation7 != browseNodeActivity3.requestCounter.get()) {
                    return;
                } else {
                    browseNodeActivity3.requestPending = false;
                    browseNodeActivity3.showResults((List) payload, false, false);
                    return;
                }
            case 15:
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) target;
                final AdultCatalogSnapshot snapshot = (AdultCatalogSnapshot) payload;
                int totalAvailable = arg;
                // No check is made: the snapshot and arg, the total available, go straight to
                // onAdultListLoaded.
                vxCorePanelActivity.onAdultListLoaded(snapshot, totalAvailable);
                return;
            case 16:
                VxCorePanelActivity vxCorePanelActivity2 = (VxCorePanelActivity) target;
                int token2 = arg;
                MainSection section = (MainSection) payload;
                // Acts only when the token is still focusRequestId and the section has not changed
                // since the request; then, if the grid holds focus, it moves to position 0 and
                // refreshes the visible items.
                if (token2 == vxCorePanelActivity2.focusRequestId && vxCorePanelActivity2.currentSection2 == section) {
                    View view11 = vxCorePanelActivity2.gridCatalog;
                    // An unset gridCatalog throws here instead of being skipped.
                    if (view11 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    } else if (view11.hasFocus()) {
                        GridView gridView = vxCorePanelActivity2.gridCatalog;
                        if (gridView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        gridView.setSelection(0);
                        vxCorePanelActivity2.selectGridPosition(0);
                        vxCorePanelActivity2.notifyVisibleItems();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 17:
                Drawable drawable2 = (Drawable) payload;
                final VxCorePanelActivity vxCorePanelActivity3 = (VxCorePanelActivity) target;
                int sessionToken = arg;
                // Same background slide as kind 7, but gated on columnCount instead of
                // backgroundToken and ending with CatalogTask.
                if (sessionToken != vxCorePanelActivity3.columnCount) {
                    return;
                } else {
                    try {
                        View view12 = vxCorePanelActivity3.bgRootNext;
                        if (view12 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                            throw null;
                        }
                        view12.animate().cancel();
                        View view13 = vxCorePanelActivity3.bgRoot;
                        if (view13 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                            throw null;
                        }
                        view13.animate().cancel();
                        View view14 = vxCorePanelActivity3.bgRootNext;
                        if (view14 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                            throw null;
                        }
                        view14.setAlpha(1.0f);
                        View view15 = vxCorePanelActivity3.bgRootNext;
                        if (view15 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                            throw null;
                        }
                        view15.setTranslationX(vxCorePanelActivity3.dpToPx(72));
                        View view16 = vxCorePanelActivity3.bgRootNext;
                        if (view16 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                            throw null;
                        }
                        view16.animate().translationX(0.0f).setDuration(520L).withEndAction(new CatalogTask(sessionToken, vxCorePanelActivity3)).start();
                        return;
                    } catch(Exception e6) {
                        try {
                            // The fallback mirrors kind 7: the drawable goes on bgRoot, shown
                            // unshifted, and bgRootNext is hidden.
                            ImageView imageView2 = vxCorePanelActivity3.bgRoot;
                            if (imageView2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                                throw null;
                            }
                            imageView2.setImageDrawable(drawable2);
                            View view17 = vxCorePanelActivity3.bgRoot;
                            if (view17 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                                throw null;
                            }
                            view17.setAlpha(1.0f);
                            View view18 = vxCorePanelActivity3.bgRoot;
                            if (view18 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                                throw null;
                            }
                            view18.setTranslationX(0.0f);
                            View view19 = vxCorePanelActivity3.bgRootNext;
                            if (view19 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                                throw null;
                            }
                            view19.setAlpha(0.0f);
                        } catch(Exception e7) {
                        }
                        return;
                    }
                }
            // Any other kind was androidx.profileinstaller's DeviceProfileWriter result callback,
            // which that library posts itself; nothing here creates one.
            default:
                return;
        }
    }

    /**
     * Same four fields in target, payload, arg, kind order.
     */
    public DispatchTask(Object target, Object payload, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.arg = arg;
    }
}
