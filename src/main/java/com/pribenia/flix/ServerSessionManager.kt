/*
 * Holds process-wide state and helpers for a streaming client: saved server profiles and login
 * credentials in SharedPreferences, signed panel and player-API URLs, freshness-stamped in-memory
 * caches, and ExoPlayer and Glide setup. Nearly all members live in the companion object, so the
 * cache lists, tier strings, tokens and the single preview player are shared by every caller. The
 * six guard instances in the companion hold only a kind; they serve as locks, and their kind
 * decides which fields expireCaches clears. A server change runs from syncServers into
 * switchToServer, which rewrites the "iptv" prefs, wipes per-server caches and restarts
 * M3UCacheService through startCacheDownload. bootstrapApp and bootstrapVx must run before the
 * signed URL builders, because they fill the token and base fields those builders read.
 */
package com.pribenia.flix

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.Base64
import android.widget.ImageView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.internal.Ref
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class ServerSessionManager(val kind: Int) {

    /**
     * Double-checked lazy singleton. The unlocked read returns an existing DatabaseHelper.instance
     * without locking, and the second read inside the lock stops two threads that both saw null
     * from each building a helper.
     */
    fun cacheDatabase(context: Context): DatabaseHelper {
        DatabaseHelper.instance?.let { return it }
        synchronized(this) {
            DatabaseHelper.instance?.let { return it }
            // Only the application context reaches the helper, so the long-lived singleton never
            // keeps an Activity alive; the file name and version 25 go to its constructor.
            val database = DatabaseHelper(context.applicationContext.applicationContext, "iptv_cache.db", null, 25)
            try {
                // Write-ahead logging lets reads run while a write is in progress; if enabling it
                // throws, the helper is still published without it.
                database.setWriteAheadLoggingEnabled(true)
            } catch (_: Exception) {
            }
            DatabaseHelper.instance = database
            return database
        }
    }

    /**
     * Same double-checked singleton as cacheDatabase, for "user.db" at version 2; this one also
     * swallows Errors, not just Exceptions, when enabling write-ahead logging.
     */
    fun userDatabase(context: Context): ClientDatabaseHelper {
        ClientDatabaseHelper.instance?.let { return it }
        synchronized(this) {
            ClientDatabaseHelper.instance?.let { return it }
            val database = ClientDatabaseHelper(context.applicationContext.applicationContext, "user.db", null, 2)
            try {
                database.setWriteAheadLoggingEnabled(true)
            } catch (_: Throwable) {
            }
            ClientDatabaseHelper.instance = database
            return database
        }
    }

    /**
     * Builds a paused ExoPlayer for url, seeked to positionMs when that is positive, and stores it
     * in the companion player field, so only one preview exists in the process. A blank url does
     * nothing. A url equal to playerUrl returns at once, so repeated calls for the same item are
     * cheap; any other url first releases the current player.
     */
    fun startPreview(context: Context, url: String, positionMs: Long) {
        if (url.isBlank()) return
        synchronized(this) {
            if (playerPrepared && playerUrl == url) return
            if (player != null && playerUrl == url) return
            releasePlayer()
            // The slot is claimed before the player is built. If setMediaItem or prepare throws,
            // releasePlayer in the catch resets playerPrepared and playerUrl, so the next call for
            // the same url tries again.
            playerPrepared = true
            playerUrl = url
            val appContext = context.applicationContext
            // With largeBuffer set, buildLoadControl picks 12000/48000/3000/6000 ms buffers, or
            // 8000/32000/2500/5000 ms on a device that isLowMemoryDevice flags.
            val loadControl = buildLoadControl(appContext, false, largeBuffer = true)
            // Both flags false: text tracks are disabled, and video is limited to 3840x2160 with
            // no bitrate cap.
            val trackSelector = buildTrackSelector(appContext, false, false)
            val renderersFactory = buildRenderersFactory(appContext)
            val dataSourceFactory = FlixUtils.createWebClient(appContext, 25000, 60000)
            // All media loads go through the data source factory from FlixUtils.createWebClient.
            // DefaultMediaSourceFactory uses the MIME type set on the MediaItem below to choose
            // between HLS, DASH, SmoothStreaming and progressive handling.
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
            val builder = ExoPlayer.Builder(appContext)
            builder.setTrackSelector(trackSelector)
            builder.setLoadControl(loadControl)
            builder.setRenderersFactory(renderersFactory)
            builder.setMediaSourceFactory(mediaSourceFactory)
            val exoPlayer = builder.build()
            exoPlayer.addListener(PlayerEventListener(exoPlayer, 0))
            val uri = Uri.parse(url)
            // mimeTypeForUrl may return null; the MediaItem then carries no MIME hint and
            // ExoPlayer works out the format from the URI.
            val mimeType = mimeTypeForUrl(url)
            val mediaItem = MediaItem.Builder().setUri(uri).setMimeType(mimeType).build()
            try {
                exoPlayer.setMediaItem(mediaItem)
                if (positionMs > 0L) {
                    exoPlayer.seekTo(positionMs)
                }
                // Prepared but paused: loading starts now, and playback waits until some caller
                // sets playWhenReady on the shared player.
                exoPlayer.setPlayWhenReady(false)
                exoPlayer.prepare()
                // Published only after prepare returned, so readers of player never get an
                // instance whose setup threw.
                player = exoPlayer
            } catch (_: Exception) {
                try {
                    // The local instance is released here directly because player was never
                    // assigned to it; releasePlayer then clears whatever the companion still holds
                    // and resets the url and flag.
                    exoPlayer.release()
                } catch (_: Exception) {
                }
                releasePlayer()
            }
        }
    }

    /**
     * Keeps at most 6 entries, and an empty list stores null with stamp 0. The stamp is clamped to
     * at least 1 because isRecentTimestamp treats 0 and below as "never set"; a non-empty list is
     * therefore always marked as set, even when now is 0.
     */
    @Synchronized
    fun setQuaternaryCache(now: Long, list: List<*>) {
        val limited = limitList(6, list)
        quaternaryCache = limited
        quaternaryCachedAt = if (limited != null && limited.isNotEmpty()) now.coerceAtLeast(1L) else 0L
        limited?.isEmpty()
    }

    /**
     * Only the six names classifyTier accepts are kept. Any other input stores null with stamp 0,
     * which freshTier and expireCaches read as absent. A kept tier is stamped with wall time and
     * counts as fresh for TIER_WINDOW_MS (600000 ms, 10 minutes).
     */
    @Synchronized
    fun setCachedTier(raw: String?) {
        val tier = classifyTier(raw)
        cachedTier = tier
        cachedTierAt = if (tier != null && tier.isNotBlank()) System.currentTimeMillis() else 0L
    }

    /**
     * Same rule as setCachedTier, for the alternate slot that checkAndUpdateTheme fills through
     * tierGuard and freshTierAlt reads.
     */
    @Synchronized
    fun setCachedTierAlt(raw: String?) {
        val tier = classifyTier(raw)
        cachedTierAlt = tier
        cachedTierAltAt = if (tier != null && tier.isNotBlank()) System.currentTimeMillis() else 0L
    }

    /**
     * Starts M3UCacheService unless a run is already flagged as active or another start happened
     * moments ago, and returns whether the intent was sent. Progress flags in the "iptv" prefs are
     * reset before sending, and download_running is rolled back if sending throws. The boolean
     * result is what runAutoUpdateIfDue stores as "not due".
     */
    @JvmOverloads
    fun startCacheDownload(
        context: Context,
        force: Boolean = false,
        preserveCache: Boolean = false,
        configure: (Intent) -> Unit = {}
    ): Boolean {
        val appContext = context.applicationContext
        var started = false
        val prefs = appContext.getSharedPreferences("iptv", 0)
        // elapsedRealtime is monotonic, so the 6-second debounce below is unaffected by wall-clock
        // changes. The staleness check uses wall time because last_auto_update_try is stored as
        // wall time.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // A forced call, or a stored schema version below 2, skips both the running check and the
        // debounce.
        val schemaUpgrade = force || prefs.getInt("epg_stream_id_schema_version", 0) < 2
        synchronized(this) {
            val running = prefs.getBoolean("download_running", false)
            val lastTry = prefs.getLong("last_auto_update_try", 0L)
            // A running flag whose last try is more than 1200000 ms (20 minutes) old is not
            // honoured. For example, running=true with the last try 25 minutes ago gives 1500000 >
            // 1200000, so a new start goes ahead.
            val stale = running && lastTry > 0L && System.currentTimeMillis() - lastTry > 1200000L
            if (running && !schemaUpgrade && !stale) {
                return false
            }
            // Debounce: without an upgrade, a call within 6000 ms of the last recorded start
            // returns false. lastStartAt lives on M3UCacheService, not on this instance.
            if (!schemaUpgrade && elapsedRealtime - M3UCacheService.lastStartAt < 6000L) {
                return false
            }
            // Recorded inside the lock, so two callers on the same instance cannot both pass the
            // debounce window.
            M3UCacheService.lastStartAt = elapsedRealtime
        }
        val cacheReady = prefs.getBoolean("cache_pronto", false)
        // cache_pronto stays true only when the caller asked to preserve the cache and it was
        // already ready; otherwise it is cleared for the whole download. The new
        // last_auto_update_try stamp feeds both the 20-minute stale rule above and the 30-minute
        // retry gap in runAutoUpdateIfDue.
        prefs.edit().putBoolean("cache_pronto", preserveCache && cacheReady).putBoolean("download_running", true)
            .putBoolean("download_just_finished", false).putInt("download_percent", 0)
            .putString("download_phase", "start").putLong("last_auto_update_try", System.currentTimeMillis())
            .remove("download_error").apply()
        try {
            val intent = Intent(appContext, M3UCacheService::class.java)
            intent.putExtra("preserve_existing_cache", preserveCache && cacheReady)
            // The caller's configure runs before the defaults below, so any server_generation or
            // server_namespace it sets wins; the defaults only fill missing extras.
            configure(intent)
            if (!intent.hasExtra("server_generation")) {
                intent.putExtra("server_generation", prefs.getLong("server_generation", 0L))
            }
            if (!intent.hasExtra("server_namespace")) {
                val namespace = prefs.getString("active_server_namespace", "default")
                intent.putExtra("server_namespace", namespace ?: "default")
            }
            // From API 26 a background start has to use startForegroundService, and the started
            // service must then call startForeground within the platform time limit.
            if (Build.VERSION.SDK_INT >= 26) {
                appContext.startForegroundService(intent)
            } else {
                appContext.startService(intent)
            }
            started = true
        } catch (_: Exception) {
            // Only download_running is undone; the other progress fields keep the start values
            // written above.
            prefs.edit().putBoolean("download_running", false).apply()
        }
        return started
    }

    /**
     * Saves the order and hidden set for one source under "order_<source>" and "hidden_<source>",
     * with every name folded through normalizeName; names that fold to blank are skipped. Each
     * save increments the shared category_order_revision. For source "vod", the keys written are
     * order_vod and hidden_vod.
     */
    @Synchronized
    fun saveCategoryOrder(context: Context, source: String, entries: List<CategoryRow>) {
        val order = JSONArray()
        // The LinkedHashSet stores each hidden key once, while the order array keeps duplicates;
        // getCategoryOrder readers skip repeats with their own added set.
        val hidden = LinkedHashSet<String>()
        for (entry in entries) {
            val key = normalizeName(entry.name)
            if (key.isNotBlank()) {
                order.put(key)
                if (entry.hidden) {
                    hidden.add(key)
                }
            }
        }
        val prefs = context.getSharedPreferences("category_order_prefs", 0)
        val revision = prefs.getLong("category_order_revision", 0L) + 1L
        // commit() instead of apply(), so the values are on disk before the method returns.
        prefs.edit().putString("order_$source", order.toString()).putStringSet("hidden_$source", hidden)
            .putLong("category_order_revision", revision).commit()
    }

    /**
     * Removing both keys makes getCategoryOrder return an empty list and getHiddenCategories an
     * empty set for this source, so categories fall back to their input order. The revision is
     * bumped exactly as on save.
     */
    @Synchronized
    fun resetCategoryOrder(context: Context, source: String) {
        val prefs = context.getSharedPreferences("category_order_prefs", 0)
        val revision = prefs.getLong("category_order_revision", 0L) + 1L
        prefs.edit().remove("order_$source").remove("hidden_$source").putLong("category_order_revision", revision)
            .commit()
    }

    /**
     * Cuts the four list caches to 10, 10, 8 and 6 entries by copying into new lists, so a caller
     * holding the old list reference keeps its full contents. The freshness stamps are left as
     * they were.
     */
    @Synchronized
    fun trimCaches() {
        primaryCache = primaryCache?.let { ArrayList(it.take(10)) }
        secondaryCache = secondaryCache?.let { ArrayList(it.take(10)) }
        tertiaryCache = tertiaryCache?.let { ArrayList(it.take(8)) }
        quaternaryCache = quaternaryCache?.let { ArrayList(it.take(6)) }
    }

    /**
     * Drops entries that are no longer fresh, choosing which fields by this instance's kind. Kind
     * 4 checks the four list caches and the standby hero state against the 30-minute
     * CACHE_WINDOW_MS. Every other kind checks the two tier slots (10 minutes), lastTier (5
     * minutes) and the auth stamp (30 minutes). A dropped entry always gets stamp 0, so later
     * freshness checks read it as absent.
     */
    fun expireCaches() {
        val mode = kind
        synchronized(this) {
            when (mode) {
                4 -> {
                    // An empty list is dropped even when its stamp is recent.
                    if (!(primaryCache?.isNotEmpty() == true && isRecentTimestamp(primaryCachedAt))) {
                        primaryCache = null
                        primaryCachedAt = 0L
                    }
                    if (!(secondaryCache?.isNotEmpty() == true && isRecentTimestamp(secondaryCachedAt))) {
                        secondaryCache = null
                        secondaryCachedAt = 0L
                    }
                    if (!hasTertiaryCache()) {
                        tertiaryCache = null
                        tertiaryCachedAt = 0L
                    }
                    if (!hasQuaternaryCache()) {
                        quaternaryCache = null
                        quaternaryCachedAt = 0L
                    }
                    if (!hasStandbyState()) {
                        standbyState = null
                        standbyStateAt = 0L
                    }
                }
                else -> {
                    val tier = cachedTier
                    // A blank tier is dropped as well as an old one, so a stale stamp can never
                    // keep an empty value alive.
                    if (!(tier != null && tier.isNotBlank() && isWithinWindow(cachedTierAt, TIER_WINDOW_MS))) {
                        cachedTier = null
                        cachedTierAt = 0L
                    }
                    val tierAlt = cachedTierAlt
                    if (!(tierAlt != null && tierAlt.isNotBlank() && isWithinWindow(cachedTierAltAt, TIER_WINDOW_MS))) {
                        cachedTierAlt = null
                        cachedTierAltAt = 0L
                    }
                    // lastTier is judged against the shorter 300000 ms LAST_TIER_WINDOW_MS.
                    if (!isLastTierFresh(this)) {
                        lastTier = null
                        lastTierAt = 0L
                    }
                    // Only the stamp is reset; markAuthChecked sets it again on the next
                    // successful check.
                    if (!isWithinWindow(authCheckedAt, AUTH_WINDOW_MS)) {
                        authCheckedAt = 0L
                    }
                }
            }
        }
    }

    /**
     * Same classification and stamping as setCachedTier; isLastTierFresh measures this slot
     * against 5 minutes.
     */
    @Synchronized
    fun setLastTier(raw: String?) {
        val tier = classifyTier(raw)
        lastTier = tier
        lastTierAt = if (tier != null && tier.isNotBlank()) System.currentTimeMillis() else 0L
    }

    /**
     * authCheckedAt is a companion field, so a call on any instance sets it for every reader;
     * expireCaches zeroes it after AUTH_WINDOW_MS.
     */
    @Synchronized
    fun markAuthChecked() {
        authCheckedAt = System.currentTimeMillis()
    }

    /** Records when the home hero (featured item) last changed. */
    @Volatile
    var heroChangedAt: Long = 0L

    /**
     * A plain volatile write without locking, so when several threads call it the last writer's
     * time remains.
     */
    fun notifyHeroChanged() {
        heroChangedAt = System.currentTimeMillis()
    }

    companion object {
        /**
         * All windows are in milliseconds: 1800000 for the list caches and auth, 600000 for the
         * tier slots, 300000 for lastTier.
         */
        private const val CACHE_WINDOW_MS = 30 * 60 * 1000L
        private const val TIER_WINDOW_MS = 10 * 60 * 1000L
        private const val LAST_TIER_WINDOW_MS = 5 * 60 * 1000L
        private const val AUTH_WINDOW_MS = 30 * 60 * 1000L

        @Volatile
        var authCheckedAt: Long = 0L

        /**
         * The single preview player built by startPreview; releasePlayer releases it and sets it
         * back to null.
         */
        @Volatile
        @JvmField var player: ExoPlayer? = null

        /**
         * URL of the preview held in player, or ""; startPreview compares against it to skip
         * rebuilding the same item.
         */
        @Volatile
        @JvmField var playerUrl: String = ""

        @Volatile
        @JvmField var playerPrepared: Boolean = false

        /**
         * Filled by bootstrapVx; while it is blank, signVxUrl falls back to
         * VxEndpointRuntime.NativeConfig.appToken().
         */
        @Volatile
        @JvmField var vxAppToken: String = ""

        /**
         * token_url from app.json; resolveVxApiBase tries it first when deriving vxApiBase.
         */
        @Volatile
        var vxTokenUrl: String = ""

        /**
         * Written last in bootstrapVx, so true means the vx token and base fields have already
         * been filled.
         */
        @Volatile
        var panelBootstrapped: Boolean = false

        /**
         * These two are not volatile. They are written inside bootstrapVx's lock before the
         * volatile write to panelBootstrapped, so a thread that reads that flag as true also sees
         * them.
         */
        @JvmField var vxApiBase: String = ""
        @JvmField var vxBuildBase: String = ""

        /**
         * App token used by buildSignedPanelUrl; it comes from app.json's app_token, falling back
         * to BaseUrl.NativeConfig.getAppToken().
         */
        @Volatile
        @JvmField var appToken: String = ""

        @Volatile
        var tokenUrl: String = ""

        /**
         * Set last in bootstrapApp, so the unlocked early return there only fires once appToken,
         * tokenUrl, apiBase and buildBase are in place.
         */
        @Volatile
        var bootstrapped: Boolean = false

        /**
         * buildBase is apiBase with every "build" replaced by NativeConfig segment 0;
         * buildSignedPanelUrl joins its paths onto buildBase.
         */
        var apiBase: String = ""
        var buildBase: String = ""

        /**
         * List caches, each paired with a *CachedAt stamp. hasCachedData and expireCaches treat a
         * list as usable only when it is non-empty and its stamp is within the last 30 minutes.
         */
        @Volatile
        @JvmField var primaryCache: ArrayList<Any?>? = null

        @Volatile
        @JvmField var secondaryCache: ArrayList<Any?>? = null

        @Volatile
        @JvmField var tertiaryCache: ArrayList<Any?>? = null

        @Volatile
        var quaternaryCache: ArrayList<Any?>? = null

        /**
         * Hero data stored by setStandbyState. Unlike the lists it has no size or emptiness check;
         * only its stamp decides freshness.
         */
        @JvmField @Volatile
        var standbyState: HeroData? = null

        /**
         * Stamps are epoch milliseconds, with 0 meaning unset; the writers clamp real stamps to at
         * least 1.
         */
        @Volatile
        var primaryCachedAt: Long = 0L

        @Volatile
        var secondaryCachedAt: Long = 0L

        @Volatile
        var tertiaryCachedAt: Long = 0L

        @Volatile
        var quaternaryCachedAt: Long = 0L

        @Volatile
        var standbyStateAt: Long = 0L

        /**
         * Validated tier name with its stamp; freshTier returns it only while the stamp is within
         * 10 minutes.
         */
        @Volatile
        var cachedTier: String? = null

        @Volatile
        var cachedTierAt: Long = 0L

        @Volatile
        var cachedTierAlt: String? = null

        @Volatile
        var cachedTierAltAt: Long = 0L

        /**
         * Tier stored by setLastTier, with a 5-minute freshness window.
         */
        @Volatile
        var lastTier: String? = null

        @Volatile
        var lastTierAt: Long = 0L

        /**
         * Guard instances. Each one's kind selects the expireCaches branch, and each serves as a
         * lock: serverGuard (kind 4) covers the list caches and standby state, tierGuard the
         * alternate tier, and primaryGuard and panelGuard the two bootstraps.
         */
        val primaryGuard = ServerSessionManager(1)
        @JvmField val secondaryGuard = ServerSessionManager(2)
        @JvmField val serverGuard = ServerSessionManager(4)
        @JvmField val tierGuard = ServerSessionManager(5)
        @JvmField val cacheGuard = ServerSessionManager(7)
        val panelGuard = ServerSessionManager(13)

        @JvmStatic
        fun serversFingerprint(context: Context): String {
            val complete = loadServers(context).filter { it.isComplete() }
            val lines = ArrayList<String>(complete.size)
            for (profile in complete) {
                // Case and trailing slashes of the host are ignored, the username is only trimmed,
                // and the password is used exactly as stored.
                val dns = normalizeBaseUrl(profile.dns).trimEnd('/').lowercase(Locale.US)
                val user = profile.username.trim()
                val password = profile.password
                lines.add(
                    dns.toByteArray(Charsets.UTF_8).size.toString() + ":" + dns + "|" +
                        user.toByteArray(Charsets.UTF_8).size + ":" + user + "|" +
                        password.toByteArray(Charsets.UTF_8).size + ":" + password
                )
            }
            // toMutableSet removes identical accounts and sorting removes any dependence on list
            // order before the lines are hashed.
            val joined = lines.toMutableSet().toList().sorted().joinToString("\n")
            return if (joined.isBlank()) "" else digestHex("SHA-256", joined)
        }

        fun normalizeBaseUrl(raw: String): String {
            val base = raw.trim().trimEnd('/')
            if (base.isBlank()) return ""
            return if (!base.startsWith("http://", ignoreCase = true) && !base.startsWith("https://", ignoreCase = true)) {
                "http://$base"
            } else {
                base
            }
        }

        /**
         * Builds a profile from the client row that ClientDatabaseHelper.loadClient returns. It
         * returns null when the read throws, the row is missing, or dns, username or password is
         * blank. The key is the first 24 hex characters of SHA-256 over "dns|username", the same
         * default key addServerFromJson derives, so a parsed server without its own key lines up
         * with this one.
         */
        fun loadCurrentServer(context: Context): ServerProfile? {
            var user: Map<String, String>? = null
            try {
                user = ClientDatabaseHelper.Companion.userDatabase(context.applicationContext).loadClient()
            } catch (_: Exception) {
            }
            if (user == null) return null
            val dns = normalizeBaseUrl(user["dns"] ?: "")
            val username = user["username"] ?: ""
            val password = user["password"] ?: ""
            if (dns.isNotBlank() && username.isNotBlank() && password.isNotBlank()) {
                // Marked non-primary with updatedAt 0; loadServers re-wraps it as the primary
                // server when it is the only one available.
                return ServerProfile(digestHex("SHA-256", "$dns|$username").take(24), "Servidor atual", dns, username, password, false, 0L)
            }
            return null
        }

        /**
         * Folds a category name into a comparison key: lower-case, accents removed through NFD,
         * every character outside a-z, 0-9 and space replaced by a space, and runs of spaces
         * collapsed. "Ação & Aventura!" becomes "acao aventura". Letters with no Latin base form,
         * such as Cyrillic, turn into spaces, so a name written only in them yields "".
         */
        @JvmStatic
        fun normalizeName(raw: String?): String {
            var base = raw?.trim() ?: ""
            if (base.isBlank()) return ""
            base = try {
                val lower = base.lowercase(Locale.ROOT)
                val decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD)
                // NFD splits "ç" into "c" plus a combining cedilla; this pattern strips the
                // combining marks and leaves the base letter.
                val withoutAccents = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]").matcher(decomposed).replaceAll("")
                val lettersOnly = Pattern.compile("[^a-z0-9 ]").matcher(withoutAccents).replaceAll(" ")
                Pattern.compile("\\s+").matcher(lettersOnly).replaceAll(" ").trim()
            } catch (_: Exception) {
                // If the regex steps throw, the key is only lower-cased, so accents and
                // punctuation stay in it.
                base.lowercase(Locale.ROOT)
            }
            return base
        }

        /**
         * Deletes depth-first, because File.delete refuses a non-empty directory. Errors are
         * swallowed per node, so a child that cannot be removed also leaves its parent directories
         * in place.
         */
        fun deleteFileTree(file: File) {
            try {
                if (file.isDirectory) {
                    file.listFiles()?.forEach { deleteFileTree(it) }
                }
                file.delete()
            } catch (_: Exception) {
            }
        }

        /**
         * Whitelist: the trimmed, lower-cased input must be one of six names and is returned in
         * that form. " Premium_2 " gives "premium_2"; "gold", a blank string or null gives null.
         */
        fun classifyTier(raw: String?): String? {
            val value = raw?.trim()?.lowercase(Locale.ROOT) ?: return null
            return when (value) {
                "premium_2" -> "premium_2"
                "premium_3" -> "premium_3"
                "premium_4" -> "premium_4"
                "premium" -> "premium"
                "web" -> "web"
                "classic" -> "classic"
                else -> null
            }
        }

        /**
         * Picks a MIME type by substring anywhere in the lower-cased URL, query included, and the
         * first match wins. "…/index.m3u8?seg=1.ts" is HLS because ".m3u8" is tested before ".ts",
         * and "…/film.mp4" is tested before ".ts" as well. null lets the player detect the format
         * itself.
         */
        fun mimeTypeForUrl(url: String): String? {
            val clean = url.lowercase(Locale.ROOT)
            return when {
                clean.contains(".m3u8") -> "application/x-mpegURL"
                clean.contains(".mpd") -> "application/dash+xml"
                clean.contains(".ism") || clean.contains(".isml") -> "application/vnd.ms-sstr+xml"
                clean.contains(".mp4") || clean.contains(".m4v") -> "video/mp4"
                clean.contains(".mkv") -> "video/x-matroska"
                clean.contains(".webm") -> "video/webm"
                clean.contains(".ts") -> "video/mp2t"
                clean.contains(".mov") -> "video/quicktime"
                clean.contains(".avi") -> "video/avi"
                clean.contains(".flv") -> "video/x-flv"
                clean.contains(".3gp") -> "video/3gpp"
                clean.contains(".3g2") -> "video/3gpp2"
                clean.contains(".wmv") -> "video/x-ms-wmv"
                else -> null
            }
        }

        /**
         * Clears the pending flag and reschedules. scheduleAutoUpdateAlarm leaves the alarm
         * untouched when the stored time is already within 5 minutes of the new target.
         */
        fun clearAutoUpdateDue(context: Context) {
            val appContext = context.applicationContext
            appContext.getSharedPreferences("iptv", 0).edit().putBoolean("db_auto_update_due", false).apply()
            scheduleAutoUpdateAlarm(appContext)
        }

        /**
         * Lower-case hex of the digest of the UTF-8 bytes, two characters per byte: 64 for
         * SHA-256, 32 for MD5. If the algorithm is not available, the String hashCode in hex is
         * returned instead, which is shorter and is not a digest.
         */
        fun digestHex(algorithm: String, value: String): String {
            return try {
                val digest = MessageDigest.getInstance(algorithm)
                // "%02x" on a signed Byte prints its unsigned two-digit form, so -1 becomes "ff"
                // and 10 becomes "0a".
                digest.digest(value.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
            } catch (_: Exception) {
                Integer.toHexString(value.hashCode())
            }
        }

        /**
         * Glide options. RGB_565 (2 bytes per pixel) is used unless the image is large or high
         * quality, which use ARGB_8888. TMDB images cache source and transformed data (ALL), while
         * other images use AUTOMATIC. The timeout is 15000 ms for large images and 10000
         * otherwise. Hardware bitmaps are disallowed and animations are off.
         */
        fun buildImageOptions(
            width: Int,
            height: Int,
            centerCrop: Boolean,
            highQuality: Boolean,
            largeImage: Boolean,
            tmdb: Boolean
        ): RequestOptions {
            val format = if (!largeImage && !highQuality) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888
            var options = RequestOptions().diskCacheStrategy(if (tmdb) DiskCacheStrategy.ALL else DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false).dontAnimate().disallowHardwareConfig().format(format).timeout(if (largeImage) 15000 else 10000)
            // The override applies only when both sizes are positive; otherwise Glide sizes the
            // image from its target view.
            if (width > 0 && height > 0) {
                options = options.override(width, height)
            }
            if (centerCrop) {
                options = options.centerCrop()
            }
            // fitCenter is added only for high-quality requests; the others keep whatever
            // centerCrop set.
            return if (highQuality) options.fitCenter() else options
        }

        /**
         * Builds "<buildBase>/<segment 1>/app.php?route=<route>". Except for the webhook file, it
         * then adds app_token, app_protocol=3, app_ts in Unix seconds, app_nonce and app_sig. The
         * signature is HMAC-SHA256, keyed with the token plus a fixed suffix, over
         * "key|ts|nonce|3", where key keeps only a-z, 0-9 and "_" of the lower-cased route, or
         * "home_web" if nothing is left. bootstrapApp must have filled buildBase and appToken
         * first.
         */
        @JvmStatic
        fun buildSignedPanelUrl(routeRaw: String): String {
            val phpPath = withPhpSuffix(routeRaw)
            // Example: "/api/Movies.php" normalises to "api/Movies.php", so the route becomes
            // "api/Movies" and the signing key below becomes "apimovies".
            var route = withPhpSuffix(phpPath).removeSuffix(".php").trim().trim('/')
            route = when (route) {
                "thefulltv_gerar_pix" -> "thefulltv_gerar_pix"
                "remote_cmd" -> "remote_cmd"
                "thefulltv_webhook" -> "thefulltv_webhook"
                else -> route
            }
            // appendQueryParam leaves the URL unchanged if it already carries a route parameter.
            val withRoute = appendQueryParam(
                joinUrlPaths(buildBase, BaseUrl.NativeConfig.getSegment(1), "app.php"),
                "route",
                route
            )
            // The relative file name gets the same cleanup as normalizePath plus a ".php" suffix,
            // so it can be compared case-insensitively with the configured webhook file name.
            val relPath = phpPath.trim().replace("..", "").replace('\\', '/').trim('/').let {
                if (it.endsWith(".php", ignoreCase = true)) it else "$it.php"
            }
            // The file named by NativeConfig.getFile(11, …) gets the route-only URL, without token
            // or signature.
            if (relPath.equals(BaseUrl.NativeConfig.getFile(11, "thefulltv_webhook.php"), ignoreCase = true)) {
                return withRoute
            }
            // An empty appToken, for example before bootstrapApp has run, falls back to the token
            // from NativeConfig.
            val token = appToken.ifBlank { BaseUrl.NativeConfig.getAppToken() }
            val signed = appendQueryParam(withRoute, "app_token", token)
            val ts = (System.currentTimeMillis() / 1000L).toString()
            // The nonce is System.nanoTime in hex plus the first three characters of the route,
            // with any "-" removed (a negative nanoTime prints one). nanoTime 0x1a2b with route
            // "home" gives "1a2bhom".
            val nonce = (System.nanoTime().toString(16) + route.take(3)).replace("-", "")
            val key = Regex("[^a-z0-9_]+").replace(route.trim().lowercase(Locale.US), "")
            // For route "api/Movies" at ts "1000" the payload is "apimovies|1000|<nonce>|3".
            val payload = (if (key.isBlank()) "home_web" else key) + "|" + ts + "|" + nonce + "|3"
            var sig = ""
            try {
                val mac = Mac.getInstance("HmacSHA256")
                // If the Mac cannot be created or initialised, sig stays "" and app_sig is still
                // appended, with an empty value.
                mac.init(SecretKeySpec((token + ":PANEL_SIGNING_SALT_PLACEHOLDER").toByteArray(Charsets.UTF_8), "HmacSHA256"))
                sig = mac.doFinal(payload.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
            } catch (_: Throwable) {
            }
            // The parameters are appended in the order app_protocol, app_ts, app_nonce, app_sig,
            // and each is skipped if the URL already has that name.
            return appendQueryParam(
                appendQueryParam(appendQueryParam(appendQueryParam(signed, "app_protocol", "3"), "app_ts", ts), "app_nonce", nonce),
                "app_sig",
                sig
            )
        }

        /**
         * Extracts up to 12 server profiles from a JSON reply whose data may be wrapped under keys
         * such as data, result or payload, including JSON stored as a string. Every object
         * reachable to depth 4 is first scanned for the list keys. Only if none of them yields a
         * complete server is each object read as one flat account. Profiles keep insertion order
         * and are deduplicated by key in the shared map.
         */
        @JvmStatic
        fun parseServerList(root: JSONObject?): List<ServerProfile> {
            if (root == null) return emptyList()
            val servers = LinkedHashMap<String, ServerProfile>()
            // counter is shared by all nested calls, so default names keep counting ("Servidor 1",
            // "Servidor 2", …) across every list found.
            val counter = Ref.IntRef()
            val candidates = ArrayList<JSONObject>()
            collectNestedObjects(HashSet(), candidates, root, 0)
            val keys = arrayOf(
                "servers", "server_list", "servers_list", "multi_servers", "multiservers",
                "servidores", "lista_servidores", "xtream_servers", "accounts", "servers_json"
            )
            for (node in candidates) {
                for (key in keys) {
                    if (node.has(key)) {
                        // allowPrimary is true only while the map is still empty, so only the
                        // first server found can be primary by default.
                        parseServersValue(servers, counter, node.opt(key), servers.isEmpty())
                    }
                }
            }
            if (servers.isEmpty()) {
                for (node in candidates) {
                    val synthetic = JSONObject()
                    // "dns_selected" is tried before the plain host aliases when an object is read
                    // as a flat account.
                    synthetic.put("dns", firstStringField(node, "dns_selected", "dns", "host", "url"))
                    synthetic.put("username", firstStringField(node, "username", "user", "usuario", "login"))
                    synthetic.put("password", firstStringField(node, "password", "pass", "senha"))
                    var name = firstStringField(node, "server_name", "name", "nome")
                    if (name.isBlank()) {
                        name = "Servidor principal"
                    }
                    synthetic.put("name", name)
                    // The synthetic object always carries primary=true, and addServerFromJson
                    // reads that flag before any fallback, so every account found this way is
                    // marked primary.
                    synthetic.put("primary", true)
                    addServerFromJson(servers, counter, synthetic, true)
                    servers.isEmpty()
                }
            }
            // Insertion order is kept and anything past the twelfth profile is discarded.
            return servers.values.toList().take(12)
        }

        /**
         * Same route and webhook handling as buildSignedPanelUrl, but built on vxBuildBase and
         * VxEndpointRuntime's config, with signing delegated to signVxUrl. bootstrapVx must have
         * run first.
         */
        @JvmStatic
        fun buildVxPanelUrl(routeRaw: String): String {
            val phpPath = withPhpSuffixAlt(routeRaw)
            var route = withPhpSuffixAlt(phpPath).removeSuffix(".php").trim().trim('/')
            route = when (route) {
                "thefulltv_gerar_pix" -> "thefulltv_gerar_pix"
                "remote_cmd" -> "remote_cmd"
                "thefulltv_webhook" -> "thefulltv_webhook"
                else -> route
            }
            val withRoute = appendQueryParamAlt(
                joinVxUrlPaths(vxBuildBase, VxEndpointRuntime.NativeConfig.getSegment(1), "app.php"),
                "route",
                route
            )
            val relPath = phpPath.trim().replace("..", "").replace('\\', '/').trim('/').let {
                if (it.endsWith(".php", ignoreCase = true)) it else "$it.php"
            }
            if (relPath.equals(VxEndpointRuntime.NativeConfig.getFile(11, "thefulltv_webhook.php"), ignoreCase = true)) {
                return withRoute
            }
            return signVxUrl(withRoute, route)
        }

        /**
         * Adds one profile when the object has a host, username and password under any accepted
         * alias; otherwise nothing changes and counter stays as it was. The key comes from
         * key/server_key/uuid/id or, if none is present, from the first 24 hex characters of
         * SHA-256 over "dns|username". A later object with the same key and identical credentials
         * replaces the earlier entry; one with different credentials gets a suffixed key.
         */
        fun addServerFromJson(
            servers: LinkedHashMap<String, ServerProfile>,
            counter: Ref.IntRef,
            json: JSONObject,
            primaryFallback: Boolean
        ) {
            val dns = normalizeBaseUrl(firstStringField(json, "dns", "host", "url", "server", "server_url", "base_url"))
            val username = firstStringField(json, "username", "user", "usuario", "login").trim()
            // Unlike the username, the password is not trimmed. firstStringField turns numbers
            // into text, so a numeric password such as 1234 is accepted.
            val password = firstStringField(json, "password", "pass", "senha")
            if (dns.isBlank() || username.isBlank() || password.isBlank()) return
            var key = firstStringField(json, "key", "server_key", "uuid", "id").trim()
            if (key.isBlank()) {
                key = digestHex("SHA-256", "$dns|$username").take(24)
            }
            val existing = servers[key]
            if (existing != null &&
                (!existing.dns.trimEnd('/').equals(dns.trimEnd('/'), ignoreCase = true) ||
                    existing.username != username || existing.password != password)
            ) {
                // Example: two objects both with id "1" but different usernames; the second is
                // stored under "1_" plus 8 hex characters of SHA-256 over "dns|username|password".
                key = key + "_" + digestHex("SHA-256", "$dns|$username|$password").take(8)
            }
            // The first flag key present decides; an unrecognised text value falls back to the default.
            var primaryFlag: Boolean? = null
            for (flagKey in arrayOf("primary", "is_primary", "principal", "default")) {
                if (!json.has(flagKey) || json.isNull(flagKey)) continue
                primaryFlag = when (val raw = json.opt(flagKey)) {
                    is Boolean -> raw
                    is Number -> raw.toInt() != 0
                    is String -> when (raw.trim().lowercase(Locale.ROOT)) {
                        "principal", "primary", "1", "on", "sim", "yes", "true" -> true
                        "0", "no", "nao", "off", "n\u00e3o", "false" -> false
                        else -> null
                    }
                    else -> null
                }
                break
            }
            // primaryFallback applies only when no flag key is present or the first present one
            // holds an unrecognised value.
            val primary = primaryFlag ?: primaryFallback
            val rawName = firstStringField(json, "name", "server_name", "nome", "label", "title").trim()
            // The default name uses the running counter, which goes up only on a successful add,
            // so the third stored server without a name becomes "Servidor 3".
            val name = if (rawName.isBlank()) "Servidor " + (counter.element + 1) else rawName
            var updatedAt = 0L
            // The first time key holding a number or a numeric string wins; a non-numeric string
            // or another type moves on to the next alias, and with none found updatedAt stays 0.
            for (timeKey in arrayOf("updated_at", "updatedAt", "server_updated_at")) {
                if (json.has(timeKey) && !json.isNull(timeKey)) {
                    val raw = json.opt(timeKey)
                    if (raw is Number) {
                        updatedAt = raw.toLong()
                        break
                    }
                    if (raw is String) {
                        val parsed = raw.trim().toLongOrNull()
                        if (parsed != null) {
                            updatedAt = parsed
                            break
                        }
                    }
                }
            }
            // Putting an existing key replaces the profile but keeps its original position in the
            // LinkedHashMap.
            servers[key] = ServerProfile(key, name, dns, username, password, primary, updatedAt)
            counter.element++
        }

        /**
         * Sets an RTC_WAKEUP alarm that fires DbAutoUpdateReceiver one interval after the last
         * successful update, but never sooner than 15 minutes from now. With a 24-hour interval, a
         * success 23 hours ago gives now+1h, which is kept; a success 30 hours ago gives a past
         * time, which is raised to now+15min. With no success recorded yet, the interval counts
         * from now.
         */
        @JvmStatic
        fun scheduleAutoUpdateAlarm(context: Context) {
            val appContext = context.applicationContext
            val prefs = appContext.getSharedPreferences("iptv", 0)
            val now = System.currentTimeMillis()
            val lastSuccess = prefs.getLong("last_auto_update_success", 0L)
            val triggerAt = ((if (lastSuccess <= 0L) now else lastSuccess) + autoUpdateIntervalHours(prefs) * 3600000L)
                .coerceAtLeast(now + 900000L)
            val scheduledAt = prefs.getLong("db_auto_update_alarm_at", 0L)
            // Skips rescheduling when the stored alarm time is within ±300000 ms (5 minutes) of
            // the new target, so frequent calls do not keep replacing the alarm.
            if (scheduledAt <= triggerAt + 300000L && triggerAt - 300000L <= scheduledAt) {
                return
            }
            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            // The fixed request code and the same intent action make this PendingIntent match the
            // one from earlier calls, so cancel below removes the previous alarm before the new
            // one is set.
            val pendingIntent = PendingIntent.getBroadcast(
                appContext,
                24031,
                Intent(appContext, DbAutoUpdateReceiver::class.java).setAction("com.pribenia.flix.DB_AUTO_UPDATE"),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            try {
                alarmManager.cancel(pendingIntent)
            } catch (_: Exception) {
            }
            try {
                // An exact alarm can be refused, for example with a SecurityException when the app
                // may not schedule exact alarms; the inexact set is the fallback.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
            } catch (_: Exception) {
                try {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
                } catch (_: Exception) {
                }
            }
            // The target is stored even if both set calls failed, so the ±5-minute check above
            // will skip the next attempt for the same target.
            prefs.edit().putLong("db_auto_update_alarm_at", triggerAt).apply()
        }

        /**
         * Collects node and every JSONObject reachable through the wrapper keys data, result,
         * user, usuario, account, payload and response, including string values that hold JSON, in
         * pre-order down to depth 4 (five levels). seen holds identity hash codes, so an object
         * reached twice is visited once.
         */
        fun collectNestedObjects(seen: HashSet<Int>, out: ArrayList<JSONObject>, node: JSONObject?, depth: Int) {
            if (node == null || depth > 4) return
            if (!seen.add(System.identityHashCode(node))) return
            out.add(node)
            val keys = arrayOf("data", "result", "user", "usuario", "account", "payload", "response")
            for (key in keys) {
                when (val raw = node.opt(key)) {
                    is JSONObject -> collectNestedObjects(seen, out, raw, depth + 1)
                    is String -> {
                        // A string that parses to an array, or does not parse at all, is ignored
                        // here.
                        val nested = parseJsonOrNull(raw) as? JSONObject
                        if (nested != null) {
                            collectNestedObjects(seen, out, nested, depth + 1)
                        }
                    }
                }
            }
        }

        /**
         * Sets switch_guard_until to now + 180000 ms (3 minutes), the same window
         * requestServerSwitch writes.
         */
        fun extendSwitchGuard(context: Context) {
            val editor = context.applicationContext.getSharedPreferences("multi_server", 0).edit()
            val now = System.currentTimeMillis()
            editor.putLong("switch_guard_until", 180000L.coerceAtLeast(15000L) + now).apply()
        }

        /**
         * Recursively reads a servers value in any of the shapes it accepts: an array of objects
         * or JSON strings, an object mapping names to server objects, a single flat server object,
         * or JSON text holding any of these. allowPrimary passes on to the first array element
         * only (index 0), and inside an object only while the map is still empty, so at most the
         * first server found gets primary by default.
         */
        fun parseServersValue(
            servers: LinkedHashMap<String, ServerProfile>,
            counter: Ref.IntRef,
            value: Any?,
            allowPrimary: Boolean
        ) {
            when (value) {
                is JSONArray -> {
                    for (i in 0 until value.length()) {
                        when (val item = value.opt(i)) {
                            is JSONObject -> addServerFromJson(servers, counter, item, allowPrimary && i == 0)
                            is String -> {
                                val parsed = parseJsonOrNull(item)
                                if (parsed != null) {
                                    // A string element is parsed and handled at its own index, so
                                    // ["{…}"] behaves like [{…}].
                                    parseServersValue(servers, counter, parsed, allowPrimary && i == 0)
                                }
                            }
                        }
                    }
                }
                is JSONObject -> {
                    val keys = value.keys()
                    var added = false
                    while (keys.hasNext()) {
                        val raw = value.opt(keys.next())
                        // Numbers, booleans and nulls are skipped. Plain strings reach the String
                        // branch, where text that is not JSON is ignored, so a flat server's own
                        // dns or username values add nothing by themselves.
                        if (raw !is JSONObject && raw !is JSONArray && raw !is String) continue
                        val before = servers.size
                        parseServersValue(servers, counter, raw, allowPrimary && servers.isEmpty())
                        if (servers.size > before) {
                            added = true
                        }
                    }
                    // An object without nested server entries is treated as a single server.
                    if (!added) {
                        addServerFromJson(servers, counter, value, allowPrimary && servers.isEmpty())
                    }
                }
                is String -> {
                    val parsed = parseJsonOrNull(value)
                    if (parsed != null) {
                        parseServersValue(servers, counter, parsed, allowPrimary)
                    }
                }
            }
        }

        /**
         * Returns the first alias whose value is a non-blank string, or a number or boolean as
         * text (8080 gives "8080", true gives "true"). Blank strings, nulls, objects and arrays
         * move on to the next alias, and "" comes back when none matches.
         */
        fun firstStringField(json: JSONObject, vararg keys: String): String {
            for (key in keys) {
                if (json.has(key) && !json.isNull(key)) {
                    when (val raw = json.opt(key)) {
                        is String -> if (raw.isNotBlank()) return raw
                        is Number, is Boolean -> return raw.toString()
                    }
                }
            }
            return ""
        }

        /**
         * Parses text beginning with "[" or "{", after trimming and removing a leading byte-order
         * mark, into a JSONArray or JSONObject. Any other text, or malformed JSON, gives null, so
         * callers can feed arbitrary strings.
         */
        fun parseJsonOrNull(raw: String): Any? {
            val text = raw.trim().removePrefix("\uFEFF")
            if (text.isBlank()) return null
            var parsed: Any? = null
            try {
                if (text.startsWith("[")) {
                    parsed = JSONArray(text)
                } else if (text.startsWith("{")) {
                    parsed = JSONObject(text)
                }
            } catch (_: Exception) {
            }
            return parsed
        }

        /**
         * The saved profile for the account currently in user.db, or null when there is no such
         * account or no saved profile matches it. loadServers itself falls back to that account
         * when nothing is stored, so an empty saved list still matches.
         */
        fun activeServerProfile(context: Context): ServerProfile? {
            val current = loadCurrentServer(context.applicationContext) ?: return null
            return loadServers(context).firstOrNull { it.isSameAccount(current) }
        }

        /**
         * Builds "<dns>/player_api.php" with username, password, an optional action and every
         * extra entry whose key and value are both non-blank, all trimmed and URL-encoded in
         * insertion order. For example, action "get_live_streams" with extra category_id=5 gives
         * "…?username=u&password=p&action=get_live_streams&category_id=5". An extra named username
         * replaces the value but keeps the first position.
         */
        fun buildPlayerApiUrl(
            dns: String,
            username: String,
            password: String,
            action: String? = null,
            extra: Map<String, String?> = emptyMap()
        ): String {
            val params = LinkedHashMap<String, String>()
            params["username"] = username.trim()
            params["password"] = password.trim()
            if (action != null && action.isNotBlank()) {
                params["action"] = action.trim()
            }
            for ((key, value) in extra) {
                if (key.isNotBlank() && value != null && value.isNotBlank()) {
                    params[key.trim()] = value.trim()
                }
            }
            return buildVxApiUrl(dns.trim(), "player_api.php", params)
        }

        fun recordingPrefs(context: Context): SharedPreferences {
            return context.getSharedPreferences("recording_store", 0)
        }

        /**
         * 0 when no validation has been recorded; saveCredentials and saveExpirationText write it.
         */
        @JvmStatic
        fun lastValidatedAt(context: Context): Long {
            return context.applicationContext.getSharedPreferences("iptv", 0).getLong("last_validated_at", 0L)
        }

        /**
         * Same construction as buildPlayerApiUrl, for get.php. output is added only when
         * non-blank, and a blank type is dropped by buildVxApiUrl's filter.
         */
        fun buildGetPlaylistUrl(dns: String, username: String, password: String, type: String, output: String?): String {
            val params = LinkedHashMap<String, String>()
            params["username"] = username.trim()
            params["password"] = password.trim()
            params["type"] = type.trim()
            if (output != null && output.isNotBlank()) {
                params["output"] = output.trim()
            }
            return buildVxApiUrl(dns.trim(), "get.php", params)
        }

        /**
         * Keeps at most 18 entries under the serverGuard lock, like setQuaternaryCache and
         * setStandbyState; an empty list stores null with stamp 0.
         */
        fun setTertiaryCache(list: List<*>) {
            // The time is read before the lock is taken, so a call that had to wait is stamped
            // with its arrival time.
            val now = System.currentTimeMillis()
            synchronized(serverGuard) {
                val limited = limitList(18, list)
                tertiaryCache = limited
                tertiaryCachedAt = if (limited != null && limited.isNotEmpty()) now.coerceAtLeast(1L) else 0L
                limited?.isEmpty()
            }
        }

        /**
         * Reads the active login from the "iptv" prefs. The host loses trailing slashes and the
         * text fields are trimmed, but dns_list is passed through as stored (default "[]").
         */
        @JvmStatic
        fun loadCredentials(context: Context): Credentials {
            val prefs = context.applicationContext.getSharedPreferences("iptv", 0)
            return Credentials(
                (prefs.getString("host", "") ?: "").trim().trimEnd('/'),
                (prefs.getString("user", "") ?: "").trim(),
                (prefs.getString("pass", "") ?: "").trim(),
                prefs.getString("dns_list", "[]") ?: "",
                (prefs.getString("nome_cliente", "") ?: "").trim(),
                (prefs.getString("whatsapp", "") ?: "").trim(),
                (prefs.getString("last_expiration_text", "") ?: "").trim()
            )
        }

        fun setStandbyState(data: HeroData) {
            val now = System.currentTimeMillis()
            synchronized(serverGuard) {
                standbyState = data
                standbyStateAt = now.coerceAtLeast(1L)
            }
        }

        /**
         * Resolution order: the saved selected_key, then the account in user.db, then the first
         * primary profile, then the first profile. It returns null only when loadServers returns
         * nothing.
         */
        @JvmStatic
        fun selectedServer(context: Context): ServerProfile? {
            val servers = loadServers(context)
            if (servers.isEmpty()) return null
            val prefs = context.applicationContext.getSharedPreferences("multi_server", 0)
            val selectedKey = prefs.getString("selected_key", "") ?: ""
            return servers.firstOrNull { it.key == selectedKey }
                ?: servers.firstOrNull { it.isSameAccount(loadCurrentServer(context)) }
                ?: servers.firstOrNull { it.primary }
                ?: servers.first()
        }

        /**
         * Reads servers_json from the "multi_server" prefs. Entries failing isComplete are
         * dropped, a blank name becomes "Servidor <n>" by array position, and primary defaults to
         * true only at index 0. When nothing usable is stored, the user.db account is returned as
         * the single primary server; otherwise the list is empty.
         */
        @JvmStatic
        fun loadServers(context: Context): List<ServerProfile> {
            val prefs = context.applicationContext.getSharedPreferences("multi_server", 0)
            val stored = prefs.getString("servers_json", "[]") ?: ""
            val servers = ArrayList<ServerProfile>()
            try {
                // If parsing throws, the entries read so far are kept; an empty result then goes
                // on to the user.db fallback.
                val array = JSONArray(if (stored.isNotBlank()) stored else "[]")
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    val key = item.optString("key")
                    var name = item.optString("name")
                    if (name.isBlank()) {
                        name = "Servidor " + (i + 1)
                    }
                    val dns = normalizeBaseUrl(item.optString("dns"))
                    val username = item.optString("username")
                    val password = item.optString("password")
                    val primary = item.optBoolean("primary", i == 0)
                    val updatedAt = item.optLong("updated_at", 0L)
                    val profile = ServerProfile(key, name, dns, username, password, primary, updatedAt)
                    if (profile.isComplete()) {
                        servers.add(profile)
                    }
                }
            } catch (_: Exception) {
            }
            if (servers.isNotEmpty()) return servers
            val current = loadCurrentServer(context)
            if (current != null) {
                return listOf(
                    ServerProfile(current.key, "Servidor principal", current.dns, current.username, current.password, true, current.updatedAt)
                )
            }
            return emptyList()
        }

        /**
         * Routes through serverGuard, so this write takes the same lock as the other list-cache
         * writers.
         */
        fun updateQuaternaryCache(list: ArrayList<*>) {
            serverGuard.setQuaternaryCache(System.currentTimeMillis(), list)
        }

        /**
         * Returns the alternate tier only while it is non-blank and at most 10 minutes old, and
         * null otherwise; an old value is left in place for expireCaches to clear.
         */
        @JvmStatic
        fun freshTierAlt(): String? {
            val tier = cachedTierAlt
            return if (tier != null && tier.isNotBlank() && isWithinWindow(cachedTierAltAt, TIER_WINDOW_MS)) cachedTierAlt else null
        }

        /**
         * Same rule as freshTierAlt, for the main tier slot.
         */
        @JvmStatic
        fun freshTier(): String? {
            val tier = cachedTier
            return if (tier != null && tier.isNotBlank() && isWithinWindow(cachedTierAt, TIER_WINDOW_MS)) cachedTier else null
        }

        /**
         * True when any of the four lists, or the standby state, is non-empty where that applies
         * and stamped within the last 30 minutes.
         */
        @JvmStatic
        fun hasCachedData(): Boolean {
            return (primaryCache?.isNotEmpty() == true && isRecentTimestamp(primaryCachedAt)) ||
                (secondaryCache?.isNotEmpty() == true && isRecentTimestamp(secondaryCachedAt)) ||
                hasTertiaryCache() ||
                hasQuaternaryCache() ||
                hasStandbyState()
        }

        /**
         * Saves the list and makes the selected server active. A different account goes through
         * the full switchToServer path; the same account only refreshes host, user, pass and the
         * active_* keys in "iptv", leaving the caches alone. It returns early only when
         * saveServers gives back nothing, meaning the input had no complete server and nothing
         * usable is stored.
         */
        @JvmStatic
        fun syncServers(context: Context, servers: List<ServerProfile>) {
            if (saveServers(context, servers).isEmpty()) return
            val selected = selectedServer(context) ?: return
            if (!selected.isSameAccount(loadCurrentServer(context))) {
                switchToServer(context, selected)
            } else {
                // The namespace is "srv_" plus the profile's credentialHash, the same form
                // switchToServer writes.
                val namespace = "srv_" + selected.credentialHash()
                context.applicationContext.getSharedPreferences("iptv", 0).edit().putString("host", selected.dns)
                    .putString("user", selected.username).putString("pass", selected.password)
                    .putString("active_server_key", selected.key).putString("active_server_name", selected.name)
                    .putString("active_server_namespace", namespace).apply()
            }
        }

        /**
         * True when lastTier is non-blank and its stamp is within the last 5 minutes.
         */
        fun isLastTierFresh(manager: ServerSessionManager): Boolean {
            val tier = lastTier
            var fresh = false
            if (tier != null && tier.isNotBlank() && isWithinWindow(lastTierAt, LAST_TIER_WINDOW_MS)) {
                val expected = classifyTier(null)
                if (expected == null || expected == lastTier) {
                    fresh = true
                }
            }
            return fresh
        }

        /**
         * Works with no player set. The url and flag are reset even if release throws, so the next
         * startPreview always rebuilds.
         */
        fun releasePlayer() {
            try {
                player?.release()
            } catch (_: Exception) {
            }
            player = null
            playerUrl = ""
            playerPrepared = false
        }

        @JvmStatic
        fun hasTertiaryCache(): Boolean {
            return tertiaryCache?.isNotEmpty() == true && isRecentTimestamp(tertiaryCachedAt)
        }

        /**
         * Rewrites the stored list without entries whose uri equals the given one. A null or blank
         * uri removes nothing, but the list is still written back.
         */
        @JvmStatic
        fun removeRecording(context: Context, uri: String?) {
            val kept = ArrayList<Recording>()
            for (recording in loadRecordings(context)) {
                if (uri != null && uri.isNotBlank() && recording.uri == uri) {
                    continue
                }
                kept.add(recording)
            }
            saveRecordings(context, kept)
        }

        /**
         * Freshness depends only on a non-null value and a stamp within 30 minutes.
         */
        @JvmStatic
        fun hasStandbyState(): Boolean = standbyState != null && isRecentTimestamp(standbyStateAt)

        @JvmStatic
        fun hasQuaternaryCache(): Boolean {
            return quaternaryCache?.isNotEmpty() == true && isRecentTimestamp(quaternaryCachedAt)
        }

        /**
         * False unless the credentials are complete and last_validated_at is positive and no older
         * than maxAgeMs. A stamp in the future, for example after the clock was moved back, gives
         * a negative age and counts as recent.
         */
        @JvmStatic
        fun hasRecentValidation(context: Context, maxAgeMs: Long): Boolean {
            if (!loadCredentials(context).hasRequiredFields()) return false
            val validatedAt = lastValidatedAt(context)
            if (validatedAt <= 0L) return false
            return System.currentTimeMillis() - validatedAt <= maxAgeMs
        }

        // ok when the saved credentials are complete; the expiration is the last one saved.
        @JvmStatic
        fun loadSavedCredentials(context: Context): SavedCredentialsResult {
            val credentials = loadCredentials(context)
            return SavedCredentialsResult(credentials.hasRequiredFields(), credentials.expiration)
        }

        /**
         * Tries token_url through decodeTokenV3, then the native panel seed when the native config
         * is loaded, and returns the first non-blank result without trailing slashes, or "" when
         * neither yields one. A native call that throws clears NativeConfig.loaded, so later calls
         * stop trying it.
         */
        fun resolveApiBase(): String {
            val fromToken = try {
                val token = tokenUrl.trim()
                if (token.isNotBlank()) trimTrailingSlashes(decodeTokenV3(token)) else ""
            } catch (_: Throwable) {
                ""
            }
            if (fromToken.isNotBlank()) return fromToken
            val fromNative = try {
                val seed = if (BaseUrl.NativeConfig.loaded) {
                    try {
                        BaseUrl.NativeConfig.instance.nPanelSeed().trim()
                    } catch (_: Throwable) {
                        BaseUrl.NativeConfig.loaded = false
                        ""
                    }
                } else {
                    ""
                }
                if (seed.isNotBlank()) trimTrailingSlashes(decodeTokenV3(seed)) else ""
            } catch (_: Throwable) {
                ""
            }
            if (fromNative.isNotBlank()) return fromNative
            return ""
        }

        /**
         * Appends t=<timestamp> with "&" or "?" depending on whether the URL already has a query:
         * "a?b=1" with 5 gives "a?b=1&t=5". Unlike appendQueryParam, it appends even when a t
         * parameter already exists.
         */
        fun withCacheBuster(url: String, timestamp: Long): String {
            return url + (if (url.contains("?")) "&" else "?") + "t=" + timestamp
        }

        /**
         * One-time setup of appToken, tokenUrl, apiBase and buildBase, double-checked under
         * primaryGuard. The token comes from app.json's app_token, falling back to NativeConfig.
         * The base comes from panel_base_url, else resolveApiBase. FlixUtils.warmHomeCache runs
         * once, just before the flag is set.
         */
        fun bootstrapApp(context: Context) {
            if (bootstrapped) return
            synchronized(primaryGuard) {
                if (!bootstrapped) {
                    val appContext = context.applicationContext
                    var token = AppConfig.loadAppJson(appContext).optString("app_token").trim()
                    if (token.isBlank()) {
                        token = BaseUrl.NativeConfig.getAppToken()
                    }
                    appToken = token
                    // A plain panel base in app.json (panel_base_url) comes before token_url.
                    val plainBase = AppConfig.loadAppJson(appContext).optString("panel_base_url").trim()
                    // Has to be set before resolveApiBase runs on the next line, because that
                    // method reads tokenUrl.
                    tokenUrl = AppConfig.loadAppJson(context.applicationContext).optString("token_url").trim()
                    apiBase = trimTrailingSlashes(plainBase.ifBlank { resolveApiBase() })
                    // Every "build" in the base is replaced: "h/build/api" with segment "x"
                    // becomes "h/x/api".
                    buildBase = trimTrailingSlashes(apiBase.replace("build", BaseUrl.NativeConfig.getSegment(0)))
                    FlixUtils.warmHomeCache(context.applicationContext)
                    bootstrapped = true
                }
            }
        }

        /**
         * Same order as resolveApiBase, using VxEndpointRuntime, plus a third source: a built-in
         * v3 value decoded by decodeVxTokenV3. It returns "" only when all three come out blank.
         */
        fun resolveVxApiBase(): String {
            val fromToken = try {
                val token = vxTokenUrl.trim()
                if (token.isNotBlank()) trimTrailingSlashesAlt(decodeVxTokenV3(token)) else ""
            } catch (_: Throwable) {
                ""
            }
            if (fromToken.isNotBlank()) return fromToken
            val fromNative = try {
                val seed = if (VxEndpointRuntime.NativeConfig.loaded) {
                    try {
                        VxEndpointRuntime.NativeConfig.instance.nPanelSeed().trim()
                    } catch (_: Throwable) {
                        VxEndpointRuntime.NativeConfig.loaded = false
                        ""
                    }
                } else {
                    ""
                }
                if (seed.isNotBlank()) trimTrailingSlashesAlt(decodeVxTokenV3(seed)) else ""
            } catch (_: Throwable) {
                ""
            }
            if (fromNative.isNotBlank()) return fromNative
            var fromBuiltIn = ""
            try {
                // The built-in value is used only when neither token_url nor the native seed
                // produced a base.
                fromBuiltIn = trimTrailingSlashesAlt(decodeVxTokenV3("v3.LBZuq9P6xzkHX7eEu9g3SxbohPjZMnM"))
            } catch (_: Throwable) {
            }
            if (fromBuiltIn.isNotBlank()) return fromBuiltIn
            return ""
        }

        /**
         * Same behaviour as withCacheBuster.
         */
        fun withCacheBusterAlt(url: String, timestamp: Long): String {
            return url + (if (url.contains("?")) "&" else "?") + "t=" + timestamp
        }

        /**
         * Counterpart of bootstrapApp for the vx token and base fields, under panelGuard; it also
         * runs DeviceProfileUtils.initialize once, and panelBootstrapped is written last.
         */
        @JvmStatic
        fun bootstrapVx(context: Context) {
            if (panelBootstrapped) return
            synchronized(panelGuard) {
                if (!panelBootstrapped) {
                    val appContext = context.applicationContext
                    var token = AppConfig.loadAppJson(appContext).optString("app_token").trim()
                    if (token.isBlank()) {
                        token = VxEndpointRuntime.NativeConfig.appToken()
                    }
                    vxAppToken = token
                    // A plain panel base in app.json (panel_base_url) comes before token_url.
                    val plainBase = AppConfig.loadAppJson(appContext).optString("panel_base_url").trim()
                    vxTokenUrl = AppConfig.loadAppJson(context.applicationContext).optString("token_url").trim()
                    vxApiBase = trimTrailingSlashesAlt(plainBase.ifBlank { resolveVxApiBase() })
                    vxBuildBase = trimTrailingSlashesAlt(vxApiBase.replace("build", VxEndpointRuntime.NativeConfig.getSegment(0)))
                    DeviceProfileUtils.initialize(context.applicationContext)
                    panelBootstrapped = true
                }
            }
        }

        // Values without the "v3." prefix are XOR-decoded base64, optionally replaced by the native decoder.
        fun decodeTokenV3(input: String): String {
            val value = input.trim()
            var result = ""
            // The standard base64 alphabet is tried first, and the URL-safe, unpadded one only if
            // that throws. A value that fails both gives "" from this step.
            if (!value.startsWith("v3.", ignoreCase = true)) {
                if (value.isNotBlank()) {
                    result = runCatching {
                        val bytes = try {
                            Base64.decode(value, Base64.DEFAULT)
                        } catch (_: Throwable) {
                            Base64.decode(value, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
                        }
                        val clear = ByteArray(bytes.size)
                        for (i in bytes.indices) {
                            clear[i] = (bytes[i].toInt() xor 0x5a).toByte()
                        }
                        String(clear, Charsets.UTF_8).trim()
                    }.getOrDefault("")
                }
                // A throwing native call clears NativeConfig.loaded, so every later decode skips
                // the native step.
                if (BaseUrl.NativeConfig.loaded) {
                    try {
                        val revealed = BaseUrl.NativeConfig.instance.nRevealSeed(value).trim()
                        if (revealed.isNotBlank()) {
                            result = revealed
                        }
                    } catch (_: Throwable) {
                        BaseUrl.NativeConfig.loaded = false
                    }
                }
                return result
            }
            try {
                // v3 path: the text after "v3." is mapped from the URL-safe alphabet to the
                // standard one and padded to a multiple of 4. A 30-character payload gets "=="
                // because (4 - 30 % 4) % 4 = 2, and a multiple of 4 gets no padding.
                val payload = value.substringAfter("v3.", value).replace('-', '+').replace('_', '/')
                val padding = "====".substring(0, (4 - payload.length % 4) % 4)
                val bytes = Base64.decode(payload + padding, Base64.DEFAULT)
                val clear = CharArray(bytes.size)
                for (i in bytes.indices) {
                    // Bytes are read back to front: output char i comes from byte n-1-i, XORed
                    // with a mask built from that source index and the length n, and then with
                    // 0xa7. For n=4, i=0: source 3, mask ((3·37+19) xor 44) and 0xff = 130 xor 44
                    // = 174.
                    val source = bytes.size - 1 - i
                    val mask = ((source * 37 + 19) xor (bytes.size * 11)) and 0xff
                    // Each resulting byte becomes one char directly rather than going through
                    // UTF-8 decoding, so only single-byte characters come out as written.
                    clear[i] = ((bytes[source].toInt() and 0xff) xor mask xor 0xa7).toChar()
                }
                result = String(clear).trim()
            } catch (_: Throwable) {
            }
            return result
        }

        // Deletes the oldest files first until the directory holds at most 80 MB.
        @JvmStatic
        fun trimCacheDir(dir: File) {
            if (!dir.exists()) return
            val files = ArrayList<File>()
            collectFiles(dir, files)
            var total = 0L
            for (file in files) {
                total += runCatching { file.length() }.getOrDefault(0L)
            }
            // 83886080 bytes is 80 × 1024 × 1024. Sizes are summed once up front, and a file that
            // cannot be deleted keeps counting toward the total.
            if (total <= 83886080L) return
            // FileSortComparator(21) sets the deletion order; the loop stops as soon as the
            // running total is down to the limit.
            for (file in files.sortedWith(FileSortComparator(21))) {
                if (total <= 83886080L) return
                val size = runCatching { file.length() }.getOrDefault(0L)
                if (runCatching { file.delete() }.getOrDefault(false)) {
                    total -= size
                }
            }
        }

        /**
         * Only 24 and 48 are allowed: a stored 48 gives 48, and any other value, such as 12 or 72,
         * gives 24.
         */
        fun autoUpdateIntervalHours(prefs: SharedPreferences): Int {
            val hours = prefs.getInt("db_auto_update_interval_hours", 24)
            return if (hours != 24 && hours == 48) 48 else 24
        }

        /**
         * Decodes the same way as the v3 path of decodeTokenV3, but the result is not trimmed,
         * only Exceptions are caught, and input without the "v3." prefix gives "" with no XOR or
         * native step.
         */
        fun decodeVxTokenV3(input: String): String {
            val value = input.trim()
            var result = ""
            if (value.startsWith("v3.", ignoreCase = true)) {
                try {
                    val payload = value.substringAfter("v3.", value).replace('-', '+').replace('_', '/')
                    val padding = "====".substring(0, (4 - payload.length % 4) % 4)
                    val bytes = Base64.decode(payload + padding, Base64.DEFAULT)
                    val clear = CharArray(bytes.size)
                    for (i in bytes.indices) {
                        val source = bytes.size - 1 - i
                        val mask = ((source * 37 + 19) xor (bytes.size * 11)) and 0xff
                        clear[i] = ((bytes[source].toInt() and 0xff) xor mask xor 0xa7).toChar()
                    }
                    result = String(clear)
                } catch (_: Exception) {
                }
            }
            return result
        }

        /**
         * Makes profile the active account. It records the selection, stops both background cache
         * services, wipes per-server caches when the account changes, rewrites user.db and the
         * "iptv" credentials, increments server_generation, and starts a forced cache download
         * tagged with the new generation and namespace. The result reports whether the account and
         * the host changed, measured against the user.db account before the switch.
         */
        fun switchToServer(context: Context, profile: ServerProfile): ApplyResult {
            val appContext = context.applicationContext
            val current = loadCurrentServer(appContext)
            val sameServer = profile.isSameAccount(current)
            val serverChanged = !sameServer
            val host = profile.dns
            // With no current account, the host counts as changed.
            val hostChanged = !(current != null && normalizeBaseUrl(current.dns) == normalizeBaseUrl(host))
            appContext.getSharedPreferences("multi_server", 0).edit().putString("selected_key", profile.key).apply()
            try {
                // Both services are stopped before any cache or credential below is changed.
                appContext.stopService(Intent(appContext, M3UCacheService::class.java))
            } catch (_: Exception) {
            }
            try {
                appContext.stopService(Intent(appContext, M3UIndexForegroundService::class.java))
            } catch (_: Exception) {
            }
            val prefs = appContext.getSharedPreferences("iptv", 0)
            // The generation increases by one per switch and is passed to the new download through
            // SaveServerExtrasLambda.
            val generation = 1L + prefs.getLong("server_generation", 0L)
            val namespace = "srv_" + profile.credentialHash()
            // Only a different account wipes the caches; re-selecting the same account keeps them.
            if (!sameServer) {
                clearServerCache(appContext)
            }
            var user: Map<String, String>? = null
            try {
                user = ClientDatabaseHelper.Companion.userDatabase(appContext).loadClient()
            } catch (_: Exception) {
            }
            val mac = user?.get("mac") ?: ""
            val expiry = user?.get("vencimento") ?: ""
            val clientName = user?.get("nome_cliente") ?: ""
            val whatsapp = user?.get("whatsapp") ?: ""
            // The user.db row is rewritten only when it already holds a mac; expiry, client name
            // and whatsapp are carried over from the old row.
            if (mac.isNotBlank()) {
                ClientDatabaseHelper.Companion.userDatabase(appContext)                    .saveClient(mac, profile.dns, profile.username, profile.password, expiry, clientName, whatsapp)
            }
            // dns_list becomes a one-element JSON array holding just this host.
            val dnsList = JSONArray().put(host).toString()
            try {
                // saveCredentials calls SessionCleaner.clear when host, user or pass differ from
                // the stored values, and stamps last_validated_at; the edit below then adds the
                // server keys and progress flags.
                saveCredentials(appContext, profile.dns, profile.username, profile.password, dnsList, clientName, whatsapp, expiry)
            } catch (_: Exception) {
            }
            val username = profile.username
            val password = profile.password
            // device_hash is the MD5 hex of "mac|host|user|pass". cache_pronto and
            // download_running are cleared, force_reload_home is set, and the phase becomes
            // "server_switch".
            prefs.edit().putString("host", host).putString("user", username).putString("pass", password)
                .putString("dns_list", dnsList).putString("active_server_key", profile.key)
                .putString("active_server_name", profile.name).putString("active_server_namespace", namespace)
                .putLong("server_generation", generation)
                .putString("device_hash", digestHex("MD5", "$mac|$host|$username|$password"))
                .putBoolean("cache_pronto", false).putBoolean("download_running", false)
                .putBoolean("force_reload_home", true).putInt("download_percent", 0)
                .putString("download_phase", "server_switch").remove("download_error").apply()
            try {
                // force=true skips the running and debounce checks, and preserveCache keeps its
                // default of false, so cache_pronto stays false through the new download.
                M3UCacheService.manager.startCacheDownload(
                    appContext,
                    true,
                    configure = { SaveServerExtrasLambda(profile, generation, namespace).invoke(it) }
                )
            } catch (_: Exception) {
            }
            return ApplyResult(serverChanged, hostChanged, profile)
        }

        /**
         * A substring test on the normalised name, so "Animes Legendados" matches through "anime"
         * and "Japanese" through "japan".
         */
        @JvmStatic
        fun isAnimeCategory(raw: String): Boolean {
            val name = normalizeName(raw)
            return name.contains("anime") ||
                name.contains("animes") ||
                name.contains("crunchyroll") ||
                name.contains("animacao japonesa") ||
                name.contains("japan") ||
                name.contains("otaku")
        }

        /**
         * Returns null for an empty list, otherwise a new ArrayList of at most max items; the
         * cache setters pair null with stamp 0 to mean empty.
         */
        fun limitList(max: Int, list: List<*>): ArrayList<Any?>? {
            if (list.isEmpty()) return null
            return ArrayList(list.take(max))
        }

        /**
         * Only complete profiles are compared, and without a user.db account the answer is false.
         */
        @JvmStatic
        fun containsCurrentServer(context: Context, servers: List<ServerProfile>): Boolean {
            val current = loadCurrentServer(context.applicationContext) ?: return false
            return servers.filter { it.isComplete() }.any { it.isSameAccount(current) }
        }

        /**
         * True when ts is positive and between 0 and 30 minutes old. A ts in the future gives a
         * negative age and counts as stale, unlike in hasRecentValidation.
         */
        fun isRecentTimestamp(ts: Long): Boolean {
            if (ts <= 0L) return false
            val age = System.currentTimeMillis() - ts
            return age in 0..CACHE_WINDOW_MS
        }

        /**
         * Removes every "..", turns backslashes into slashes and strips outer slashes: "
         * /a/../b\c.php/ " becomes "a//b/c.php".
         */
        fun normalizePath(value: String): String {
            return value.trim().replace("..", "").replace('\\', '/').trim('/')
        }

        /**
         * Removes any entry with the same recordingId and puts the new one first, so saving again
         * moves a recording to the front.
         */
        @JvmStatic
        fun saveRecording(context: Context, recording: Recording) {
            val recordings = loadRecordings(context).toMutableList()
            recordings.removeAll { it.recordingId == recording.recordingId }
            recordings.add(0, recording)
            saveRecordings(context, recordings)
        }

        /**
         * Same rule as isRecentTimestamp with the window passed in; an unset or future stamp is
         * never within it.
         */
        fun isWithinWindow(ts: Long, windowMs: Long): Boolean {
            if (ts <= 0L) return false
            val age = System.currentTimeMillis() - ts
            return age in 0..windowMs
        }

        /**
         * Same transformation as normalizePath, used by the vx builders.
         */
        fun normalizePathCopy(value: String): String {
            return value.trim().replace("..", "").replace('\\', '/').trim('/')
        }

        /**
         * Unlike buildVxPanelUrl, the route is reduced straight to its key (only a-z, 0-9 and "_",
         * "home_web" if empty) and always signed; "Movies/List" becomes "movieslist". Caller
         * parameters come after app_sig, and one whose name is already in the URL, such as route
         * or app_token, is dropped by appendQueryParamAlt.
         */
        @JvmStatic
        fun buildVxRequestUrl(routeRaw: String, params: Map<String, String?>): String {
            val route = normalizeCategoryKeyCopy(routeRaw)
            var url = signVxUrl(
                appendQueryParamAlt(
                    joinVxUrlPaths(vxBuildBase, VxEndpointRuntime.NativeConfig.getSegment(1), "app.php"),
                    "route",
                    route
                ),
                route
            )
            for ((name, value) in params) {
                if (name.isNotBlank() && value != null && value.isNotBlank()) {
                    url = appendQueryParamAlt(url, name, value)
                }
            }
            return url
        }

        @JvmStatic
        fun isKidsCategory(raw: String): Boolean {
            val name = normalizeName(raw)
            // Anime names are excluded first, so "Animação Japonesa", which would also match
            // "animacao", stays anime, while "Animação" on its own counts as kids.
            if (name.isBlank() || isAnimeCategory(raw)) {
                return false
            }
            return name.contains("infant") ||
                name.contains("animacao") ||
                name.contains("cartoon") ||
                name.contains("desenho") ||
                name.contains("kids") ||
                name.contains("kid") ||
                name.contains("crian") ||
                name.contains("famil") ||
                name.contains("family")
        }

        /**
         * "api/home" becomes "api/home.php"; an existing ".php" suffix in any letter case is kept.
         */
        fun withPhpSuffix(routeRaw: String): String {
            val clean = normalizePath(routeRaw)
            return if (clean.endsWith(".php", ignoreCase = true)) clean else "$clean.php"
        }

        /**
         * Appends key=<URL-encoded value> with "?" or "&". If the URL already has that key as a
         * parameter, matched after the start, "?" or "&", the URL comes back unchanged even when
         * the value differs. A blank URL or key also returns the URL as is, while a blank value is
         * still appended as "key=".
         */
        fun appendQueryParam(url: String, key: String, value: String): String {
            val cleanKey = key.trim()
            if (url.isBlank() || cleanKey.isBlank()) return url
            var encoded = value
            try {
                encoded = URLEncoder.encode(value, "UTF-8")
            } catch (_: Exception) {
            }
            // Pattern.quote makes keys containing regex characters match literally.
            if (Pattern.compile("(?:^|[?&])" + Pattern.quote(cleanKey) + "=").matcher(url).find()) return url
            return url + (if (url.contains("?")) "&" else "?") + cleanKey + "=" + encoded
        }

        /**
         * Starts as true and becomes false only when the system does not report a low-RAM device
         * and the per-app memory class is above 192 MB; any error keeps true.
         */
        fun isLowMemoryDevice(context: Context): Boolean {
            var lowMemory = true
            try {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                if (!activityManager.isLowRamDevice && activityManager.memoryClass > 192) {
                    lowMemory = false
                }
            } catch (_: Exception) {
            }
            return lowMemory
        }

        /**
         * Same as withPhpSuffix, using normalizePathCopy.
         */
        fun withPhpSuffixAlt(routeRaw: String): String {
            val clean = normalizePathCopy(routeRaw)
            return if (clean.endsWith(".php", ignoreCase = true)) clean else "$clean.php"
        }

        /**
         * Same behaviour as appendQueryParam; the vx builders use this one.
         */
        fun appendQueryParamAlt(url: String, key: String, value: String): String {
            val cleanKey = key.trim()
            if (url.isBlank() || cleanKey.isBlank()) return url
            var encoded = value
            try {
                encoded = URLEncoder.encode(value, "UTF-8")
            } catch (_: Exception) {
            }
            if (Pattern.compile("(?:^|[?&])" + Pattern.quote(cleanKey) + "=").matcher(url).find()) return url
            return url + (if (url.contains("?")) "&" else "?") + cleanKey + "=" + encoded
        }

        @JvmStatic
        fun isNovelaCategory(raw: String): Boolean {
            // Matching happens after normalisation, so "K-Drama" becomes "k drama" and matches.
            val name = normalizeName(raw)
            return name.contains("novela") ||
                name.contains("novelas") ||
                name.contains("telenovela") ||
                name.contains("telenovelas") ||
                name.contains("dorama") ||
                name.contains("doramas") ||
                name.contains("k drama") ||
                name.contains("kdrama") ||
                name.contains("coreano") ||
                name.contains("asiatico")
        }

        /**
         * Same key rule as buildSignedPanelUrl: "Home Web" becomes "homeweb", and "@@" becomes
         * "home_web".
         */
        fun normalizeCategoryKeyCopy(route: String): String {
            val key = Regex("[^a-z0-9_]+").replace(route.trim().lowercase(Locale.US), "")
            return if (key.isBlank()) "home_web" else key
        }

        /**
         * Adds app_token (vxAppToken, else the native token), app_protocol=3, app_ts in seconds, a
         * nanoTime-based nonce and app_sig, the HMAC-SHA256 hex over "key|ts|nonce|3". Each name
         * already in url is left as it is, so signing a URL a second time keeps its first set of
         * parameters.
         */
        fun signVxUrl(url: String, route: String): String {
            val token = vxAppToken.ifBlank { VxEndpointRuntime.NativeConfig.appToken() }
            val signed = appendQueryParamAlt(url, "app_token", token)
            val ts = (System.currentTimeMillis() / 1000L).toString()
            val nonce = (System.nanoTime().toString(16) + route.take(3)).replace("-", "")
            var sig = ""
            val payload = normalizeCategoryKeyCopy(route) + "|" + ts + "|" + nonce + "|3"
            try {
                val mac = Mac.getInstance("HmacSHA256")
                mac.init(SecretKeySpec((token + ":PANEL_SIGNING_SALT_PLACEHOLDER").toByteArray(Charsets.UTF_8), "HmacSHA256"))
                sig = mac.doFinal(payload.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
            } catch (_: Throwable) {
            }
            return appendQueryParamAlt(
                appendQueryParamAlt(appendQueryParamAlt(appendQueryParamAlt(signed, "app_protocol", "3"), "app_ts", ts), "app_nonce", nonce),
                "app_sig",
                sig
            )
        }

        fun isSpecialCategory(raw: String): Boolean {
            return raw.contains("mosaico") ||
                raw.contains("favoritos") ||
                raw.contains("continuar assistindo") ||
                raw == "todos"
        }

        /**
         * Keeps complete profiles with distinct credentialHash (first one wins), up to 12, and
         * writes them with a resolved selected_key. If none remain, nothing is written and the
         * currently stored list is returned.
         */
        @JvmStatic
        fun saveServers(context: Context, servers: List<ServerProfile>): List<ServerProfile> {
            val seen = HashSet<String>()
            val unique = servers.filter { it.isComplete() }.filter { seen.add(it.credentialHash()) }.take(12)
            if (unique.isEmpty()) {
                return loadServers(context)
            }
            val prefs = context.applicationContext.getSharedPreferences("multi_server", 0)
            val selectedKey = prefs.getString("selected_key", "") ?: ""
            val current = loadCurrentServer(context)
            // Same fallback chain as selectedServer, applied to the new list, so the saved
            // selected_key always names one of the saved profiles.
            val selected = unique.firstOrNull { it.key == selectedKey }
                ?: unique.firstOrNull { it.isSameAccount(current) }
                ?: unique.firstOrNull { it.primary }
                ?: unique.first()
            val editor = prefs.edit()
            val array = JSONArray()
            for (profile in unique) {
                val item = JSONObject()
                item.put("key", profile.key)
                item.put("name", profile.name)
                item.put("dns", profile.dns)
                item.put("username", profile.username)
                item.put("password", profile.password)
                item.put("primary", profile.primary)
                item.put("updated_at", profile.updatedAt)
                array.put(item)
            }
            editor.putString("servers_json", array.toString()).putString("selected_key", selected.key)
                .putLong("updated_at", System.currentTimeMillis()).apply()
            return unique
        }

        /**
         * Returns display names in this order: names matching isSpecialCategory in input order,
         * then visible names in the saved order, then remaining visible names in input order.
         * Hidden names are dropped, and names are deduplicated by normalised key with the first
         * spelling kept. Input ["Ação", "Favoritos", "Drama"] with saved order [drama, acao] gives
         * ["Favoritos", "Drama", "Ação"].
         */
        @JvmStatic
        fun orderVisibleCategories(context: Context, source: String, names: List<String>): List<String> {
            val byKey = LinkedHashMap<String, String>()
            for (name in names) {
                val clean = name.trim()
                val key = normalizeName(clean)
                if (clean.isNotBlank() && key.isNotBlank() && !byKey.containsKey(key)) {
                    byKey[key] = clean
                }
            }
            if (byKey.isEmpty()) return emptyList()
            val order = getCategoryOrder(context, source)
            val hidden = getHiddenCategories(context, source)
            val pinned = ArrayList<String>()
            val visible = LinkedHashMap<String, String>()
            for ((key, value) in byKey) {
                if (isSpecialCategory(key)) {
                    pinned.add(value)
                    continue
                }
                if (!hidden.contains(key)) {
                    visible[key] = value
                }
            }
            val result = ArrayList<String>(pinned.size + visible.size)
            result.addAll(pinned)
            val added = HashSet<String>()
            for (key in order) {
                val value = visible[key]
                if (value == null || !added.add(key)) continue
                result.add(value)
            }
            for ((key, value) in visible) {
                if (added.add(key)) {
                    result.add(value)
                }
            }
            return result
        }

        /**
         * Any object is accepted and matched through its toString, so a Uri or String works the
         * same way.
         */
        fun isTmdbImage(source: Any): Boolean {
            val text = source.toString().lowercase(Locale.ROOT)
            return text.contains("image.tmdb.org") || text.contains("themoviedb.org/t/p")
        }

        /**
         * Serialises in list order with apply(), so a loadRecordings that follows in the same
         * process already sees the new value.
         */
        fun saveRecordings(context: Context, recordings: List<Recording>) {
            val array = JSONArray()
            for (recording in recordings) {
                val item = JSONObject()
                item.put("id", recording.recordingId)
                item.put("channelName", recording.channelName)
                item.put("fileName", recording.fileName)
                item.put("uri", recording.uri)
                item.put("createdAt", recording.createdAt)
                item.put("sizeBytes", recording.sizeBytes)
                item.put("mimeType", recording.mimeType)
                item.put("status", recording.status)
                array.put(item)
            }
            recordingPrefs(context).edit().putString("recordings_json", array.toString()).apply()
        }

        /**
         * Builds a new OkHttpClient on every call, with 8 s connect, 10 s read and write, and an
         * 18 s limit for the whole call. With a context it also adds FlixUtils.interceptor and a
         * custom Dns; an error while creating that Dns is ignored.
         */
        fun buildHttpClient(context: Context?): OkHttpClient {
            val builder: OkHttpClient.Builder
            if (context != null) {
                val appContext = context.applicationContext
                builder = OkHttpClient.Builder()
                builder.interceptors().add(FlixUtils.interceptor)
                try {
                    builder.dns(androidx.emoji2.text.l_2(appContext.applicationContext.applicationContext, 1))
                } catch (_: Exception) {
                }
            } else {
                builder = OkHttpClient.Builder()
            }
            val unit = TimeUnit.SECONDS
            builder.connectTimeout(8L, unit)
            builder.readTimeout(10L, unit)
            builder.writeTimeout(10L, unit)
            builder.callTimeout(18L, unit)
            builder.retryOnConnectionFailure(true)
            return builder.build()
        }

        /**
         * Special names and names with a blank key are always visible; any other name is visible
         * unless its normalised key is in hidden_<source>.
         */
        @JvmStatic
        fun isCategoryVisible(context: Context, source: String, name: String): Boolean {
            val key = normalizeName(name)
            val hidden = if (key.isNotBlank() && !isSpecialCategory(key)) getHiddenCategories(context, source).contains(key) else false
            return !hidden
        }

        /**
         * fastStart takes priority over everything else, then largeBuffer, then isLive, and each
         * has a smaller variant on low-memory devices. Example: isLive on a low-memory device
         * gives 3000 ms minimum, 10000 ms maximum, 1500 ms before playback and 3000 ms after a
         * rebuffer.
         */
        fun buildLoadControl(
            context: Context,
            isLive: Boolean,
            fastStart: Boolean = false,
            largeBuffer: Boolean = false
        ): DefaultLoadControl {
            val lowMemory = isLowMemoryDevice(context)
            // min buffer, max buffer, buffer for playback, buffer after rebuffer (ms)
            val durations = when {
                fastStart -> intArrayOf(900, 3000, 500, 900)
                largeBuffer && lowMemory -> intArrayOf(8000, 32000, 2500, 5000)
                largeBuffer -> intArrayOf(12000, 48000, 3000, 6000)
                isLive && lowMemory -> intArrayOf(3000, 10000, 1500, 3000)
                isLive -> intArrayOf(4000, 15000, 2000, 4000)
                lowMemory -> intArrayOf(4000, 16000, 1500, 3500)
                else -> intArrayOf(6000, 24000, 2000, 4500)
            }
            val minBufferMs = durations[0]
            val maxBufferMs = durations[1]
            val bufferForPlaybackMs = durations[2]
            val bufferAfterRebufferMs = durations[3]
            // With time prioritised over size, loading continues up to the minimum buffer duration
            // even after the default byte target is reached.
            return DefaultLoadControl.Builder()
                .setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferAfterRebufferMs)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build()
        }

        /**
         * Joins the non-blank segments with single slashes after trimming their own slashes:
         * ("h/", "/api/", "", "app.php") gives "h/api/app.php". A blank base gives the joined path
         * alone.
         */
        fun joinUrlPaths(base: String, vararg paths: String): String {
            var result = trimTrailingSlashes(base)
            val joined = paths.map { it.trim().trim('/') }.filter { it.isNotBlank() }.joinToString("/")
            if (result.isBlank()) {
                result = joined
            } else if (joined.isNotBlank()) {
                result = "$result/$joined"
            }
            return result
        }

        /**
         * Trims and stores the login in the "iptv" prefs and stamps last_validated_at.
         * SessionCleaner.clear runs first whenever the trimmed host, user or pass differ from the
         * stored ones. A null expirationText removes last_expiration_text, because putString with
         * null acts as a remove.
         */
        @JvmStatic
        fun saveCredentials(
            context: Context,
            host: String,
            user: String,
            pass: String,
            dnsList: String,
            clientName: String,
            whatsapp: String,
            expirationText: String?
        ) {
            val prefs = context.applicationContext.getSharedPreferences("iptv", 0)
            val cleanHost = host.trim().trimEnd('/')
            val cleanUser = user.trim()
            val cleanPass = pass.trim()
            val storedHost = (prefs.getString("host", "") ?: "").trim().trimEnd('/')
            val storedUser = (prefs.getString("user", "") ?: "").trim()
            val storedPass = (prefs.getString("pass", "") ?: "").trim()
            if (storedHost != cleanHost || storedUser != cleanUser || storedPass != cleanPass) {
                SessionCleaner.clear()
            }
            prefs.edit().putString("host", cleanHost).putString("user", cleanUser).putString("pass", cleanPass)
                .putString("dns_list", dnsList).putString("nome_cliente", clientName.trim())
                .putString("whatsapp", whatsapp.trim()).putString("last_expiration_text", expirationText)
                .putLong("last_validated_at", System.currentTimeMillis()).apply()
        }

        /**
         * Decoder fallback lets ExoPlayer try another decoder when the first one fails to
         * initialise; mode 0 leaves extension renderers off.
         */
        fun buildRenderersFactory(context: Context): DefaultRenderersFactory {
            val factory = DefaultRenderersFactory(context)
            factory.setEnableDecoderFallback(true)
            factory.setExtensionRendererMode(0)
            return factory
        }

        /**
         * Same joining as joinUrlPaths, for the vx builders.
         */
        fun joinVxUrlPaths(base: String, vararg paths: String): String {
            var result = trimTrailingSlashesAlt(base)
            val joined = paths.map { it.trim().trim('/') }.filter { it.isNotBlank() }.joinToString("/")
            if (result.isBlank()) {
                result = joined
            } else if (joined.isNotBlank()) {
                result = "$result/$joined"
            }
            return result
        }

        /**
         * Stores only host, user and pass, with dns_list "[]" and empty client name, whatsapp and
         * expiration text.
         */
        fun saveLoginCredentials(activity: LocalizedActivity, host: String, user: String, pass: String) {
            saveCredentials(activity, host, user, pass, "[]", "", "", "")
        }

        /**
         * On low-memory devices video is capped at 1920x1080 and the bitrate at 12000000; otherwise
         * these are Int.MAX_VALUE.
         */
        fun buildLiveTrackSelector(context: Context): DefaultTrackSelector {
            val selector = DefaultTrackSelector(context)
            val lowMemory = isLowMemoryDevice(context)
            val builder = selector.buildUponParameters()
            // Text tracks are always disabled here. Video may exceed the limits when no track fits
            // them, and adaptive switching may change MIME type and need not be seamless.
            builder.clearVideoSizeConstraints()
            builder.setPreferredTextRoleFlags(0)
            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            builder.setExceedVideoConstraintsIfNecessary(true)
            builder.setAllowVideoMixedMimeTypeAdaptiveness(true)
            builder.setAllowVideoNonSeamlessAdaptiveness(true)
            builder.setForceHighestSupportedBitrate(false)
            builder.setForceLowestBitrate(false)
            builder.clearViewportSizeConstraints()
            builder.setMaxVideoBitrate(if (lowMemory) 12000000 else Int.MAX_VALUE)
            val maxHeight = if (lowMemory) 1080 else Int.MAX_VALUE
            builder.setMaxVideoSize(if (lowMemory) 1920 else Int.MAX_VALUE, maxHeight)
            selector.setParameters(builder.build())
            return selector
        }

        /**
         * Parses recordings_json and skips entries that are not objects. A missing mimeType
         * defaults to "video/mp2t" and a missing status to "done". Any parse error yields an empty
         * list rather than a partial one.
         */
        @JvmStatic
        fun loadRecordings(context: Context): List<Recording> {
            val stored = recordingPrefs(context).getString("recordings_json", "[]") ?: ""
            return try {
                val array = JSONArray(stored)
                buildList {
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i) ?: continue
                        add(
                            Recording(
                                item.optString("id"),
                                item.optString("channelName"),
                                item.optString("fileName"),
                                item.optString("uri"),
                                item.optLong("createdAt"),
                                item.optLong("sizeBytes"),
                                item.optString("mimeType", "video/mp2t"),
                                item.optString("status", "done")
                            )
                        )
                    }
                }
            } catch (_: Exception) {
                emptyList()
            }
        }

        /**
         * Records a switch request without switching: selected_key, switch_target_key and a
         * switch_guard_until 3 minutes ahead. A profile matching a saved one by key or by account
         * reuses that saved key; otherwise it is first appended through saveServers. An incomplete
         * profile returns false and writes nothing.
         */
        fun requestServerSwitch(context: Context, profile: ServerProfile): Boolean {
            if (!profile.isComplete()) return false
            val appContext = context.applicationContext
            val servers = loadServers(appContext)
            val key = profile.key
            for (existing in servers) {
                if (existing.key != key && !existing.isSameAccount(profile)) continue
                appContext.getSharedPreferences("multi_server", 0).edit().putString("selected_key", existing.key)
                    .putString("switch_target_key", existing.key)
                    .putLong("switch_guard_until", System.currentTimeMillis() + 180000L)
                    .putLong("updated_at", System.currentTimeMillis()).apply()
                return true
            }
            // saveServers writes its own selected_key; the edit below then replaces it with this
            // profile's key.
            saveServers(appContext, servers + profile)
            appContext.getSharedPreferences("multi_server", 0).edit().putString("selected_key", key)
                .putString("switch_target_key", key)
                .putLong("switch_guard_until", System.currentTimeMillis() + 180000L)
                .putLong("updated_at", System.currentTimeMillis()).apply()
            return true
        }

        /**
         * lowResolution caps video at 1920x1080 and 25000000 bit/s; otherwise the cap is 3840x2160
         * with no bitrate limit. Text tracks stay enabled only when allowVideoSelection is true.
         */
        fun buildTrackSelector(context: Context, allowVideoSelection: Boolean, lowResolution: Boolean): DefaultTrackSelector {
            val selector = DefaultTrackSelector(context)
            val maxWidth = if (lowResolution) 1920 else 3840
            val maxHeight = if (lowResolution) 1080 else 2160
            val maxBitrate = if (lowResolution) 25000000 else Int.MAX_VALUE
            val builder = selector.buildUponParameters()
            builder.clearVideoSizeConstraints()
            builder.setPreferredTextRoleFlags(0)
            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !allowVideoSelection)
            builder.setExceedVideoConstraintsIfNecessary(true)
            builder.setAllowVideoMixedMimeTypeAdaptiveness(true)
            builder.setAllowVideoNonSeamlessAdaptiveness(true)
            builder.setForceHighestSupportedBitrate(false)
            builder.setForceLowestBitrate(false)
            builder.clearViewportSizeConstraints()
            builder.setMaxVideoBitrate(maxBitrate)
            builder.setMaxVideoSize(maxWidth, maxHeight)
            selector.setParameters(builder.build())
            return selector
        }

        /**
         * Loads a poster into view with Glide. TMDB URLs go through
         * ArtworkCache.normalizePosterUrl and others through usablePosterUrl, and a blank result
         * clears the view. The request uses ARGB_8888, fitCenter and a 15 s timeout, is sized to
         * width x height when both are positive, and carries the listener from
         * ArtworkCache.newPoster, which receives the original URL. The same resource id serves as
         * placeholder and error image.
         */
        fun loadPoster(view: SafeImageView?, url: String, width: Int, height: Int) {
            if (view == null) return
            val original = url
            val resolved = if (isTmdbImage(url)) {
                ArtworkCache.normalizePosterUrl(url)
            } else {
                ArtworkCache.usablePosterUrl(url)
            }
            if (resolved.isBlank()) {
                try {
                    view.setImageDrawable(null)
                } catch (_: Exception) {
                }
            } else {
                try {
                    // null when the view's Activity is finishing or destroyed; nothing is loaded
                    // then, and the old image stays.
                    val requestManager = glideFor(view)
                    if (requestManager != null) {
                        val request = requestManager.load(resolved)
                        isTmdbImage(resolved)
                        val withOptions = request.apply(buildImageOptions(width, height, false, true, true, isTmdbImage(resolved)))
                        withOptions.listener(ArtworkCache.newPoster(original, DeferredImageAction(view, 2), DeferredImageAction(view, 3)))
                            .placeholder(2131231277).error(2131231277).into(view)
                    }
                } catch (_: Exception) {
                    try {
                        view.setImageDrawable(null)
                    } catch (_: Exception) {
                    }
                    try {
                        view.setImageBitmap(null)
                    } catch (_: Exception) {
                    }
                }
            }
        }

        /**
         * Splits on "&" only: the first part is the path and the rest are key=value pairs, not
         * URL-decoded, with later keys overwriting earlier ones. "home&id=5&x&=1" gives ("home",
         * {id=5}), because "x" has no "=" and "=1" has an empty key. A "?" is not treated
         * specially, so "a?b=1" stays in the path.
         */
        fun parseQueryString(raw: String): Pair<String, Map<String, String>> {
            val parts = raw.split('&').map { it.trim() }.filter { it.isNotBlank() }
            val path = parts.firstOrNull() ?: ""
            val params = LinkedHashMap<String, String>()
            for (part in parts.drop(1)) {
                val index = part.indexOf('=')
                if (index > 0) {
                    val key = part.substring(0, index).trim()
                    val value = part.substring(index + 1).trim()
                    if (key.isNotBlank()) {
                        params[key] = value
                    }
                }
            }
            return Pair(path, params)
        }

        /**
         * Stored names are normalised again on read, so a raw name in the set still matches its
         * normalised key; names that fold to blank are dropped.
         */
        fun getHiddenCategories(context: Context, source: String): Set<String> {
            val prefs = context.getSharedPreferences("category_order_prefs", 0)
            val stored: Set<String> = prefs.getStringSet("hidden_$source", emptySet()) ?: emptySet()
            val keys = ArrayList<String>()
            for (raw in stored) {
                val key = normalizeName(raw)
                if (key.isNotBlank()) {
                    keys.add(key)
                }
            }
            return keys.toSet()
        }

        /**
         * Saves the deduplicated list (at most 12) and returns whether it contains the user.db
         * account; when it does, the pending switch_guard_until and switch_target_key are removed.
         * An input with no usable profile writes nothing and returns whether a user.db account
         * exists.
         */
        @JvmStatic
        fun replaceServers(context: Context, servers: List<ServerProfile>): Boolean {
            val appContext = context.applicationContext
            val seen = HashSet<String>()
            val unique = servers.filter { it.isComplete() }.filter { seen.add(it.credentialHash()) }.take(12)
            if (unique.isEmpty()) {
                return loadCurrentServer(appContext) != null
            }
            val current = loadCurrentServer(appContext)
            saveServers(appContext, unique)
            val containsCurrent = current != null && unique.any { it.isSameAccount(current) }
            if (containsCurrent) {
                appContext.applicationContext.getSharedPreferences("multi_server", 0).edit()
                    .remove("switch_guard_until").remove("switch_target_key").apply()
            }
            return containsCurrent
        }

        /**
         * The Glide request is cleared first, so a load still in flight cannot repaint the view
         * afterwards; the drawable and the bitmap are then cleared in separate steps, each
         * ignoring its own error.
         */
        fun clearImage(view: SafeImageView?) {
            if (view == null) return
            try {
                glideFor(view)?.clear(view)
            } catch (_: Exception) {
            }
            try {
                view.setImageDrawable(null)
            } catch (_: Exception) {
            }
            try {
                view.setImageBitmap(null)
            } catch (_: Exception) {
            }
        }

        /**
         * Returns the saved keys, normalised again, in their stored order; a missing or malformed
         * value gives an empty list. Duplicates are kept, and the callers here skip them with
         * their own added set.
         */
        fun getCategoryOrder(context: Context, source: String): List<String> {
            val stored = context.getSharedPreferences("category_order_prefs", 0).getString("order_$source", "") ?: ""
            var order: List<String> = emptyList()
            if (stored.isBlank()) return order
            try {
                val array = JSONArray(stored)
                val keys = ArrayList<String>(array.length())
                for (i in 0 until array.length()) {
                    val key = normalizeName(array.optString(i, ""))
                    if (key.isNotBlank()) {
                        keys.add(key)
                    }
                }
                order = keys
            } catch (_: Exception) {
            }
            return order
        }

        /**
         * Decides whether to start a background cache refresh, and every path ends by rescheduling
         * the alarm. Without complete credentials it only reschedules. A ready cache with no
         * recorded success is adopted as a success instead of downloading. Otherwise a download
         * starts when one is due, none is running, and none was tried in the last 30 minutes.
         */
        @JvmStatic
        fun runAutoUpdateIfDue(context: Context) {
            val appContext = context.applicationContext
            val prefs = appContext.getSharedPreferences("iptv", 0)
            val host = prefs.getString("host", "")?.trim() ?: ""
            val user = prefs.getString("user", "")?.trim() ?: ""
            val pass = prefs.getString("pass", "")?.trim() ?: ""
            if (host.isBlank() || user.isBlank() || pass.isBlank()) {
                scheduleAutoUpdateAlarm(appContext)
                return
            }
            val now = System.currentTimeMillis()
            val lastSuccess = prefs.getLong("last_auto_update_success", 0L)
            val running = prefs.getBoolean("download_running", false)
            val cacheReady = prefs.getBoolean("cache_pronto", false)
            if (cacheReady && lastSuccess <= 0L) {
                // The result is never earlier than now, so the next alarm is a full interval away
                // even when last_cache_update is older.
                val restored = maxOf(
                    prefs.getLong("last_cache_update", 0L),
                    maxOf(prefs.getLong("last_auto_home_update_at", 0L), now)
                )
                prefs.edit().putLong("last_auto_update_success", restored)
                    .putBoolean("db_auto_update_due", false).apply()
                scheduleAutoUpdateAlarm(appContext)
                return
            }
            // Due when flagged, never successful, or at least the interval since the last success:
            // with 24 hours and a success 25 hours ago, 90000000 ≥ 86400000, so it is due.
            val due = prefs.getBoolean("db_auto_update_due", false) || lastSuccess <= 0L ||
                now - lastSuccess >= autoUpdateIntervalHours(prefs) * 3600000L
            val lastTry = prefs.getLong("last_auto_update_try", 0L)
            // 1800000 ms is 30 minutes, a gap separate from the 20-minute stale rule in
            // startCacheDownload.
            val recentlyTried = lastTry > 0L && now - lastTry < 1800000L
            if (due && !running && !recentlyTried) {
                try {
                    // force=true, and preserveCache=cacheReady keeps an already-ready cache marked
                    // ready during the refresh; SettingsCallback(prefs, 0) configures the intent.
                    val started = M3UCacheService.manager.startCacheDownload(appContext, true, cacheReady, { SettingsCallback(prefs, 0).invoke(it) })
                    // The due flag stays set when the start did not happen, so the next run tries
                    // again.
                    prefs.edit().putBoolean("db_auto_update_due", !started).apply()
                    scheduleAutoUpdateAlarm(appContext)
                } catch (_: Exception) {
                    prefs.edit().putBoolean("db_auto_update_due", true).apply()
                    scheduleAutoUpdateAlarm(appContext)
                }
            } else {
                scheduleAutoUpdateAlarm(appContext)
            }
        }

        /**
         * Wipes everything tied to the current server: cache keys and progress flags in "iptv",
         * files named cache_* or srv_* and the m3u_cache folder in filesDir, the catalog folder in
         * cacheDir (recreated empty), the listed tables of the cache database, and the home_cache
         * and continue_sync_state prefs. Favorites and watch progress are among the cleared
         * tables. Each stage catches its own errors, so one failure does not stop the next.
         */
        @JvmStatic
        fun clearServerCache(context: Context) {
            val prefs = context.getSharedPreferences("iptv", 0)
            val keys = arrayOf(
                "cache_live_json", "cache_vod_json", "cache_series_json", "cache_live_cat", "cache_vod_cat",
                "cache_series_cat", "cache_live_path", "cache_vod_path", "cache_series_path", "cache_live_cat_path",
                "cache_vod_cat_path", "cache_series_cat_path", "cache_live_size", "cache_vod_size", "cache_series_size",
                "cache_live_cat_size", "cache_vod_cat_size", "cache_series_cat_size", "last_cache_update",
                "last_auto_update_success", "last_auto_update_day"
            )
            val editor = prefs.edit().putBoolean("cache_pronto", false)
                .putBoolean("download_running", false).putBoolean("arquivos_prontos", false)
                .putInt("download_percent", 0).putString("download_phase", "server_switch")
            for (key in keys) {
                editor.remove(key)
            }
            editor.apply()
            try {
                val files = context.filesDir.listFiles()
                if (files != null) {
                    val matching = ArrayList<File>()
                    for (file in files) {
                        if (file.name.startsWith("cache_") || file.name.startsWith("srv_")) {
                            matching.add(file)
                        }
                    }
                    for (file in matching) {
                        deleteFileTree(file)
                    }
                }
                deleteFileTree(File(context.filesDir, "m3u_cache"))
            } catch (_: Exception) {
            }
            try {
                val catalogDir = File(context.cacheDir, "catalog")
                deleteFileTree(catalogDir)
                // Recreated so later writers find the catalog directory in place.
                catalogDir.mkdirs()
            } catch (_: Exception) {
            }
            try {
                val database: SQLiteDatabase = DatabaseHelper.cache.cacheDatabase(context).writableDatabase
                val tables = arrayOf(
                    "live", "movies", "series", "episodes", "epg", "live_categories_order",
                    "movie_categories_order", "series_categories_order", "movie_category_counts",
                    "series_category_counts", "movie_catalog_index", "series_catalog_index", "favorites",
                    "continue_watching", "episodes_watched"
                )
                // A single transaction. Each table delete ignores its own error and
                // setTransactionSuccessful still runs, so the deletes that succeeded are committed
                // together.
                database.beginTransaction()
                try {
                    for (table in tables) {
                        try {
                            database.delete(table, null, null)
                        } catch (_: Exception) {
                        }
                    }
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            } catch (_: Exception) {
            }
            try {
                context.getSharedPreferences("home_cache", 0).edit().clear().apply()
            } catch (_: Exception) {
            }
            try {
                context.getSharedPreferences("continue_sync_state", 0).edit().clear().apply()
            } catch (_: Exception) {
            }
        }

        /**
         * Returns null for a finishing or destroyed Activity, because Glide.with throws for a
         * destroyed one; a non-Activity context uses Glide.with(view) instead. Any other error
         * also gives null.
         */
        fun glideFor(view: ImageView): RequestManager? {
            var requestManager: RequestManager? = null
            try {
                val context = view.context
                if (context is Activity) {
                    if (context.isFinishing || context.isDestroyed) {
                        return null
                    }
                    requestManager = Glide.with(context)
                } else {
                    requestManager = Glide.with(view)
                }
            } catch (_: Exception) {
            }
            return requestManager
        }

        /**
         * Empties dir recursively but keeps dir itself; errors are ignored per entry.
         */
        @JvmStatic
        fun clearDirectory(dir: File) {
            if (!dir.exists()) return
            val files = dir.listFiles() ?: return
            for (file in files) {
                try {
                    if (file.isDirectory) {
                        clearDirectory(file)
                    }
                    file.delete()
                } catch (_: Exception) {
                }
            }
        }

        /**
         * Finds a saved profile with the same host (scheme added, trailing slashes and case
         * ignored), the trimmed username and the exact password, and stores it as selected_key.
         * When nothing matches it returns null and writes nothing.
         */
        fun selectServerByCredentials(context: Context, host: String, username: String, password: String): ServerProfile? {
            val dns = normalizeBaseUrl(host)
            val user = username.trim()
            val match = loadServers(context).firstOrNull {
                it.dns.trimEnd('/').equals(dns.trimEnd('/'), ignoreCase = true) &&
                    it.username == user && it.password == password
            } ?: return null
            context.applicationContext.getSharedPreferences("multi_server", 0).edit().putString("selected_key", match.key)
                .putLong("updated_at", System.currentTimeMillis()).apply()
            return match
        }

        /**
         * Blank text is ignored. Otherwise the save also stamps last_validated_at, so it counts as
         * a fresh validation for hasRecentValidation.
         */
        @JvmStatic
        fun saveExpirationText(context: Context, text: String) {
            val clean = text.trim()
            if (clean.isBlank()) return
            context.applicationContext.getSharedPreferences("iptv", 0).edit().putString("last_expiration_text", clean)
                .putLong("last_validated_at", System.currentTimeMillis()).apply()
        }

        /**
         * Asks the panel which theme this device has (get_theme.php, keyed by the device id) and
         * keeps a known answer as the API theme, in the tier cache and as "theme_api" in prefs. A
         * failed request or an unknown name changes nothing.
         */
        @JvmStatic
        fun checkAndUpdateTheme(context: Context, prefs: SharedPreferences) {
            val mac = FlixUtils.getDeviceId(context).trim()
            val form = FormBody.Builder()
            // The mac field is sent only when FlixUtils.getDeviceId returns a non-blank id.
            if (mac.isNotBlank()) form.add("mac", mac)
            val request = Request.Builder()
                .url(buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(4, "get_theme.php")))
                .post(form.build())
                .build()
            // execute() blocks the calling thread, and network and JSON errors are not caught
            // here, so they reach the caller.
            val theme = buildHttpClient(context).newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // use is inline, so this return leaves checkAndUpdateTheme itself and skips the
                // updates below.
                if (!response.isSuccessful || body.isBlank()) return
                JSONObject(body).optString("theme", "").trim().lowercase(Locale.ROOT)
            }
            // The same six names classifyTier accepts; anything else leaves the slot and the prefs
            // untouched.
            if (theme !in listOf("premium", "premium_2", "premium_3", "premium_4", "web", "classic")) return
            tierGuard.setCachedTierAlt(theme)
            prefs.edit().putString("theme_api", theme).putLong("time", System.currentTimeMillis()).apply()
        }

        /**
         * Sets the flag that runAutoUpdateIfDue treats as due, then reschedules the alarm.
         */
        fun markAutoUpdateDue(context: Context) {
            val appContext = context.applicationContext
            appContext.getSharedPreferences("iptv", 0).edit().putBoolean("db_auto_update_due", true).apply()
            scheduleAutoUpdateAlarm(appContext)
        }

        /**
         * Checks the stored login against player_api.php. On success it saves the login again with
         * the server's expiry text, which also stamps last_validated_at; a failed check changes
         * nothing.
         */
        @JvmStatic
        fun revalidateCredentials(context: Context): ValidationResult {
            val credentials = loadCredentials(context)
            if (!credentials.hasRequiredFields()) {
                return ValidationResult("", false, "Credenciais incompletas")
            }
            val result = validateCredentials(context, credentials.dns, credentials.username, credentials.password)
            if (result.isAuthenticated) {
                saveCredentials(
                    context,
                    credentials.dns,
                    credentials.username,
                    credentials.password,
                    credentials.dnsListJson,
                    credentials.customerName,
                    credentials.whatsapp,
                    result.expirationText
                )
            }
            return result
        }

        // Removes files (and emptied folders) older than seven days.
        @JvmStatic
        fun pruneOldFiles(now: Long, dir: File) {
            if (!dir.exists()) return
            val files = dir.listFiles() ?: return
            for (file in files) {
                try {
                    if (file.isDirectory) {
                        pruneOldFiles(now, file)
                        val remaining = file.listFiles()
                        if ((remaining == null || remaining.isEmpty()) && now - file.lastModified() > 604800000L) {
                            file.delete()
                        }
                    } else if (now - file.lastModified() > 604800000L) {
                        file.delete()
                    }
                } catch (_: Exception) {
                }
            }
        }

        /**
         * Sends GET <host>/player_api.php with username and password and reads user_info: auth
         * equal to 1 means authenticated, and exp_date in Unix seconds becomes "dd/MM/yyyy" in the
         * default locale and time zone. Blank input, a non-2xx status, an empty body, a missing
         * user_info or any exception each return a failed result with a message.
         */
        @JvmStatic
        fun validateCredentials(context: Context, host: String, user: String, pass: String): ValidationResult {
            return try {
                val cleanHost = host.trim().trimEnd('/')
                val cleanUser = user.trim()
                val cleanPass = pass.trim()
                if (cleanHost.isBlank() || cleanUser.isBlank() || cleanPass.isBlank()) {
                    return ValidationResult("", false, "Credenciais incompletas")
                }
                // Uri.Builder percent-encodes both values.
                val url = Uri.parse("$cleanHost/player_api.php").buildUpon().appendQueryParameter("username", cleanUser)
                    .appendQueryParameter("password", cleanPass).build().toString()
                val client = buildHttpClient(context)
                val requestBuilder = Request.Builder()
                requestBuilder.url(url)
                requestBuilder.get()
                val request = requestBuilder.build()
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        return ValidationResult("", false, "Falha HTTP " + response.code)
                    }
                    val body = response.body?.string() ?: ""
                    if (body.isBlank()) {
                        return ValidationResult("", false, "Resposta vazia da player_api")
                    }
                    val userInfo = JSONObject(body).optJSONObject("user_info")
                        ?: return ValidationResult("", false, "user_info ausente")
                    val auth = userInfo.optInt("auth", 0)
                    userInfo.optString("status", "").trim().lowercase(Locale.US)
                    val expSeconds = userInfo.optString("exp_date", "").trim().toLongOrNull()
                    // Seconds are scaled to milliseconds, so "86400" becomes 86400000. A missing,
                    // zero or non-numeric exp_date gives no text.
                    val expMs = if (expSeconds != null) expSeconds * 1000L else 0L
                    val expText = if (expMs > 0L) {
                        SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(expMs))
                    } else {
                        ""
                    }
                    ValidationResult(expText, auth == 1, "")
                }
            } catch (e: Exception) {
                ValidationResult("", false, e.message ?: "")
            }
        }

        /**
         * Logs out locally: SessionCleaner.clear runs, then the login keys and progress flags in
         * "iptv" are reset. Cache files, saved server lists and the user.db row are left in place.
         */
        @JvmStatic
        fun clearCredentials(context: Context) {
            SessionCleaner.clear()
            val editor = context.applicationContext.getSharedPreferences("iptv", 0).edit()
            editor.remove("host")
            editor.remove("user")
            editor.remove("pass")
            editor.remove("dns_list")
            editor.remove("nome_cliente")
            editor.remove("whatsapp")
            editor.remove("last_expiration_text")
            editor.remove("last_validated_at")
            editor.putBoolean("cache_pronto", false)
            editor.putBoolean("download_running", false)
            editor.putString("download_phase", "")
            editor.putInt("download_percent", 0)
            editor.remove("download_error")
            editor.apply()
        }

        /**
         * Joins base and path (with ".php" added) and appends every parameter whose key and value
         * are non-blank, with values URL-encoded and keys as given. ("h/", "get", {type=m3u,
         * output=""}) gives "h/get.php?type=m3u". No "?" is added when every value is blank.
         */
        fun buildVxApiUrl(base: String, path: String, params: Map<String, String?>): String {
            val url = joinVxUrlPaths(trimTrailingSlashesAlt(base), withPhpSuffixAlt(path))
            if (params.isEmpty()) return url
            val query = params.entries
                .filter { it.key.isNotBlank() && !it.value.isNullOrBlank() }
                .joinToString("&") { it.key + "=" + URLEncoder.encode(it.value ?: "", "UTF-8") }
            return if (query.isNotBlank()) "$url?$query" else url
        }

        /**
         * Returns to VxCorePanelActivity without transition animations. If this activity is not
         * the task root, it simply finishes and the activity below shows. Otherwise it starts the
         * panel with single-top, clear-top and reorder-to-front flags and the chosen section, then
         * finishes. If that throws, it tries VxBootGateActivity on the home section instead.
         */
        @JvmStatic
        @JvmOverloads
        fun openPanelSection(
            activity: Activity,
            section: String = "home",
            returnCategory: String = "",
            returnPosition: Int = 0
        ) {
            if (activity.isFinishing || activity.isDestroyed) return
            try {
                if (!activity.isTaskRoot) {
                    activity.finish()
                    activity.overridePendingTransition(0, 0)
                    return
                }
            } catch (_: Throwable) {
            }
            if (activity.isFinishing || activity.isDestroyed) return
            val flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            try {
                // A blank section means "home". movies, series, kids, anime, novelas and novela
                // also set open_catalog_grid.
                var target = section.trim().lowercase(Locale.ROOT)
                if (target.isBlank()) {
                    target = "home"
                }
                val intent = Intent(activity, VxCorePanelActivity::class.java)
                intent.addFlags(flags)
                intent.putExtra("start_section", target)
                intent.putExtra("selected_tab", target)
                intent.putExtra("force_home_tab", target == "home")
                intent.putExtra(
                    "open_catalog_grid",
                    target == "movies" || target == "series" || target == "kids" || target == "anime" ||
                        target == "novelas" || target == "novela"
                )
                intent.putExtra("return_category", returnCategory)
                intent.putExtra("return_position", returnPosition)
                intent.putExtra("from_safe_back", true)
                activity.startActivity(intent)
                activity.overridePendingTransition(0, 0)
                activity.finish()
                activity.overridePendingTransition(0, 0)
            } catch (_: Throwable) {
                try {
                    val gate = Intent(activity, VxBootGateActivity::class.java)
                    gate.addFlags(flags)
                    gate.putExtra("start_section", "home")
                    gate.putExtra("selected_tab", "home")
                    gate.putExtra("force_home_tab", true)
                    gate.putExtra("from_safe_back_fallback", true)
                    activity.startActivity(gate)
                    activity.overridePendingTransition(0, 0)
                    activity.finish()
                    activity.overridePendingTransition(0, 0)
                } catch (_: Throwable) {
                    try {
                        if (!activity.isTaskRoot) {
                            activity.finish()
                            activity.overridePendingTransition(0, 0)
                        }
                    } catch (_: Throwable) {
                    }
                }
            }
        }

        /**
         * Rows for editing category order. Special names are left out, each key appears once,
         * first in saved order and then in input order, and hidden keys are kept with hidden=true
         * rather than dropped as in orderVisibleCategories.
         */
        @JvmStatic
        fun loadCategoryEntries(context: Context, source: String, names: List<String>): ArrayList<CategoryRow> {
            val byKey = LinkedHashMap<String, String>()
            for (name in names) {
                val clean = name.trim()
                val key = normalizeName(clean)
                if (clean.isNotBlank() && key.isNotBlank() && !isSpecialCategory(key) && !byKey.containsKey(key)) {
                    byKey[key] = clean
                }
            }
            val order = getCategoryOrder(context, source)
            val hidden = getHiddenCategories(context, source)
            val entries = ArrayList<CategoryRow>(byKey.size)
            val added = HashSet<String>()
            for (key in order) {
                val value = byKey[key]
                if (value == null || !added.add(key)) continue
                entries.add(CategoryRow(value, hidden.contains(key)))
            }
            for ((key, value) in byKey) {
                if (added.add(key)) {
                    entries.add(CategoryRow(value, hidden.contains(key)))
                }
            }
            return entries
        }

        /**
         * " h/api// " becomes "h/api"; null or blank input gives "".
         */
        fun trimTrailingSlashes(value: String?): String {
            val clean = value?.trim() ?: ""
            if (clean.isBlank()) return ""
            return clean.trimEnd('/')
        }

        /**
         * Adds regular files only, depth-first; a directory whose listing fails adds nothing.
         */
        fun collectFiles(dir: File, out: ArrayList<File>) {
            val files = dir.listFiles() ?: return
            for (file in files) {
                if (file.isDirectory) {
                    collectFiles(file, out)
                } else {
                    out.add(file)
                }
            }
        }

        /**
         * Same behaviour as trimTrailingSlashes, used by the vx builders.
         */
        fun trimTrailingSlashesAlt(value: String?): String {
            val clean = value?.trim() ?: ""
            if (clean.isBlank()) return ""
            return clean.trimEnd('/')
        }
    }
}
