/*
 * All four branches run the same steps on VxCorePanelActivity. Each drops the page if the activity
 * is going away or the paging generation has moved on, then clears the loading flag and filters
 * out items whose search key was already seen. It then replaces or appends the cards, advances the
 * offset and hasMore, and refreshes its section. Mode 0 refreshes ANIME, 1 MOVIES, 2 NOVELAS and
 * any other value SERIES; mode 1 also requires isSeriesSelected.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.List;

// Applies one loaded page to the panel; the mode selects the section that is refreshed.
public final class PanelPageLoadTask implements Runnable {
    public final int mode;
        public final VxCorePanelActivity activity;
        public final PremiumCatalogPagingState2 state;
        /**
         * Compared with state.generation; any mismatch discards the page.
         */
        public final int generation;
        public final PremiumCatalogPage2 result;
        /**
         * Offset the page was requested at; 0 or less marks the first page.
         */
        public final int offset;
        public final int pageSize;
        public PanelPageLoadTask(VxCorePanelActivity activity, PremiumCatalogPagingState2 state, int generation, PremiumCatalogPage2 result, int offset, int pageSize, int mode) {
            this.mode = mode;
            this.activity = activity;
            this.state = state;
            this.generation = generation;
            this.result = result;
            this.offset = offset;
            this.pageSize = pageSize;
        }
        @Override
        public final void run() {
            VxCorePanelActivity activity = this.activity;
            PremiumCatalogPagingState2 state = this.state;
            int generation = this.generation;
            PremiumCatalogPage2 result = this.result;
            int offset = this.offset;
            int pageSize = this.pageSize;
            switch (mode) {
                case 0: {
                    int DEFAULT_INDEX = VxCorePanelActivity.DEFAULT_INDEX;
                        // A stale page returns early without clearing loading or changing any
                        // cards.
                        if (activity.isFinishing() || activity.isDestroyed() || state.generation != generation) {
                            return;
                        }

                        state.loading = false;
                        List results = result.items;
                        GridAdapter cardLoader = activity.cardLoader;
                        ArrayList<SeriesItem> unseenItems = new ArrayList<>();
                        for (Object entry : results) {
                            SeriesItem item = (SeriesItem) entry;
                            String searchKey = VxCorePanelActivity.buildSearchKey(item);
                            // Set.add returns false for a key already present, so repeats are
                            // dropped both against earlier pages and within this page: keys A, B,
                            // A keep only A and B.
                            if (state.seenKeys.add(searchKey)) {
                                unseenItems.add(item);
                            }
                        }

                        if (offset <= 0) {
                            // A first page replaces the cards and later pages append; when
                            // cardLoader is null the cards are skipped, but the paging state below
                            // still advances.
                            if (cardLoader != null) cardLoader.replaceItems(unseenItems);
                        } else {
                            if (cardLoader != null) cardLoader.appendItems(unseenItems);
                        }

                        // Advances by the raw page size, not the filtered count: offset 40 with 20
                        // results, 3 of them repeats, appends 17 cards and sets nextOffset to 60.
                        state.nextOffset = offset + results.size();
                        // More pages are expected only for a paged result that came back full:
                        // with pageSize 20, 20 items give true and 12 give false; the isEmpty test
                        // also makes an empty page false when pageSize is 0 or less.
                        state.hasMore = result.paged && results.size() >= pageSize && (!results.isEmpty());
                        // The second argument is true only for the first page.
                        activity.refreshSection(MainSection.ANIME, offset <= 0);
                    return;
                }
                case 1: {
                    int DEFAULT_INDEX = VxCorePanelActivity.DEFAULT_INDEX;
                        // Besides the usual checks, this branch drops the page when
                        // isSeriesSelected is false.
                        if (activity.isFinishing() || activity.isDestroyed() || !activity.isSeriesSelected() || state.generation != generation) {
                            return;
                        }

                        state.loading = false;
                        List results = result.items;
                        GridAdapter cardLoader = activity.cardLoader;
                        ArrayList<SeriesItem> unseenItems = new ArrayList<>();
                        for (Object entry : results) {
                            SeriesItem item = (SeriesItem) entry;
                            String searchKey = VxCorePanelActivity.buildSearchKey(item);
                            if (state.seenKeys.add(searchKey)) {
                                unseenItems.add(item);
                            }
                        }

                        if (offset <= 0) {
                            if (cardLoader != null) cardLoader.replaceItems(unseenItems);
                        } else {
                            if (cardLoader != null) cardLoader.appendItems(unseenItems);
                        }

                        state.nextOffset = offset + results.size();
                        // Same hasMore rule as above, applied to the MOVIES page.
                        state.hasMore = result.paged && results.size() >= pageSize && (!results.isEmpty());
                        activity.refreshSection(MainSection.MOVIES, offset <= 0);
                    return;
                }
                case 2: {
                    int DEFAULT_INDEX = VxCorePanelActivity.DEFAULT_INDEX;
                        // No isSeriesSelected check here; only liveness and the generation gate
                        // the page.
                        if (activity.isFinishing() || activity.isDestroyed() || state.generation != generation) {
                            return;
                        }

                        state.loading = false;
                        List results = result.items;
                        GridAdapter cardLoader = activity.cardLoader;
                        ArrayList<SeriesItem> unseenItems = new ArrayList<>();
                        for (Object entry : results) {
                            SeriesItem item = (SeriesItem) entry;
                            String searchKey = VxCorePanelActivity.buildSearchKey(item);
                            if (state.seenKeys.add(searchKey)) {
                                unseenItems.add(item);
                            }
                        }

                        if (offset <= 0) {
                            if (cardLoader != null) cardLoader.replaceItems(unseenItems);
                        } else {
                            if (cardLoader != null) cardLoader.appendItems(unseenItems);
                        }

                        // Same offset and hasMore rules as the first branch.
                        state.nextOffset = offset + results.size();
                        state.hasMore = result.paged && results.size() >= pageSize && (!results.isEmpty());
                        activity.refreshSection(MainSection.NOVELAS, offset <= 0);
                    return;
                }
                default: {
                    int DEFAULT_INDEX = VxCorePanelActivity.DEFAULT_INDEX;
                        if (activity.isFinishing() || activity.isDestroyed() || state.generation != generation) {
                            return;
                        }

                        state.loading = false;
                        List results = result.items;
                        GridAdapter cardLoader = activity.cardLoader;
                        ArrayList<SeriesItem> unseenItems = new ArrayList<>();
                        for (Object entry : results) {
                            SeriesItem item = (SeriesItem) entry;
                            String searchKey = VxCorePanelActivity.buildSearchKey(item);
                            if (state.seenKeys.add(searchKey)) {
                                unseenItems.add(item);
                            }
                        }

                        if (offset <= 0) {
                            if (cardLoader != null) cardLoader.replaceItems(unseenItems);
                        } else {
                            if (cardLoader != null) cardLoader.appendItems(unseenItems);
                        }

                        state.nextOffset = offset + results.size();
                        state.hasMore = result.paged && results.size() >= pageSize && (!results.isEmpty());
                        // Every mode other than 0, 1 and 2, including negative ones, ends here and
                        // refreshes SERIES.
                        activity.refreshSection(MainSection.SERIES, offset <= 0);
                    return;
                }
            }
        }
    }
