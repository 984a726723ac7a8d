/*
 * Holds one of several small UI jobs, chosen by constructor arguments, behind both the Kotlin
 * Function0 and Runnable interfaces. invoke switches on kind: it saves an auto-update interval for
 * GoogleTvSettingsActivity, finishes a movie-details load if it is still the latest, or fetches
 * series episodes and posts them to the main handler. run switches on mode for a
 * VxBrowseNodeActivity, either sizing its grid to the screen or moving focus. Each branch casts
 * activity to the class it expects, so kind and mode must match the activity passed in.
 */
package com.pribenia.flix;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import java.util.List;

import R.DispatchTask;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.ranges.RangesKt;

public final class DeferredAction extends Lambda implements Function0, Runnable {
    /**
     * Selects the invoke branch: 0 expects a GoogleTvSettingsActivity, 1 a MovieDetailsActivity,
     * and any other value a SeriesDetailsActivity.
     */
    public final int kind;
    /**
     * Meaning depends on kind: the requested interval in hours for 0, the load generation for 1,
     * and the key forwarded with fetched episodes otherwise. The third constructor leaves it at 0.
     */
    public final int id;
    public final LocalizedActivity activity;
    /**
     * Selects the run branch. run casts activity to VxBrowseNodeActivity whatever the mode, and
     * only the third constructor fixes that type.
     */
    public final int mode;

    public DeferredAction(int id, MovieDetailsActivity movieDetailsActivity) {
        super(0);
        this.kind = 1;
        this.mode = 0;
        this.id = id;
        this.activity = movieDetailsActivity;
    }

    /**
     * The caller picks kind, and it must agree with the concrete activity type or invoke fails
     * with ClassCastException.
     */
    public DeferredAction(LocalizedActivity localizedActivity, int id, int kind) {
        super(0);
        this.kind = kind;
        this.mode = 0;
        this.activity = localizedActivity;
        this.id = id;
    }

