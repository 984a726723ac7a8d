/*
 * Receives the program guide lookup result for the channel at index. A non-null EpgEntry goes
 * straight to EpgChannelAdapter.applyEpgResult. A null result instead queues an ActionRunnable2 on
 * the activity's executor, carrying the same index, the code 4, the live item, the activity and
 * the adapter.
 */
package com.pribenia.flix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.Lazy;

public final class PlayerResultCallback extends Lambda implements Function1 {
    public final PlayerActivityTv activity;
    public final int index;
    public final EpgChannelAdapter adapter;
    public final LiveItem liveItem;

    public PlayerResultCallback(PlayerActivityTv playerActivityTv, int i, EpgChannelAdapter epgChannelAdapter, LiveItem liveItem) {
        super(1);
        this.activity = playerActivityTv;
        this.index = i;
        this.adapter = epgChannelAdapter;
        this.liveItem = liveItem;
    }

    @Override
    public final Object invoke(Object obj) {
        EpgEntry result = (EpgEntry) obj;
        PlayerActivityTv playerActivityTv = this.activity;
        EpgChannelAdapter epgChannelAdapter = this.adapter;
        int i = this.index;
        if (result != null) {
            EpgChannelAdapter.applyEpgResult(playerActivityTv, i, epgChannelAdapter, result);
        } else {
            LiveItem liveItem = this.liveItem;
            // getValue on the Lazy builds the executor on first use and returns the same instance
            // afterwards.
            try {
                AtomicInteger i2 = PlayerActivityTv.instanceCounter;
                ((ExecutorService) ((Lazy) playerActivityTv.executorLazy).getValue()).execute(new ActionRunnable2(i, 4, liveItem, playerActivityTv, epgChannelAdapter));
            } catch (Exception e) {
                // If getting the executor or submitting the task throws, applyEpgResult is called
                // with null, the same as a lookup that found nothing.
                EpgChannelAdapter.applyEpgResult(playerActivityTv, i, epgChannelAdapter, null);
            }
        }
        return Unit.INSTANCE;
    }
}
