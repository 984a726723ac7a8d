/*
 * Runnable whose integer mode selects one of several app-wide actions that read shared static
 * state. Modes 0, 8 and any mode above 10 or below 0 end the process. The rest run a pending sync
 * task, schedule or run a device pulse, reload the panel's device MAC, report changed access rules
 * for the current activity, or report the primary player's buffering or ready state. As a
 * Runnable, each action can be posted to a handler or thread.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.os.Process;

import androidx.media3.exoplayer.ExoPlayer;
import kotlin.jvm.functions.Function0;

public final class SwitchRunnable2 implements Runnable {
    public final int mode;

    public SwitchRunnable2(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                int configState = ConfigActivity.initialState;
                try {
                    // Killing the process is wrapped so that, if it throws, System.exit is still
                    // tried.
                    Process.killProcess(Process.myPid());
                } catch (Exception ignored) {
                }
                try {
                    System.exit(0);
                    // After a normal System.exit this line is never reached. The throw only marks
                    // that point, and the catch then ends the run.
                    throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
                } catch (Exception ignored) {
                    return;
                }
            case 1:
                // Reads the shared pending task once into a local, so a later change to the field
                // cannot turn the checked reference null before the call.
                Function0 task = ContinueSyncHelper.pendingTask;
                if (task != null) {
                    task.invoke();
                    return;
                }
                return;
            case 2:
                DevicePulseService.INSTANCE.getClass();
                DevicePulseService.schedulePulse();
                return;
            case 3:
                // Catching Throwable drops even Errors from the pulse, so a failed pulse never
                // propagates to the running thread.
                try {
                    DevicePulseService.INSTANCE.getClass();
                    DevicePulseService.runDevicePulse();
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 4:
                Activity currentActivity = DevicePulseService.currentActivity;
                // The MAC is reloaded only when the tracked current activity is the panel. Any
                // other activity, or null, skips it.
                VxCorePanelActivity vxCorePanelActivity = currentActivity instanceof VxCorePanelActivity ? (VxCorePanelActivity) currentActivity : null;
                if (vxCorePanelActivity != null) {
                    vxCorePanelActivity.loadDeviceMac();
                    return;
                }
                return;
            case 5:
                try {
                    DevicePulseService.INSTANCE.getClass();
                    DevicePulseService.runDevicePulse();
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 6:
                DevicePulseService devicePulseService = DevicePulseService.INSTANCE;
                Activity activity = DevicePulseService.currentActivity;
                devicePulseService.getClass();
                // The current activity is passed through exactly as read, without a null check.
                DevicePulseService.notifyAccessRulesChanged(activity);
                return;
            case 7:
                DevicePulseService devicePulseService2 = DevicePulseService.INSTANCE;
                Activity activity2 = DevicePulseService.currentActivity;
                devicePulseService2.getClass();
                DevicePulseService.notifyAccessRulesChanged(activity2);
                return;
            case 8:
                int unifiedState = Premium4UnifiedActivity.DEFAULT_STATE;
                try {
                    Process.killProcess(Process.myPid());
                } catch (Exception ignored) {
                }
                try {
                    System.exit(0);
                    throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
                } catch (Exception ignored) {
                    return;
                }
            case 9:
                ExoPlayer exoPlayer = PlayerManager.primaryPlayer;
                // playback state 2 is buffering
                if (exoPlayer != null && exoPlayer.getPlaybackState() == 2) {
                    LocalizedActivity localizedActivity = PlayerManager.activityCallback;
                    // The callback holder is typed LocalizedActivity and must also implement
                    // PlaybackCallback, or the cast below throws ClassCastException.
                    if (localizedActivity != null) {
                        ((PlaybackCallback) localizedActivity).onMessage("buffering");
                    }
                    // The late check is scheduled again with the current switch counter only while
                    // the player is still buffering. Otherwise this run schedules nothing.
                    PlayerManager.scheduleLateCheck(PlayerManager.switchCounter.get());
                    return;
                }
                return;
            case 10:
                LocalizedActivity localizedActivity2 = PlayerManager.activityCallback;
                // Reports readiness only if a callback activity is registered.
                if (localizedActivity2 != null) {
                    ((PlaybackCallback) localizedActivity2).onReady();
                    return;
                }
                return;
            default:
                int DEFAULT_INDEX = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    Process.killProcess(Process.myPid());
                } catch (Exception ignored) {
                }
                try {
                    System.exit(0);
                    throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