    @Override
    public final Object invoke() {
        int gen;
        int i;
        int key;
        int i2 = this.kind;
        LocalizedActivity activity = this.activity;
        switch (i2) {
            case 0:
                int key2 = this.id;
                GoogleTvSettingsActivity activity2 = (GoogleTvSettingsActivity) activity;
                i = GoogleTvSettingsActivity.UNSET;
                // Only 48h and 24h intervals are offered.
                int target = 24;
                // Example: id 48 stores 48, while any other id, such as 12 or 72, stores 24.
                if (key2 == 48) {
                    target = 48;
                }
                SharedPreferences sp = activity2.iptvPrefs;
                if (sp != null) {
                    // apply updates the in-memory preferences at once. Anything read from them
                    // afterwards in this branch sees the new interval, the cleared due flag and
                    // the removed alarm time.
                    sp.edit().putInt("db_auto_update_interval_hours", target).putBoolean("db_auto_update_due", false).remove("db_auto_update_alarm_at").apply();
                    try {
                        // A scheduling failure goes to ResultKt.createFailure and does not stop the toast or the
                        // settings refresh.
                        ServerSessionManager.scheduleAutoUpdateAlarm(activity2);
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                    Toast.makeText(activity2, "Atualização automática: " + target + "h", Toast.LENGTH_SHORT).show();
                    activity2.refreshSettings();
                    return Unit.INSTANCE;
                }
                // With iptvPrefs unset nothing is saved, and the uninitialized-property exception
                // propagates to the caller.
                Intrinsics.throwUninitializedPropertyAccessException("iptvPrefs");
                throw null;
            case 1:
                gen = this.id;
                MovieDetailsActivity activity3 = (MovieDetailsActivity) activity;
                // Ignore results of an outdated load.
                if (gen != activity3.loadCounter.get()) return Unit.INSTANCE;
                View view = activity3.loadingMeta;
                if (view != null) {
                    view.setVisibility(8);
                    try {
                        View view2 = activity3.metaBox;
                        if (view2 == null) {
                            // This exception is a RuntimeException, so the catch below swallows it
                            // and invoke returns normally. An unset loadingMeta, by contrast,
                            // propagates.
                            Intrinsics.throwUninitializedPropertyAccessException("metaBox");
                            throw null;
                        }
                        view2.setAlpha(1.0f);
                    } catch (Exception exception) {
                        return Unit.INSTANCE;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                    throw null;
                }
                return Unit.INSTANCE;
            default:
                key = this.id;
                SeriesDetailsActivity activity4 = (SeriesDetailsActivity) activity;
                // fetchEpisodes runs on whatever thread invokes this. Only a non-empty list is
                // posted to the main handler, as a DispatchTask of kind 9 with the key, so an
                // empty fetch leaves the screen as it was.
                List fetched = activity4.fetchEpisodes();
                if (!fetched.isEmpty()) {
                    activity4.mainHandler.post(new DispatchTask(activity4, fetched, key, 9));
                }
                return Unit.INSTANCE;
        }
    }

    public DeferredAction(VxBrowseNodeActivity activity, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
        this.kind = 0;
        this.id = 0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VxBrowseNodeActivity activity = (VxBrowseNodeActivity) this.activity;
        switch (this.mode) {
            case 0:
                // Sizes the grid columns, spacing and item cards to the screen.
                try {
                    // Compact means narrower than 900dp in pixels, or a smallest screen width
                    // under 700dp. Only compact screens narrower than 760dp drop from 5 to 4
                    // columns. Example at density 1: 800 pixels wide is compact yet keeps 5
                    // columns, while 720 pixels gets 4.
                    int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
                    boolean compact = widthPixels < ThemeUtils.dpToPx(activity, 900)
                            || activity.getResources().getConfiguration().smallestScreenWidthDp < 700;
                    int cols = 5;
                    if (compact && activity.getResources().getDisplayMetrics().widthPixels < ThemeUtils.dpToPx(activity, 760)) {
                        cols = 4;
                    }
                    GridView grid = activity.gridView;
                    if (grid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    grid.setNumColumns(cols);
                    int spacingPx = ThemeUtils.dpToPx(activity, compact ? 5 : 7);
                    grid.setHorizontalSpacing(spacingPx);
                    grid.setVerticalSpacing(spacingPx);
                    // Available size excludes padding, so the grid must already be laid out.
                    // Before layout, getWidth and getHeight are 0 and the minimum and clamp bounds
                    // below decide the sizes.
                    int availW = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
                    int availH = grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom();
                    // Integer division floors the width. Example: 1000px available, 5 columns and
                    // 7px spacing give (1000 - 28) / 5 = 194. That value is then raised to at
                    // least 130dp, or 96dp when compact.
                    int itemW = (availW - (cols - 1) * spacingPx) / cols;
                    int minItemW = ThemeUtils.dpToPx(activity, compact ? 96 : 130);
                    if (itemW < minItemW) {
                        itemW = minItemW;
                    }
                    if (compact) {
                        ThemeUtils.dpToPx(activity, 420);
                    }
                    // The card height fits two rows. At density 1, non-compact, 600px available
                    // and 7px spacing give (600 - 7) / 2 = 296, inside 178 to 310. The poster is
                    // then 296 - 28 = 268, inside 150 to 282.
                    int itemCardH = RangesKt.coerceIn((availH - spacingPx) / 2, ThemeUtils.dpToPx(activity, compact ? 142 : 178), ThemeUtils.dpToPx(activity, compact ? 250 : 310));
                    int posterH = RangesKt.coerceIn(itemCardH - ThemeUtils.dpToPx(activity, compact ? 24 : 28), ThemeUtils.dpToPx(activity, compact ? 116 : 150), ThemeUtils.dpToPx(activity, compact ? 226 : 282));
                    GridAdapter gridAdapter = activity.gridAdapter;
                    if (gridAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    gridAdapter.setItemSizes(itemW, itemCardH, posterH);
                } catch (Exception e) {
                    // layout is left unchanged on failure
                }
                return;
            default:
                GridView gridView = activity.gridView;
                if (gridView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                View focusTarget;
                // With no items the grid has nothing to focus, so focus goes to the search field
                // instead.
                if (gridView.getCount() > 0) {
                    focusTarget = activity.gridView;
                    if (focusTarget == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                } else {
                    focusTarget = activity.searchInput;
                    if (focusTarget == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("edtSearch");
                        throw null;
                    }
                }
                focusTarget.requestFocus();
                return;
        }
    }
}
