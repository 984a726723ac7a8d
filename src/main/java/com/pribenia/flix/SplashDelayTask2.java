/*
 * Waits a fixed delay on the calling thread, then starts FlixUtils.startAutoHomeUpdate with the
 * activity's application context and the stored payload, and returns Unit. Variant 0 waits 4500 ms
 * and any other variant 1800 ms. An interrupted sleep is swallowed and the update simply starts
 * early; failures of the update call are swallowed too, so neither step throws out of invoke.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SplashDelayTask2 extends Lambda implements Function0 {
    public final int variant;
    public final VxBootGateActivity activity;
    public final String payload;

    public SplashDelayTask2(VxBootGateActivity activity, String payload, int variant) {
        super(0);
        this.variant = variant;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                VxBootGateActivity activity = this.activity;
                String payload = this.payload;
                try {
                    // Thread.sleep blocks whichever thread calls invoke for the whole delay.
                    Thread.sleep(4500);
                } catch (Exception unused) {
                }
                try {
                    FlixUtils.startAutoHomeUpdate(activity.getApplicationContext(), payload);
                } catch (Exception unused2) {
                }
                return Unit.INSTANCE;
            default:
                VxBootGateActivity activity2 = this.activity;
                try {
                    Thread.sleep(1800);
                } catch (Exception unused3) {
                }
                try {
                    FlixUtils.startAutoHomeUpdate(activity2.getApplicationContext(), this.payload);
                } catch (Exception unused4) {
                }
                return Unit.INSTANCE;
        }
    }
}
