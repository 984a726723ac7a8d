package com.pribenia.flix

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import db.ConfigProvider
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Login and activation screen: user and password checked on the IPTV server (player_api), MAC
 * lookup and QR pairing on the panel, and the panel's login config. A passed login saves the
 * session, downloads the catalog and opens VxCorePanelActivity.
 */
class LoginActivity : LocalizedActivity(0) {

    lateinit var rootContent: View
    lateinit var mainCardsRow: View
    lateinit var versionText: TextView
    lateinit var loadingOverlay: View
    lateinit var loadingProgress: ProgressBar
    lateinit var loadingText: TextView
    lateinit var loadingPercent: TextView
    lateinit var statusText: TextView
    lateinit var macStatusText: TextView
    lateinit var inputUser: EditText
    lateinit var inputPass: EditText
    lateinit var inputActivationCode: EditText
    lateinit var radioGroup: RadioGroup
    lateinit var radioNormal: RadioButton
    lateinit var radioMac: RadioButton
    lateinit var radioCode: RadioButton
    lateinit var loginButton: Button
    lateinit var supportLoginText: TextView
    lateinit var imgQrFooter: ImageView
    private lateinit var serverText: TextView

    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val uiHandler = Handler(Looper.getMainLooper())
    @JvmField val apiClientLazy: Lazy<OkHttpClient> = lazy(LoginClientFactory(this, 0) as () -> OkHttpClient)
    @JvmField val httpClientDelegate: Lazy<OkHttpClient> = lazy(LoginClientFactory(this, 1) as () -> OkHttpClient)
    @JvmField val pollIntervalMs = 15000L
    @JvmField val requestTimeoutMs = 5000L
    private val configPoll = LoginProgressTask(this, 0)

    // Dispositivo e modo de login
    @JvmField var macAddress = ""
    @JvmField var loginType = "normal"
    @JvmField var lastModeKey: String? = null
    @JvmField var lastBrandingKey: String? = null
    @JvmField var deviceKnown = false
    @JvmField var configFound = false
    @JvmField var normalEnabled = false
    @JvmField var macEnabled = false
    @JvmField var codeEnabled = false
    @JvmField var macRegistered = false
    @JvmField var accountExpired = false
    @JvmField var manualInput = false
    private var selectedServerKey = ""

    // Tentativas de login
    @Volatile @JvmField var loginInProgress = false
    @Volatile @JvmField var formLocked = false
    @Volatile @JvmField var loggingIn = false
    @Volatile @JvmField var loginStarted = false
    @Volatile @JvmField var loginCompleted = false
    @Volatile @JvmField var cancelled = false
    @Volatile @JvmField var lastAttemptTime = 0L
    @Volatile @JvmField var loginRequestId = 0L
    @JvmField var autoLoginRunning = false
    @JvmField var autoTrialStarted = false
    @JvmField var trialRequested = false

    // Polling da config e do MAC
    @Volatile @JvmField var isLoading = false
    @JvmField var pollScheduled = false
    @JvmField var macPollStarted = false
    @Volatile @JvmField var macPollActive = false
    @Volatile @JvmField var macPollStamp = 0L

    // Estilo e progresso do catálogo
    @JvmField var loadScheduled = false
    @JvmField var stylesApplied = false
    @JvmField var progressRunnable: Runnable? = null
    @JvmField var indexProgress = 0
    @JvmField var indexedCount = 0
    @JvmField var indexStartedAt = 0L
    @JvmField var catalogReady = false
    @Volatile @JvmField var warmupDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        rootContent = findViewById(R.id.rootContent)
        mainCardsRow = findViewById(R.id.mainCardsRow)
        versionText = findViewById(R.id.txtVersao)
        loadingOverlay = findViewById(R.id.loadingOverlay)
        loadingProgress = findViewById(R.id.loadingProgress)
        loadingText = findViewById(R.id.loadingText)
        loadingPercent = findViewById(R.id.loadingPercent)
        statusText = findViewById(R.id.textStatus)
        macStatusText = findViewById(R.id.txtMacStatus)
        inputUser = findViewById(R.id.inputUser)
        inputPass = findViewById(R.id.inputPass)
        inputActivationCode = findViewById(R.id.inputActivationCode)
        radioGroup = findViewById(R.id.radioGroup)
        radioNormal = findViewById(R.id.radioNormal)
        radioMac = findViewById(R.id.radioMac)
        radioCode = findViewById(R.id.radioCode)
        loginButton = findViewById(R.id.btnLogin)
        supportLoginText = findViewById(R.id.txtSuporteLogin)
        imgQrFooter = findViewById(R.id.imgQrFooter)
        serverText = findViewById(R.id.txtServer)
        val manualButton = findViewById<Button>(R.id.btnManualLogin)
        val pairingButton = findViewById<Button>(R.id.btnPairing)

