/*
 * Keeps a device in sync with a remote panel by sending a periodic form POST, the "pulse", and
 * acting on the JSON reply. start stores the application context and schedules runDevicePulse on
 * the shared executor, while triggerPulse lets screens record themselves as currentActivity and
 * ask for an extra pulse. Each pulse reads the local client record and saved credentials, posts
 * device details, then may force logout or re-login, show a blocked screen, reset cached content
 * rules, save a new expiry or replace the server list. UI refreshes go through the main-thread
 * handler or the current activity's UI thread, because pulses run on executor threads.
 */
package com.pribenia.flix

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import db.ConfigProvider
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Pulsação remota do dispositivo: ponto central para forçar logout pelo painel,
 * sincronizar lista de servidores e invalidar cache de regras do painel.
 */
object DevicePulseService {

    /**
     * Built on first use under a lock, so concurrent first pulses share one client; the factory
     * result is cast and fails at first use if it is not an OkHttpClient.
     */
    private val session by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ServiceFactory.httpShort.invoke() as OkHttpClient }
    private val executor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ServiceFactory.scheduledExecutor.invoke() as ScheduledExecutorService }
    /**
     * Handle of the fixed-delay pulse; schedulePulse keeps it while it is not cancelled, so
     * repeated calls do not stack schedules.
     */
    @JvmField var pulseTask: ScheduledFuture<*>? = null
    /**
     * Time in elapsedRealtime milliseconds of the last pulse accepted by triggerPulse; scheduled
     * pulses never update it, so the throttle only spaces out triggered ones.
     */
    private val lastPulseTime = AtomicLong(0)
    /**
     * Last nonzero rules_updated_at seen; zero means none yet, so the first value is recorded
     * without being treated as a change.
     */
    @Volatile private var rulesUpdatedAt: Long = 0L
    /**
     * Null until start runs, and runDevicePulse returns at once while it is null.
     */
    @Volatile private var appContext: Context? = null
    /**
     * Screen the pulse reacts to, set by triggerPulse and read again whenever a UI refresh
     * actually runs, so it may have changed since the refresh was posted.
     */
    @JvmField @Volatile var currentActivity: Activity? = null
    /**
     * Created without a lock, so it is only safe to touch first from one thread.
     */
    private val handler by lazy(LazyThreadSafetyMode.NONE) { ServiceFactory.mainHandler.invoke() as Handler }

    @Volatile private var active: Boolean = false
    @JvmField @Volatile var retryCount: Int = 0

    /**
     * Keeps the application context the pulses use and starts the periodic pulse.
     */
    @JvmStatic
    fun start(context: Context) {
        // The application context is kept rather than the caller's context, so a finished activity
        // is not held by this object.
        appContext = context.applicationContext
        active = true
        schedulePulse()
    }

    @JvmStatic
    fun schedulePulse() {
        // Schedules only when there is no task or the old one was cancelled: first run after 300
        // ms, then 4000 ms after each run ends, so a slow HTTP call pushes the next pulse back.
        pulseTask?.takeIf { !it.isCancelled } ?: run {
            pulseTask = executor.scheduleWithFixedDelay(
                { runDevicePulse() }, 300L, 4000L, TimeUnit.MILLISECONDS
            )
        }
    }

    /**
     * Called on the main thread from postUiRefresh and runOnUiThread; every failure is swallowed
     * so a screen without these hooks is simply skipped.
     */
    @JvmStatic
    fun notifyAccessRulesChanged(activity: Activity?) {
        // If the launcher bridge screen has menu buttons, refresh them.
        try {
            (activity as? VxLauncherBridgeActivity)?.checkAccessButtons()
        } catch (ignored: Throwable) {
        }

        // Optional hook for other screens.
        try {
            // getMethod finds only a public no-argument method with this exact name; when it is
            // absent the exception is ignored and nothing is invoked.
            val m = activity?.javaClass?.getMethod("onAccessRulesChanged")
            m?.invoke(activity)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Both posts read currentActivity when they run, not when posted, so a screen opened within
     * 1500 ms still gets the second refresh.
     */
    private fun postUiRefresh() {
        // After rules change, refresh the current screen now and once more shortly after.
        val h = handler
        h.post { notifyAccessRulesChanged(currentActivity) }
        h.postDelayed({ notifyAccessRulesChanged(currentActivity) }, 1500)
    }

    /**
     * Any screen may call this freely: it ensures the periodic schedule exists and runs at most
     * one extra pulse per 700 ms.
     */
    @JvmStatic
    fun triggerPulse(activity: Activity?) {
        if (activity != null) {
            currentActivity = activity
        }
        schedulePulse()
        // elapsedRealtime is monotonic, so wall-clock changes cannot break the throttle.
        val now = SystemClock.elapsedRealtime()
        val last = lastPulseTime.get()
        // Example: last accepted at 10000, call at 10500 gives 500 < 700 and returns; a call at
        // 10800 goes on.
        if (now - last < 700) return
        // If two threads pass the time check together, only the one whose compareAndSet succeeds
        // starts a pulse.
        if (lastPulseTime.compareAndSet(last, now)) {
            try {
                executor.execute { runDevicePulse() }
            } catch (ignored: Throwable) { }
        }
    }

    @JvmStatic
    fun runDevicePulse() {
        // Does nothing until start has stored a context.
        val ctx = appContext ?: return
        // A failed read becomes null, which forces the device-id fallback for mac and makes
        // hasLocalConfig false.
        var local: Map<String, String?>? = try {
            ConfigProvider.getUserDatabase(ctx).loadClient()
        } catch (e: Exception) {
            null
        }
        // The stored mac is preferred; the device id is used only when it is missing or blank, and
        // with neither no request is sent.
        var mac = (local?.get("mac") ?: "").trim()
        if (mac.isBlank()) {
            mac = try {
                FlixUtils.getDeviceId(ctx)
            } catch (ignored: Exception) {
                ""
            }
        }
        if (mac.isBlank()) return

        // All three fields must be non-blank and the session credentials must report their
        // required fields before the device counts as having saved credentials.
        val hasLocalConfig = local != null
            && !MiscUtils.isBlankTrimmed(local["dns"] ?: "")
            && !MiscUtils.isBlankTrimmed(local["username"] ?: "")
            && !MiscUtils.isBlankTrimmed(local["password"] ?: "")
        val credentialsOk = try {
            ServerSessionManager.loadCredentials(ctx).hasRequiredFields()
        } catch (ignored: Throwable) {
            false
        }
        val hasSavedCredentials = hasLocalConfig && credentialsOk

        // Nas telas do painel e do launcher, sem credenciais salvas, o pulse não é enviado e o app pede novo login.
        if ((currentActivity is VxCorePanelActivity || currentActivity is VxLauncherBridgeActivity) && !hasSavedCredentials) {
            // On panel or launcher screens this logs out with the false flag and returns before
            // any request is made.
            AccountChecker.forceLogout(ctx, "Acesso não configurado. Faça login novamente.", false)
            return
        }

        // Remote messages are checked for the current screen on every pulse, even if the request
        // below later fails.
        try {
            val activity = currentActivity
            if (activity != null) RemoteMessageChecker.checkRemoteMessages(activity)
        } catch (ignored: Throwable) {}

        // Each device lookup falls back to an empty string or null so one failure does not stop
        // the pulse.
        val androidId = try {
            Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (ignored: Throwable) { "" }
        val appVersion = try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (ignored: Throwable) { "" }
        val activeServer = try { ServerSessionManager.activeServerProfile(ctx) } catch (ignored: Throwable) { null }

        try {
            val b = FormBody.Builder()
            b.add("api_action", "device_pulse")
            b.add("mac", mac)
            b.add("device_type", "tv")
            b.add("active_server_key", activeServer?.key ?: "")
            // Empty when there is no active server; otherwise "srv_" followed by that profile's
            // credential hash.
            b.add("active_server_namespace", activeServer?.let { "srv_" + it.credentialHash() } ?: "")
            b.add("nome_cliente", local?.get("nome_cliente") ?: "")
            b.add("whatsapp", local?.get("whatsapp") ?: "")
            // Blank parts are dropped before joining, so "Acme" and "X1" give "Acme X1", and a
            // blank manufacturer gives just "X1".
            val deviceName = listOf(Build.MANUFACTURER, Build.MODEL)
                .filter { !it.isBlank() }
                .joinToString(" ")
            b.add("device_name", deviceName)
            b.add("device_brand", Build.BRAND ?: "")
            b.add("device_model", Build.MODEL ?: "")
            // Example: release 11 on SDK 30 gives "Android 11 (SDK 30)".
            b.add("android_version", "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")")
            b.add("app_version", appVersion)
            b.add("android_id", androidId)
            val formBody = b.build()
            val reqBuilder = Request.Builder()
            reqBuilder.url(ServerSessionManager.buildVxRequestUrl("users", emptyMap()))
            reqBuilder.post(formBody)
            // The call runs synchronously on the executor thread, and use closes the response on
            // every return path below.
            session.newCall(reqBuilder.build()).execute().use { resp ->
                val body = resp.body?.string().orEmpty()
                if (body.isBlank()) return
                // A leading byte-order mark is stripped first; if parsing still fails, the text
                // from the first '{' to the last '}' is tried, so "notice {\"status\":\"ok\"}"
                // still parses.
                var obj: JSONObject? = runCatching { JSONObject(body.trim().removePrefix("\uFEFF")) }.getOrNull()
                if (obj == null) {
                    val start = body.indexOf('{')
                    val end = body.lastIndexOf('}')
                    obj = if (start >= 0 && end > start) runCatching { JSONObject(body.substring(start, end + 1)) }.getOrNull() else null
                    if (obj == null) return
                }

                val status = obj.optString("status").trim().lowercase(Locale.US)
                val forceLogout = obj.optBoolean("logout", false)
                val forceLogin = obj.optBoolean("force_login", false)
                val macPending = obj.optBoolean("mac_pending", false)
                // When the key is missing, the default follows status, so a non-ok status without
                // it counts as having no credentials.
                val macHasCredentials = obj.optBoolean("mac_has_credentials", status == "ok")
                val responseBlockReason = obj.optString("block_reason").trim().lowercase(Locale.US)
                val responseVencimento = obj.optString("vencimento").trim()
                // Expiry can come from the status, the block reason or the date in vencimento, and
                // it is handled before any other flag.
                val expiredByBody = status == "expired" || responseBlockReason == "expired" || AccountChecker.isExpired(responseVencimento)
                if (expiredByBody) {
                    // The record is read again if the first read failed, so the new expiry can
                    // still be saved.
                    if (local == null) {
                        try { local = ConfigProvider.getUserDatabase(ctx).loadClient() } catch (ignored: Exception) {}
                    }
                    if (local != null && !responseVencimento.isBlank()) {
                        val localVenc = local!!["vencimento"] ?: ""
                        // Saving only on a trimmed mismatch avoids rewriting the record on every
                        // pulse; the same date also goes into the "iptv" preferences with the
                        // current time.
                        if (responseVencimento != localVenc.trim()) {
                            try {
                                ConfigProvider.getUserDatabase(ctx).saveClient(
                                    mac,
                                    local!!["dns"] ?: "",
                                    local!!["username"] ?: "",
                                    local!!["password"] ?: "",
                                    responseVencimento,
                                    local!!["nome_cliente"] ?: "",
                                    local!!["whatsapp"] ?: ""
                                )
                                val formatted = responseVencimento.trim()
                                if (!formatted.isBlank()) {
                                    ctx.applicationContext.getSharedPreferences("iptv", Context.MODE_PRIVATE)
                                        .edit()
                                        .putString("last_expiration_text", formatted)
                                        .putLong("last_validated_at", System.currentTimeMillis())
                                        .apply()
                                }
                            } catch (ignored: Exception) {}
                        }
                    }
                    val msg = obj.optString("message").let { if (it.isBlank()) "Sua conta está vencida. Faça login após a renovação." else it }
                    // Unlike the missing-credentials case, this logout passes true, and the pulse
                    // ends here.
                    AccountChecker.forceLogout(ctx, msg, true)
                    return
                }

                // Any one of these flags counts as a remote disconnect, but it is acted on only
                // when the device has saved credentials.
                val serverImpliesRemoteDisconnect =
                    forceLogout ||
                        forceLogin ||
                        status == "waiting" ||
                        macPending ||
                        !macHasCredentials

                if (hasSavedCredentials && serverImpliesRemoteDisconnect) {
                    val backendReason = obj.optString("reason").trim()
                    // A reason from the server wins; otherwise pending or waiting maps to
                    // credentials_removed, logout to user_deleted, and anything else to
                    // panel_reactivation.
                    val forcedReason = when {
                        !backendReason.isBlank() -> backendReason
                        macPending || status == "waiting" -> "credentials_removed"
                        forceLogout -> "user_deleted"
                        else -> "panel_reactivation"
                    }
                    val msg = obj.optString("message")
                    val message = if (msg.isBlank()) {
                        // mac_not_registered can only come from the server's reason, and it gets
                        // the same fallback text as user_deleted.
                        if (forcedReason == "user_deleted" || forcedReason == "mac_not_registered") {
                            "Registro removido do painel. Aguarde uma nova ativação."
                        } else {
                            "DNS, usuário ou senha removidos. Aguarde uma nova ativação."
                        }
                    } else msg
                    AccountChecker.instance.forceReactivationLogin(ctx, message, forcedReason)
                    return
                }

                // Without saved credentials, disconnect flags fall through to here, and any status
                // other than ok ends the pulse quietly.
                if (status != "ok") return

                val blocked = obj.optBoolean("blocked", false)
                // These two reasons always use the fixed message; other blocks use block_message
                // or the maintenance text.
                if (blocked && (responseBlockReason == "tv_blocked" || responseBlockReason == "inactive")) {
                    AccountChecker.instance.showBlockedScreen(ctx, "Acesso bloqueado pelo painel.", obj)
                    return
                }
                if (blocked) {
                    val msg = obj.optString("block_message")
                    AccountChecker.instance.showBlockedScreen(ctx, if (msg.isBlank()) "Aplicativo em manutenção." else msg, obj)
                    return
                }

                val newUpdatedAt = obj.optLong("rules_updated_at", 0L)
                // Only a rise after a known value resets rules: 0 then 100 just records 100, while
                // 100 then 150 clears the cache and refreshes the screen.
                if (newUpdatedAt > rulesUpdatedAt && rulesUpdatedAt > 0L) {
                    try {
                        ContentAccess.cachedRules = null
                        ContentAccess.resetRequested = true
                        ContentAccess.refresh(ctx)
                    } catch (ignored: Exception) {}
                    postUiRefresh()
                }
                // Any positive value is stored, even a lower one, so 150, then 120, then 150 again
                // triggers a second refresh.
                if (newUpdatedAt > 0) rulesUpdatedAt = newUpdatedAt

                if (local == null) {
                    try { local = ConfigProvider.getUserDatabase(ctx).loadClient() } catch (ignored: Exception) {}
                }
                if (local == null) return
                val serverExpiry = obj.optString("vencimento").trim()
                if (!serverExpiry.isBlank()) {
                    val localExpiry = local!!["vencimento"] ?: ""
                    // Same expiry sync as the expired path, plus an immediate refresh when the
                    // panel screen is showing.
                    if (serverExpiry != localExpiry.trim()) {
                        try {
                            ConfigProvider.getUserDatabase(ctx).saveClient(
                                mac,
                                local!!["dns"] ?: "",
                                local!!["username"] ?: "",
                                local!!["password"] ?: "",
                                serverExpiry,
                                local!!["nome_cliente"] ?: "",
                                local!!["whatsapp"] ?: ""
                            )
                            val formatted = serverExpiry.trim()
                            if (!formatted.isBlank()) {
                                ctx.applicationContext
                                    .getSharedPreferences("iptv", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("last_expiration_text", formatted)
                                    .putLong("last_validated_at", System.currentTimeMillis())
                                    .apply()
                            }
                            // Atualiza a tela do painel imediatamente.
                            (currentActivity as? VxCorePanelActivity)?.runOnUiThread {
                                try { notifyAccessRulesChanged(currentActivity) } catch (ignored: Throwable) {}
                            }
                        } catch (ignored: Exception) {}
                    }
                }

                // A parse failure is treated like an empty list and goes down the
                // credential-comparison branch below.
                val servers = try {
                    ServerSessionManager.parseServerList(obj)
                } catch (ignored: Throwable) {
                    emptyList()
                }
                val serverCount = obj.optInt("server_count", servers.size)
                // Enquanto a troca de servidor estiver em andamento (switch_guard_until), o pulso não força novo login.
                val sw = ctx.applicationContext.getSharedPreferences("multi_server", Context.MODE_PRIVATE)
                // The guard is a wall-clock time in milliseconds; until it passes, server or
                // credential changes do not force a re-login.
                val switchNormalizing = sw.getLong("switch_guard_until", 0L) > System.currentTimeMillis()
                // Servers are replaced only when the list is complete: with server_count 3 and 2
                // parsed, neither branch runs and nothing changes.
                if (servers.isNotEmpty() && (serverCount <= 0 || servers.size >= serverCount)) {
                    val currentRemote = ServerSessionManager.replaceServers(ctx, servers)
                    // A false result leads to re-login only with saved credentials and outside the
                    // switch guard; otherwise the pulse continues quietly.
                    if (!currentRemote) {
                        if (hasSavedCredentials && !switchNormalizing) {
                            AccountChecker.instance.forceReactivationLogin(
                                ctx,
                                "O servidor ativo foi removido ou teve as credenciais alteradas no painel.",
                                "active_server_removed"
                            )
                            return
                        }
                    }
                } else if (servers.isEmpty()) {
                    val remoteSig = obj.optString("credentials_signature").trim()
                    val localFingerprint = ServerSessionManager.serversFingerprint(ctx)
                    // A server signature, when present, is compared case-insensitively with the
                    // local fingerprint, and only a real mismatch forces re-login.
                    if (hasSavedCredentials && !switchNormalizing &&
                        !remoteSig.isBlank() &&
                        !localFingerprint.isBlank() &&
                        !remoteSig.equals(localFingerprint, ignoreCase = true)
                    ) {
                        AccountChecker.instance.forceReactivationLogin(
                            ctx,
                            "DNS, usuário ou senha foram alterados no painel. Entrando novamente com os dados atualizados.",
                            "credentials_changed"
                        )
                        return
                    }

                    val remoteDns = obj.optString("dns").trim().trimEnd('/')
                    val remoteUser = obj.optString("username").trim()
                    val remotePass = obj.optString("password")
                    val localDns = (local!!["dns"] ?: "").trim().trimEnd('/')
                    val localUser = (local!!["username"] ?: "").trim()
                    val localPass = local!!["password"] ?: ""
                    val dnsChanged = !localDns.equals(remoteDns, ignoreCase = true)
                    val userChanged = localUser != remoteUser
                    val passChanged = localPass != remotePass
                    // This field-by-field check runs only when there is no signature and the
                    // server sent all three fields, so missing fields never count as a change.
                    if (hasSavedCredentials &&
                        !switchNormalizing &&
                        remoteSig.isBlank() &&
                        !remoteDns.isBlank() &&
                        !remoteUser.isBlank() &&
                        !remotePass.isBlank() &&
                        (dnsChanged || userChanged || passChanged)
                    ) {
                        AccountChecker.instance.forceReactivationLogin(
                            ctx,
                            "DNS, usuário ou senha foram alterados no painel. Entrando novamente com os dados atualizados.",
                            "credentials_changed"
                        )
                        return
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }
}
