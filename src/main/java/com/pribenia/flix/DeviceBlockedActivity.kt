/*
 * Shows a screen for a device the panel has blocked and keeps asking the panel whether the block
 * still applies. onCreate fills the screen from intent extras, falling back to branding or fixed
 * texts, and arms a first silent check after 2 seconds. runReleaseCheck reads the MAC on the main
 * thread and calls verifyDeviceStatus on a worker thread. It then acts on the main thread: it
 * relaunches itself with maintenance texts, opens the launcher once the device is free, or re-arms
 * for 120 seconds. checkStarted and mainHandler are the state shared between these steps.
 */
package com.pribenia.flix

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pribenia.flix.ClientDatabaseHelper
import kotlin.concurrent.thread

class DeviceBlockedActivity : LocalizedActivity() {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guard against overlapping checks; it is set and cleared only on the main thread, by the
     * handler, the button and runOnUiThread.
     */
    @JvmField var checkStarted = false

    /**
     * Runs a silent check. It is posted 2 s after onCreate and 120 s after each check that leaves
     * this screen open.
     */
    private val recheckTask = object : Runnable {
        override fun run() {
            runReleaseCheck(true)
        }
    }

    // Asks the panel on a background thread whether this device is still blocked.
    fun runReleaseCheck(silent: Boolean) {
        // Blocks overlapping checks. The flag is cleared below after a check that did not move
        // on.
        if (checkStarted || isFinishing || isDestroyed) return
        checkStarted = true

        // A failing client load, or a missing or blank "mac" entry, falls back to the device id.
        val macRaw = runCatching {
            db.ConfigProvider.getUserDatabase(applicationContext).loadClient()
        }.getOrNull()?.get("mac") as String? ?: ""

        val mac = macRaw.ifBlank { FlixUtils.getDeviceId(applicationContext) }

        thread(name = "maintenance-release-check") {
            // Any exception from the panel call becomes SERVER_ERROR, so the UI step below always
            // gets a result. It carries the exception message, or a network error text when there
            // is none.
            val verify = runCatching { verifyDeviceStatus(mac) }.getOrElse { e ->
                DeviceVerifyResult(
                    status = PlayerStartupState.SERVER_ERROR,
                    message = e.message ?: getString(R.string.flix_network_error_detail)
                )
            }

            runOnUiThread {
                // The activity may have closed while the worker thread waited on the network.
                if (isFinishing || isDestroyed) return@runOnUiThread

                // Relaunches only when this screen is not already in maintenance mode; otherwise
                // each check would restart it. For each text, the panel's value wins, then this
                // screen's extra, then a default string.
                if (verify.status == PlayerStartupState.MAINTENANCE && intent.getStringExtra("reason") != "maintenance") {
                    startActivity(
                        Intent(this@DeviceBlockedActivity, DeviceBlockedActivity::class.java).apply {
                            // CLEAR_TOP replaces this screen with a new one showing the maintenance
                            // texts instead of stacking a second one.
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            putExtra("is_client_app", intent.getBooleanExtra("is_client_app", true))
                            putExtra("reason", "maintenance")
                            putExtra("app_name", intent.getStringExtra("app_name") ?: "")
                            putExtra("background", verify.background ?: intent.getStringExtra("background") ?: "")
                            putExtra("logo", verify.logo ?: intent.getStringExtra("logo") ?: "")
                            putExtra("title", verify.title ?: intent.getStringExtra("title") ?: getString(R.string.flix_system_maintenance))
                            putExtra("message", verify.message ?: intent.getStringExtra("message") ?: getString(R.string.flix_maintenance_message))
                            putExtra("maintenance_message", verify.message ?: "")
                        }
                    )
                    finish()
                    return@runOnUiThread
                }

                // Device released: a toast, then the launcher bridge, and this screen closes.
                if (verify.status == PlayerStartupState.OK) {
                    android.widget.Toast.makeText(
                        this@DeviceBlockedActivity,
                        getString(R.string.flix_device_authorized),
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                    startActivity(
                        Intent(this@DeviceBlockedActivity, VxLauncherBridgeActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }
                    )
                    finish()
                    return@runOnUiThread
                }

                // Re-armed so that the next check, automatic or from the button, can start.
                checkStarted = false
                // Reached for BLOCKED, SERVER_ERROR, and MAINTENANCE on a screen that already
                // shows maintenance. The next silent check comes in two minutes.
                mainHandler.postDelayed(recheckTask, 120_000L)
            }
        }
    }

    /** The panel's record of this device: unblocked is OK, a block with reason "maintenance" is MAINTENANCE. */
    private fun verifyDeviceStatus(mac: String): DeviceVerifyResult {
        // A null session means the panel gave no answer, which is treated like a server error.
        val account = AccountChecker.fetchSessionInfo(applicationContext, mac)
            ?: return DeviceVerifyResult(PlayerStartupState.SERVER_ERROR)
        if (!account.blocked) return DeviceVerifyResult(PlayerStartupState.OK)
        if (account.blockReason != "maintenance") return DeviceVerifyResult(PlayerStartupState.BLOCKED)
        // Blank panel texts become null so the caller's ?: chains fall back to the extras or the
        // default strings.
        return DeviceVerifyResult(
            PlayerStartupState.MAINTENANCE,
            account.blockMessage.ifBlank { null },
            account.blockTitle.ifBlank { null },
            null,
            account.blockLogoUrl.ifBlank { null }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_blocked)

        val backgroundImage = findViewById<ImageView>(R.id.deviceBlockedBackground)
        val logoImage = findViewById<ImageView>(R.id.deviceBlockedLogo)
        val title = findViewById<TextView>(R.id.deviceBlockedTitle)
        val message = findViewById<TextView>(R.id.deviceBlockedMessage)
        val qrCode = findViewById<ImageView>(R.id.deviceBlockedQrCode)
        val macValue = findViewById<TextView>(R.id.deviceBlockedMac)
        val checkButton = findViewById<Button>(R.id.deviceBlockedCheckButton)

        val background = intent.getStringExtra("background").orEmpty()
        // A background URL loads through Glide, with the gradient shown as placeholder and on
        // error. Without a URL, the branding is initialised and the gradient is set over a
        // near-black colour, with each step's exception swallowed.
        if (!background.isBlank()) {
            Glide.with(this).load(background).placeholder(R.drawable.app_bg_gradient).error(R.drawable.app_bg_gradient).into(backgroundImage)
        } else {
            runCatching {
                try {
                    PanelBranding.initBranding(this)
                } catch (_: Exception) {
                }
                try {
                    backgroundImage.setBackgroundColor(Color.rgb(8, 8, 10))
                    backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
                    backgroundImage.setImageResource(R.drawable.app_bg_gradient)
                } catch (_: Exception) {
                    try {
                        backgroundImage.setBackgroundColor(Color.rgb(8, 8, 10))
                    } catch (_: Exception) {
                    }
                }
            }.onFailure {
                backgroundImage.setImageResource(R.drawable.app_bg_gradient)
            }
        }

        val logo = intent.getStringExtra("logo").orEmpty()
        // Same pattern for the logo: a URL loads through Glide, otherwise the panel branding
        // supplies it, with the bundled logo as the fallback.
        if (!logo.isBlank()) {
            Glide.with(this).load(logo).placeholder(R.drawable.logo).error(R.drawable.logo).into(logoImage)
        } else {
            runCatching { PanelBranding.loadLogo(this, logoImage, false) }
                .onFailure { logoImage.setImageResource(R.drawable.logo) }
        }

        title.text = intent.getStringExtra("title").orEmpty().ifBlank { "Acesso bloqueado" }
        message.text = intent.getStringExtra("message").orEmpty().ifBlank { "Este aparelho est\u00e1 bloqueado pelo painel." }

        val reason = intent.getStringExtra("reason").orEmpty()
        val url = intent.getStringExtra("qrcode").orEmpty()
        // The QR code shows only when show_qrcode is true (the default), the reason is not
        // "maintenance" and a URL is present. A failed 640-pixel render hides the view as well.
        if (intent.getBooleanExtra("show_qrcode", true) && reason != "maintenance" && !url.isBlank()) {
            val bitmap = runCatching { FlixUtils.createQrCode(640, url) }.getOrNull()
            if (bitmap != null) {
                qrCode.setImageBitmap(bitmap)
                qrCode.visibility = android.view.View.VISIBLE
            } else {
                qrCode.setImageDrawable(null)
                qrCode.visibility = android.view.View.GONE
            }
        } else {
            qrCode.setImageDrawable(null)
            qrCode.visibility = android.view.View.GONE
        }

        // Same MAC lookup as runReleaseCheck, so the MAC shown is the one sent to the panel.
        val mac = (runCatching {
            db.ConfigProvider.getUserDatabase(this).loadClient()
        }.getOrNull()?.get("mac") as String? ?: "").ifBlank { FlixUtils.getDeviceId(this) }
        macValue.text = "MAC: $mac"

        // A manual check does nothing while another one is running, because of checkStarted.
        checkButton.setOnClickListener { runReleaseCheck(false) }

        mainHandler.postDelayed(recheckTask, 2_000L)
    }

    override fun onDestroy() {
        // Drops every pending recheckTask. A worker thread still in flight is stopped by the
        // isDestroyed check instead.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
