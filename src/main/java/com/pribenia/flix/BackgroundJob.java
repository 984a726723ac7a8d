/*
 * Runs one of nine unrelated tasks chosen by kind, casting target to the type that task needs and
 * reading flag with a meaning specific to that task. Kind 0 throttles an expiration check for an
 * activity and starts it on ActivityWindowUtils.executor. Kinds 1 and 3 load favorites or kids
 * catalog data from a CatalogDatabase and post the result through the activity's Handler. Kind 2
 * and the default start a one-shot boot thread for a splash screen, and the other kinds report a
 * delete result, invoke a callback or restore player focus. If kind does not match the target's
 * type, the cast throws ClassCastException.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.concurrent.ThreadsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class BackgroundJob implements Runnable {
    /**
     * Selects the branch in run; any value other than 0 through 7 falls to the default boot-gate
     * branch.
     */
    public final int kind;
    public final Object target;
    /**
     * The meaning depends on kind: it skips the throttle in 0, is passed on to the UI update in 1
     * and 3, and tries a fast path first in 2 and the default. It chooses between the two messages
     * in 5 and 6, is the callback argument in 4, and forces focus in 7.
     */
    public final boolean flag;

    public BackgroundJob(Object target, boolean z, int i) {
        this.kind = i;
        this.target = target;
        this.flag = z;
    }

    /**
     * Sets the same fields as the other constructor with the argument order changed, taking a
     * LocalizedActivity as target.
     */
    public BackgroundJob(boolean z, LocalizedActivity localizedActivity, int i) {
        this.kind = i;
        this.flag = z;
        this.target = localizedActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final Activity activity = (Activity) this.target;
                final boolean z2 = this.flag;
                ActivityWindowUtils adState = ActivityWindowUtils.instance;
                // Case 0 goes on only while the activity is visible and no ActivityWindowUtils
                // dialog is showing.
                if (ActivityWindowUtils.isActivityVisible(activity)) {
                    Dialog dialog = ActivityWindowUtils.currentDialog;
                    if (dialog == null || !dialog.isShowing()) {
                        final SharedPreferences sharedPreferences = activity.getSharedPreferences("expiration_notice", 0);
                        // Throttle example: with last_check at 100000 and now at 130000, the gap
                        // of 30000 ms is under 45000, so an unforced job returns; at 150000 it
                        // proceeds. A missing last_check reads as 0.
                        final long currentTimeMillis = System.currentTimeMillis();
                        // Throttle checks unless forced
                        if (!z2 && currentTimeMillis - sharedPreferences.getLong("last_check", 0L) < 45000) {
                            return;
                        }
                        String deviceKey;
                        try {
                            Map clientInfo = ClientDatabaseHelper.Companion.userDatabase(activity.getApplicationContext()).loadClient();
                            String str = clientInfo != null ? (String) clientInfo.get("mac") : null;
                            if (str == null) {
                                str = "";
                            }
                            // The key starts from the client MAC, or "" when the MAC is missing.
                            // When the StringsKt.isBlank check passes, getDeviceId is used instead. If the
                            // lookup throws, getDeviceId is tried next, and then "".
                            deviceKey = StringsKt.trim(str).toString();
                            if (StringsKt.isBlank(deviceKey)) {
                                deviceKey = FlixUtils.getDeviceId(activity);
                            }
                        } catch (Exception unused) {
                            try {
                                deviceKey = FlixUtils.getDeviceId(activity);
                            } catch (Exception unused2) {
                                deviceKey = "";
                            }
                        }
                        // With no usable key the job ends before taking the lock, so busy and
                        // last_check stay unchanged and the next job can try again at once.
                        if (StringsKt.isBlank(deviceKey)) {
                            return;
                        }
                        // The visibility and dialog checks above ran without the lock, so the
                        // dialog check is repeated under it together with busy. Only a job that
                        // finds busy false sets it and writes last_check, so two concurrent jobs
                        // cannot both start a check.
                        synchronized (adState) {
                            if (ActivityWindowUtils.busy) {
                                return;
                            }
                            Dialog dialog2 = ActivityWindowUtils.currentDialog;
                            if (dialog2 != null && dialog2.isShowing()) {
                                return;
                            }
                            ActivityWindowUtils.busy = true;
                            sharedPreferences.edit().putLong("last_check", currentTimeMillis).apply();
                        }
                        // busy stays true until checkExpiration has finished on the executor.
                        final String key = deviceKey;
                        // key is copied into a final local because deviceKey is reassigned and so
                        // cannot be captured by the lambda.
                        ActivityWindowUtils.executor.execute(() -> ActivityWindowUtils.checkExpiration(key, activity));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                FavoritesCatalogActivity favoritesCatalogActivity = (FavoritesCatalogActivity) this.target;
                int i3 = FavoritesCatalogActivity.defaultIndex;
                long favoritesStamp;
                try {
                    CatalogDatabase catalogDatabase = favoritesCatalogActivity.repo;
                    if (catalogDatabase == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // The stamp is the favorites count. If the repo is uninitialized or the count
                    // throws, the current time is used instead, so a stamp is always passed on.
                    favoritesStamp = catalogDatabase.getFavoritesCount();
                } catch (Exception unused3) {
                    favoritesStamp = System.currentTimeMillis();
                }
                ArrayList arrayList = new ArrayList();
                // A filter of "all" loads both movies and series; a value other than "all",
                // "movies" or "series" yields an empty list. An exception while reading one kind
                // keeps the items already added and moves on to the next kind.
                if (Intrinsics.areEqual(favoritesCatalogActivity.selectedFilter, "all") || Intrinsics.areEqual(favoritesCatalogActivity.selectedFilter, "movies")) {
                    try {
                        CatalogDatabase catalogDatabase2 = favoritesCatalogActivity.repo;
                        if (catalogDatabase2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        for (MovieItem2 movieItem2 : catalogDatabase2.getFavoriteMovies()) {
                            // Entries with a blank name are skipped; series are filtered on nome
                            // in the same way below.
                            if (!StringsKt.isBlank(movieItem2.name)) {
                                arrayList.add(new MovieFavorite(movieItem2));
                            }
                        }
                    } catch (Exception unused4) {
                    }
                }
                if (Intrinsics.areEqual(favoritesCatalogActivity.selectedFilter, "all") || Intrinsics.areEqual(favoritesCatalogActivity.selectedFilter, "series")) {
                    try {
                        CatalogDatabase catalogDatabase3 = favoritesCatalogActivity.repo;
                        if (catalogDatabase3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        for (SeriesItem seriesItem : catalogDatabase3.getFavoriteSeries()) {
                            if (!StringsKt.isBlank(seriesItem.nome)) {
                                arrayList.add(new SeriesFavorite(seriesItem));
                            }
                        }
                    } catch (Exception unused5) {
                    }
                }
                Handler handler = favoritesCatalogActivity.handler;
                boolean z3 = this.flag;
                // The finished list, the stamp and flag go to FavoritesUpdateRunnable through the
                // activity's handler rather than being applied here.
                handler.post(new FavoritesUpdateRunnable(favoritesCatalogActivity, favoritesStamp, arrayList, z3));
                return;
            case 2:
                InitialSplashActivity initialSplashActivity = (InitialSplashActivity) this.target;
                boolean z4 = this.flag;
                // Proceeds only while the splash is active and neither finishing nor destroyed.
                // With flag true it first calls tryOpenHome(false) and stops if that returns true;
                // with flag false that call is skipped.
                if (initialSplashActivity.active && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed() && (!z4 || !initialSplashActivity.tryOpenHome(false))) {
                    try {
                        // Preload failures are swallowed so they cannot stop the home flow below.
                        initialSplashActivity.startBackgroundPreload();
                    } catch (Exception unused6) {
                    }
                    // openingGuard flips from false to true once, so only the first job to get
                    // here starts the thread and later jobs return. The thread starts at once as a
                    // daemon with the default class loader and is named initial-flow-lite;
                    // priority -1 leaves its priority unset.
                    if (initialSplashActivity.openingGuard.compareAndSet(false, true)) {
                        ThreadsKt.thread(true, true, null, "initial-flow-lite", -1, () -> {
                            initialSplashActivity.prepareAndOpenHome();
                            return Unit.INSTANCE;
                        });
                        return;
                    }
                    return;
                }
                return;
            case 3:
                final KidsContentActivity kidsContentActivity = (KidsContentActivity) this.target;
                int i4 = KidsContentActivity.NO_OFFSET;
                List emptyList = EmptyList.INSTANCE;
                ArrayList arrayList3 = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                boolean pageLoadFailed = false;
                // Page through all movies
                int movieOffset = 0;
                while (true) {
                    List moviesPage;
                    try {
                        CatalogDatabase moviesRepo = kidsContentActivity.repository;
                        if (moviesRepo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        moviesPage = moviesRepo.getMoviesPage(movieOffset, kidsContentActivity.pageSize);
                    } catch (Exception unused7) {
                        pageLoadFailed = true;
                        moviesPage = emptyList;
                    }
                    if (moviesPage.isEmpty()) {
                        break;
                    }
                    arrayList3.addAll(moviesPage);
                    if (moviesPage.size() < kidsContentActivity.pageSize) {
                        break;
                    } else {
                        movieOffset += moviesPage.size();
                    }
                }
                // Page through all series
                int seriesOffset = 0;
                while (true) {
                    List seriesPage;
                    try {
                        CatalogDatabase seriesRepo = kidsContentActivity.repository;
                        if (seriesRepo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        seriesPage = seriesRepo.getSeriesPage(seriesOffset, kidsContentActivity.pageSize);
                    } catch (Exception unused8) {
                        pageLoadFailed = true;
                        seriesPage = emptyList;
                    }
                    if (seriesPage.isEmpty()) {
                        break;
                    }
                    arrayList2.addAll(seriesPage);
                    if (seriesPage.size() < kidsContentActivity.pageSize) {
                        break;
                    } else {
                        seriesOffset += seriesPage.size();
                    }
                }
                ArrayList arrayList4 = new ArrayList(arrayList3.size() + arrayList2.size());
                ArrayList arrayList5 = new ArrayList();
                // Movies are kept when MiscUtils.isBlankTrimmed returns false for the name and the
                // url is neither null nor blank; series below need that test to be false for both
                // nome and seriesId.
                Iterator it = arrayList3.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    MovieItem2 movieItem22 = (MovieItem2) next;
                    if (!MiscUtils.isBlankTrimmed(movieItem22.name)) {
                        String url = movieItem22.url;
                        if (url != null && !StringsKt.isBlank(url)) {
                            arrayList5.add(next);
                        }
                    }
                }
                // Movies are wrapped as MovieFavorite2 and added to the combined list before the
                // series, which are wrapped as SeriesEntry.
                ArrayList arrayList6 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList5, 10));
                Iterator it2 = arrayList5.iterator();
                while (it2.hasNext()) {
                    arrayList6.add(new MovieFavorite2((MovieItem2) it2.next()));
                }
                arrayList4.addAll(arrayList6);
                ArrayList arrayList7 = new ArrayList();
                Iterator it3 = arrayList2.iterator();
                while (it3.hasNext()) {
                    Object next2 = it3.next();
                    SeriesItem seriesItem2 = (SeriesItem) next2;
                    if (!MiscUtils.isBlankTrimmed(seriesItem2.nome) && !MiscUtils.isBlankTrimmed(seriesItem2.seriesId)) {
                        arrayList7.add(next2);
                    }
                }
                ArrayList arrayList8 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList7, 10));
                Iterator it4 = arrayList7.iterator();
                while (it4.hasNext()) {
                    arrayList8.add(new SeriesEntry((SeriesItem) it4.next()));
                }
                arrayList4.addAll(arrayList8);
                // Drop duplicates by key
                HashSet hashSet = new HashSet();
                ArrayList arrayList9 = new ArrayList();
                Iterator it5 = arrayList4.iterator();
                while (it5.hasNext()) {
                    Object next3 = it5.next();
                    // HashSet.add returns false for a key already seen, so the first item with
                    // each uniqueKey survives; because movies were added first, a movie wins over
                    // a series with the same key.
                    if (hashSet.add(((MediaItem) next3).uniqueKey())) {
                        arrayList9.add(next3);
                    }
                }
                // sortedWith is stable and returns a new list, leaving the deduplicated list
                // unchanged; the comparator receives the activity and 0.
                List sorted = CollectionsKt.sortedWith(arrayList9, new KidsContentComparator(kidsContentActivity, 0));
                ArrayList arrayList10 = new ArrayList();
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                arrayList10.add("Todos");
                linkedHashMap.put("Todos", Integer.valueOf(sorted.size()));
                linkedHashMap2.put("Todos", new ArrayList(sorted));
                try {
                    String payloadJson = KidsContentActivity.toJsonPayload(arrayList10, linkedHashMap, linkedHashMap2);
                    CatalogDatabase catalogDatabase4 = kidsContentActivity.repository;
                    if (catalogDatabase4 != null) {
                        // The cache is written only when every page call succeeded, so a partial
                        // catalog is never saved, although the UI update below still receives it.
                        // Serialization errors, save errors and an uninitialized repo all throw
                        // inside this try and are swallowed.
                        if (!pageLoadFailed) {
                            catalogDatabase4.saveKidsHome(payloadJson);
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception unused9) {
                }
                // The group names, counts and item lists go to KidsListUpdate on mainHandler
                // together with flag.
                kidsContentActivity.mainHandler.post(new KidsListUpdate(kidsContentActivity, arrayList10, linkedHashMap, linkedHashMap2, this.flag, 0));
                return;
            case 4:
                Boolean valueOf = Boolean.valueOf(this.flag);
                ((Function1) this.target).invoke(valueOf);
                return;
            case 5:
                boolean z5 = this.flag;
                RecordingPlayerActivity recordingPlayerActivity = (RecordingPlayerActivity) this.target;
                // flag true shows the success message and leaves through exitToLive; false only
                // shows the failure message and stays on the screen.
                if (z5) {
                    int i5 = RecordingPlayerActivity.defaultValue;
                    recordingPlayerActivity.showMessage("Apagado ✅");
                    recordingPlayerActivity.exitToLive();
                    return;
                }
                int i6 = RecordingPlayerActivity.defaultValue;
                recordingPlayerActivity.showMessage("Não foi possível apagar");
                return;
            case 6:
                String str2 = this.flag ? "Gravação apagada" : "Não foi possível apagar";
                int i7 = RecordingsActivity.MAX_VISIBLE_ROWS;
                RecordingsActivity recordingsActivity = (RecordingsActivity) this.target;
                // The message is posted through the handler as MultiTaskRunnable with argument 21,
                // while loadRecordings runs directly within this job.
                recordingsActivity.handler.post(new MultiTaskRunnable(recordingsActivity, str2, 21));
                recordingsActivity.loadRecordings();
                return;
            case 7:
                int i8 = SeriesPlayerActivity.ZERO_INDEX;
                boolean z6 = this.flag;
                SeriesPlayerActivity seriesPlayerActivity = (SeriesPlayerActivity) this.target;
                try {
                    // Focus moves to btnPlayPause when forced or when no control has focus, and
                    // only if the button is VISIBLE (0) and focusable; updateButtonStyles runs in
                    // either case. Any exception, including an uninitialized btnPlayPause, ends
                    // the job silently.
                    if (z6 || !seriesPlayerActivity.isControlFocused()) {
                        View view = seriesPlayerActivity.btnPlayPause;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                            throw null;
                        }
                        if (view.getVisibility() == 0) {
                            View view2 = seriesPlayerActivity.btnPlayPause;
                            if (view2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                                throw null;
                            }
                            if (view2.isFocusable()) {
                                View view3 = seriesPlayerActivity.btnPlayPause;
                                if (view3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                                    throw null;
                                }
                                view3.requestFocus();
                            }
                        }
                    }
                    seriesPlayerActivity.updateButtonStyles();
                    return;
                } catch (Exception unused10) {
                    return;
                }
            default:
                final VxBootGateActivity vxBootGateActivity = (VxBootGateActivity) this.target;
                final boolean z7 = this.flag;
                // Mirrors the splash branch: with flag true launchFastBoot(false) is tried first,
                // startAutoUpdateAsync failures are swallowed, and prefetchStarted lets only the
                // first job start the ensureBootLaunch daemon thread.
                if (vxBootGateActivity.active && !vxBootGateActivity.isFinishing() && !vxBootGateActivity.isDestroyed() && (!z7 || !vxBootGateActivity.launchFastBoot(false))) {
                    try {
                        vxBootGateActivity.startAutoUpdateAsync();
                    } catch (Exception unused11) {
                    }
                    if (vxBootGateActivity.prefetchStarted.compareAndSet(false, true)) {
                        ThreadsKt.thread(true, true, null, "initial-flow-lite", -1, () -> {
                            vxBootGateActivity.ensureBootLaunch();
                            return Unit.INSTANCE;
                        });
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
