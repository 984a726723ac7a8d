/*
 * Supplies app settings: a developer label and a football token, each taken first from the native
 * library loaded in init and then from bundled asset JSON, plus server base URLs read from a
 * cached app.json. It also keeps a pushed P2P node URL and key in SharedPreferences. Both asset
 * JSON objects are read once and cached in volatile fields, using double-checked locking on this
 * object. loadAppJson must run before the URL getters can see overrides, because serverUrl only
 * reads the cache. Node values pass through the sanitize functions on both write and read.
 */
package com.pribenia.flix

import android.content.Context
import org.json.JSONObject

object AppConfig {
    init {
        runCatching { System.loadLibrary("app_runtime_guard") }
    }
    private external fun nDeveloperLabel(): String
    private external fun nFootballToken(): String
    private val developerHashSeed = 0x37DEB1EE

    @Volatile
    private var configJsonCache: JSONObject? = null

    @Volatile
    private var appJsonCache: JSONObject? = null
    fun getDeveloperLabel(): String {
        val native = runCatching { nDeveloperLabel().trim() }.getOrDefault("")
        // The native value is used only if it is exactly 24 characters and its FNV-1a hash equals
        // developerHashSeed. A missing library gives an empty string, which fails the length check
        // and falls through.
        if (native.length == 24 && fnv1aHash(native) == developerHashSeed) return native
        // XOR-encoded fallback, accepted only if its hash matches
        val obfuscated = intArrayOf(
            0x1E, 0x3F, 0x29, 0x3F, 0x34, 0x2C, 0x35, 0x36,
            0x2C, 0x33, 0x3E, 0x35, 0x7A, 0x2A, 0x35, 0x28,
            0x7A, 0x0E, 0x12, 0x1F, 0x1C, 0x0F, 0x16, 0x16
        )
        // Each of the 24 array entries is XORed with 0x5A to give one character.
        val fallback = buildString {
            obfuscated.forEach { append((it xor 0x5A).toChar()) }
        }
        // If neither source passes the length and hash check, the caller gets an empty string.
        return fallback.takeIf { it.length == 24 && fnv1aHash(it) == developerHashSeed }.orEmpty()
    }

    private fun fnv1aHash(value: String): Int {
        // This is 32-bit FNV-1a over the UTF-8 bytes: it starts from the offset basis, XORs in
        // each byte as unsigned, and multiplies by the FNV prime. Int multiplication wraps mod
        // 2^32, as the algorithm requires.
        var hash = 0x811C9DC5.toInt()
        value.toByteArray(Charsets.UTF_8).forEach { byte ->
            hash = hash xor (byte.toInt() and 0xFF)
            hash *= 0x01000193
        }
        return hash
    }

    fun getFootballToken(context: ClassificacaoActivity): String {
        // The volatile read skips the lock once the cache is filled, and the second check inside
        // the lock stops two threads from both reading the asset. A missing or malformed
        // config.json is cached as an empty object and is never retried.
        val json = configJsonCache ?: synchronized(this) {
            configJsonCache ?: readAssetJson(context.applicationContext, "config.json").also {
                configJsonCache = it
            }
        }

        // Sources are tried in order: the native library, then three config.json keys. The first
        // non-blank value wins, and if all are blank the result is an empty string.
        var token = runCatching { nFootballToken().trim() }.getOrDefault("")

        if (token.isBlank()) {
            token = json.optString("football_api_token")
        }

        if (token.isBlank()) {
            token = json.optString("fut_api_token")
        }

        if (token.isBlank()) {
            token = json.optString("token_futebol")
        }

        return token.trim()
    }

    /**
     * This uses the same locked lazy load as the token config, and calling it fills appJsonCache,
     * which serverUrl depends on.
     */
    fun loadAppJson(context: Context): JSONObject {
        return appJsonCache ?: synchronized(this) {
            appJsonCache ?: readAssetJson(context.applicationContext, "app.json").also {
                appJsonCache = it
            }
        }
    }

    /**
     * Outside server bases, each from its own app.json key. The keys are read from the app.json
     * loaded at bootstrap; an absent or blank key keeps the built-in URL.
     */
    private fun serverUrl(key: String, default: String): String {
        // If loadAppJson has never run, appJsonCache is null and every URL getter returns its
        // default.
        return appJsonCache?.optString(key)?.trim().orEmpty().ifBlank { default }
    }

    @JvmStatic
    fun tmdbApiUrl(): String = serverUrl("tmdb_api_url", "https://api.themoviedb.org/3")

