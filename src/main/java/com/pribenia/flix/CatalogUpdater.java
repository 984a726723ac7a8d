/*
 * Applies one fetched catalog page to the movies grid and drops results that no longer apply. A
 * run only proceeds if the activity is alive, the shared paging state's generation still equals
 * the one captured for the request, and the adult flag matches the panel's current adultLoaded. It
 * then filters the page through state.seenKeys, replaces or appends grid items depending on
 * offset, advances nextOffset and sets hasMore, then refreshes the MOVIES section.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.List;

public final class CatalogUpdater implements Runnable {
    public final VxCorePanelActivity activity;
    public final PremiumCatalogPagingState2 state;
    public final int generation;
    public final boolean flagValue;
    public final PremiumCatalogPage2 result;
    public final int offset;
    public final int minCount;

    public CatalogUpdater(VxCorePanelActivity activity, PremiumCatalogPagingState2 state, int generation, boolean flagValue, PremiumCatalogPage2 result, int offset, int minCount) {
        this.activity = activity;
        this.state = state;
        this.generation = generation;
        this.flagValue = flagValue;
        this.result = result;
        this.offset = offset;
        this.minCount = minCount;
    }

    @Override
    public final void run() {

        int defaultValue = VxCorePanelActivity.DEFAULT_INDEX;

        VxCorePanelActivity panel = this.activity;
        // A newer request changes state.generation, so a late page from an older request fails
        // this test and is ignored entirely, and loading is left untouched.
        if(!panel.isFinishing() && !panel.isDestroyed() && this.state.generation == this.generation) {
            if(this.flagValue == panel.adultLoaded) {
                this.state.loading = false;
                PremiumCatalogPage2 page = this.result;
                List items = page.items;
                ArrayList newItems = new ArrayList();
                for(Object item : items) {
                    String key = VxCorePanelActivity.buildDedupKey(((MovieItem2)item));
                    // Set.add returns false for a key already present, so repeats across pages are
                    // dropped; a page of 30 items with 5 already seen adds 25.
                    boolean added = this.state.seenKeys.add(key);
                    if(added) {
                        newItems.add(item);
                    }
                }

                int pageOffset = this.offset;
                MoviePosterAdapter adapter = panel.catalogGridAdapter;
                // An offset of 0 or below marks the first page, which replaces the grid contents;
                // later pages append.
                if(pageOffset <= 0) {
                    if(adapter != null) {
                        adapter.setMovies(newItems);
                    }
                }
                else if(adapter != null) {
                    adapter.addMovies(newItems);
                }

                // Advances by the raw page size, not the deduplicated count, so offset 40 with 20
                // returned items gives 60 even if some were duplicates.
                this.state.nextOffset = this.offset + items.size();
                PremiumCatalogPagingState2 pagingState = this.state;
                // A short or empty page ends paging; with minCount 20, a page of 12 items sets
                // hasMore to false.
                boolean hasMore = page.paged && items.size() >= this.minCount && !items.isEmpty();
                pagingState.hasMore = hasMore;
                panel.refreshSection(MainSection.MOVIES, this.offset <= 0);
            }
        }
    }
}
