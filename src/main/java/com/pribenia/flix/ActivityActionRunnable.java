/*
 * Runnable that does one of three jobs on Android UI objects, chosen by mode and so by which
 * constructor built it. Mode 0 handles one pairing-status result for a LoginActivity dialog. It
 * asks for a new code when the old one is gone, finishes login once the code is claimed and a
 * result is ready, or posts the poll again. Mode 1 refreshes the sports preview rows of a
 * Premium4UnifiedActivity. Mode 2 installs newly loaded category lists, key sets and maps on that
 * activity, repairs each section's selected category and redisplays the current section.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.concurrent.ThreadsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ActivityActionRunnable implements Runnable {

    /**
     * Set by the constructor: 0 by the LoginActivity one, 1 by the sports-rows one, 2 by the
     * category one. run treats any value other than 0 and 1 like 2.
     */
    public final int mode;

    /**
     * The thirteen slots are untyped. Each constructor fills them in its own order and run casts
     * them back by mode, so what a slot holds depends on mode alone. Changing a constructor's
     * assignments means changing the matching case in run, or a ClassCastException follows.
     */
    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    public final Object fifth;

    public final Object sixth;

    public final Object seventh;

    public final Object eighth;

    public final Object ninth;

    public final Object tenth;

    public final Object eleventh;

    public final Object twelfth;

    public final Object thirteenth;

    /**
     * Mode 1: the slots hold the activity and the full item list, then the views and refs in the
     * same order that bindSportsRows takes them.
     */
    public ActivityActionRunnable(Premium4UnifiedActivity activity, ArrayList items, Ref.ObjectRef rowsRef,
            RecyclerView recyclerView, TextView titleView, LinearLayout firstRow, LinearLayout secondRow,
            SafeImageView firstImage, SafeImageView secondImage, TextView subtitleView, Ref.BooleanRef flag,
            TextView emptyView, LinearLayout container) {
        this.mode = 1;
        this.first = activity;
        this.second = items;
        this.third = rowsRef;
        this.fourth = recyclerView;
        this.fifth = titleView;
        this.sixth = firstRow;
        this.seventh = secondRow;
        this.eighth = firstImage;
        this.ninth = secondImage;
        this.tenth = subtitleView;
        this.eleventh = flag;
        this.twelfth = emptyView;
        this.thirteenth = container;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.mode) {
                case 0: {
                    Ref.BooleanRef pollPending = (Ref.BooleanRef) this.eleventh;
                    Ref.BooleanRef finished = (Ref.BooleanRef) this.first;
                    AlertDialog alertDialog = (AlertDialog) this.fourth;
                    LoginActivity loginActivity = (LoginActivity) this.sixth;
                    Pairing pairingStatus = (Pairing) this.seventh;
                    TextView textView = (TextView) this.fifth;
                    Ref.BooleanRef ready = (Ref.BooleanRef) this.second;
                    Ref.ObjectRef resultRef = (Ref.ObjectRef) this.third;
                    Handler handler = (Handler) this.twelfth;
                    Ref.ObjectRef pollRef = (Ref.ObjectRef) this.eighth;
                    Ref.ObjectRef codeRef = (Ref.ObjectRef) this.ninth;
                    String str = (String) this.thirteenth;
                    TextView textView2 = (TextView) this.tenth;
                    // Cleared before any check, so the flag is reset even when the guard below
                    // skips all work.
                    pollPending.element = false;
                    // Work happens only while pairing is unfinished, the dialog is still showing
                    // and the activity is alive. Otherwise this result is dropped and no poll is
                    // posted again.
                    if (!finished.element && alertDialog.isShowing() && !loginActivity.isFinishing() && !loginActivity.isDestroyed()) {
                        // For expired, not_found or cancelled, a new code is requested on a
                        // started, non-daemon thread named pairing-renew at default priority (-1),
                        // and this branch posts no poll.
                        if (SetsKt.setOf(new String[]{"expired", "not_found", "cancelled"}).contains(pairingStatus.status)) {
                            textView.setText("Atualizando o código...");
                            ThreadsKt.thread(true, false, null, "pairing-renew", -1, new PairingCreateTask(loginActivity, str, finished, alertDialog, codeRef, textView2, textView, handler, pollRef));
                        } else if (pairingStatus.claimed || Intrinsics.areEqual(pairingStatus.status, "claimed")) {
                            // Login completes only when the ready flag is set and a result object
                            // is stored. A claim without them keeps polling every 1500 ms.
                            if (ready.element && resultRef.element != null) {
                                // Set first, so any later run of this runnable stops at the guard
                                // above.
                                finished.element = true;
                                Object poll = pollRef.element;
                                if (poll == null) {
                                    // An unset pollRef raises UninitializedPropertyAccessException
                                    // naming poll, and the throw null after it is never reached.
                                    // The same pattern guards statusText below.
                                    Intrinsics.throwUninitializedPropertyAccessException("poll");
                                    throw null;
                                }
                                // Removes any poll still queued on handler, so no further status
                                // check fires after completion.
                                handler.removeCallbacks((Runnable) poll);
                                String code = (String) codeRef.element;
                                // Reports completion for the current code on a separate thread
                                // named pairing-complete, while the UI switches to the busy state.
                                ThreadsKt.thread(true, false, null, "pairing-complete", -1, new PairingResultTask(loginActivity, str, code, 0));
                                alertDialog.dismiss();
                                TextView textView3 = loginActivity.statusText;
                                if (textView3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                                    throw null;
                                }
                                textView3.setText("Acesso liberado. Entrando...");
                                loginActivity.setLoginBusy("Preparando acesso...", true);
                                // The same timestamp is stored and then passed to
                                // handleAuthResponse.
                                loginActivity.lastAttemptTime = SystemClock.elapsedRealtime();
                                Object obj = resultRef.element;
                                Intrinsics.checkNotNull(obj);
                                // Reparsing the stored result's text gives a separate JSONObject,
                                // so the puts below leave the stored result unchanged. The copy is
                                // marked as ok, access-ready and registered, with mac_pending
                                // false and mac_has_credentials true.
                                JSONObject response = new JSONObject(((JSONObject) obj).toString()).put("status", "ok").put("access_ready", true).put("mac_registered", true);
                                Boolean bool = Boolean.FALSE;
                                loginActivity.handleAuthResponse(response.put("mac_pending", bool).put("mac_has_credentials", true), loginActivity.lastAttemptTime, bool.booleanValue());
                            } else {
                                // Example: revendedorId 7 gives "Código confirmado pela revenda.
                                // ...", while 0 or below gives "Código confirmado. ...".
                                String byReseller = pairingStatus.revendedorId > 0 ? " pela revenda" : "";
                                textView.setText("Código confirmado" + byReseller + ". Aguardando o link M3U ser salvo no painel...");
                                TextView textView4 = loginActivity.statusText;
                                if (textView4 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                                    throw null;
                                }
                                textView4.setText("Cliente vinculado. Aguardando o revendedor concluir a ativação.");
                                PairingPollCoroutine.postPollIfActive(finished, alertDialog, loginActivity, handler, pollRef, 1500L);
                            }
                        } else {
                            textView.setText("Aguardando o revendedor digitar este código no painel...");
                            // No claim yet: poll again after 3000 ms, twice the 1500 ms used once
                            // the code is claimed.
                            PairingPollCoroutine.postPollIfActive(finished, alertDialog, loginActivity, handler, pollRef, 3000L);
                        }
                    }
                    return;
                }
                case 1: {
                    Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) this.first;
                    // Rows are rebound only if the sports section is still current and content has
                    // loaded; otherwise the items are dropped.
                    if (premium4UnifiedActivity.currentCategory == Section.SPORTS && premium4UnifiedActivity.contentReady) {
                        ArrayList arrayList = (ArrayList) this.second;
                        // take keeps at most the first six items, so 10 items give 6 and 4 give 4.
                        // bindSportsRows still receives the full list.
                        premium4UnifiedActivity.sportsPreview = CollectionsKt.take(arrayList, 6);
                        Premium4UnifiedActivity.bindSportsRows(premium4UnifiedActivity, (Ref.ObjectRef) this.third, (RecyclerView) this.fourth, (TextView) this.fifth, (LinearLayout) this.sixth, (LinearLayout) this.seventh, (SafeImageView) this.eighth, (SafeImageView) this.ninth, (TextView) this.tenth, (Ref.BooleanRef) this.eleventh, (TextView) this.twelfth, (LinearLayout) this.thirteenth, arrayList);
                    }
                    return;
                }
                // Mode 2 and any other mode. The activity sits in eleventh and the other slots
                // hold what the category constructor stored.
                default: {
                    Object movieCategories = this.first;
                    Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.eleventh;
                    activity.movieCategories = (List) movieCategories;
                    Object seriesCategories = activity.seriesCategories = (List) this.second;
                    Object kidsCategories = activity.kidsCategories = (List) this.fourth;
                    Object animeCategories = activity.animeCategories = (List) this.sixth;
                    Object novelaCategories = activity.novelaCategories = (List) this.seventh;
                    // First pass: a selection missing from its new list moves to the list's first
                    // entry, or to defaultCategory when firstOrNull gives null, as it does for an
                    // empty list.
                    boolean hasMovieSelection = ((List) movieCategories).contains(activity.selectedMovieCategory);
                    String defaultCategory = activity.defaultCategory;
                    if (!hasMovieSelection) {
                        String firstCategory = (String) CollectionsKt.firstOrNull((List) activity.movieCategories);
                        activity.selectedMovieCategory = firstCategory == null ? defaultCategory : firstCategory;
                    }
                    if (!((List) activity.seriesCategories).contains(activity.selectedSeriesCategory)) {
                        String firstCategory = (String) CollectionsKt.firstOrNull((List) activity.seriesCategories);
                        activity.selectedSeriesCategory = firstCategory == null ? defaultCategory : firstCategory;
                    }
                    if (!activity.kidsCategories.contains(activity.selectedKidsCategory)) {
                        String firstCategory = (String) CollectionsKt.firstOrNull(activity.kidsCategories);
                        activity.selectedKidsCategory = firstCategory == null ? defaultCategory : firstCategory;
                    }
                    if (!activity.animeCategories.contains(activity.selectedAnimeCategory)) {
                        String firstCategory = (String) CollectionsKt.firstOrNull(activity.animeCategories);
                        activity.selectedAnimeCategory = firstCategory == null ? defaultCategory : firstCategory;
                    }
                    if (!activity.novelaCategories.contains(activity.selectedNovelaCategory)) {
                        String firstCategory = (String) CollectionsKt.firstOrNull(activity.novelaCategories);
                        activity.selectedNovelaCategory = firstCategory == null ? defaultCategory : firstCategory;
                    }
                    // toSet drops duplicate keys, while the maps are stored as given.
                    activity.primaryKeys = CollectionsKt.toSet((ArrayList) this.fifth);
                    activity.secondaryKeys = CollectionsKt.toSet((ArrayList) this.tenth);
                    activity.movieCategoryMap = (Map) this.third;
                    activity.seriesCategoryMap = (Map) this.eighth;
                    activity.kidsCategoryMap = (Map) this.ninth;
                    activity.animeCategoryMap = (Map) this.twelfth;
                    activity.novelaCategoryMap = (Map) this.thirteenth;
                    // Checked after the first pass. Each flag is false only when that pass fell
                    // back to defaultCategory and the list does not contain it, as with an empty
                    // list. Movies ["Ação", "Drama"] with selection "Terror" became "Ação" and
                    // gives true.
                    boolean containsMovie = ((List) movieCategories).contains(activity.selectedMovieCategory);
                    boolean containsSeries = ((List) seriesCategories).contains(activity.selectedSeriesCategory);
                    boolean containsKids = ((List) kidsCategories).contains(activity.selectedKidsCategory);
                    boolean containsAnime = ((List) animeCategories).contains(activity.selectedAnimeCategory);
                    boolean containsNovela = ((List) novelaCategories).contains(activity.selectedNovelaCategory);
                    Section category = Section.MOVIES;
                    if (!containsMovie) {
                        // Such selections are replaced by the section-specific value from
                        // defaultCategoryFor.
                        activity.selectedMovieCategory = activity.defaultCategoryFor(category);
                    }
                    Section category2 = Section.SERIES;
                    if (!containsSeries) {
                        activity.selectedSeriesCategory = activity.defaultCategoryFor(category2);
                    }
                    Section category3 = Section.KIDS;
                    if (!containsKids) {
                        activity.selectedKidsCategory = activity.defaultCategoryFor(category3);
                    }
                    Section category4 = Section.ANIME;
                    if (!containsAnime) {
                        activity.selectedAnimeCategory = activity.defaultCategoryFor(category4);
                    }
                    Section category5 = Section.NOVELAS;
                    if (!containsNovela) {
                        activity.selectedNovelaCategory = activity.defaultCategoryFor(category5);
                    }
                    // Ordinals 2 to 6 are the movie, series, kids, anime and novela sections
                    switch (activity.currentCategory.ordinal()) {
                        case 2:
                            // A selection that is in the list and differs from defaultCategory is
                            // shown directly. Otherwise the whole section reloads with
                            // loadSection(..., false). Example: series current, list [A, B],
                            // selection B shows B.
                            if (containsMovie && !Intrinsics.areEqual(activity.selectedMovieCategory, defaultCategory)) {
                                activity.showCategory(activity.selectedMovieCategory, (List) activity.movieCategories);
                            } else {
                                activity.loadSection(category, false);
                            }
                            break;
                        case 3:
                            if (containsSeries && !Intrinsics.areEqual(activity.selectedSeriesCategory, defaultCategory)) {
                                activity.showCategory(activity.selectedSeriesCategory, (List) activity.seriesCategories);
                            } else {
                                activity.loadSection(category2, false);
                            }
                            break;
                        case 4:
                            if (containsKids && !Intrinsics.areEqual(activity.selectedKidsCategory, defaultCategory)) {
                                activity.showCategory(activity.selectedKidsCategory, activity.kidsCategories);
                            } else {
                                activity.loadSection(category3, false);
                            }
                            break;
                        case 5:
                            if (containsAnime && !Intrinsics.areEqual(activity.selectedAnimeCategory, defaultCategory)) {
                                activity.showCategory(activity.selectedAnimeCategory, activity.animeCategories);
                            } else {
                                activity.loadSection(category4, false);
                            }
                            break;
                        case 6:
                            if (containsNovela && !Intrinsics.areEqual(activity.selectedNovelaCategory, defaultCategory)) {
                                activity.showCategory(activity.selectedNovelaCategory, activity.novelaCategories);
                            } else {
                                activity.loadSection(category5, false);
                            }
                            break;
                    }
                    // Any ordinal outside 2 to 6 leaves the display unchanged, and only the fields
                    // above were updated.
                    return;
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so this throw only ends the path. Callers get the
            // original exception, such as a JSONException from the copy in mode 0, not a wrapper.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Mode 2: the activity goes into eleventh, and the five lists, two key lists and five maps
     * fill the slots that the default branch of run reads back.
     */
    public ActivityActionRunnable(Premium4UnifiedActivity activity, List movieCategories, List seriesCategories,
            List kidsCategories, List animeCategories, List novelaCategories, ArrayList primaryKeys,
            ArrayList secondaryKeys, Map movieCategoryMap, Map seriesCategoryMap, Map kidsCategoryMap,
            Map animeCategoryMap, Map novelaCategoryMap) {
        this.mode = 2;
        this.eleventh = activity;
        this.first = movieCategories;
        this.second = seriesCategories;
        this.fourth = kidsCategories;
        this.sixth = animeCategories;
        this.seventh = novelaCategories;
        this.fifth = primaryKeys;
        this.tenth = secondaryKeys;
        this.third = movieCategoryMap;
        this.eighth = seriesCategoryMap;
        this.ninth = kidsCategoryMap;
        this.twelfth = animeCategoryMap;
        this.thirteenth = novelaCategoryMap;
    }

    /**
     * Mode 0: the slots hold the pairing flags, dialog, activity, status, views, handler, refs and
     * string cast back at the top of case 0.
     */
    public ActivityActionRunnable(Ref.BooleanRef pollPending, Ref.BooleanRef finished, AlertDialog alertDialog,
            LoginActivity loginActivity, Pairing pairingStatus, TextView textView, Ref.BooleanRef ready,
            Ref.ObjectRef resultRef, Handler handler, Ref.ObjectRef pollRef, Ref.ObjectRef codeRef, String str, TextView textView2) {
        this.mode = 0;
        this.eleventh = pollPending;
        this.first = finished;
        this.fourth = alertDialog;
        this.sixth = loginActivity;
        this.seventh = pairingStatus;
        this.fifth = textView;
        this.second = ready;
        this.third = resultRef;
        this.twelfth = handler;
        this.eighth = pollRef;
        this.ninth = codeRef;
        this.thirteenth = str;
        this.tenth = textView2;
    }

    // Rethrows checked exceptions such as JSONException without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked at runtime, so the given throwable itself is thrown and
        // no value is ever returned.
        throw (T) thrown;
    }
}
