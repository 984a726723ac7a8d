/*
 * Resolves a TmdbShelfItem to a catalog entry and hands the result to the panel's mainHandler.
 * Modes 0 and 2 use pickBestItem and post MovieOpenRunnable through two different constructor
 * argument orders; mode 1 uses pickBestMatch and posts QrCodeTask. The lookup runs on whichever
 * thread calls run(); only the follow-up is posted.
 */
package com.pribenia.flix;

public final class VxCorePanelTask implements Runnable {
    public final VxCorePanelActivity activity;
    public final TmdbShelfItem item;
    public final int mode;

    public VxCorePanelTask(VxCorePanelActivity vxCorePanelActivity, TmdbShelfItem tmdbShelfItem, int i) {
        this.mode = i;
        this.activity = vxCorePanelActivity;
        this.item = tmdbShelfItem;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity panel = this.activity;
                TmdbShelfItem item = this.item;
                MovieItem2 pickBestItem = panel.pickBestItem(item);
                panel.mainHandler.post(new MovieOpenRunnable(pickBestItem, panel, item));
                return;
            case 1:
                int defaultIndex2 = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity panel2 = this.activity;
                TmdbShelfItem item2 = this.item;
                SeriesItem pickBestMatch = panel2.pickBestMatch(item2);
                // The chosen SeriesItem, the panel and the shelf item go to QrCodeTask, with 24 as
                // its last argument.
                panel2.mainHandler.post(new QrCodeTask(pickBestMatch, panel2, item2, 24));
                return;
            default:
                int defaultIndex3 = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity panel3 = this.activity;
                TmdbShelfItem item3 = this.item;
                MovieItem2 pickBestItem2 = panel3.pickBestItem(item3);
                panel3.mainHandler.post(new MovieOpenRunnable(panel3, pickBestItem2, item3));
                return;
        }
    }
}
