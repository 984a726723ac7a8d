/*
 * Runs one click action chosen by an integer code, casting the untyped target to the class that
 * code expects. Most codes close a screen. The others copy JSON text, rerun a release check, show
 * a dialog or launch another screen, and any unlisted code invokes the target as a background
 * task.
 */
package com.pribenia.flix

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast

/**
 * Click listener shared by several screens; [kind] selects the action run on [target].
 */
class ActionClickListener2(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
        // Each kind must be paired with a target of the matching class, because the cast in its
        // branch throws ClassCastException otherwise.
        0 -> (target as AdultContentActivity).finish()
        1 -> (target as DeviceBlockedActivity).runReleaseCheck(true)
        2 -> (target as DownloadsActivity).finish()
        3 -> (target as EpisodesJsonViewerActivity).run {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("json", jsonBox.text.toString()))
            Toast.makeText(this, "Conteúdo copiado", Toast.LENGTH_SHORT).show()
        }
        4 -> (target as FavoritesCatalogActivity).finish()
        5 -> (target as GameSchedulesActivity).finish()
        6 -> (target as GoogleTvSearchActivity).finish()
        7 -> (target as DnsVpnDialogController).showDialog()
        8 -> (target as PaymentActivity).run {
            try { startActivity(Intent(this, EpisodesJsonViewerActivity::class.java)) } catch (_: Exception) {}
        }
        9 -> (target as PixActivity).run {
            // Checkout starts only when statusCode equals 3 and paymentData is non-blank; in any
            // other case the click does nothing.
            if (statusCode != 3) return@run
            val url = paymentData
            if (url.isNullOrBlank()) return@run
            val intent = Intent(this, PayPalWebCheckoutActivity::class.java)
            intent.putExtra("checkout_url", url)
            intent.putExtra("payment_id", paymentId)
            startActivityForResult(intent, 9001)
        }
        else -> (target as BackgroundTask3).invoke()
        }
    }
}
