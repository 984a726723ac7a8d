package com.pribenia.flix;

import android.view.View;

/**
 * Deferred refreshes, chosen by kind. Kind 1 runs StreamingBrowseActivity's search and kind 4
 * VxBrowseNodeActivity's, each for the query typed before it was posted. Kind 7 runs on the panel's
 * background executor: it reads the category lists again, then enables the refresh button and
 * reloads the shown section.
 */
public final class PanelRefreshTask implements Runnable {
    public final int kind;
    public final Object activity;
    public final Object argument;

    public PanelRefreshTask(Object activity, Object argument, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ((StreamingBrowseActivity) this.activity).startSearch(false);
                return;
            case 4:
                ((VxBrowseNodeActivity) this.activity).startSearch(false);
                return;
            default: {
                VxCorePanelActivity panel = (VxCorePanelActivity) this.activity;
                View button = (View) this.argument;
                new DeferredAction2(2, panel).run();
                panel.mainHandler.post(() -> {
                    if (button != null) {
                        button.setEnabled(true);
                    }
                    if (!panel.isFinishing() && !panel.isDestroyed()) {
                        panel.refreshContent();
                    }
                });
                return;
            }
        }
    }
}
