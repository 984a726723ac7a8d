/*
 * Static coordinator for the DNS VPN. It holds the current connection state and profile, tells
 * registered listeners about each state change, and starts the VPN service once VPN permission is
 * granted. connect is the entry point from an activity and asks for consent when needed;
 * startService does the actual start and does nothing while consent is still required. Listeners
 * receive state changes on the main thread.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public abstract class VpnController {

    /**
     * Volatile and written before listeners are notified, so any thread that reads it sees the
     * latest state.
     */
    public static volatile ConnectionState state = ConnectionState.DISCONNECTED;

    /**
     * Its iterator works on a snapshot, so listeners added or removed during a notification do not
     * affect the current pass.
     */
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    public static void updateState(final ConnectionState newState) {
        state = newState;
        final Iterator iterator = VpnController.listeners.iterator();
        while (true) {
            while (iterator.hasNext()) {
                final Function1 next = (Function1) iterator.next();
                // On the main thread each listener runs inline, with exceptions swallowed; from
                // any other thread it is posted to the main handler together with the new state.
                if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                    try {
                        next.invoke(newState);
                    } catch (Exception ignored) {
                    }
                } else {
                    VpnController.mainHandler.post(new BoundRunnable(next, newState, 11));
                }
            }
            break;
        }
    }

    public static volatile DnsVpnProfile currentProfile = null;

    public static void connect(final Activity activity, final DnsVpnProfile profile) {
        VpnController.currentProfile = profile;
        FlixUtils.saveDnsProfile(activity, profile);
        FlixUtils.enableVpn(activity);
        Intent prepare = null;
        try {
            prepare = VpnService.prepare(activity);
        } catch (Exception ex) {
        }
        // A non-null prepare intent means the user must approve first: the state becomes
        // CONNECTING and the consent screen opens with request code 9232, and if that launch fails
        // the state goes back to DISCONNECTED. If prepare throws, the intent stays null and the
        // direct start path is taken.
        if (prepare != null) {
            updateState(ConnectionState.CONNECTING);
            try {
                activity.startActivityForResult(prepare, 9232);
            } catch (Exception ex2) {
                updateState(ConnectionState.DISCONNECTED);
            }
        } else {
            startService(activity, profile);
        }
    }

    public static void startService(final Context context, final DnsVpnProfile profile) {
        final Context applicationContext = context.getApplicationContext();
        Intent prepare = null;
        try {
            prepare = VpnService.prepare(applicationContext);
        } catch (Exception ex) {
        }
        // Consent is still needed, so it returns without changing the state or saving the profile.
        if (prepare != null) {
            return;
        }
        VpnController.currentProfile = profile;
        FlixUtils.saveDnsProfile(applicationContext, profile);
        FlixUtils.enableVpn(applicationContext);
        updateState(ConnectionState.CONNECTING);
        final Intent intent = new Intent(applicationContext, DnsVpnService.class);
        intent.setAction("com.pribenia.flix.dnsvpn.START");
        intent.putExtra("extra_dns1", profile.dns1);
        intent.putExtra("extra_dns2", profile.dns2);
        intent.putExtra("extra_profile_name", profile.name);
        try {
            // API 26 and later start it as a foreground service. Older versions start it directly.
            if (Build.VERSION.SDK_INT >= 26) {
                applicationContext.startForegroundService(intent);
            } else {
                applicationContext.startService(intent);
            }
        } catch (Exception ex2) {
            updateState(ConnectionState.DISCONNECTED);
        }
    }
}