    @JvmStatic
    fun tmdbImageUrl(): String = serverUrl("tmdb_image_url", "https://image.tmdb.org/t/p")

    @JvmStatic
    fun geoIpUrl(): String = serverUrl("geoip_url", "https://ipwho.is/")

    @JvmStatic
    fun weatherUrl(): String = serverUrl("weather_url", "https://api.open-meteo.com/v1/forecast")

    @JvmStatic
    fun sportsGamesUrl(): String = serverUrl("sports_games_url", "https://api.example/jogos")

    @JvmStatic
    fun sportsStandingsUrl(): String = serverUrl("sports_standings_url", "https://api.scores.example")

    @JvmStatic
    fun epgApiUrl(): String = serverUrl("epg_api_url", "https://epg-api.example")

    @JvmStatic
    fun epgSearchUrl(): String = serverUrl("epg_search_url", "https://epg.example")

    @JvmStatic
    fun updateP2pConfig(context: Context, data: JSONObject): Boolean {
        // A payload needs at least one of the two node keys; otherwise the prefs are left
        // untouched and false is returned.
        val hasUrl = data.has("p2p_node_url")
        val hasKey = data.has("p2p_node_key")
        if (!hasUrl && !hasKey) return false

        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences("panel_p2p_config_v2", Context.MODE_PRIVATE)
        // Old values go through the same sanitizers, so the final comparison is between cleaned
        // strings. When remote_available is false, both branches yield an empty string.
        val oldUrl = if (prefs.getBoolean("remote_available", false)) {
            sanitizeNodeUrl(prefs.getString("p2p_node_url", "").orEmpty())
        } else {
            getStoredNodeUrl(appContext)
        }
        val oldKey = if (prefs.getBoolean("remote_available", false)) {
            sanitizeNodeKey(prefs.getString("p2p_node_key", "").orEmpty())
        } else {
            getStoredNodeKey(appContext)
        }
        // A missing key becomes an empty string here, so a payload that carries only the URL also
        // overwrites the stored key with an empty one.
        val newUrl = sanitizeNodeUrl(data.optString("p2p_node_url", ""))
        val newKey = sanitizeNodeKey(data.optString("p2p_node_key", ""))
        // version defaults to 0. updatedAt falls back to p2p_updated_at and then to an empty
        // string.
        val version = data.optLong("version", 0L)
        val updatedAt = data.optString("updated_at", data.optString("p2p_updated_at", "")).trim()

        prefs.edit()
            .putBoolean("remote_available", true)
            .putString("p2p_node_url", newUrl)
            .putString("p2p_node_key", newKey)
            .putLong("version", version)
            .putString("updated_at", updatedAt)
            .apply()

        return oldUrl != newUrl || oldKey != newKey
    }

    @JvmStatic
    fun getStoredNodeUrl(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences("panel_p2p_config_v2", Context.MODE_PRIVATE)
        // Stored values are ignored until updateP2pConfig has set remote_available, and they are
        // sanitized again on read.
        val rawUrl = if (prefs.getBoolean("remote_available", false)) {
            prefs.getString("p2p_node_url", "").orEmpty()
        } else {
            ""
        }
        
        return sanitizeNodeUrl(rawUrl)
    }

    @JvmStatic
    fun getStoredNodeKey(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences("panel_p2p_config_v2", Context.MODE_PRIVATE)
        val rawKey = if (prefs.getBoolean("remote_available", false)) {
            prefs.getString("p2p_node_key", "").orEmpty()
        } else {
            ""
        }
        
        return sanitizeNodeKey(rawKey)
    }

    private fun sanitizeNodeUrl(value: String?): String {
        val clean = value?.trim().orEmpty().trimEnd('/')
        val safePattern = Regex("^https?://[^/\\s]+$", RegexOption.IGNORE_CASE)
        return clean.takeIf { it.matches(safePattern) }.orEmpty()
    }

    private fun sanitizeNodeKey(value: String?): String {
        val clean = value?.trim().orEmpty()
        // After trimming, a key shorter than 24 characters or containing any whitespace is
        // replaced by an empty string.
        val safe = clean.takeIf { it.length >= 24 && it.none { char -> char.isWhitespace() } }
        return safe.orEmpty()
    }

    private fun readAssetJson(context: Context, assetName: String): JSONObject {
        return try {
            // Any failure, such as a missing asset or bad JSON, yields an empty JSONObject, so
            // optString lookups return empty strings instead of throwing.
            context.assets.open(assetName).bufferedReader().use { reader -> JSONObject(reader.readText()) }
        } catch (_: Exception) {
            JSONObject()
        }
    }
}
