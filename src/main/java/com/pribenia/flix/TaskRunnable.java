package com.pribenia.flix;

import android.content.SharedPreferences;

/** Runs one small background task, selected by {@code kind}. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            // ContinueSyncHelper's check: stamps it, asks the panel for this device's session and,
            // only when the panel ended it (logout or forced login), runs the pending task.
            ((SharedPreferences) argument).edit().putLong("last_rt_check", System.currentTimeMillis()).apply();
            Account account = AccountChecker.lookupMacInfo((String) target);
            if (account != null && (account.logout || account.forceLogin)) {
                ContinueSyncHelper.mainHandler.post(new SwitchRunnable2(1));
            }
        }
    }
}
