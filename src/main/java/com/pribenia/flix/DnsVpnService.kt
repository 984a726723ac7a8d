package com.pribenia.flix

import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

class DnsVpnService : VpnService() {

    companion object {
        const val ACTION_START = "com.pribenia.flix.dnsvpn.START"
        const val ACTION_STOP = "com.pribenia.flix.dnsvpn.STOP"
        const val EXTRA_DNS_1 = "extra_dns1"
        const val EXTRA_DNS_2 = "extra_dns2"
        const val EXTRA_PROFILE_NAME = "extra_profile_name"
    }

    private var tunnelInterface: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, which the system sends when it restarts a sticky service, falls into the
        // else branch and builds no tunnel.
        return when (intent?.action) {
            ACTION_STOP -> {
                stopVpn()
                START_NOT_STICKY
            }
            ACTION_START -> {
                val dns1 = intent.getStringExtra(EXTRA_DNS_1)?.trim().orEmpty()
                val dns2 = intent.getStringExtra(EXTRA_DNS_2)?.trim().orEmpty()
                val profileName = intent.getStringExtra(EXTRA_PROFILE_NAME)?.trim().orEmpty()
                startVpn(dns1, dns2, profileName)
                START_STICKY
            }
            else -> START_STICKY
        }
    }

    private fun startVpn(dns1: String, dns2: String, profileName: String) {
        // With no first DNS server, the service stops before it ever goes foreground.
        if (dns1.isBlank()) {
            VpnController.updateState(ConnectionState.DISCONNECTED)
            stopSelf()
            return
        }

        // Notification channels exist only from API 26. The channel is built and registered only
        // when the manager does not have it yet.
        if (Build.VERSION.SDK_INT >= 26) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            if (manager.getNotificationChannel("dns_vpn_channel") == null) {
                NotificationChannels.noop()
                val channel = NotificationChannels.createDnsVpnChannel()
                manager.createNotificationChannel(channel)
            }
        }

        val statusText = if (profileName.isBlank()) "VPN DNS ativa" else "VPN DNS: $profileName"
        val notification = NotificationCompat.Builder(this, "dns_vpn_channel")
            .setContentTitle("DEMOTV DNS VPN")
            .setContentText(statusText)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
        
        // From API 34 a foreground start has to name a service type; the same notification id is
        // used on both paths.
        if (Build.VERSION.SDK_INT >= 34) {
            ServiceCompat.startForeground(
                this,
                9231,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED
            )
        } else {
            startForeground(9231, notification)
        }

        VpnController.updateState(ConnectionState.CONNECTING)

        // Closing any earlier tunnel lets a repeated START replace it rather than leak the old
        // descriptor.
        try {
            tunnelInterface?.close()
        } catch (_: Exception) {
        }
        tunnelInterface = null

        try {
            // The only route is the tunnel's own /32 address, so ordinary traffic stays off the
            // tunnel and only the DNS servers change. The MTU is 1280.
            val builder = Builder()
                .setSession(if (profileName.isBlank()) "DEMOTV DNS VPN" else "DEMOTV DNS VPN - $profileName")
                .setMtu(1280)
                .addAddress("10.42.0.2", 32)
                .addRoute("10.42.0.2", 32)
                .addDnsServer(dns1)

            if (dns2.isNotBlank()) {
                builder.addDnsServer(dns2)
            }

            try {
                // Optional settings get their own try blocks so that a refusal of either one does
                // not stop the tunnel from being built.
                builder.allowBypass()
            } catch (_: Exception) {
            }

            try {
                // Leaves this app's own traffic outside the tunnel.
                builder.addDisallowedApplication(packageName)
            } catch (_: Exception) {
            }

            // establish() returns null when VPN permission has not been granted or has been taken
            // back.
            tunnelInterface = builder.establish()

            if (tunnelInterface == null) {
                VpnController.updateState(ConnectionState.DISCONNECTED)
                stopSelf()
                return
            }

            VpnController.updateState(ConnectionState.CONNECTED)
        } catch (_: Exception) {
            try {
                tunnelInterface?.close()
            } catch (_: Exception) {
            }
            tunnelInterface = null

            try {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } catch (_: Exception) {
            }
            stopSelf()
        }
    }

    private fun stopVpn() {
        try {
            tunnelInterface?.close()
        } catch (_: Exception) {
        }
        tunnelInterface = null

        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (_: Exception) {
        }

        stopSelf()
    }

    /**
     * Called when the system takes the VPN away, for example when another VPN starts; the state is
     * reported as DISCONNECTED before super.onRevoke().
     */
    override fun onRevoke() {
        try {
            tunnelInterface?.close()
        } catch (_: Exception) {
        }
        tunnelInterface = null

        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (_: Exception) {
        }

        VpnController.updateState(ConnectionState.DISCONNECTED)
        super.onRevoke()
    }

    override fun onDestroy() {
        try {
            tunnelInterface?.close()
        } catch (_: Exception) {
        }
        tunnelInterface = null

        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (_: Exception) {
        }

        VpnController.updateState(ConnectionState.DISCONNECTED)
        super.onDestroy()
    }
}
