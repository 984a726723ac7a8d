package com.pribenia.flix

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * PayPal checkout in a WebView. Extras checkout_url and payment_id; it finishes RESULT_OK when
 * PayPal returns to the approval page and RESULT_CANCELED on a cancel or back. The caller (request
 * code 9001) then asks the panel whether the payment was made.
 */
class PayPalWebCheckoutActivity : LocalizedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("checkout_url")
        if (url.isNullOrBlank()) {
            finishWith(RESULT_CANCELED)
            return
        }
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, target: String): Boolean {
                val lower = target.lowercase()
                return when {
                    "cancel" in lower -> { finishWith(RESULT_CANCELED); true }
                    "payerid=" in lower || "success" in lower || "approved" in lower -> { finishWith(RESULT_OK); true }
                    else -> false
                }
            }
        }
        setContentView(web)
        web.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        finishWith(RESULT_CANCELED)
    }

    private fun finishWith(result: Int) {
        setResult(result, Intent().putExtra("payment_id", intent.getStringExtra("payment_id")))
        finish()
    }
}
