package com.pribenia.flix;

/**
 * Starts the auto home update after a delay. Variant 0 waits 4500 ms and any other variant waits
 * 1800 ms. Otherwise both paths make the same call.
 */
public final class SplashDelayTask2 extends n2.f_2 implements m2.a {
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
    public final Object l() {
        switch (this.variant) {
            case 0:
                VxBootGateActivity activity = this.activity;
                String payload = this.payload;
                try {
                    // An interrupted sleep only shortens the wait, and the update still runs.
                    // Errors from the update are swallowed, so l() always returns the same value.
                    Thread.sleep(4500);
                } catch (Exception unused) {
                }
                try {
                    FlixUtils.startAutoHomeUpdate(activity.getApplicationContext(), payload);
                } catch (Exception unused2) {
                }
                return a2.j_2.b;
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
                return a2.j_2.b;
        }
    }
}
