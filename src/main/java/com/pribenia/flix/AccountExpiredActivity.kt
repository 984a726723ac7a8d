/*
 * Starts LoginActivity in a new task with activities above it cleared, then always finishes
 * itself, even when the launch throws.
 */
package com.pribenia.flix

import android.content.Intent
import android.os.Bundle

class AccountExpiredActivity : LocalizedActivity(0) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            startActivity(
                Intent(this, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (_: Exception) {
        }
        finish()
    }
}