        macAddress = FlixUtils.formatMacAddress(FlixUtils.getDeviceId(this)).lowercase(Locale.US)
        findViewById<TextView>(R.id.txtMac).text = "MAC: " + macAddress.uppercase(Locale.US)
        versionText.text = try {
            "v" + packageManager.getPackageInfo(packageName, 0).versionName
        } catch (_: Exception) {
            ""
        }
        loginType = getSharedPreferences("MAC_PANEL_PREFS", Context.MODE_PRIVATE).getString("LOGIN_MODE", "normal") ?: "normal"

        loginButton.setOnClickListener(LoginClickListener(this, 1))
        manualButton.setOnClickListener(LoginClickListener(this, 2))
        pairingButton.setOnClickListener(LoginClickListener(this, 3))
        supportLoginText.setOnClickListener(LoginClickListener(this, 0))
        supportLoginText.setOnKeyListener(KeyHandler2(this, 3))
        supportLoginText.onFocusChangeListener = FocusChangeHandler(this, 2)
        serverText.onFocusChangeListener = FocusChangeHandler(this, 2)
        serverText.setOnClickListener { chooseServer() }
        styleLoginButton(manualButton)
        styleButton(pairingButton, 1f, this, false)
        pairingButton.onFocusChangeListener = LoginFocusListener(findViewById(R.id.cardActivation), 0.92f, this, 0)
        findViewById<View>(R.id.cardActivation).background = buildCardBackground(0.92f, this, false)
        findViewById<View>(R.id.cardLogin).background = buildCardBackground(0.92f, this, false)
        try {
            QrCodeHelper.bindQrCode(imgQrFooter)
        } catch (_: Exception) {
        }
        try {
            PanelBranding.loadLogo(this, findViewById(R.id.imgPanelLogo), false)
        } catch (_: Exception) {
        }
        updateServerText()
        applyLoginType(loginType)
        loadScheduled = true
        rootContent.post(LoginRunnable(this, 5))
        rootContent.post(LoginRunnable(this, 0))
        thread(name = "login-session") { LoginClientFactory(this, 2).invoke() }

