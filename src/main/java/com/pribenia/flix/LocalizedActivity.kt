package com.pribenia.flix

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

/**
 * Base of every screen. The base context is wrapped so resources resolve in the saved app
 * language (prefs app_settings, key app_lang); any value other than "es" or "en" gives pt-BR.
 * contentLayoutId 0 sets no layout.
 */
open class LocalizedActivity(contentLayoutId: Int = 0) : AppCompatActivity(contentLayoutId) {

    override fun attachBaseContext(newBase: Context) {
        val lang = newBase.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .getString("app_lang", "pt_BR") ?: "pt_BR"
        val locale = when (lang) {
            "es" -> Locale("es")
            "en" -> Locale("en")
            else -> Locale("pt", "BR")
        }
        Locale.setDefault(locale)
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(locale)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun onResume() {
        super.onResume()
        // Texts the views were built with are translated once the screen is shown.
        Translator.applyToActivity(this)
    }
}
