/*
 * Runs one of three jobs, picked by the constructor used and stored in mode. Mode 0 builds a
 * de-duplicated category list from CatalogDatabase, loads entries for it and hands them to a
 * BackgroundTask through runOnUiThread. Mode 1 resolves a deep-linked live channel and either
 * plays it or shows a toast and finishes the activity. Mode 2 fills a rating view, either with a
 * placeholder score or through Premium4UnifiedActivity.bindHeroRating. The seven Object fields
 * mean different things per mode, so the casts in run must match what the matching constructor
 * stored.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class ChannelTask implements Runnable {
    // Selects which of the three tasks this instance runs; the other fields are interpreted per mode.
    public final int mode;
    /**
     * Activity in mode 0, LauncherDeepLinkActivity in mode 1, the rating List in mode 2.
     */
    public final Object owner;
    /**
     * Category name in mode 0, requested category in mode 1, raw score string in mode 2.
     */
    public final String label;
    /**
     * Dialog in mode 0, LiveItem in mode 1, score TextView in mode 2.
     */
    public final Object target;
    public final Object indicator;
    public final Object container;
    public final Object extra;
    public final Serializable payload;

    @Override
    public final void run() {
        // Only modes 0, 1 and 2 are set by the constructors, so default handles mode 2.
        switch (this.mode) {
            case 0: {
                Activity activity = (Activity) this.owner;
                String category = this.label;
                // ks starts as EmptyList.INSTANCE. It stays that way for unknown categories and whenever any
                // lookup below throws.
                List ks = EmptyList.INSTANCE;
                CatalogDatabase catalogs = new CatalogDatabase(activity);
                try {
                    List result;
                    switch (category) {
                        case "movies": {
                            Collection categories = (Collection) catalogs.getMovieCategories();
                            // An empty result from getMovieCategories falls back to
                            // listMovieCategories; the other branches use the same
                            // empty-then-fallback pattern.
                            result = (List) (categories.isEmpty() ? catalogs.listMovieCategories() : categories);
                            break;
                        }
                        case "series": {
                            Collection categories = (Collection) catalogs.getSeriesCategories();
                            result = (List) (categories.isEmpty() ? catalogs.mergeCategories() : categories);
                            break;
                        }
                        case "kids": {
                            Collection movieCategories = (Collection) catalogs.getMovieCategories();
                            List movies = (List) (movieCategories.isEmpty() ? catalogs.listMovieCategories() : movieCategories);
                            Collection seriesCategories = (Collection) catalogs.getSeriesCategories();
                            List series = (List) (seriesCategories.isEmpty() ? catalogs.mergeCategories() : seriesCategories);
                            // The two fixed labels come first, then movie categories, then series
                            // ones. The filter keeps the fixed labels plus whatever
                            // ServerSessionManager.isKidsCategory accepts.
                            ArrayList merged = (ArrayList) CollectionsKt.plus(CollectionsKt.plus((Collection) CollectionsKt.listOf(new String[]{"Filmes Kids",
                                    "S\u00e9ries Kids"}), (Iterable) movies), (Iterable) series);
                            ArrayList res = new ArrayList();
                            for (Object next : merged) {
                                String n = (String) next;
                                if (Intrinsics.areEqual(n, "Filmes Kids") || Intrinsics.areEqual(n, "S\u00e9ries Kids") || ServerSessionManager.isKidsCategory(n)) {
                                    res.add(next);
                                }
                            }
                            // toMutableSet yields a LinkedHashSet, so a name found in both the
                            // movie and series lists appears once and keeps its first position.
                            result = CollectionsKt.toList(CollectionsKt.toMutableSet(res));
                            break;
                        }
                        case "live":
                            // Unlike the other branches, live has no fallback when the ordered
                            // list is empty.
                            result = catalogs.getOrderedLiveCategories();
                            break;
                        case "anime": {
                            Collection categories = (Collection) catalogs.getSeriesCategories();
                            Iterable iterable = (Iterable) (List) (categories.isEmpty() ? catalogs.mergeCategories() : categories);
                            ArrayList arrayList2 = new ArrayList();
                            for (Object next : iterable) {
                                if (ServerSessionManager.isAnimeCategory((String) next)) {
                                    arrayList2.add(next);
                                }
                            }
                            result = CollectionsKt.toList(CollectionsKt.toMutableSet(arrayList2));
                            break;
                        }
                        case "novelas": {
                            Collection categories = (Collection) catalogs.getSeriesCategories();
                            Iterable iterable = (Iterable) (List) (categories.isEmpty() ? catalogs.mergeCategories() : categories);
                            ArrayList filtered = new ArrayList();
                            for (Object next3 : iterable) {
                                if (ServerSessionManager.isNovelaCategory((String) next3)) {
                                    filtered.add(next3);
                                }
                            }
                            result = CollectionsKt.toList(CollectionsKt.toMutableSet(filtered));
                            break;
                        }
                        default:
                            // For an unknown category, result is the empty list, so the filter
                            // below yields nothing.
                            result = ks;
                            break;
                    }
                    // Every branch then drops entries that StringsKt.isBlank flags. A non-String entry
                    // throws ClassCastException, and the catch leaves ks at its initial value.
                    ArrayList arrayList = new ArrayList();
                    // Example: ["Ação", " ", "Ação"] becomes ["Ação"]. The blank entry is dropped
                    // and the duplicate collapses in the set step.
                    for (Object next4 : (Iterable) result) {
                        if (!StringsKt.isBlank((String) next4)) {
                            arrayList.add(next4);
                        }
                    }
                    ks = CollectionsKt.toList(CollectionsKt.toMutableSet(arrayList));
                } catch (Exception e) {
                    // Falls back to the empty category list.
                }
                // Called even when ks is empty, so a failed or unknown lookup still produces a
                // BackgroundTask.
                ArrayList hosts = ServerSessionManager.loadCategoryEntries(activity, category, ks);
                // The view arguments travel to BackgroundTask, which runOnUiThread runs on the UI
                // thread.
                activity.runOnUiThread(new BackgroundTask(activity, (Dialog) this.target, hosts, (ProgressBar) this.indicator,
                        (LinearLayout) this.container, (Ref.IntRef) this.extra, (Ref.ObjectRef) this.payload, category));
                return;
            }
            case 1: {
                LauncherDeepLinkActivity activity2 = (LauncherDeepLinkActivity) this.owner;
                // Returns before anything else, so no playback, toast or finish runs on an
                // activity that is finishing or destroyed.
                if (activity2.isFinishing() || activity2.isDestroyed()) {
                    return;
                }
                LiveItem channel = (LiveItem) this.target;
                if (channel != null) {
                    String url = channel.url;
                    // A null channel or a null or blank url skips to the toast-and-finish path at
                    // the end.
                    if (url != null && !StringsKt.isBlank(url)) {
                        String name = channel.name;
                        if (StringsKt.isBlank(name)) {
                            // Name fallback order: channel name, then "label × indicator" when
                            // both are non-blank (label "A" with indicator "B" gives "A × B"),
                            // then container, then "Canal".
                            if (!StringsKt.isBlank(this.label) && !StringsKt.isBlank((String) this.indicator)) {
                                name = MiscUtils.concat3(this.label, " \u00d7 ", (String) this.indicator);
                            } else {
                                String fallback = (String) this.container;
                                name = StringsKt.isBlank(fallback) ? "Canal" : fallback;
                            }
                        }
                        // The url is passed through normalizeUrl before it reaches playChannel.
                        String normalized = LauncherDeepLinkActivity.normalizeUrl(url);
                        String group = channel.category;
                        // Group and logo fall back to the constructor values when the channel's
                        // own ones are flagged by StringsKt.isBlank.
                        String resolvedGroup = StringsKt.isBlank(group) ? (String) this.extra : group;
                        String logo = channel.logo;
                        // The logo falls back to payload when the channel's logo is blank.
                        activity2.playChannel(name, normalized, resolvedGroup, StringsKt.isBlank(logo) ? (String) this.payload : logo, channel);
                        return;
                    }
                }
                activity2.showToast("Canal n\u00e3o encontrado no app-TV");
                activity2.finish();
                return;
            }
            default: {
                List bucket = (List) this.owner;
                TextView scoreView = (TextView) this.target;
                View scoreContainer = (View) this.indicator;
                // With an empty list, the text is replaced only when it is blank or still shows
                // "Carregando...", so a score already shown is not overwritten. The container is
                // then dimmed to 0.55 alpha.
                if (bucket.isEmpty()) {
                    CharSequence text = scoreView.getText();
                    if (text == null || StringsKt.isBlank(text) || Intrinsics.areEqual(scoreView.getText(), "Carregando...")) {
                        scoreView.setText(DeviceProfileUtils.formatRating(this.label));
                        scoreView.setSelected(true);
                        scoreContainer.setAlpha(0.55f);
                    }
                } else {
                    Lambda heroType = (Lambda) this.payload;
                    Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) this.container;
                    // With a non-empty list, all binding is delegated, with the hero function cast
                    // back from the Lambda stored in payload.
                    premium4UnifiedActivity.bindHeroRating(scoreContainer, (ImageView) this.extra, scoreView, bucket, (Function1) heroType);
                }
                return;
            }
        }
    }

    /**
     * Mode 0: fields map to activity, category, dialog, progress bar, layout and the two Ref
     * holders that BackgroundTask receives.
     */
    public ChannelTask(Activity activity, String category, Dialog dialog, ProgressBar progressBar, LinearLayout emptyText, Ref.IntRef profiles, Ref.ObjectRef ds) {
        this.mode = 0;
        this.owner = activity;
        this.label = category;
        this.target = dialog;
        this.indicator = progressBar;
        this.container = emptyText;
        this.extra = profiles;
        this.payload = ds;
    }

    /**
     * Mode 1: label gets requestedCategory and indicator gets category for the name join,
     * container gets uiTitle as the last name fallback, extra gets urlTodo as the group fallback,
     * and payload gets title as the logo fallback.
     */
    public ChannelTask(LauncherDeepLinkActivity activity, LiveItem channel, String requestedCategory, String category, String uiTitle, String urlTodo, String title) {
        this.mode = 1;
        this.owner = activity;
        this.target = channel;
        this.label = requestedCategory;
        this.indicator = category;
        this.container = uiTitle;
        this.extra = urlTodo;
        this.payload = title;
    }

    /**
     * Mode 2: owner gets the list, target the score view, label the raw score, and container the
     * activity used for bindHeroRating.
     */
    public ChannelTask(List movies, TextView targetScore, String score, View scoreContainer, Premium4UnifiedActivity showDetailsOverlay, ImageView onClick, Function1 heroType) {
        this.mode = 2;
        this.owner = movies;
        this.target = targetScore;
        this.label = score;
        this.indicator = scoreContainer;
        this.container = showDetailsOverlay;
        this.extra = onClick;
        // payload is typed Serializable, so heroType is stored through this cast; run casts it
        // back to Function1.
        this.payload = (Lambda) heroType;
    }
}
