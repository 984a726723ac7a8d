/*
 * Click listener for VxCorePanelActivity whose kind decides what a click means. Kind 0 selects a
 * catalog category, kind 1 opens or plays the clicked grid item according to the current section,
 * kind 2 launches a live action for a pending payload string, and any other kind selects and plays
 * a channel from pendingResult. The clicked position indexes the list or adapter that the branch
 * reads and is also passed on to the activity's open or play call.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Handles item click events within the activity.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int kind;
    public final VxCorePanelActivity activity;

    public ItemClickHandler(int i, VxCorePanelActivity vxCorePanelActivity) {
        this.kind = i;
        this.activity = vxCorePanelActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                VxCorePanelActivity vxCorePanelActivity = this.activity;
                vxCorePanelActivity.selectCatalogCategory(i, vxCorePanelActivity.canAutoSelect);
                return;
            case 1:
                VxCorePanelActivity vxCorePanelActivity2 = this.activity;
                // Branches on the ordinal of currentSection2; ordinals outside 2 to 6 fall through
                // and do nothing.
                switch (vxCorePanelActivity2.currentSection2.ordinal()) {
                    case 2:
                        // In section ordinal 2 the grid can hold series or movies: series are read
                        // from cardLoader and opened, and movies are read from catalogGridAdapter
                        // and played through playMovieWithGate.
                        if (vxCorePanelActivity2.isSeriesSelected()) {
                            GridAdapter gridAdapter = vxCorePanelActivity2.cardLoader;
                            // A missing adapter or a null item makes the click do nothing.
                            if (gridAdapter != null) {
                                SeriesItem seriesItem = (SeriesItem) gridAdapter.items.get(i);
                                if (seriesItem != null) {
                                    vxCorePanelActivity2.openItem(seriesItem, i, null);
                                }
                            }
                        } else {
                            MoviePosterAdapter moviesAdapter = vxCorePanelActivity2.catalogGridAdapter;
                            if (moviesAdapter != null) {
                                MovieItem2 movieItem2 = (MovieItem2) moviesAdapter.items.get(i);
                                if (movieItem2 != null) {
                                    vxCorePanelActivity2.playMovieWithGate(movieItem2, i, null);
                                }
                            }
                        }
                        break;
                    case 3:
                    case 5:
                    case 6:
                        // Ordinals 3, 5 and 6 always treat the clicked cell as a series from
                        // cardLoader.
                        GridAdapter gridAdapter2 = vxCorePanelActivity2.cardLoader;
                        if (gridAdapter2 != null) {
                            SeriesItem seriesItem2 = (SeriesItem) gridAdapter2.items.get(i);
                            if (seriesItem2 != null) {
                                vxCorePanelActivity2.openItem(seriesItem2, i, null);
                                break;
                            }
                        }
                        break;
                    case 4:
                        // Ordinal 4 holds mixed items, so the runtime type picks the action:
                        // movies play, series open, and live channels first switch the section to
                        // CHANNELS and then play; any other type, or a missing adapter, is
                        // ignored.
                        PosterGridAdapter posterGridAdapter = vxCorePanelActivity2.adapterHelper;
                        ItemKey posterItem;
                        if (posterGridAdapter != null) {
                            posterItem = posterGridAdapter.getItem(i);
                        } else {
                            posterItem = null;
                        }
                        if (posterItem instanceof MovieItem) {
                            vxCorePanelActivity2.playMovieWithGate(((MovieItem) posterItem).item, i, null);
                        } else if (posterItem instanceof SeriesWrapper) {
                            vxCorePanelActivity2.openItem(((SeriesWrapper) posterItem).item, i, null);
                        } else if (posterItem instanceof LiveState) {
                            vxCorePanelActivity2.setSection(MainSection.CHANNELS, false);
                            vxCorePanelActivity2.playChannel(((LiveState) posterItem).item);
                        }
                        break;
                }
                return;
            case 2:
                VxCorePanelActivity vxCorePanelActivity3 = this.activity;
                // getOrNull gives null for an index outside the list, so a stale position cannot
                // throw here.
                String str = (String) CollectionsKt.getOrNull((List) vxCorePanelActivity3.pendingPayload, i);
                // A null entry is treated as an empty string before the StringsKt.isBlank check.
                if (str == null) {
                    str = "";
                }
                if (!StringsKt.isBlank(str)) {
                    // Only a non-blank payload is launched, with "live" as the first argument and
                    // an ActivityActionTask that carries the position and the payload.
                    ActivityActionTask activityActionTask = new ActivityActionTask(i, 2, vxCorePanelActivity3, str);
                    vxCorePanelActivity3.launchAction("live", str, null, false, activityActionTask);
                    return;
                }
                return;
            default:
                VxCorePanelActivity vxCorePanelActivity4 = this.activity;
                // Positions outside the list give null and are ignored.
                LiveItem channelItem = (LiveItem) CollectionsKt.getOrNull((List) vxCorePanelActivity4.pendingResult, i);
                if (channelItem != null) {
                    ChannelListAdapter2 channelListAdapter2 = vxCorePanelActivity4.channelAdapter;
                    if (channelListAdapter2 != null) {
                        // Marks the clicked row as selected and refreshes the list before playback
                        // starts.
                        channelListAdapter2.selectedPosition = i;
                        channelListAdapter2.notifyDataSetChanged();
                        vxCorePanelActivity4.playChannel(channelItem);
                        return;
                    } else {
                        // If a channel is found while channelAdapter is unset, the
                        // uninitialized-property exception is thrown.
                        Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
                        throw null;
                    }
                }
                return;
        }
    }
}
