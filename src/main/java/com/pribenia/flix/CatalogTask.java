/*
 * Runs one of six catalog-screen jobs against a VxCorePanelActivity, chosen by variant: loading
 * the category cache, moving shelf focus, selecting a grid cell, building the continue-watching
 * and recommended card lists, placing grid focus, and finishing a background image swap. The first
 * constructor always builds the background-swap job, because variant 5 is handled by the default
 * branch. The jobs that read the database do not touch views; they hand their results to the
 * activity's mainHandler. The focus and background jobs work on the activity's views directly.
 * Where a job reads a late-initialized field, the read sits inside a try block, so an unset field
 * makes the job give up quietly or fall back instead of crashing.
 */
package com.pribenia.flix;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import R.DispatchTask;

/**
 * Every field is final, but run reads the activity's fields when it executes, not when the task
 * was built. A task posted late therefore sees whatever state the activity holds at that moment.
 */
public final class CatalogTask implements Runnable {
    /**
     * Chooses the branch of run: 0 to 4 are distinct jobs, and any other value falls through to
     * the background swap in the default branch.
     */
    public final int variant;
    /**
     * Its meaning depends on variant. In variants 1, 2 and 4 it is the shelf or grid index to
     * focus or select. Variant 0 forwards it to DispatchTask and variant 3 to VxCatalogUpdater. In
     * the default branch it is a token that must equal the activity's columnCount for the swap to
     * run.
     */
    public final int position;
    public final VxCorePanelActivity activity;

    /**
     * Always builds the background-swap task, because 5 is not one of the numbered cases; i
     * becomes the token compared against columnCount.
     */
    public CatalogTask(int i, VxCorePanelActivity vxCorePanelActivity) {
        this.variant = 5;
        this.position = i;
        this.activity = vxCorePanelActivity;
    }

