package com.pribenia.flix

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import kotlin.concurrent.thread
import kotlin.jvm.internal.Lambda

/**
 * Settings screen in two columns: the menu on the left, the chosen section's options on the
 * right. The sections: profile, account, servers, player, adult, P2P, language, theme, list
 * update and tools (DNS, category order, schedules, downloads, cache).
 */
class GoogleTvSettingsActivity : LocalizedActivity() {

    companion object {
        const val UNSET = -1
        const val STATE_NONE = 0
        const val REQUEST_AVATAR = 9302

        private val MENU = listOf(
            "profile" to "Perfil", "account" to "Conta", "servers" to "Servidores", "player" to "Player",
            "parental" to "Adultos", "p2p" to "P2P", "language" to "Idioma", "theme" to "Tema",
            "update" to "Atualizar lista", "tools" to "Ferramentas",
        )

        @JvmStatic
        fun readBoolean(prefs: SharedPreferences?, key: String, def: Boolean): Boolean =
            try { prefs?.getBoolean(key, def) ?: def } catch (_: Exception) { def }

        /** Runs [action] on the main thread unless the screen is closing by then. */
        @JvmStatic
        fun postSafely(activity: GoogleTvSettingsActivity, action: Function0<*>) {
            activity.runOnUiThread {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    try { action.invoke() } catch (_: Exception) { }
                }
            }
        }

        /** Shows the first section of the menu, the profile. */
        @JvmStatic
        fun firstMenuItem(activity: GoogleTvSettingsActivity) = activity.renderSection("profile")

        @JvmStatic
        fun renderLanguageSection(activity: GoogleTvSettingsActivity) = activity.renderSection("language")

        /** Asks before switching the language; the switch restarts the app from the boot gate. */
        @JvmStatic
        fun applyLanguage(activity: GoogleTvSettingsActivity, code: String) {
            val current = activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("app_lang", "pt_BR")
            if (current == code) {
                Toast.makeText(activity, activity.pickLocalized("Idioma já em uso", "Language already in use", "Idioma ya en uso"), Toast.LENGTH_SHORT).show()
                return
            }
            AlertDialog.Builder(activity)
                .setTitle(activity.pickLocalized("Idioma", "Language", "Idioma"))
                .setMessage(activity.pickLocalized("O app será reiniciado.", "The app will restart.", "La app se reiniciará."))
                .setPositiveButton("OK", DialogClickAction(activity, code, 4))
                .setNegativeButton(activity.pickLocalized("Cancelar", "Cancel", "Cancelar"), null)
                .show()
        }

        /** Turns autoplay on or off. */
        @JvmStatic
        fun setFeatureEnabled(activity: GoogleTvSettingsActivity, enabled: Boolean) {
            activity.prefs.edit().putBoolean("autoplay", enabled).apply()
            Toast.makeText(activity, if (enabled) "Reprodução automática ativada" else "Reprodução automática desativada", Toast.LENGTH_SHORT).show()
            activity.refreshSettings()
        }

        /** Edits the name or the WhatsApp; ProfileSaveListener sends the change to the panel. */
        @JvmStatic
        fun openProfileEditor(activity: GoogleTvSettingsActivity) {
            AlertDialog.Builder(activity).setTitle("Editar perfil")
                .setItems(arrayOf("Nome", "WhatsApp")) { _, which ->
                    val whatsapp = which == 1
                    val data = activity.loadProfileData()
                    val input = EditText(activity)
                    input.setText(data?.get(if (whatsapp) "whatsapp" else "nome_cliente").orEmpty())
                    input.inputType = if (whatsapp) InputType.TYPE_CLASS_PHONE else InputType.TYPE_CLASS_TEXT
                    val box = FrameLayout(activity)
                    box.setPadding(activity.dp(18), activity.dp(10), activity.dp(18), 0)
                    box.addView(input)
                    AlertDialog.Builder(activity).setTitle(if (whatsapp) "WhatsApp" else "Nome").setView(box)
                        .setPositiveButton("Salvar", ProfileSaveListener(input, whatsapp, data, activity))
                        .setNegativeButton("Cancelar", null).show()
                }
                .setNegativeButton("Cancelar", null).show()
        }

