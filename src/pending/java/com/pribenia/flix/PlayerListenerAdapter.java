package com.pribenia.flix;

/**
 * Both player callbacks post work to the activity's UI thread instead of touching views here.
 */
public final class PlayerListenerAdapter implements O.O_2 {
    public final PlayerActivityTv activity;
    public final int index;
    public final W.E_2 listener;
    public final LiveItem item;

    public PlayerListenerAdapter(PlayerActivityTv activity, int index, W.E_2 listener, LiveItem item) {
        this.activity = activity;
        this.index = index;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void c(int position) {
        // The position travels with this adapter's index, so the runnable knows which slot
        // reported it.
        this.activity.runOnUiThread(new DeferredUiRunnable(this.index, this.activity, position, this.listener, 1));
    }

    @Override
    public final void x(W.n_2 event) {
        this.activity.runOnUiThread(new tasks.ChannelSwitchTask(this.index, this.activity, this.item, 4));
    }
}
