/*
 * Routes item clicks from the list views of Premium4UnifiedActivity, with kind choosing which list
 * this listener serves. Kind 0 passes the position to handleMenuClick, and kind 1 opens the
 * clicked poster according to the current section. Kind 2 loads a live category by name, and any
 * other kind selects and plays a channel. Paths that read positions through getOrNull or a null
 * adapter ignore the click instead of failing.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class Premium4ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Premium4UnifiedActivity activity;

    public Premium4ItemClickListener(int kind, Premium4UnifiedActivity premium4UnifiedActivity) {
        this.kind = kind;
        this.activity = premium4UnifiedActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        ItemKey itemKey;
        switch (this.kind) {
            case 0:
                int state = Premium4UnifiedActivity.STATE_NONE;
                // The menu position is passed unchanged, so menu order must match
                // handleMenuClick's indexing.
                this.activity.handleMenuClick(i);
                return;
            case 1:
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                // Section ordinal 2 reads moviesAdapter, ordinals 3, 5 and 6 read seriesAdapter,
                // and 4 reads the mixed posterGridAdapter. Every other ordinal ignores the click.
                int ordinal = premium4UnifiedActivity.currentSection.ordinal();
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal == 4) {
                            PosterGridAdapter posterGridAdapter = premium4UnifiedActivity.posterGridAdapter;
                            if (posterGridAdapter != null) {
                                itemKey = (ItemKey) posterGridAdapter.getItem(i);
                            } else {
                                itemKey = null;
                            }
                            // Mixed grid entries are dispatched by runtime type. A live entry
                            // switches to the CHANNELS section first and then plays its channel.
                            if (itemKey instanceof MovieItem) {
                                premium4UnifiedActivity.openMovie(((MovieItem) itemKey).item, i, null);
                                return;
                            } else if (itemKey instanceof SeriesWrapper) {
                                premium4UnifiedActivity.openSeries(((SeriesWrapper) itemKey).item, i, null);
                                return;
                            } else {
                                if (itemKey instanceof LiveState) {
                                    premium4UnifiedActivity.switchSection(Section.CHANNELS);
                                    premium4UnifiedActivity.playChannel(((LiveState) itemKey).item);
                                    return;
                                }
                                return;
                            }
                        }
                        // Ordinals 5 and 6 fall through to the same series handling as ordinal 3.
                        if (ordinal != 5 && ordinal != 6) {
                            return;
                        }
                    }
                    GridAdapter gridAdapter = premium4UnifiedActivity.seriesAdapter;
                    // A missing adapter gives null and no action. The position is read directly
                    // from items, unlike the getOrNull paths.
                    SeriesItem seriesItem = gridAdapter != null ? (SeriesItem) gridAdapter.items.get(i) : null;
                    if (seriesItem != null) {
                        premium4UnifiedActivity.openSeries(seriesItem, i, null);
                        return;
                    }
                    return;
                }
                MoviePosterAdapter moviesAdapter = premium4UnifiedActivity.moviesAdapter;
                MovieItem2 movieItem2 = moviesAdapter != null ? (MovieItem2) moviesAdapter.items.get(i) : null;
                if (movieItem2 != null) {
                    premium4UnifiedActivity.openMovie(movieItem2, i, null);
                    return;
                }
                return;
            case 2:
                Premium4UnifiedActivity premium4UnifiedActivity2 = this.activity;
                // An index past categoryNames becomes "", and blank names are skipped, so no
                // category load starts.
                String str = (String) CollectionsKt.getOrNull((List) premium4UnifiedActivity2.categoryNames, i);
                if (str == null) {
                    str = "";
                }
                if (!StringsKt.isBlank(str)) {
                    Premium4UnifiedActivity.loadCategoryDefault(premium4UnifiedActivity2, "live", str, null, false, new CategorySelectTask(premium4UnifiedActivity2, str, i, 0), 12);
                }
                return;
            default:
                Premium4UnifiedActivity premium4UnifiedActivity3 = this.activity;
                LiveItem liveItem = (LiveItem) CollectionsKt.getOrNull((List) premium4UnifiedActivity3.channels, i);
                if (liveItem != null) {
                    ChannelListAdapter2 channelListAdapter2 = premium4UnifiedActivity3.channelAdapter;
                    if (channelListAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
                        throw null;
                    }
                    // The selection is updated and the list redrawn before playback starts, so the
                    // highlight moves even if playChannel takes time.
                    channelListAdapter2.selectedPosition = i;
                    channelListAdapter2.notifyDataSetChanged();
                    premium4UnifiedActivity3.playChannel(liveItem);
                    return;
                }
                return;
        }
    }
}