    /**
     * General form: i2 picks the job and i the position, so (activity, 7, 2), for example, selects
     * grid cell 7.
     */
    public CatalogTask(VxCorePanelActivity vxCorePanelActivity, int i, int i2) {
        this.variant = i2;
        this.activity = vxCorePanelActivity;
        this.position = i;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                VxCorePanelActivity vxCorePanelActivity = this.activity;
                int i = this.position;
                int i2 = VxCorePanelActivity.DEFAULT_INDEX;
                Object runCatching;
                // This try block works like Kotlin's runCatching. On success runCatching holds the
                // snapshot; any Throwable, including the uninitialized-repo exception, becomes a
                // Result.Failure instead of escaping run.
                try {
                    CatalogDatabase repository = vxCorePanelActivity.repository;
                    if (repository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    runCatching = repository.getCategoryCache(false);
                } catch (Throwable th) {
                    runCatching = ResultKt.createFailure(th);
                }
                // A fresh empty snapshot is built on every run, even when the load succeeds, but
                // it is used only when runCatching holds a failure.
                AdultCatalogSnapshot emptySnapshot = new AdultCatalogSnapshot();
                AdultCatalogSnapshot adultCatalogSnapshot = (AdultCatalogSnapshot) (runCatching instanceof Result.Failure ? emptySnapshot : runCatching);
                // The snapshot is stored on the activity before loadInitialLists runs and before
                // the post, so anything that later reads continueCache sees the same object that
                // was handed to DispatchTask.
                vxCorePanelActivity.continueCache = adultCatalogSnapshot;
                vxCorePanelActivity.loadInitialLists(adultCatalogSnapshot);
                // DispatchTask receives the snapshot, the position and 15, and it runs on the main
                // handler rather than inside this task.
                vxCorePanelActivity.mainHandler.post(new DispatchTask(vxCorePanelActivity, adultCatalogSnapshot, i, 15));
                return;
            case 1:
                VxCorePanelActivity vxCorePanelActivity2 = this.activity;
                int i3 = this.position;
                int i4 = VxCorePanelActivity.DEFAULT_INDEX;
                // The named recommended shelf is tried first; focus goes to the streaming shelf at
                // the same index only when focusNamedShelf reports failure.
                if (!vxCorePanelActivity2.focusNamedShelf("premium4_recommended_shelf", i3, 130)) {
                    vxCorePanelActivity2.focusStreamingShelf(i3, 33);
                    return;
                }
                return;
            case 2:
                VxCorePanelActivity vxCorePanelActivity3 = this.activity;
                int i5 = this.position;
                int i6 = VxCorePanelActivity.DEFAULT_INDEX;
                // The catch covers both a failing setSelection and an unset gridCatalog, so the
                // task does nothing in either case.
                try {
                    GridView gridView = vxCorePanelActivity3.gridCatalog;
                    if (gridView != null) {
                        gridView.setSelection(i5);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                } catch (Exception unused2) {
                    return;
                }
            case 3:
                VxCorePanelActivity vxCorePanelActivity4 = this.activity;
                int i7 = VxCorePanelActivity.DEFAULT_INDEX;
                // arrayList collects continue-watching cards and arrayList2 collects recommended
                // cards. Both start empty, so a source that fails simply contributes nothing.
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                try {
                    CatalogDatabase repository = vxCorePanelActivity4.repository;
                    if (repository != null) {
                        // This call runs before either read below, so anything it removes is
                        // already gone from the continue-watching lists built next. A failure here
                        // is ignored and the reads still happen.
                        repository.deleteContinueWatchingByName();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception unused3) {
                }
                // Movies and series are read in separate try blocks, so an exception in one of
                // them, including an unset repo, keeps the cards already added from the other.
                try {
                    CatalogDatabase repository2 = vxCorePanelActivity4.repository;
                    if (repository2 != null) {
                        ArrayList arrayList3 = new ArrayList();
                        // Adult titles are removed before the list is passed to CollectionsKt.take with 18.
                        // Movie cards go into arrayList ahead of series cards.
                        for (Object next : repository2.getContinueWatchingMovies()) {
                            MovieItem2 movieItem = (MovieItem2) next;
                            if (!AdultAccess.isAdultContent(movieItem.name, movieItem.category)) {
                                arrayList3.add(next);
                            }
                        }
                        // Example: 25 continue-watching movies of which 4 are adult leave 21, and
                        // take keeps the first 18, giving 18 cards labelled Continuar. Series are
                        // capped the same way, so the list holds at most 36 cards.
                        for (MovieItem2 movieItem2 : (List<MovieItem2>) CollectionsKt.take(arrayList3, 18)) {
                            arrayList.add(VxCorePanelActivity.movieToCard(movieItem2, "Continuar"));
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception unused4) {
                }
                try {
                    CatalogDatabase repository3 = vxCorePanelActivity4.repository;
                    if (repository3 != null) {
                        ArrayList arrayList3 = new ArrayList();
                        for (Object next : repository3.getContinueWatchingSeries()) {
                            SeriesItem seriesItem = (SeriesItem) next;
                            if (!AdultAccess.isAdultContent(seriesItem.nome, seriesItem.category)) {
                                arrayList3.add(next);
                            }
                        }
                        for (SeriesItem seriesItem : (List<SeriesItem>) CollectionsKt.take(arrayList3, 18)) {
                            arrayList.add(VxCorePanelActivity.toSeriesItem(seriesItem, "Continuar"));
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception unused5) {
                }
                // Recommended items come first from the shared HomeCache. The database is
                // consulted only when that yields nothing, whether because the cache is empty or
                // because reading it threw.
                try {
                    arrayList2.addAll(HomeCache.INSTANCE.getRecommendedItems());
                } catch (Exception unused6) {
                }
                if (arrayList2.isEmpty()) {
                    try {
                        CatalogDatabase repository4 = vxCorePanelActivity4.repository;
                        if (repository4 != null) {
                            // In the fallback, 18 recent movies are fetched and adult ones
                            // dropped, then the rest go to CollectionsKt.take with 8.
                            Iterable iterable3 = (Iterable) repository4.getRecentMovies(18);
                            ArrayList arrayList3 = new ArrayList();
                            for (Object next : iterable3) {
                                MovieItem2 movieItem = (MovieItem2) next;
                                if (!AdultAccess.isAdultContent(movieItem.name, movieItem.category)) {
                                    arrayList3.add(next);
                                }
                            }
                            // Example: if 18 recent movies come back and 3 are adult, 15 remain
                            // and the first 8 become cards labelled Filme.
                            for (MovieItem2 movieItem22 : (List<MovieItem2>) CollectionsKt.take(arrayList3, 8)) {
                                arrayList2.add(VxCorePanelActivity.movieToCard(movieItem22, "Filme"));
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } catch (Exception unused7) {
                    }
                    try {
                        CatalogDatabase repository5 = vxCorePanelActivity4.repository;
                        if (repository5 != null) {
                            Iterable iterable4 = (Iterable) repository5.getRecentSeries(18);
                            ArrayList arrayList3 = new ArrayList();
                            for (Object next : iterable4) {
                                SeriesItem seriesItem = (SeriesItem) next;
                                if (!AdultAccess.isAdultContent(seriesItem.nome, seriesItem.category)) {
                                    arrayList3.add(next);
                                }
                            }
                            ArrayList arrayList4 = new ArrayList();
                            for (Object next : arrayList3) {
                                SeriesItem seriesItem2 = (SeriesItem) next;
                                // Recent series additionally exclude anime and telenovela
                                // categories before going to CollectionsKt.take with 6.
                                if (!ServerSessionManager.isAnimeCategory(seriesItem2.category) && !ServerSessionManager.isNovelaCategory(seriesItem2.category)) {
                                    arrayList4.add(next);
                                }
                            }
                            // Example: 18 recent series with 2 adult and 5 anime or telenovela
                            // leave 11, and 6 of them become cards. The fallback therefore
                            // supplies at most 14 recommended cards: 8 movies followed by 6
                            // series.
                            for (SeriesItem seriesItem3 : (List<SeriesItem>) CollectionsKt.take(arrayList4, 6)) {
                                arrayList2.add(VxCorePanelActivity.toSeriesItem(seriesItem3, "S\u00e9rie"));
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } catch (Exception unused8) {
                    }
                }
                // Both lists go to the main handler even when every source failed, in which case
                // they are empty; this branch never touches the views itself.
                vxCorePanelActivity4.mainHandler.post(new VxCatalogUpdater(this.position, vxCorePanelActivity4, arrayList, arrayList2, 8));
                return;
            case 4:
                VxCorePanelActivity vxCorePanelActivity5 = this.activity;
                int i8 = this.position;
                int i9 = VxCorePanelActivity.DEFAULT_INDEX;
                // Stays 0 when the grid has no adapter, and that case is then handled like an
                // empty grid.
                int i10 = 0;
                try {
                    GridView gridView2 = vxCorePanelActivity5.gridCatalog;
                    if (gridView2 != null) {
                        Adapter adapter = gridView2.getAdapter();
                        if (adapter != null) {
                            i10 = adapter.getCount();
                        }
                        if (i10 > 0) {
                            // Clamps the requested position into the adapter's range: with 10
                            // items, for example, position 12 becomes 9 and -3 becomes 0.
                            int o = RangesKt.coerceIn(i8, 0, i10 - 1);
                            // On television the grid takes focus, and both the grid and the
                            // activity's selectGridPosition mark the clamped cell, so remote
                            // navigation starts there.
                            if (vxCorePanelActivity5.isTelevision()) {
                                GridView gridView3 = vxCorePanelActivity5.gridCatalog;
                                if (gridView3 != null) {
                                    gridView3.requestFocus();
                                    GridView gridView4 = vxCorePanelActivity5.gridCatalog;
                                    if (gridView4 != null) {
                                        gridView4.setSelection(o);
                                        vxCorePanelActivity5.selectGridPosition(o);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            GridView gridView5 = vxCorePanelActivity5.gridCatalog;
                            if (gridView5 != null) {
                                // On other devices the grid drops focus and selectGridPosition is
                                // given -1 instead of the cell; only the grid's own selection
                                // moves to the clamped position.
                                gridView5.clearFocus();
                                vxCorePanelActivity5.selectGridPosition(-1);
                                GridView gridView6 = vxCorePanelActivity5.gridCatalog;
                                if (gridView6 != null) {
                                    gridView6.setSelection(o);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        // Reached only when the grid has no items. On television, focus moves to
                        // the view with id 2131427538; on other devices focus is left as it is.
                        if (vxCorePanelActivity5.isTelevision()) {
                            try {
                                View findViewById = vxCorePanelActivity5.findViewById(2131427538);
                                if (findViewById != null) {
                                    findViewById.requestFocus();
                                }
                            } catch (Exception unused9) {
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                    // Reached only after the empty-grid case; a non-empty grid always returns
                    // inside the branches above.
                    return;
                } catch (Exception unused10) {
                    // grid not ready: on TV move focus to the fallback view
                    if (vxCorePanelActivity5.isTelevision()) {
                        try {
                            View findViewById = vxCorePanelActivity5.findViewById(2131427538);
                            if (findViewById != null) {
                                findViewById.requestFocus();
                            }
                        } catch (Exception unused11) {
                        }
                    }
                    return;
                }
            default:
                VxCorePanelActivity vxCorePanelActivity6 = this.activity;
                try {
                    // Acts only while position still equals the activity's columnCount; a task
                    // whose token no longer matches does nothing.
                    if (this.position == vxCorePanelActivity6.columnCount) {
                        ImageView imageView = vxCorePanelActivity6.bgRoot;
                        if (imageView != null) {
                            ImageView imageView2 = vxCorePanelActivity6.artImage;
                            if (imageView2 != null) {
                                // The drawable is copied into bgRoot before artImage is cleared
                                // further down; reversing the order would give bgRoot a null
                                // image.
                                imageView.setImageDrawable(imageView2.getDrawable());
                                View view = vxCorePanelActivity6.bgRoot;
                                if (view != null) {
                                    // bgRoot ends fully visible and unshifted, while artImage ends
                                    // transparent, unshifted and empty, so each swap leaves the
                                    // two views in the same settled state.
                                    view.setAlpha(1.0f);
                                    View view2 = vxCorePanelActivity6.bgRoot;
                                    if (view2 != null) {
                                        view2.setTranslationX(0.0f);
                                        View view3 = vxCorePanelActivity6.artImage;
                                        if (view3 != null) {
                                            view3.setAlpha(0.0f);
                                            View view4 = vxCorePanelActivity6.artImage;
                                            if (view4 != null) {
                                                view4.setTranslationX(0.0f);
                                                ImageView imageView3 = vxCorePanelActivity6.artImage;
                                                if (imageView3 != null) {
                                                    imageView3.setImageDrawable((Drawable) null);
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("bgRootNext");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("bgRoot");
                            throw null;
                        }
                    }
                } catch (Exception unused12) {
                }
                return;
        }
    }
}
