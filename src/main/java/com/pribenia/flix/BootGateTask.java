/*
 * Runs one of several boot-time actions for VxBootGateActivity, chosen by the integer kind fixed
 * at construction. Kind 0 starts sync and refresh through SyncScheduler. Kinds 2 and 3 prepare
 * home data, and kind 2 also stores a preload timestamp and sets updateFinished. Kind 1, kinds 4
 * to 14 and the default first check that the activity is still active, not finishing and not
 * destroyed. If it is, they call one of its launch methods (forceLaunch, ensureBootLaunch,
 * launchFastBoot) or start VxLauncherBridgeActivity or LoginActivity and finish the gate.
 */
package com.pribenia.flix;

import android.content.Intent;

import java.util.concurrent.ExecutorService;

public final class BootGateTask implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 14 have their own cases, and any other value falls
     * to the default, which opens LoginActivity with a clean-login extra.
     */
    public final int kind;
    /**
     * The activity every branch acts on. Its fields active, launched, bootFlowPrefsName,
     * secondAccessPreloadKey and updateFinished are read or written directly from here, so they
     * must stay visible to this class.
     */
    public final VxBootGateActivity activity;

    /**
     * Takes the activity first and the kind second, the reverse of the argument order in
     * CorePanelAction's constructor.
     */
    public BootGateTask(VxBootGateActivity vxBootGateActivity, int i) {
        this.kind = i;
        this.activity = vxBootGateActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Where a guard is used, it checks active, isFinishing() and isDestroyed() in that order.
        // If any check fails, the task returns with no effect and no retry.
        switch (this.kind) {
            case 0:
                VxBootGateActivity vxBootGateActivity = this.activity;
                try {
                    ExecutorService executorService = SyncScheduler.syncExecutor;
                    // Sync and refresh sit in separate try blocks, so an exception from startSync
                    // still lets startRefresh run. Both receive the application context, not the
                    // activity; sync is passed true and refresh false.
                    SyncScheduler.startSync(vxBootGateActivity.getApplicationContext(), true);
                } catch (Exception unused) {
                }
                try {
                    ExecutorService executorService2 = SyncScheduler.syncExecutor;
                    SyncScheduler.startRefresh(vxBootGateActivity.getApplicationContext(), false);
                    return;
                } catch (Exception unused2) {
                    return;
                }
            case 1:
                VxBootGateActivity vxBootGateActivity2 = this.activity;
                // Kind 1 checks launched itself before calling launchFastBoot(true), unlike kind
                // 11, which calls launchFastBoot(false) without that check.
                if (vxBootGateActivity2.active) {
                    // Fast boot starts only when nothing has launched yet and
                    // isBootCacheReady(false) allows it. Otherwise the task ends without any
                    // fallback.
                    if (!vxBootGateActivity2.isFinishing() && !vxBootGateActivity2.isDestroyed() && !vxBootGateActivity2.launched && vxBootGateActivity2.isBootCacheReady(false)) {
                        vxBootGateActivity2.launchFastBoot(true);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                VxBootGateActivity vxBootGateActivity3 = this.activity;
                try {
                    vxBootGateActivity3.prepareHomeData();
                    // The preload timestamp is written only when prepareHomeData returns normally.
                    // apply() stores it asynchronously under secondAccessPreloadKey in the
                    // preferences named by bootFlowPrefsName, opened with mode 0.
                    vxBootGateActivity3.getSharedPreferences(vxBootGateActivity3.bootFlowPrefsName, 0).edit().putLong(vxBootGateActivity3.secondAccessPreloadKey, System.currentTimeMillis()).apply();
                    return;
                } catch (Exception unused3) {
                    return;
                } finally {
                    // Because this is in finally, updateFinished becomes true whether
                    // prepareHomeData succeeded or threw, and also after the timestamp is written.
                    vxBootGateActivity3.updateFinished.set(true);
                }
            case 3:
                VxBootGateActivity vxBootGateActivity4 = this.activity;
                try {
                    // Prepares the same data as kind 2 but records no timestamp, leaves
                    // updateFinished untouched and swallows any exception.
                    vxBootGateActivity4.prepareHomeData();
                    return;
                } catch (Exception unused4) {
                    return;
                }
            case 4:
                VxBootGateActivity vxBootGateActivity5 = this.activity;
                if (vxBootGateActivity5.active) {
                    if (!vxBootGateActivity5.isFinishing() && !vxBootGateActivity5.isDestroyed()) {
                        try {
                            // Kind 4 is the only launch branch that wraps forceLaunch in a try.
                            // Kinds 7, 9 and 13 call it without one, so an exception there
                            // propagates out of run(). The three-argument constructor always
                            // builds this kind.
                            vxBootGateActivity5.forceLaunch();
                            return;
                        } catch (Exception unused5) {
                            return;
                        }
                    }
                    return;
                }
                return;
            case 5:
                VxBootGateActivity vxBootGateActivity6 = this.activity;
                if (vxBootGateActivity6.active) {
                    if (!vxBootGateActivity6.isFinishing() && !vxBootGateActivity6.isDestroyed()) {
                        // Kinds 5, 6, 8, 10 and 12 behave identically: a guarded ensureBootLaunch
                        // with no check of launched here.
                        vxBootGateActivity6.ensureBootLaunch();
                        return;
                    }
                    return;
                }
                return;
            case 6:
                VxBootGateActivity vxBootGateActivity7 = this.activity;
                if (vxBootGateActivity7.active) {
                    if (!vxBootGateActivity7.isFinishing() && !vxBootGateActivity7.isDestroyed()) {
                        vxBootGateActivity7.ensureBootLaunch();
                        return;
                    }
                    return;
                }
                return;
            case 7:
                VxBootGateActivity vxBootGateActivity8 = this.activity;
                if (vxBootGateActivity8.active) {
                    if (!vxBootGateActivity8.isFinishing() && !vxBootGateActivity8.isDestroyed()) {
                        vxBootGateActivity8.forceLaunch();
                        return;
                    }
                    return;
                }
                return;
            case 8:
                VxBootGateActivity vxBootGateActivity9 = this.activity;
                if (vxBootGateActivity9.active) {
                    if (!vxBootGateActivity9.isFinishing() && !vxBootGateActivity9.isDestroyed()) {
                        vxBootGateActivity9.ensureBootLaunch();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                VxBootGateActivity vxBootGateActivity10 = this.activity;
                if (vxBootGateActivity10.active) {
                    if (!vxBootGateActivity10.isFinishing() && !vxBootGateActivity10.isDestroyed()) {
                        vxBootGateActivity10.forceLaunch();
                        return;
                    }
                    return;
                }
                return;
            case 10:
                VxBootGateActivity vxBootGateActivity11 = this.activity;
                if (vxBootGateActivity11.active) {
                    if (!vxBootGateActivity11.isFinishing() && !vxBootGateActivity11.isDestroyed()) {
                        vxBootGateActivity11.ensureBootLaunch();
                        return;
                    }
                    return;
                }
                return;
            case 11:
                VxBootGateActivity vxBootGateActivity12 = this.activity;
                if (vxBootGateActivity12.active) {
                    if (!vxBootGateActivity12.isFinishing() && !vxBootGateActivity12.isDestroyed()) {
                        // launchFastBoot(false) is tried first, and ensureBootLaunch runs only
                        // when it returns false. This branch checks neither launched nor
                        // isBootCacheReady before trying.
                        if (!vxBootGateActivity12.launchFastBoot(false)) {
                            vxBootGateActivity12.ensureBootLaunch();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 12:
                VxBootGateActivity vxBootGateActivity13 = this.activity;
                if (vxBootGateActivity13.active) {
                    if (!vxBootGateActivity13.isFinishing() && !vxBootGateActivity13.isDestroyed()) {
                        vxBootGateActivity13.ensureBootLaunch();
                        return;
                    }
                    return;
                }
                return;
            case 13:
                VxBootGateActivity vxBootGateActivity14 = this.activity;
                if (vxBootGateActivity14.active) {
                    if (!vxBootGateActivity14.isFinishing() && !vxBootGateActivity14.isDestroyed()) {
                        vxBootGateActivity14.forceLaunch();
                        return;
                    }
                    return;
                }
                return;
            case 14:
                VxBootGateActivity vxBootGateActivity15 = this.activity;
                if (vxBootGateActivity15.active) {
                    if (!vxBootGateActivity15.isFinishing() && !vxBootGateActivity15.isDestroyed()) {
                        // launched is set before startActivity, so a later kind 14 or kind 1 task
                        // sees it and does nothing. It is never reset here, even if startActivity
                        // throws.
                        if (!vxBootGateActivity15.launched) {
                            vxBootGateActivity15.launched = true;
                            Intent intent = new Intent(vxBootGateActivity15, VxLauncherBridgeActivity.class);
                            // The same flag value is added to the login intent in the default
                            // branch.
                            intent.addFlags(335544320);
                            vxBootGateActivity15.startActivity(intent);
                            // finish() follows startActivity, so the gate closes only after the
                            // bridge activity has been requested.
                            vxBootGateActivity15.finish();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                VxBootGateActivity vxBootGateActivity16 = this.activity;
                if (vxBootGateActivity16.active) {
                    if (!vxBootGateActivity16.isFinishing() && !vxBootGateActivity16.isDestroyed()) {
                        // Unlike kind 14, this branch neither reads nor sets launched, so it
                        // starts the login screen even after another launch has already begun.
                        Intent intent2 = new Intent(vxBootGateActivity16, LoginActivity.class);
                        intent2.addFlags(335544320);
                        intent2.putExtra("force_clean_login", true);
                        vxBootGateActivity16.startActivity(intent2);
                        vxBootGateActivity16.finish();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    // Always runs the forced-launch task; the extra arguments are not used.
    public BootGateTask(VxBootGateActivity vxBootGateActivity, String label, DeviceAuthorizationResult callback) {
        this.kind = 4;
        this.activity = vxBootGateActivity;
    }
}