        // Extras de quem abriu a tela
        val message = (intent.getStringExtra("mensagem") ?: intent.getStringExtra("login_message")).orEmpty()
        if (message.isNotBlank()) statusText.text = message
        if (intent.getBooleanExtra("force_clean_login", false)) {
            thread(name = "login-clean") { clearAppData(true) }
        }
        if (intent.getBooleanExtra("session_expired", false)) {
            rootContent.postDelayed(LoginDelayedTask(loginRequestId, this, message, 1), 500L)
        }
        if (intent.getBooleanExtra("auto_login", false)) {
            val user = intent.getStringExtra("prefill_user").orEmpty()
            val pass = intent.getStringExtra("prefill_pass").orEmpty()
            val extras = JSONObject()
                .put("nome", intent.getStringExtra("prefill_nome").orEmpty())
                .put("whatsapp", intent.getStringExtra("prefill_whatsapp").orEmpty())
                .put("vencimento", intent.getStringExtra("prefill_vencimento").orEmpty())
                .put("revendedor_id", intent.getIntExtra("prefill_revendedor_id", 0))
            inputUser.setText(user)
            inputPass.setText(pass)
            rootContent.post(
                UiTaskRunnable(
                    this, user, pass, intent.getStringArrayListExtra("prefill_dns_list") ?: ArrayList<String>(),
                    intent.getStringExtra("prefill_dns").orEmpty(), extras
                )
            )
        } else if (intent.getBooleanExtra("reactivation_pending", false)) {
            rootContent.post(LoginRunnable(this, 9))
        }
        fetchConfig(false, false)
        schedulePoll(false)
    }

    override fun onResume() {
        super.onResume()
        RemoteMessageChecker.checkRemoteMessages(this)
    }

    override fun onDestroy() {
        cancelled = true
        cancelPolling()
        uiHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val dialog = AlertDialog.Builder(this)
            .setTitle("Sair")
            .setMessage("Deseja sair do aplicativo?")
            .setNegativeButton("Não", null)
            .setPositiveButton("Sim", null)
            .create()
        dialog.setOnDismissListener(DismissAction(this, 4))
        dialog.show()
        val no = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        no.setOnClickListener(DialogDismissListener2(dialog, 6))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ItemActionClickListener(dialog, this, 11))
        no.post(FocusRunnable(no, 2))
    }

    // ---------------------------------------------------------------- UI

    fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    fun applyWideLayout() {
        val wide = resources.displayMetrics.widthPixels >= dpToPx(720)
        (mainCardsRow as LinearLayout).orientation = if (wide) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
    }

    fun refreshLayoutMode() {
        updateLoginUi()
        rootContent.post(LoginRunnable(this, 0))
    }

    fun focusLoginButton() {
        // After a failed catalog download the form is free again, so the overlay goes away.
        if (!loginInProgress && !formLocked && loadingOverlay.visibility == View.VISIBLE) hideProgress()
        if (loginButton.visibility == View.VISIBLE) loginButton.requestFocus() else inputUser.requestFocus()
    }

    fun postUiRefresh() {
        runOnUiThread {
            val locked = formLocked || loginInProgress
            loginButton.alpha = if (locked) 0.6f else 1f
            inputUser.isEnabled = !locked
            inputPass.isEnabled = !locked
            inputActivationCode.isEnabled = !locked
        }
    }

    fun currentLoginMode(): String = when (loginType) {
        "mac" -> "mac"
        "activation_code" -> "activation_code"
        else -> "normal"
    }

    fun applyLoginType(type: String) {
        loginType = type.trim().lowercase(Locale.US)
        // The check below is the config's choice, not the user's, so the radio listener is off.
        radioGroup.setOnCheckedChangeListener(null)
        when (currentLoginMode()) {
            "mac" -> radioMac.isChecked = true
            "activation_code" -> radioCode.isChecked = true
            else -> radioNormal.isChecked = true
        }
        radioGroup.setOnCheckedChangeListener(LoginRadioListener(this))
        updateLoginUi()
    }

    fun refreshLoginFields() {
        loginType = when (radioGroup.checkedRadioButtonId) {
            R.id.radioMac -> "mac"
            R.id.radioCode -> "activation_code"
            else -> "normal"
        }
        manualInput = true
        updateLoginUi()
    }

    fun updateLoginUi() {
        val mode = currentLoginMode()
        val code = mode == "activation_code"
        inputUser.visibility = if (code) View.GONE else View.VISIBLE
        inputPass.visibility = if (code) View.GONE else View.VISIBLE
        inputActivationCode.visibility = if (code) View.VISIBLE else View.GONE
        serverText.visibility = if (mode == "normal") View.VISIBLE else View.GONE
        loginButton.text = when (mode) {
            "mac" -> "Verificar MAC"
            "activation_code" -> "Ativar"
            else -> "Entrar"
        }
    }

    fun applyInputStyles() {
        styleInputField(inputUser)
        styleInputField(inputPass)
        styleInputField(inputActivationCode)
        styleLoginButton(loginButton)
        stylesApplied = true
    }

    fun styleInputField(input: EditText) {
        input.background = buildInputBackground(input.hasFocus())
        input.setTextColor(Color.WHITE)
        input.setHintTextColor(Color.parseColor("#8FA3C7"))
        input.setPadding(dpToPx(14), dpToPx(10), dpToPx(14), dpToPx(10))
        input.onFocusChangeListener = FocusHighlightListener4(input, this, 3)
    }

    fun styleLoginButton(button: Button) {
        styleButton(button, 1f, this, button.hasFocus())
        button.onFocusChangeListener = LoginFocusListener(button, 1f, this, 1)
    }

    fun buildInputBackground(focused: Boolean): Drawable = GradientDrawable().apply {
        cornerRadius = dpToPx(10).toFloat()
        setColor(Color.parseColor("#1AFFFFFF"))
        setStroke(dpToPx(2), Color.parseColor(if (focused) "#3D7BFF" else "#33FFFFFF"))
    }

    fun buildButtonBackground(focused: Boolean): Drawable = GradientDrawable().apply {
        cornerRadius = dpToPx(10).toFloat()
        setColor(Color.parseColor(if (focused) "#3D7BFF" else "#22FFFFFF"))
    }

    fun clearLogo(view: ImageView) {
        view.setImageDrawable(null)
    }

    fun showLoading(message: String) {
        loadingOverlay.visibility = View.VISIBLE
        mainCardsRow.visibility = View.GONE
        versionText.visibility = View.GONE
        if (message.isNotBlank()) loadingText.text = message
    }

    fun hideProgress() {
        LoginRunnable(this, 6).run()
    }

    fun setLoginBusy(message: String?, busy: Boolean) {
        formLocked = busy
        if (busy) showLoading(message.orEmpty()) else hideProgress()
        postUiRefresh()
    }

    /** Shows the error of the attempt [requestTime]; called from request threads. */
    fun showLoginError(message: String, requestTime: Long) {
        runOnUiThread {
            if (requestTime == lastAttemptTime && !isFinishing && !isDestroyed) showLoginError(message, false)
        }
    }

    fun showLoginError(message: String, focusInput: Boolean) {
        loggingIn = false
        formLocked = false
        hideProgress()
        statusText.text = message
        postUiRefresh()
        if (focusInput) inputUser.requestFocus() else loginButton.post(LoginRunnable(this, 10))
    }

    fun showSupportDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle("Suporte")
            .setMessage("Fale com seu revendedor informando o MAC deste aparelho:\n\n" + macAddress.uppercase(Locale.US))
            .setNegativeButton("Fechar", null)
            .create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(LoginDialogListener(dialog, this, 1))
    }

    private fun chooseServer() {
        val servers = ServerSessionManager.loadServers(this)
        if (servers.isEmpty()) {
            statusText.text = "Nenhum servidor configurado"
            return
        }
        AlertDialog.Builder(this)
            .setTitle("Servidor")
            .setItems(servers.map { it.name }.toTypedArray()) { _, which ->
                selectedServerKey = servers[which].key
                updateServerText()
            }
            .show()
    }

    private fun chosenServer(): ServerProfile? =
        ServerSessionManager.loadServers(this).firstOrNull { it.key == selectedServerKey }
            ?: ServerSessionManager.selectedServer(this)

    private fun updateServerText() {
        serverText.text = "Servidor: " + (chosenServer()?.name ?: "não configurado")
    }

    /** Updates the catalog progress shown on the loading overlay. */
    fun reportProgress(progress: Int, phase: String, done: Boolean) {
        val label = if (phase == "warm_home") "início" else "catálogo"
        runOnUiThread(StartSearchTask(this, progress, done, label))
    }

    fun needsLongerWarmup(): Boolean = ServerSessionManager.isLowMemoryDevice(this)

    // ---------------------------------------------------------------- panel config and MAC

    fun fetchConfig(showErrors: Boolean, resetLoading: Boolean) {
        if (resetLoading) {
            if (isLoading) return
            isLoading = true
        }
        thread(name = "login-config") { LoginCheckTask(this, showErrors, resetLoading).invoke() }
    }

    fun schedulePoll(immediate: Boolean) {
        if (pollScheduled) return
        pollScheduled = true
        mainHandler.postDelayed(configPoll, if (immediate) 0L else pollIntervalMs)
    }

    fun cancelPolling() {
        pollScheduled = false
        mainHandler.removeCallbacks(configPoll)
        macPollActive = false
    }

    fun saveConfig(config: JSONObject) {
        val mode = config.optString("active_login_mode", "normal").trim().lowercase(Locale.US)
        getSharedPreferences("MAC_PANEL_PREFS", Context.MODE_PRIVATE).edit()
            .putString("LOGIN_MODE", mode.ifBlank { "normal" }).apply()
    }

    fun applyBranding(json: JSONObject, resellerId: Int) {
        try {
            val logo = firstNonEmptyField(listOf(json.optJSONObject("branding"), json.optJSONObject("user"), json), arrayOf("logo_url", "revenda_logo_url"))
            PanelBranding.updateBranding(applicationContext, resellerId, logo, json.optLong("logo_version", 0L))
        } catch (_: Exception) {
        }
    }

    fun macLookupUrl(): String = ServerSessionManager.buildVxRequestUrl(
        "users",
        mapOf("api_action" to "mac_lookup", "mac" to macAddress, "device_type" to "tv", "include_servers" to "1")
    )

    fun startMacLookup(showErrors: Boolean) {
        if (loginInProgress || isFinishing || isDestroyed) return
        lastAttemptTime = SystemClock.elapsedRealtime()
        val token = lastAttemptTime
        formLocked = true
        postUiRefresh()
        if (showErrors) statusText.text = "Consultando MAC no painel..."
        thread(name = "mac-lookup") { MacLookupCoroutine(0, token, this).invoke() }
    }

    fun startMacPoll(token: Long) {
        if (macPollActive && macPollStamp == token) return
        macPollStamp = token
        macPollActive = true
        thread(name = "mac-poll") { MacLookupCoroutine(1, token, this).invoke() }
    }

    /** Called from request threads with the panel's answer about this MAC. */
    fun handleMacLookupResult(result: JSONObject, token: Long, polling: Boolean) {
        runOnUiThread { handleAuthResponse(result, token, polling) }
    }

    /** Applies the panel's answer: only an active MAC with credentials goes on to the login. */
    fun handleAuthResponse(response: JSONObject, token: Long, polling: Boolean) {
        if (token != lastAttemptTime || loginInProgress || isFinishing || isDestroyed) return
        val data = unwrap(response)
        val status = data.optString("status", data.optString("state")).trim().lowercase(Locale.US)
        macRegistered = data.optBoolean("mac_registered", data.optBoolean("registered", macRegistered))
        val account = normalizeAccount(response)
        if (data.optBoolean("blocked", data.optBoolean("bloqueado", false))) {
            LoginMessageTask(token, this, data.optString("block_message", data.optString("message")), data).run()
            return
        }
        val active = status in setOf("ok", "success", "active", "ativo")
        val hasCredentials = data.optBoolean("mac_has_credentials", data.optBoolean("has_credentials", active))
        if (active && hasCredentials && !data.optBoolean("mac_pending", false) &&
            account.optString("dns").isNotBlank() && account.optString("username").isNotBlank() &&
            account.optString("password").isNotBlank()
        ) {
            macPollActive = false
            cacheDevicesFromResponse(response)
            statusText.text = "Acesso liberado. Entrando..."
            formLocked = false
            validateAndLogin(
                "normal", account.optString("username"), account.optString("password"), null,
                collectDnsCandidates(response), account.optString("dns"), account.optString("nome"),
                account.optString("whatsapp"), account.optString("vencimento"), findResellerId(response)
            )
            return
        }
        if (!polling && isMacNotRegistered(this, response)) {
            LoginStatusRunnable(3, token, this).run()
            return
        }
        val message = data.optString("message", data.optString("mensagem")).trim()
        LoginStatusUpdate(token, this, message, polling, false).run()
    }

    fun maybeStartAutoTrial() {
        if (codeEnabled && !autoTrialStarted && !trialRequested) {
            autoTrialStarted = true
            startTrialRequest(0, "", "", true)
            return
        }
        LoginStatusUpdate(lastAttemptTime, this, "", false, false).run()
    }

    /** Asks the panel for a test account; a refusal is shown, a retryable failure tries again. */
    fun startTrialRequest(attempt: Int, username: String, password: String, remember: Boolean) {
        trialRequested = true
        formLocked = true
        val token = lastAttemptTime
        setLoginBusy("Gerando teste...", true)
        thread(name = "login-trial") {
            var result = LoginResult("error", "", username, password, "", attempt < 2)
            try {
                val form = FormBody.Builder().add("api_action", "auto_trial").add("mac", macAddress).add("device_type", "tv").build()
                val request = Request.Builder().url(ServerSessionManager.buildVxRequestUrl("users", emptyMap())).post(form).build()
                apiClientLazy.value.newCall(request).execute().use { response ->
                    val json = try { JSONObject(response.body?.string().orEmpty()) } catch (_: Exception) { JSONObject() }
                    val account = normalizeAccount(json)
                    result = LoginResult(
                        json.optString("status", "error").trim().lowercase(Locale.US), json.optString("message", json.optString("mensagem")),
                        account.optString("username"), account.optString("password"), account.optString("dns"), false
                    )
                }
            } catch (_: Exception) {
            }
            val done = result
            runOnUiThread {
                if (token != lastAttemptTime || isFinishing || isDestroyed) return@runOnUiThread
                if (done.status == "ok" && done.username.isNotBlank() && done.password.isNotBlank()) {
                    formLocked = false
                    validateAndLogin("normal", done.username, done.password, null, null, done.provider, null, null, null, null)
                } else if (done.retryable) {
                    rootContent.postDelayed(DelayedReloadTask(attempt, this, username, password, remember), 3000L)
                } else {
                    UiUpdateRunnable2(remember, this, done, 2).run()
                }
            }
        }
    }

    fun attemptAutoLogin() {
        val prefs = getSharedPreferences("iptv", Context.MODE_PRIVATE)
        val host = prefs.getString("host", "").orEmpty()
        val user = prefs.getString("user", "").orEmpty()
        val pass = prefs.getString("pass", "").orEmpty()
        if (host.isBlank() || user.isBlank() || pass.isBlank()) return
        autoLoginRunning = true
        validateAndLogin("normal", user, pass, null, null, host, null, null, null, null)
    }

    fun normalizeAccount(json: JSONObject): JSONObject {
        val data = unwrap(json)
        fun pick(vararg keys: String): String = keys.map { data.optString(it).trim() }.firstOrNull { it.isNotBlank() && it != "null" } ?: ""
        val dnsList = JSONArray()
        for (key in listOf("dns_list", "dnsList", "dns_urls")) {
            val list = data.optJSONArray(key) ?: continue
            for (i in 0 until list.length()) {
                val host = list.optString(i).trim().trimEnd('/')
                if (host.isNotBlank()) dnsList.put(host)
            }
        }
        val dnsArray = data.optJSONArray("dns")
        if (dnsArray != null) for (i in 0 until dnsArray.length()) dnsList.put(dnsArray.optString(i).trim().trimEnd('/'))
        val dns = (if (dnsArray != null) dnsArray.optString(0) else pick("dns", "dns_selected", "host")).trim().trimEnd('/')
        return JSONObject()
            .put("dns", dns)
            .put("dns_list", dnsList)
            .put("username", pick("username", "user", "usuario"))
            .put("password", pick("password", "pass", "senha"))
            .put("vencimento", pick("vencimento", "expiration", "expires_at"))
            .put("nome", pick("nome_cliente", "name", "nome"))
            .put("whatsapp", sanitizePhone(pick("whatsapp", "phone", "telefone")))
            .put("revendedor_id", findResellerId(data))
    }

    private fun unwrap(json: JSONObject): JSONObject {
        for (key in listOf("data", "result", "user", "usuario", "account", "payload", "response")) {
            val inner = json.optJSONObject(key) ?: continue
            if (inner.has("username") || inner.has("dns") || inner.has("status") || inner.has("mac_registered")) return inner
        }
        return json
    }

    fun collectDnsCandidates(json: JSONObject): ArrayList<String> {
        val account = normalizeAccount(json)
        val out = ArrayList<String>()
        val main = account.optString("dns")
        if (main.isNotBlank()) out.add(main)
        val list = account.optJSONArray("dns_list") ?: JSONArray()
        for (i in 0 until list.length()) {
            val host = list.optString(i)
            if (host.isNotBlank() && host !in out) out.add(host)
        }
        return out
    }

    /** Keeps the server list the panel sent with the account. */
    fun cacheDevicesFromResponse(json: JSONObject) {
        try {
            val servers = ServerSessionManager.parseServerList(unwrap(json))
            if (servers.isNotEmpty()) ServerSessionManager.saveServers(this, servers)
        } catch (_: Exception) {
        }
    }

    // ---------------------------------------------------------------- login

    /**
     * "normal" checks user and password on the IPTV server (player_api), trying the given hosts or
     * the chosen server; other modes ask the panel (LoginRequest).
     */
    fun validateAndLogin(
        mode: String, user: String?, pass: String?, code: String?, dnsList: ArrayList<*>?, dns: String?,
        nome: String?, whatsapp: String?, vencimento: String?, resellerId: Int?
    ) {
        if (loginInProgress || isFinishing || isDestroyed) return
        loginStarted = true
        lastAttemptTime = SystemClock.elapsedRealtime()
        val requestId = ++loginRequestId
        if (mode != "normal") {
            setLoginBusy("Validando acesso...", true)
            val attempt = lastAttemptTime
            thread(name = "login-request") {
                LoginRequest(
                    this, mode, user.orEmpty(), pass.orEmpty(), code.orEmpty(), dns.orEmpty(), attempt,
                    dnsList, resellerId, whatsapp, nome, vencimento
                ).invoke()
            }
            return
        }
        val u = user.orEmpty().trim()
        val p = pass.orEmpty().trim()
        if (u.isBlank() || p.isBlank()) {
            showLoginError("Informe usuário e senha", true)
            return
        }
        val hosts = ArrayList<String>()
        fun add(value: Any?) {
            val host = value?.toString().orEmpty().trim().trimEnd('/')
            if (host.isNotBlank() && host !in hosts) hosts.add(host)
        }
        add(dns)
        dnsList?.forEach { add(it) }
        if (hosts.isEmpty()) {
            add(chosenServer()?.dns)
            add(getSharedPreferences("iptv", Context.MODE_PRIVATE).getString("host", ""))
        }
        if (hosts.isEmpty()) {
            showLoginError("Nenhum servidor configurado", false)
            return
        }
        loggingIn = true
        setLoginBusy("Validando acesso...", true)
        thread(name = "login-validate") {
            var message = "Usuário ou senha inválidos"
            for (host in hosts) {
                val result = ServerSessionManager.validateCredentials(this, host, u, p)
                if (result.isAuthenticated) {
                    val login = JSONObject().put("dns", host).put("username", u).put("password", p)
                    val info = JSONObject()
                        .put("nome", nome.orEmpty())
                        .put("whatsapp", whatsapp.orEmpty())
                        .put("vencimento", vencimento.orEmpty().ifBlank { result.expirationText.orEmpty() })
                        .put("revendedor_id", resellerId ?: 0)
                    runOnUiThread(LoginCompletionTask(requestId, this, login, info, u, p, hosts, host))
                    return@thread
                }
                if (result.message.orEmpty().isNotBlank()) message = "Não foi possível validar seu acesso agora"
            }
            runOnUiThread(LoginDelayedTask(requestId, this, message, 0))
        }
    }

    /** A validated login: saves it (PostLoginAction) and goes on to the catalog download. */
    fun finishLogin(
        mode: String, user: String, pass: String, code: String?, dnsList: List<*>?, dns: String,
        nome: String?, whatsapp: String?, vencimento: String?, resellerId: Int
    ) {
        loginCompleted = true
        cancelPolling()
        thread(name = "login-save") {
            PostLoginAction(this, dns, user, pass, dnsList, nome.orEmpty(), whatsapp.orEmpty(), vencimento.orEmpty(), resellerId).invoke()
        }
    }

    /** Clears the catalog left by an earlier login; [full] also forgets the saved account. */
    fun clearAppData(full: Boolean) {
        try {
            CatalogDatabase(this).clearAllTables()
        } catch (_: Exception) {
        }
        if (full) {
            try {
                ServerSessionManager.clearCredentials(this)
            } catch (_: Exception) {
            }
            try {
                ConfigProvider.getUserDatabase(this).clearClient()
            } catch (_: Exception) {
            }
        }
    }

    companion object {
        const val ZERO = 0
        const val STATE_NONE = 0
        const val DEFAULT_STATE = 0

        @JvmStatic
        fun buildConfigUrl(activity: LoginActivity): String =
            ServerSessionManager.buildVxRequestUrl("app_config", mapOf("mac" to activity.macAddress, "device_type" to "tv"))

        @JvmStatic
        fun findResellerId(json: JSONObject): Int {
            for (source in listOf(json, json.optJSONObject("branding"), json.optJSONObject("user"), json.optJSONObject("data"))) {
                val id = source?.optInt("revendedor_id", source.optInt("owner_id", 0)) ?: 0
                if (id > 0) return id
            }
            return 0
        }

        @JvmStatic
        fun firstNonEmptyField(sources: List<JSONObject?>, keys: Array<String>): String {
            for (source in sources) {
                if (source == null) continue
                for (key in keys) {
                    val value = source.optString(key).trim()
                    if (value.isNotBlank() && value != "null") return value
                }
            }
            return ""
        }

        /** The panel request of the non-"normal" login modes. */
        @JvmStatic
        fun buildLoginRequest(
            activity: LoginActivity, mode: String, user: String, pass: String, code: String, mac: String, dns: String?
        ): Request {
            val form = FormBody.Builder()
                .add("api_action", "login")
                .add("login_mode", mode)
                .add("mac", mac)
                .add("device_type", "tv")
            if (user.isNotBlank()) form.add("username", user)
            if (pass.isNotBlank()) form.add("password", pass)
            if (code.isNotBlank()) form.add("code", code)
            if (!dns.isNullOrBlank()) form.add("dns", dns)
            return Request.Builder().url(ServerSessionManager.buildVxRequestUrl("users", emptyMap())).post(form.build()).build()
        }

        @JvmStatic
        fun isMacNotRegistered(activity: LoginActivity, json: JSONObject): Boolean {
            val data = activity.unwrap(json)
            val status = data.optString("status").trim().lowercase(Locale.US)
            return status in setOf("not_found", "not_registered", "unregistered") ||
                (data.has("mac_registered") && !data.optBoolean("mac_registered"))
        }

        @JvmStatic
        fun getMessageForStatus(activity: LoginActivity, json: JSONObject): String {
            val data = activity.unwrap(json)
            val message = firstNonEmptyField(listOf(data, json), arrayOf("message", "mensagem", "msg", "error"))
            if (message.isNotBlank()) return message
            return when (data.optString("status").trim().lowercase(Locale.US)) {
                "expired" -> "Conta vencida. Fale com seu revendedor."
                "blocked" -> "Acesso bloqueado pelo painel."
                "waiting", "pending" -> "Aguardando liberação"
                else -> "Não foi possível validar seu acesso agora"
            }
        }

        @JvmStatic
        fun isNetworkError(error: Throwable?): Boolean = error is IOException

        @JvmStatic
        fun isAuthStillCurrent(activity: LoginActivity, token: Long): Boolean =
            activity.macPollActive && activity.macPollStamp == token && activity.lastAttemptTime == token &&
                !activity.loginInProgress && !activity.isFinishing && !activity.isDestroyed

        /** One MAC poll: hands the panel's answer to the screen. False ends the polling. */
        @JvmStatic
        fun performAuthCheck(activity: LoginActivity, token: Long): Boolean {
            return try {
                val request = Request.Builder().url(activity.macLookupUrl()).get().build()
                activity.apiClientLazy.value.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        val text = response.body?.string().orEmpty().trim()
                        val json = try { JSONObject(text) } catch (_: Exception) { JSONObject() }
                        activity.handleMacLookupResult(json, token, true)
                    }
                }
                true
            } catch (e: Exception) {
                activity.runOnUiThread(DeferredActionRunnable(token, activity, e))
                true
            }
        }

        /** Saves the account (iptv prefs, user.db, chosen server), lets a later logout happen again and starts the catalog download. */
        @JvmStatic
        fun saveLoginSession(
            activity: LoginActivity, mac: String, dns: String, user: String, pass: String, dnsList: List<*>?,
            nome: String, whatsapp: String, vencimento: String, resellerId: Int
        ) {
            val host = dns.trim().trimEnd('/')
            val hosts = JSONArray()
            (listOf(host) + dnsList.orEmpty().map { it.toString().trim().trimEnd('/') }).filter { it.isNotBlank() }.distinct().forEach { hosts.put(it) }
            activity.loginInProgress = true
            activity.formLocked = true
            activity.loginCompleted = true
            activity.cancelPolling()
            AccountChecker.logoutInProgress.set(false)
            ServerSessionManager.saveCredentials(activity, host, user, pass, hosts.toString(), nome, whatsapp, vencimento)
            ConfigProvider.getUserDatabase(activity).saveClient(mac, host, user, pass, vencimento, nome, sanitizePhone(whatsapp))
            ServerSessionManager.selectServerByCredentials(activity, host, user, pass)
            activity.getSharedPreferences("panel_branding", Context.MODE_PRIVATE).edit().putInt("revendedor_id", resellerId).apply()
            activity.showLoading("Preparando catálogo...")
            activity.indexProgress = 0
            activity.indexedCount = 0
            activity.indexStartedAt = 0L
            activity.catalogReady = false
            activity.warmupDone = false
            M3UCacheService.manager.startCacheDownload(activity, true)
            val poll = LoginProgressTask(activity, 1)
            activity.progressRunnable = poll
            activity.uiHandler.post(poll)
        }

        @JvmStatic
        fun sanitizePhone(raw: String?): String = raw.orEmpty().filter { it.isDigit() }

        @JvmStatic
        fun buildCardBackground(alpha: Float, activity: LoginActivity, focused: Boolean): Drawable = GradientDrawable().apply {
            cornerRadius = activity.dpToPx(16).toFloat()
            setColor(Color.argb((alpha * 255).toInt(), 0x12, 0x1A, 0x2E))
            setStroke(activity.dpToPx(2), Color.parseColor(if (focused) "#3D7BFF" else "#1FFFFFFF"))
        }

        @JvmStatic
        fun styleButton(button: Button, alpha: Float, activity: LoginActivity, focused: Boolean) {
            button.background = activity.buildButtonBackground(focused)
            button.alpha = alpha
            button.setTextColor(Color.WHITE)
            button.isAllCaps = false
            button.scaleX = if (focused) 1.04f else 1f
            button.scaleY = if (focused) 1.04f else 1f
        }
    }
}
