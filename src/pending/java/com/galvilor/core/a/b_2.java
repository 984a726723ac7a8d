/*
 * Supplies a buffered-duration figure through a(), with b() acting as a one-shot switch on the
 * default. The player query runs as an a Callable inside a FutureTask handed to a_3.post, and this
 * thread blocks on get for at most 70 ms. A timeout, interruption or execution error is printed
 * and treated as -1, so the default stands. A zero or positive answer is passed to Z1.d_2.d and
 * returned.
 */
package com.galvilor.core.a;

import com.galvilor.core.abs.g_2;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.P2pStatisticsListener;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class b_2 extends g_2 {
    /**
     * b() clears this flag and every a() sets it back, so one call to b() affects only the next
     * a().
     */
    private boolean t = true;

    public b_2(P2pConfig p2pConfig, P2pStatisticsListener p2pStatisticsListener, boolean z) {
        super(p2pConfig, p2pStatisticsListener, z);
    }

    public static P2pConfig a(b_2 monitor) {
        return monitor.c;
    }

    @Override
    public void b() {
        this.t = false;
    }

    @Override
    public long a() {
        // 10 s unless b() was called since the last query; the player's own value wins when it answers in time.
        long duration;
        if (this.t) {
            duration = 10000L;
        } else {
            duration = 0L;
        }
        this.t = true;
        if (this.c.getPlayerInteractor() != null) {
            FutureTask task = new FutureTask<>(new a(this));
            com.galvilor.core.p2p.g_2.a_3.post(task);
            long buffered;
            try {
                buffered = (Long) task.get(70L, TimeUnit.MILLISECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                e.printStackTrace();
                buffered = -1L;
            }
            // Example: an answer of 3500 returns 3500; a timeout returns 10000, or 0 right after a
            // call to b().
            if (buffered >= 0L) {
                Z1.d_2.d("onBufferedDuration: " + buffered);
                duration = buffered;
            }
        }
        return duration;
    }
}
