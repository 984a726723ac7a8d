package com.pribenia.flix;

/**
 * Kind 2: a page of the player's overlay channel list brought nothing new while more pages exist,
 * so the next page of the same source is read. A newer request or another source drops it.
 */
public final class StreamStartTask implements Runnable {
    public final int kind;
    public final PlayerActivityTv activity;
    public final String source;
    public final int requestId;

    public StreamStartTask(PlayerActivityTv activity, String source, int requestId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.source = source;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        PlayerActivityTv activity = this.activity;
        switch (this.kind) {
            default: {
                if (this.requestId != activity.channelRequestId.get() || !this.source.equalsIgnoreCase(activity.currentSource)) {
                    return;
                }
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // retryCount2 holds how many rows were read so far, which is the next page's offset.
                activity.executorLazy.getValue().execute(new ResultUiRunnable(activity, this.source, activity.retryCount2, this.requestId, false, 1));
                return;
            }
        }
    }
}
