/*
 * Refreshes a ChannelListAdapter3 without calling notifyDataSetChanged while its list is laying
 * out. Mode 0 clears refreshPending and, if listView reports isInLayout, reposts itself as mode 1
 * after 48 ms; otherwise it notifies at once.
 */
package com.pribenia.flix;

// Runnable anônimo: agrupa os 2 (retry local)
public final class AdapterRefreshRunnable implements Runnable {
    public final int mode;
    public final ChannelListAdapter3 target;

    public AdapterRefreshRunnable(ChannelListAdapter3 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ChannelListAdapter3 adapter = this.target;
                adapter.refreshPending = false;
                boolean stable = false;
                if (adapter.listView != null) {
                    try {
                        // stable is true when the list is in layout; a null listView or an
                        // exception counts as not in layout.
                        stable = adapter.listView.isInLayout();
                    } catch (Exception ignored) { }
                }
                if (stable) {
                    adapter.handler.postDelayed(new AdapterRefreshRunnable(adapter, 1), 48L);
                    return;
                }
                try {
                    adapter.notifyDataSetChanged();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            // Mode 1, and any other mode, notifies without rechecking layout, so a retry happens
            // at most once.
            default:
                try {
                    this.target.notifyDataSetChanged();
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