        /** Picks a photo; onActivityResult hands it to BackgroundTask3 kind 12 for the upload. */
        @JvmStatic
        fun openAvatarPicker(activity: GoogleTvSettingsActivity) {
            try {
                activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_AVATAR)
            } catch (_: Exception) {
                Toast.makeText(activity, "Nenhum app de imagens disponível", Toast.LENGTH_SHORT).show()
            }
        }

        /** The first focusable row of a column. */
        @JvmStatic
        fun restoreFocusTask(column: LinearLayout): View? =
            (0 until column.childCount).map { column.getChildAt(it) }.firstOrNull { it.isFocusable }
    }

    lateinit var prefs: SharedPreferences
    lateinit var iptvPrefs: SharedPreferences
    lateinit var menuColumn: LinearLayout
    lateinit var detailColumn: LinearLayout
    lateinit var detailScroll: ScrollView
    val handler = Handler(Looper.getMainLooper())

    @JvmField var currentSection = ""
    @JvmField var selectedRow: LinearLayout? = null
    @JvmField var selectedKey: String? = null
    @JvmField var focusedView: View? = null
    @JvmField var focusedKey: String? = null
    @JvmField var profileRoot: View? = null
    @JvmField var avatarView: ImageView? = null
    @JvmField var isSwitchingServer = false
    @JvmField var serversRefreshing = false
    @JvmField var isRefreshing = false
    private var screenActive = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = getSharedPreferences("player", MODE_PRIVATE)
        iptvPrefs = getSharedPreferences("iptv", MODE_PRIVATE)
        val root = LinearLayout(this)
        root.setBackgroundColor(Color.parseColor("#0B0F17"))
        root.setPadding(dp(28), dp(24), dp(28), dp(24))
        val menuScroll = ScrollView(this)
        menuColumn = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        menuScroll.addView(menuColumn)
        root.addView(menuScroll, LinearLayout.LayoutParams(dp(240), -1))
        detailScroll = ScrollView(this).apply { isFocusable = true }
        detailScroll.setOnKeyListener(GoogleTvKeyListener(this, 0))
        detailColumn = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        detailColumn.setPadding(dp(28), 0, dp(8), 0)
        detailScroll.addView(detailColumn)
        root.addView(detailScroll, LinearLayout.LayoutParams(0, -1, 1f))
        setContentView(root)

        for ((key, label) in MENU) {
            val open: Function0<*> = when (key) {
                "account" -> SettingsAction(this, 4)
                "player" -> SettingsAction(this, 8)
                "parental" -> SettingsAction(this, 9)
                "update" -> SettingsAction(this, 10)
                "theme" -> SettingsAction(this, 13)
                "servers" -> action { renderSection("servers"); handler.post(GoogleTvSettingsRunnable(this, 0)) }
                "p2p" -> action { renderP2pSection(false); P2pConfigManager.syncPanel(this, false, GoogleTvSettingsCallback(this, 4)) }
                else -> action { renderSection(key) }
            }
            val row = LinearLayout(this)
            row.tag = key
            row.isFocusable = true
            row.setPadding(dp(16), dp(12), dp(16), dp(12))
            row.addView(TextView(this).apply { text = label; setTextColor(Color.WHITE); textSize = 16f })
            row.onFocusChangeListener = FocusHighlightListener4(this, key, 2)
            row.setOnKeyListener(ButtonKeyListener2(this, row, key, open))
            row.setOnClickListener(SwitchClickListener(open, 9))
            menuColumn.addView(row, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(4) })
        }
        firstMenuItem(this)
        menuColumn.getChildAt(0)?.requestFocus()
        // A language change made on the panel restarts the app (GoogleTvSettingsCallback kind 2).
        PanelConfig.sync(this, false, GoogleTvSettingsCallback(this, 2))
    }

    override fun onResume() {
        super.onResume()
        screenActive = true
    }

    override fun onPause() {
        screenActive = false
        super.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (DnsVpnDialogController(this).onVpnPermissionResult(requestCode, resultCode)) return
        val uri = data?.data
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && uri != null) {
            thread(name = "profile-photo") { BackgroundTask3(this, uri, 12).invoke() }
        }
    }

    /** A Function0 that the listeners taking a Lambda accept. */
    private fun action(block: () -> Unit): Function0<Unit> = object : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() = block()
    }

    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    fun pickLocalized(pt: String, en: String, es: String): String =
        when (getSharedPreferences("app_settings", MODE_PRIVATE).getString("app_lang", "pt_BR")) {
            "en" -> en
            "es" -> es
            else -> pt
        }

    fun setAppLanguage(code: String) {
        getSharedPreferences("app_settings", MODE_PRIVATE).edit().putString("app_lang", code).commit()
    }

    fun isScreenActive(): Boolean = screenActive && !isFinishing && !isDestroyed

    /** The client row of user.db (mac, nome_cliente, whatsapp, vencimento, ...). */
    fun loadProfileData(): HashMap<String, String>? =
        try { db.ConfigProvider.getUserDatabase(this).loadClient() } catch (_: Exception) { null }

    fun getMacAddress(): String = FlixUtils.formatMacAddress(loadProfileData()?.get("mac"))

    fun getSavedServers(): List<ServerProfile> =
        try { ServerSessionManager.loadServers(this) } catch (_: Exception) { emptyList() }

    fun rowBackground(focused: Boolean, selected: Boolean): Drawable {
        val accent = SettingsAction(this, 0).invoke() as Int
        return GradientDrawable().apply {
            cornerRadius = dp(10).toFloat()
            setColor(if (focused) ThemeUtils.withAlpha(accent, 90) else if (selected) Color.parseColor("#26FFFFFF") else Color.TRANSPARENT)
            if (focused) setStroke(dp(2), accent)
        }
    }

    /** Restyles the menu rows: the focused one and the one of the open section. */
    fun markFocused(view: View) {
        for (i in 0 until menuColumn.childCount) {
            val row = menuColumn.getChildAt(i)
            row.background = rowBackground(row === view, row.tag == selectedKey)
        }
    }

    fun markSelected(key: String) {
        selectedKey = key
        selectedRow = menuColumn.findViewWithTag(key)
        markFocused(currentFocus ?: menuColumn)
    }

    fun focusMenu() {
        (selectedRow ?: menuColumn.getChildAt(0))?.requestFocus()
    }

    fun focusContent() = GoogleTvSettingsRunnable(this, 1).run()

    fun scrollToView(view: View) = detailScroll.smoothScrollTo(0, maxOf(0, view.top - dp(24)))

    fun handlePrimaryClick() = openProfileEditor(this)

    fun handleSecondaryClick() = openAvatarPicker(this)

    fun handleSelectKey() = handleSecondaryClick()

    /** Clears the right column and shows a section title with a line under it. */
    fun showStatus(title: String, text: String) {
        detailColumn.removeAllViews()
        profileRoot = null
        avatarView = null
        detailColumn.addView(TextView(this).apply { this.text = title; setTextColor(Color.WHITE); textSize = 24f; setTypeface(typeface, Typeface.BOLD) })
        showNote(text)
    }

    fun showNote(text: String) {
        detailColumn.addView(TextView(this).apply {
            this.text = text
            setTextColor(Color.parseColor("#CCFFFFFF"))
            textSize = 14f
            setPadding(0, dp(6), 0, dp(12))
        })
    }

    /** One option row; [action] runs on a click or on select (KeyHandler kind 3). */
    fun addOption(title: String, subtitle: String, action: Function0<*>?): LinearLayout {
        val row = LinearLayout(this)
        row.orientation = LinearLayout.VERTICAL
        row.isFocusable = true
        row.setPadding(dp(16), dp(10), dp(16), dp(10))
        row.background = rowBackground(false, false)
        row.addView(TextView(this).apply { text = title; setTextColor(Color.WHITE); textSize = 16f })
        if (subtitle.isNotBlank()) {
            row.addView(TextView(this).apply { text = subtitle; setTextColor(Color.parseColor("#99FFFFFF")); textSize = 12f })
        }
        row.onFocusChangeListener = FocusHighlightListener4(this, title, 2)
        if (action != null) {
            row.setOnKeyListener(KeyHandler(this, action))
            row.setOnClickListener(SwitchClickListener(action, 9))
        }
        detailColumn.addView(row, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(6) })
        return row
    }

    @JvmOverloads
    fun refreshSettings(focus: Boolean = false) {
        isRefreshing = true
        try { renderSection(currentSection.ifEmpty { "profile" }, focus) } finally { isRefreshing = false }
    }

    fun renderP2pSection(focus: Boolean) = renderSection("p2p", focus)

    fun showAccountInfo() = renderSection("account")

    fun showPlayerSettings() = renderSection("player")

    fun showParentalSettings() = renderSection("parental")

    fun showEpgSettings(focus: Boolean) = renderSection("update", focus)

    fun showThemeSettings(focus: Boolean) = renderSection("theme", focus)

    fun onAdultAreaChanged() = refreshSettings()

    fun onChannelQualityChanged() = refreshSettings()

    fun refreshCacheInfo() {
        if (currentSection == "tools") refreshSettings()
    }

    fun renderSection(key: String, focus: Boolean = false) {
        currentSection = key
        markSelected(key)
        val data = loadProfileData()
        when (key) {
            "profile" -> {
                showStatus("Perfil", "Nome, WhatsApp e foto, sincronizados com o painel")
                val box = LinearLayout(this)
                box.gravity = android.view.Gravity.CENTER_VERTICAL
                val avatar = ImageView(this)
                avatar.isFocusable = true
                avatar.onFocusChangeListener = FocusHighlightListener4(this, "avatar", 2)
                avatar.setOnKeyListener(GoogleTvKeyListener(this, 1))
                avatar.setOnClickListener(SettingsClickListener(this, 1))
                box.addView(avatar, LinearLayout.LayoutParams(dp(96), dp(96)))
                val info = TextView(this)
                info.text = "${data?.get("nome_cliente").orEmpty().ifBlank { "Sem nome" }}\nWhatsApp: ${data?.get("whatsapp").orEmpty().ifBlank { "--" }}\nMAC: ${getMacAddress().ifBlank { "--" }}"
                info.setTextColor(Color.WHITE)
                info.textSize = 16f
                info.setPadding(dp(18), 0, 0, 0)
                info.setOnClickListener(SettingsClickListener(this, 0))
                box.addView(info)
                detailColumn.addView(box, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(12) })
                profileRoot = box
                avatarView = avatar
                resetAvatar(avatar)
                addOption("Editar perfil", "Nome e WhatsApp", SettingsAction(this, 6))
                addOption("Trocar foto", "Escolher uma imagem", SettingsAction(this, 7))
                addOption("Apagar foto", "Remove na TV, no celular e no painel", SettingsAction(this, 27))
                addOption("Sincronizar perfil", "Buscar os dados salvos no painel", SettingsAction(this, 28))
            }
            "account" -> {
                showStatus("Conta", "Cliente: ${data?.get("nome_cliente").orEmpty().ifBlank { "--" }}")
                showNote("MAC: ${getMacAddress().ifBlank { "--" }}\nVencimento: ${data?.get("vencimento").orEmpty().ifBlank { "--" }}\nServidor: ${iptvPrefs.getString("active_server_name", null) ?: iptvPrefs.getString("host", "--")}")
                addOption("Sobre o app", "Versão e dispositivo", SettingsAction(this, 26))
                addOption("Sair da conta", "Voltar para a tela de login", SettingsAction(this, 5))
            }
            "servers" -> renderServerList(UNSET)
            "player" -> {
                showStatus("Player", "Qualidade e reprodução")
                val quality = when {
                    readBoolean(prefs, "q_fhd", false) || readBoolean(prefs, "quality_fhd", false) -> "FHD"
                    readBoolean(prefs, "q_sd", false) || readBoolean(prefs, "quality_sd", false) -> "SD"
                    else -> "HD"
                }
                addOption("Qualidade", quality, SettingsAction(this, 23))
                val autoplay = readBoolean(prefs, "autoplay", true)
                addOption("Reprodução automática", if (autoplay) "Ativada" else "Desativada", SettingsAction(this, if (autoplay) 24 else 25))
                val grouped = readBoolean(prefs, "show_channel_quality", true)
                addOption("Agrupar canais por qualidade", if (grouped) "Ativado" else "Desativado", action { GoogleTvSettingsCallback(this, 7).invoke(!grouped) })
            }
            "parental" -> {
                val enabled = AdultAccess.isAdultContentEnabled(this)
                showStatus("Adultos", if (enabled) "Área Adultos ativada" else "Área Adultos desativada")
                addOption(if (enabled) "Desativar Área Adultos" else "Ativar Área Adultos", "Mostrar ou ocultar o conteúdo adulto", action { GoogleTvSettingsCallback(this, 3).invoke(!enabled) })
                addOption("Código adulto", "De 4 a 12 dígitos", SettingsAction(this, 18))
            }
            "p2p" -> {
                val on = P2pConfigManager.isP2pEnabled(this)
                showStatus("P2P", (if (on) "P2P ativado" else "P2P desativado: IPTV normal") + "\nServidor P2P: " + (if (P2pConfigManager.isNodeHealthy(this)) "online" else "indisponível"))
                addOption("Ativar P2P", "Usar o servidor P2P do painel", action { GoogleTvSettingsCallback(this, 5).invoke(true) })
                addOption("Desativar P2P", "IPTV normal", action { GoogleTvSettingsCallback(this, 5).invoke(false) })
                addOption("Verificar servidor", "Consultar o painel agora", SettingsAction(this, 22))
            }
            "language" -> {
                val lang = getSharedPreferences("app_settings", MODE_PRIVATE).getString("app_lang", "pt_BR")
                showStatus(pickLocalized("Idioma", "Language", "Idioma"), pickLocalized("O app reinicia ao trocar", "The app restarts on change", "La app se reinicia al cambiar"))
                addOption("Português (Brasil)", if (lang == "pt_BR") "✓" else "", SettingsAction(this, 19))
                addOption("English", if (lang == "en") "✓" else "", SettingsAction(this, 20))
                addOption("Español", if (lang == "es") "✓" else "", SettingsAction(this, 21))
            }
            "theme" -> {
                val home = getSharedPreferences("home_cache", MODE_PRIVATE)
                val manual = home.getString("theme_mode", "auto") == "manual"
                showStatus("Tema", if (manual) "Manual: premium_4" else "Automático: tema do painel")
                for ((mode, label) in listOf("auto" to "Automático", "manual" to "Manual (premium_4)")) {
                    addOption(label, if ((mode == "manual") == manual) "✓" else "", action {
                        home.edit().putString("theme_mode", mode).putString("theme_manual", "premium_4").apply()
                        ThemeUtils.refreshTheme(this)
                        refreshSettings()
                    })
                }
            }
            "update" -> {
                showStatus("Atualizar lista", "Atualização automática a cada ${iptvPrefs.getInt("db_auto_update_interval_hours", 24)}h")
                addOption("Atualizar agora", "Baixar o catálogo do servidor", GoogleTvUpdateTask(this, 0))
                addOption("A cada 24 horas", "", DeferredAction(this, 24, 0))
                addOption("A cada 48 horas", "", DeferredAction(this, 48, 0))
            }
            else -> {
                val size = cacheDir.walkBottomUp().filter { it.isFile }.sumOf { it.length() }
                showStatus("Ferramentas", "Cache em uso: %.1f MB".format(size / 1048576.0))
                addOption("DNS", "DNS por VPN local", SettingsAction(this, 12))
                addOption("Ordem das categorias", "", SettingsAction(this, 14))
                addOption("Agendamentos", "", SettingsAction(this, 2))
                addOption("Downloads", "", SettingsAction(this, 11))
                addOption("Limpar cache", "Imagens e arquivos temporários", SettingsAction(this, 3))
            }
        }
        if (focus) handler.post(GoogleTvSettingsRunnable(this, 1))
    }

    /** The saved servers; a row's select asks to switch (DialogClickAction kind 6). */
    fun renderServerList(focusIndex: Int) {
        val servers = getSavedServers()
        val current = try { ServerSessionManager.loadCurrentServer(this) } catch (_: Exception) { null }
        showStatus("Servidores", if (servers.isEmpty()) "Nenhum servidor salvo." else "Escolha o servidor para trocar.")
        servers.forEachIndexed { index, profile ->
            val active = current != null && profile.isSameAccount(current)
            val row = addOption(profile.name, if (active) "Em uso" else profile.dns, null)
            row.setOnKeyListener(SettingsKeyListener(this, profile, active))
            row.setOnClickListener(SettingsClickListener2(this, profile, active))
            if (index == focusIndex) row.requestFocus()
        }
        addOption("Atualizar servidores", if (serversRefreshing) "Atualizando..." else "Buscar a lista no painel", action { refreshServers(true) })
    }

    fun refreshServers(force: Boolean) {
        if (serversRefreshing) return
        serversRefreshing = true
        val focusIndex = (0 until detailColumn.childCount).indexOfFirst { detailColumn.getChildAt(it).hasFocus() } - 2
        thread(name = "settings-servers") { ServerLoadTask(this, focusIndex, force).invoke() }
    }

    fun selectServer(profile: ServerProfile, active: Boolean) {
        if (isSwitchingServer) return
        if (active) {
            Toast.makeText(this, "Este servidor já está em uso", Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(this).setTitle("Trocar servidor").setMessage("Abrir ${profile.name}?")
            .setPositiveButton("Trocar", DialogClickAction(this, profile, 6))
            .setNegativeButton("Cancelar", null).show()
    }

    fun showServerSwitchStatus(title: String, text: String) = showStatus(title, text)

    fun updateServerSwitchState(switching: Boolean) {
        if (!switching && currentSection == "servers") renderServerList(UNSET)
    }

    fun resetAvatar(view: ImageView) {
        val file = try { ProfileSyncManager.getDisplayImage(this, getMacAddress()) } catch (_: Exception) { null }
        if (file != null) {
            view.setColorFilter(null)
            Glide.with(this).load(file).circleCrop().into(view)
        } else {
            view.setImageResource(android.R.drawable.ic_menu_myplaces)
            view.setColorFilter(Color.WHITE)
            view.setPadding(dp(18), dp(18), dp(18), dp(18))
        }
    }

    fun showAboutDialog() {
        val version = try { packageManager.getPackageInfo(packageName, 0).versionName } catch (_: Exception) { "" }
        AlertDialog.Builder(this).setTitle("Sobre")
            .setMessage("Versão: ${version.orEmpty()}\nMAC: ${getMacAddress().ifBlank { "--" }}")
            .setPositiveButton("OK", null).show()
    }
}
