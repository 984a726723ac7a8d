/*
 * Keeps the static state of DevicePulseService in step with activity lifecycle events. retryCount
 * goes up on each start and down on each stop, so it counts started activities, and
 * currentActivity tracks the resumed one. A start schedules a pulse and a resume triggers one.
 * When the count drops to zero, the pending pulseTask is cancelled without interrupting it and
 * then cleared.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.Future;

/**
 * Lifecycle callbacks — acordam o serviço quando o app volta ao foreground.
 */
public final class DevicePulseLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ++DevicePulseService.retryCount;
        DevicePulseService.schedulePulse();
    }

    @Override
    public final void onActivityResumed(Activity resumedActivity) {
        DevicePulseService.currentActivity = resumedActivity;
        // Each side task runs in its own try, so a failure in one cannot stop the others or the
        // pulse trigger below.
        try { RemoteMessageChecker.checkRemoteMessages(resumedActivity); } catch (Throwable ignored) {}
        try { ContentAccess.refresh(resumedActivity); } catch (Throwable ignored) {}
        try {
            VxLauncherBridgeActivity ir = resumedActivity instanceof VxLauncherBridgeActivity ? (VxLauncherBridgeActivity) resumedActivity : null;
            if (ir != null) {
                ir.checkAccessButtons();
            }
        } catch (Throwable ignored) {}
        DevicePulseService.triggerPulse(resumedActivity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Cleared only when it still points at the paused activity, so it never wipes a reference
        // that another activity has already replaced.
        if (DevicePulseService.currentActivity == activity) {
            DevicePulseService.currentActivity = null;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Clamped at zero, so an unmatched stop cannot make the count negative and leave later
        // cancels unreachable.
        DevicePulseService.retryCount = Math.max(0, DevicePulseService.retryCount - 1);
        if (DevicePulseService.retryCount == 0) {
            Future pulseFuture = DevicePulseService.pulseTask;
            if (pulseFuture != null) {
                pulseFuture.cancel(false);
            }
            DevicePulseService.pulseTask = null;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
