/*
 * Builds and runs the settings screen of a remote-driven app. Before the screen is created, it
 * applies the saved interface language. It then seeds missing player preferences, marks categories
 * whose names hold adult keywords as blocked, and routes each menu button to
 * ConfigActionClickListener with a numeric action code. It also links the buttons for directional
 * focus. The companion helpers serve a category-ordering list: loadListItems resets state and
 * fills the rows on a worker thread, moveSelectedItem reorders and saves them, and
 * refreshSelection keeps the index and the hide/unhide label consistent, with the shared index and
 * key passed in as Ref holders. Settings live in four preference files: "app_settings" (language),
 * "player" (the prefs field), "config" (a mirror written by syncQualityPrefs) and "home_cache"
 * (theme).
 */
package com.pribenia.flix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import db.ConfigProvider
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import java.text.Normalizer
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Locale

/**
 * The lateinit views, repo and prefs are assigned only in onCreate, so reading them earlier throws
 * UninitializedPropertyAccessException.
 */
class ConfigActivity : LocalizedActivity(0) {

    companion object {
        const val initialState = 0

        /**
         * Resets the shared holders before loading: currentKey receives the key that
         * moveSelectedItem later saves under, and the rows and index are cleared. The adapter is
         * refreshed so the list shows empty at once, and the toggle goes back to "Ocultar". These
         * steps touch views, so they must run on the main thread; only the fill done by
         * ConfigActionLambda runs on the new thread, which receives the same holders.
         */
        @JvmStatic
        fun loadListItems(
            currentKey: Ref.ObjectRef<String>,
            items: ArrayList<CategoryRow>,
            selected: Ref.IntRef,
            adapter: CategoryListAdapter,
            toggleButton: Button,
            activity: ConfigActivity,
            dialog: Dialog,
            listView: ListView,
            key: String
        ) {
            currentKey.element = key
            items.clear()
            selected.element = 0
            adapter.notifyDataSetChanged()
            toggleButton.text = "Ocultar"
            // Carrega os itens da lista em segundo plano
            thread { ConfigActionLambda(activity, key, dialog, items, listView, selected, adapter, toggleButton).invoke() }
        }

        /**
         * Styles a compact button in code: 12dp side padding, no vertical padding, and a rounded
         * dark background with a 14dp radius and a 1dp translucent white stroke. generateViewId
         * gives the button a unique non-zero id, which focus links by id require.
         */
        @JvmStatic
        fun createMenuButton(activity: ConfigActivity, index: Int, label: String): Button {
            val button = Button(activity)
            button.id = View.generateViewId()
            button.text = label
            button.setAllCaps(false)
            button.setTextColor(Color.WHITE)
            button.textSize = 13f
            button.isFocusable = true
            button.isFocusableInTouchMode = true
            // TextView.setMinHeight and View.setMinimumHeight are separate constraints, so both
            // are zeroed to let the text alone set the height.
            button.minHeight = 0
            button.minimumHeight = 0
            button.setPadding(activity.dpToPx(12), 0, activity.dpToPx(12), 0)
            button.background = activity.createRoundedBackground(
                14, Color.parseColor("#202020"), Color.parseColor("#33FFFFFF"), 1
            )
            button.onFocusChangeListener = FocusStyleListener3(activity, index, 2)
            return button
        }

        /**
         * Shifts the selected row by delta and clamps the target to the list. Example: with 5
         * rows, selected 1 and delta -3, the target is coerceIn(-2, 0, 4) = 0, so the row moves to
         * the top and the selection becomes 0. When the clamped target equals the current index,
         * such as moving up from 0, nothing changes and nothing is saved.
         */
        @JvmStatic
        fun moveSelectedItem(
            items: ArrayList<CategoryRow>,
            selected: Ref.IntRef,
            listView: ListView,
            adapter: CategoryListAdapter,
            toggleButton: Button,
            activity: ConfigActivity,
            currentKey: Ref.ObjectRef<String>,
            delta: Int
        ) {
            // Without this guard, coerceIn(0, -1) would throw IllegalArgumentException, because
            // lastIndex is -1 for an empty list.
            if (items.isEmpty()) return
            val target = (selected.element + delta).coerceIn(0, items.lastIndex)
            val current = selected.element
            if (target == current) return
            // The row is removed before it is inserted, so the insert index counts the shortened
            // list and the row ends exactly at target in either direction. Example: [A, B, C]
            // moving 0 to 2 gives [B, C] and then [B, C, A].
            items.add(target, items.removeAt(current))
            selected.element = target
            refreshSelection(toggleButton, adapter, items, selected)
            // Persiste a nova ordem da lista
            ServerSessionManager.cacheGuard.saveCategoryOrder(activity, currentKey.element, items)
            // The immediate call scrolls at once. The posted call repeats it after the layout pass
            // triggered by notifyDataSetChanged has run.
            listView.setSelection(target)
            listView.post { listView.setSelection(target) }
        }

        /**
         * Clamps the index into range, using 0 when the list is empty (example: 3 rows and index 7
         * become 2). It then redraws the list. The toggle reads "Desocultar" only when the
         * selected row is hidden; otherwise, including an empty list, it reads "Ocultar".
         */
        @JvmStatic
        fun refreshSelection(
            toggleButton: Button,
            adapter: CategoryListAdapter,
            items: ArrayList<CategoryRow>,
            selected: Ref.IntRef
        ) {
            if (items.isNotEmpty()) {
                selected.element = selected.element.coerceIn(0, items.lastIndex)
            } else {
                selected.element = 0
            }
            adapter.notifyDataSetChanged()
            val item = items.getOrNull(selected.element)
            toggleButton.text = if (item != null && item.hidden) "Desocultar" else "Ocultar"
        }

        /**
         * Returns true when CollectionDetector accepts the raw name or when the name normalized by
         * ServerSessionManager contains "coletanea" anywhere.
         */
        @JvmStatic
        fun isCollectionCategory(activity: ConfigActivity, name: String): Boolean {
            val normalized = ServerSessionManager.normalizeName(name)
            // Falha se o repositório ainda não foi inicializado
            activity.repo
            if (!CollectionDetector.isCollection(name)) {
                if (!normalized.startsWith("coletanea") && !normalized.contains("coletanea")) {
                    return false
                }
            }
            return true
        }

        /**
         * Inputs shorter than 12 characters are returned unchanged, or as "-" when blank. Longer
         * inputs are cut into pairs joined by colons: "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6".
         * getMacAddress caps its result at 12 characters, so its output always yields six groups.
         */
        @JvmStatic
        fun formatMacAddress(mac: String): String {
            if (mac.length < 12) {
                return if (mac.isBlank()) "-" else mac
            }
            return mac.chunked(2).joinToString(":")
        }

        /**
         * Matches substrings of the normalized name. Example: "Animação Japonesa" normalizes to
         * "animacao japonesa", which matches the third phrase, not "anime".
         */
        @JvmStatic
        fun isAnimeCategory(name: String): Boolean {
            val normalized = normalizeText(name)
            return normalized.contains("anime") || normalized.contains("animes") ||
                normalized.contains("animacao japonesa") || normalized.contains("crunchyroll") ||
                normalized.contains("otaku")
        }

        // Minúsculas, sem acentos, só letras/dígitos e espaços simples
        @JvmStatic
        fun normalizeText(text: String): String {
            // ROOT casing keeps the result independent of the device locale. NFD splits each
            // accented letter into its base letter plus a combining mark, and the marks are then
            // stripped. Any other character outside a-z, 0-9 and space becomes a space, runs of
            // spaces collapse, and the ends are trimmed. Example: "Ação & Aventura!" becomes "acao
            // aventura". On an exception, only the lowercase form is returned.
            return try {
                val lower = text.lowercase(Locale.ROOT)
                val decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD)
                Regex("[\\p{InCombiningDiacriticalMarks}]").replace(decomposed, "")
                    .replace(Regex("[^a-z0-9 ]"), " ")
                    .replace(Regex("\\s+"), " ")
                    .trim()
            } catch (e: Exception) {
                text.lowercase(Locale.ROOT)
            }
        }

        /**
         * The key is built from type, so "movie" gives "blocked_movie_cats". Entries are only
         * added, never removed, so the set grows across launches. Names are stored in their
         * original case, while matching uses the lowercase form. The set read from preferences is
         * copied before editing, because SharedPreferences forbids modifying the instance it
         * returns.
         */
        @JvmStatic
        fun updateBlockedCats(
            activity: ConfigActivity,
            adultKeywords: List<String>,
            type: String,
            categories: List<String>
        ) {
            val key = "blocked_${type}_cats"
            val current: MutableSet<String> =
                activity.prefs.getStringSet(key, emptySet())?.toMutableSet() ?: LinkedHashSet<String>()
            for (cat in categories) {
                if (cat.isBlank()) continue
                val name = cat.lowercase()
                if (adultKeywords.any { kw -> name.contains(kw) }) current.add(cat)
            }
            activity.prefs.edit().putStringSet(key, current).apply()
        }
    }

    /**
     * Runs before the activity has its own resources. "es" and "en" select those languages, and
     * every other value, including the "pt_BR" default, maps to pt-BR. The base configuration is
     * copied before setLocale so the base context itself is not changed, and the wrapped context
     * makes resources resolve in the chosen language.
     */
    override fun attachBaseContext(base: Context) {
        val prefs = base.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        val lang = prefs.getString("app_lang", "pt_BR") ?: "pt_BR"
        
        val locale = when (lang) {
            "es" -> Locale("es")
            "en" -> Locale("en")
            else -> Locale("pt", "BR")
        }
        
        Locale.setDefault(locale)
        val config = Configuration(base.resources.configuration)
        config.setLocale(locale)
        super.attachBaseContext(base.createConfigurationContext(config))
    }

    // --- Views principais ---
    lateinit var validityLabel: TextView
    lateinit var macLabel: TextView

    lateinit var profileButton: Button
    lateinit var qualityButton: Button
    lateinit var themeButton: Button
    lateinit var languageButton: Button
    lateinit var timezoneButton: Button
    lateinit var autoPlayButton: Button
    lateinit var fullScreenButton: Button
    lateinit var adultButton: Button
    lateinit var serverButton: Button
    lateinit var supportButton: Button
    // --- Infra de dados ---
    lateinit var repo: CatalogDatabase
    /**
     * Holds the "player" preferences file, the source that syncQualityPrefs copies into "config".
     */
    lateinit var prefs: SharedPreferences
    /**
     * Exposed as the Lazy itself, so callers read .value and the client is built on first use.
     */
    val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient() }
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    // --- Dados do cliente ---
    @JvmField var clientName: String = ""
    @JvmField var clientWhatsapp: String = ""
    // --- Controle de adulto ---
    @JvmField var adultUnlocked = false
    /**
     * Puts the focus drawable in place of the background and adds 4dp of elevation (8px at density
     * 2.0). It then installs a listener that scales the view to 1.05 over 150ms on focus and back
     * to 1.0 on blur. A View keeps a single focus listener, so this one replaces any earlier one.
     * Each try isolates a failure so the later steps still run.
     */
    fun applyFocusStyle(view: View?) {
        if (view == null) return
        
        // Definir o drawable de foco como android:background
        try {
            view.setBackgroundResource(R.drawable.option_background_focus)
        } catch (e: Exception) {}
        
        // Adicionar elevação
        try {
            view.elevation = 4f * resources.displayMetrics.density
        } catch (e: Exception) {}
        
        view.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.animate()
                    .scaleX(1.05f)
                    .scaleY(1.05f)
                    .setDuration(150)
                    .start()
            } else {
                v.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(150)
                    .start()
            }
        }
    }
    /**
     * Both drawables are built once and share the same fill, so focus changes only the border: a
     * 2dp translucent stroke becomes a 3dp light stroke.
     */
    fun styleEditText(et: EditText) {
        val bg = createRoundedBackground(14, Color.parseColor("#55303942"), Color.parseColor("#33FFFFFF"), 2)
        val focus = createRoundedBackground(14, Color.parseColor("#55303942"), Color.parseColor("#E8F4FF"), 3)
        et.background = bg
        et.setOnFocusChangeListener { _, hasFocus ->
            et.background = if (hasFocus) focus else bg
        }
    }
    /**
     * Requires all the lateinit buttons and macLabel, so it can run only after onCreate has looked
     * them up. It reads the MAC from the database again through getMacAddress.
     */
    fun setButtonLabels() {
        profileButton.text = "Perfil"
        qualityButton.text = "Qualidade"
        themeButton.text = "Tema Google TV"
        languageButton.text = "Idioma"
        timezoneButton.text = "Fuso horário"
        autoPlayButton.text = "Agendamentos"
        fullScreenButton.text = "Tipo do Player"
        adultButton.text = "Adulto"
        // Atualiza o texto do botão de servidor conforme o servidor atual e a quantidade de servidores
        updateServerButton()
        supportButton.text = "Ordem das listas"

        macLabel.text = "MAC: ${formatMacAddress(getMacAddress())}"
    }

    /**
     * Atualiza o texto do botão "Servidor" para refletir o servidor atual
     * e indicar quantos servidores estão salvos.
     */
    fun updateServerButton() {
        // Lets callers invoke this before onCreate has assigned the view without an exception.
        if (!::serverButton.isInitialized) return
        val current = ServerSessionManager.selectedServer(this)
        val count = ServerSessionManager.loadServers(this).size
        val name = current?.name?.takeIf { it.isNotBlank() } ?: "Servidor principal"
        // Example: with 3 saved servers and "Backup" selected, the label is "Servidor
        // (3)\nBackup". With one server or none, the count is omitted. When no server is selected
        // or its name is blank, "Servidor principal" is shown.
        serverButton.text = if (count > 1) {
            "Servidor ($count)\n$name"
        } else {
            "Servidor\n$name"
        }
    }

    // Tema automático: tier alternativo fixo
    fun applyDefaultTheme() {
        // Expires the tier caches and then caches "premium_4" as the alternate tier. Exceptions
        // are swallowed so a theme failure cannot abort onCreate.
        try {
            ServerSessionManager.tierGuard.expireCaches()
            getHomeCachePrefs().getString("theme_api", "premium_4")
            ServerSessionManager.tierGuard.setCachedTierAlt("premium_4")
        } catch (_: Exception) { }
    }

    /**
     * The radius and stroke are given in dp and scaled by density. At density 2.0, a 14dp radius
     * gives 28px and a 1dp stroke gives 2px; the stroke width is truncated by toInt, while the
     * radius keeps its fraction.
     */
    fun createRoundedBackground(radiusDp: Int, fill: Int, stroke: Int, strokeWidthDp: Int): GradientDrawable {
        return GradientDrawable().apply {
            cornerRadius = radiusDp * resources.displayMetrics.density
            setColor(fill)
            setStroke((strokeWidthDp * resources.displayMetrics.density).toInt(), stroke)
        }
    }
    /**
     * Truncates toward zero: 12dp at density 1.5 gives 18px, and 1dp at 0.75 gives 0.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
    // 🔥 LIFECYCLE
    override fun onBackPressed() {
        // Closes this screen directly, without running the default back handling.
        finish()
    }
    /**
     * Applies the same language mapping as attachBaseContext, this time to the activity's own
     * resources. It must run before setContentView so the layout inflates with the chosen locale.
     * resources.configuration is changed in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Garante contexto localizado antes de criar as views
        try {
            val prefs0 = getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            val lang0 = prefs0.getString("app_lang", "pt_BR") ?: "pt_BR"
            val locale0 = when (lang0) {
                "es" -> Locale("es")
                "en" -> Locale("en")
                else -> Locale("pt", "BR")
            }
            Locale.setDefault(locale0)
            val cfg0 = resources.configuration
            cfg0.setLocale(locale0)
            resources.updateConfiguration(cfg0, resources.displayMetrics)
        } catch (_: Exception) { }
        super.onCreate(savedInstanceState)
        // Mantém a tela ligada enquanto usa o app
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Must come before every findViewById call below, which look inside this layout.
        setContentView(R.layout.activity_config)

        // Fade-in da tela principal de configurações
        try {
            // The window starts fully transparent and fades in over 260ms.
            window.decorView.alpha = 0f
            window.decorView.animate()
                .alpha(1f)
                .setDuration(260)
                .start()
        } catch (_: Exception) { }

        ThemeUtils.instance.applyTheme(this, true)

        // Fundo das configurações
        val bg = findViewById<ImageView>(R.id.bg_configuracoes_image)
        // The view is made visible with a transparent background color so only the loaded image
        // shows. The bundled image is used when building the Glide request throws.
        try {
            bg.apply {
                visibility = View.VISIBLE
                alpha = 1.0f
                setBackgroundColor(0x00000000)
            }
            // Carrega o wallpaper sem animação
            Glide.with(this)
                .asDrawable()
                .load(DeviceProfileUtils.backgroundImageUrl)
                .dontAnimate()
                .into(bg)
        } catch (_: Exception) {
            bg.setImageResource(R.drawable.bg_app)
        }

        // Botões grandes do menu inferior
        val inicioBtn = findViewById<TextView?>(R.id.inicio)
        val canaisBtn = findViewById<TextView?>(R.id.canais)
        val filmesBtn = findViewById<TextView?>(R.id.filmes)
        val seriesBtn = findViewById<TextView?>(R.id.series)
        // The bottom bar is wired only when all four tabs exist, because each lookup may return
        // null.
        if (inicioBtn != null && canaisBtn != null && filmesBtn != null && seriesBtn != null) {
            val fullscreenBtn = findViewById<ImageButton?>(R.id.btn_fullscreen)
            val optionsBtn = findViewById<ImageButton?>(R.id.btn_options)
            val miniPlayer = findViewById<ImageView?>(R.id.mini_player)
            val handler = android.os.Handler(android.os.Looper.getMainLooper())

            fun setSelected(view: TextView?, isSelected: Boolean) {
                view?.isSelected = isSelected
            }

            // "inicio" starts selected. Each tab click starts its activity without finishing this
            // one, so this screen stays in the back stack.
            inicioBtn.isSelected = true
            canaisBtn.isSelected = false
            filmesBtn.isSelected = false
            seriesBtn.isSelected = false

            inicioBtn.setOnClickListener {
                setSelected(inicioBtn, true)
                startActivity(Intent(this, HomeActivity::class.java))
            }
            canaisBtn.setOnClickListener {
                setSelected(inicioBtn, false)
                setSelected(canaisBtn, true)
                startActivity(Intent(this, LiveActivity::class.java))
            }
            filmesBtn.setOnClickListener {
                startActivity(Intent(this, MoviesActivity::class.java))
            }
            seriesBtn.setOnClickListener {
                setSelected(inicioBtn, false)
                setSelected(canaisBtn, false)
                setSelected(filmesBtn, false)
                setSelected(seriesBtn, true)
                startActivity(Intent(this, SeriesActivity::class.java))
            }
            fullscreenBtn?.setOnClickListener {
                startActivity(Intent(this, LiveActivity::class.java))
            }
            // Action code 14 is the one given to the options icon.
            optionsBtn?.setOnClickListener(ConfigActionClickListener(this, 14))

            // Each tab gets its own KeyHandler carrying its section name.
            for ((navButton, section) in listOf(
                inicioBtn to "inicio",
                canaisBtn to "canais",
                filmesBtn to "filmes",
                seriesBtn to "series"
            )) {
                navButton.setOnKeyListener(KeyHandler(section, this, 4))
            }
            // The left links chain the tabs from right to left so left-key presses move along the
            // bar.
            canaisBtn.nextFocusLeftId = inicioBtn.id
            filmesBtn.nextFocusLeftId = canaisBtn.id
            seriesBtn.nextFocusLeftId = filmesBtn.id
            // Posted rather than run directly, so the task starts only after onCreate has
            // returned.
            handler.post(MiniPlayerTask(this, miniPlayer, handler, 0))
        }

        // The logo is looked up by a numeric id. The fallback drawable is set only if loadLogo
        // throws, and a failure in the fallback is ignored so onCreate continues.
        val logo = findViewById<ImageView?>(2131427815)
        if (logo != null) {
            try {
                logo.visibility = View.VISIBLE
                PanelBranding.loadLogo(logo.context, logo, false)
            } catch (_: Exception) {
                try {
                    logo.setImageResource(2131231444)
                } catch (_: Exception) { }
            }
        }

        // Must be assigned before isCollectionCategory or the category queries below use it.
        repo = CatalogDatabase(this)

        // Each default is written only when its key is absent, so values the user has chosen are
        // never overwritten. A blank PIN is treated like a missing one and reset.
        prefs = getSharedPreferences("player", Context.MODE_PRIVATE)
        // Garante defaults de adulto
        if (prefs.getString("adult_pin", null).isNullOrBlank()) prefs.edit().putString("adult_pin", "0000").apply()
        if (!prefs.contains("adult_block_enabled")) prefs.edit().putBoolean("adult_block_enabled", true).apply()
        if (!prefs.contains("adult_session_unlocked")) prefs.edit().putBoolean("adult_session_unlocked", false).apply()
        // Defaults de qualidade
        if (!prefs.contains("show_channel_quality")) prefs.edit().putBoolean("show_channel_quality", true).apply()
        if (!prefs.contains("q_auto")) prefs.edit().putBoolean("q_auto", false).apply()
        if (!prefs.contains("q_sd"))  prefs.edit().putBoolean("q_sd", false).apply()
        if (!prefs.contains("q_hd"))  prefs.edit().putBoolean("q_hd", true).apply()
        if (!prefs.contains("q_fhd")) prefs.edit().putBoolean("q_fhd", false).apply()
        if (!prefs.contains("q_hdr")) prefs.edit().putBoolean("q_hdr", false).apply()
        if (!prefs.contains("q_uhd")) prefs.edit().putBoolean("q_uhd", false).apply()
        if (!prefs.contains("q_4k"))  prefs.edit().putBoolean("q_4k", false).apply()
        // Chaves quality_* ausentes recebem o valor das q_*
        if (!prefs.contains("quality_sd")) prefs.edit().putBoolean("quality_sd", prefs.getBoolean("q_sd", false)).apply()
        if (!prefs.contains("quality_hd")) prefs.edit().putBoolean("quality_hd", prefs.getBoolean("q_hd", true)).apply()
        if (!prefs.contains("quality_fhd")) prefs.edit().putBoolean("quality_fhd", prefs.getBoolean("q_fhd", false)).apply()
        // Defaults das demais chaves quality_*
        if (!prefs.contains("quality_auto")) prefs.edit().putBoolean("quality_auto", false).apply()
        if (!prefs.contains("quality_hdr"))  prefs.edit().putBoolean("quality_hdr", false).apply()
        if (!prefs.contains("quality_uhd"))  prefs.edit().putBoolean("quality_uhd", false).apply()
        if (!prefs.contains("quality_4k"))   prefs.edit().putBoolean("quality_4k", false).apply()

        // Playback mode defaults (IPTV)
        if (!prefs.contains("playback_mode")) prefs.edit().putString("playback_mode", "iptv").apply()
        if (!prefs.contains("player_stream_type")) prefs.edit().putString("player_stream_type", "auto").apply()

        // Defaults P2P
        if (!prefs.contains("p2p_enabled")) prefs.edit().putBoolean("p2p_enabled", prefs.getString("playback_mode", "iptv") == "p2p").apply()
        if (!prefs.contains("p2p_mode"))    prefs.edit().putString("p2p_mode", "hls").apply()
        if (!prefs.contains("p2p_engine"))  prefs.edit().putString("p2p_engine", "auto").apply()
        
        // Copia a configuração de qualidade para as preferências "config"
        syncQualityPrefs()
        
        // The session counts as unlocked only when the flag is set and the last PIN used equals
        // the current PIN. Example: with the PIN changed to "1234" and last used "0000",
        // adultUnlocked is false.
        val currentPin = prefs.getString("adult_pin", "0000") ?: "0000"
        val lastUsedPin = prefs.getString("adult_last_pin_used", "") ?: ""
        adultUnlocked = prefs.getBoolean("adult_session_unlocked", false) && (lastUsedPin == currentPin)
        // Marca categorias contendo palavras-chave de +18 (em todas as listas) como bloqueadas
        try {
            // One try covers all three types, so if a repository query throws, the remaining types
            // are skipped. The keys written are blocked_movie_cats, blocked_series_cats and
            // blocked_live_cats.
            val adultKeywords = listOf("adulto", "adultos", "+18", "18+", "porno", "porn", "pornografia", "sex", "sexy", "xxx", "hentai", "erotico", "erótico", "erotica", "erótica")
            updateBlockedCats(this, adultKeywords, "movie", repo.listMovieCategories())
            updateBlockedCats(this, adultKeywords, "series", repo.getSeriesCategoriesFromDb())
            updateBlockedCats(this, adultKeywords, "live", repo.getOrderedLiveCategories())
            // Bloqueio de adultos ativado por padrão
            prefs.edit().putBoolean("adult_block_enabled", true).apply()
        } catch (_: Exception) {}

        // Carrega dados do cliente (nome/whatsapp) do banco
        try {
            // A null map or a missing entry yields an empty string.
            val map = ConfigProvider.getUserDatabase(this).loadClient()
            clientName = map?.get("nome_cliente")?.trim() ?: ""
            clientWhatsapp = map?.get("whatsapp")?.trim() ?: ""
        } catch (_: Exception) {
            clientName = ""; clientWhatsapp = ""
        }

        // Inicializa views de info
        validityLabel = findViewById(R.id.customer_validity)
        macLabel = findViewById(R.id.customer_mac)

        // Inicializa botões do menu
        profileButton = findViewById(R.id.customer_profile_option)
        qualityButton = findViewById(R.id.customer_quality_option)
        themeButton = findViewById(R.id.customer_theme_option)
        languageButton = findViewById(R.id.customer_language_option)
        timezoneButton = findViewById(R.id.customer_timezone_option)
        autoPlayButton = findViewById(R.id.customer_autoplay_option)
        fullScreenButton = findViewById(R.id.customer_fullscreen_option)
        adultButton = findViewById(R.id.customer_adult_option)
        serverButton = findViewById(R.id.customer_server_option)
        supportButton = findViewById(R.id.ordem_option)
        // Validade exibida como indefinida
        validityLabel.text = "Validade: -"

        // MAC address
        macLabel.text = "MAC: ${formatMacAddress(getMacAddress())}"

        // Aplica o tema conforme o modo salvo
        try {
            // Mode "manual" caches the tier through setCachedTier. Any other value, including the
            // "auto" default, goes through applyDefaultTheme, which sets the alternate tier
            // instead.
            ServerSessionManager.tierGuard.expireCaches()
            val themeMode = getHomeCachePrefs().getString("theme_mode", "auto") ?: "auto"
            if (themeMode == "manual") {
                getHomeCachePrefs().getString("theme_manual", "premium_4")
                ServerSessionManager.tierGuard.setCachedTier("premium_4")
            } else {
                applyDefaultTheme()
            }
        } catch (_: Exception) { }
        
        // Placed after all the button lookups, because it reads every lateinit button.
        setButtonLabels()
        // The other buttons pass action codes to ConfigActionClickListener: the server button uses
        // 0, and the remaining buttons use 2 through 9.
        supportButton.setOnClickListener { contactSupport() }
        profileButton.setOnClickListener(ConfigActionClickListener(this, 2))
        qualityButton.setOnClickListener(ConfigActionClickListener(this, 3))
        themeButton.setOnClickListener(ConfigActionClickListener(this, 4))
        languageButton.setOnClickListener(ConfigActionClickListener(this, 5))
        timezoneButton.setOnClickListener(ConfigActionClickListener(this, 6))
        autoPlayButton.setOnClickListener(ConfigActionClickListener(this, 7))
        fullScreenButton.setOnClickListener(ConfigActionClickListener(this, 8))
        adultButton.setOnClickListener(ConfigActionClickListener(this, 9))
        serverButton.setOnClickListener(ConfigActionClickListener(this, 0))
        // Replaces only the focus listeners, so the click listeners set above are kept.
        applyFocusStyle(profileButton)
        applyFocusStyle(supportButton)
        applyFocusStyle(qualityButton)
        applyFocusStyle(themeButton)
        applyFocusStyle(languageButton)
        applyFocusStyle(timezoneButton)
        applyFocusStyle(autoPlayButton)
        applyFocusStyle(fullScreenButton)
        applyFocusStyle(adultButton)
        applyFocusStyle(serverButton)

        // Runs after applyFocusStyle, which does not touch the focus links set here.
        setupFocusNavigation()

        // Mantém um rodapé discreto e fixo (não influencia o foco/navegação)
        try {
            // Uses the first child of the content frame when that child is a ViewGroup, and the
            // frame itself otherwise.
            val root = findViewById<ViewGroup?>(android.R.id.content)?.let { r ->
                (r.getChildAt(0) as? ViewGroup) ?: r
            }

            // The tag lookup skips insertion when a footer with this tag is already in the tree.
            if (root != null && root.findViewWithTag<View?>("thefull_fixed_footer_brand") == null) {
                val brand = TextView(this).apply {
                    tag = "thefull_fixed_footer_brand"
                    text = "Desenvolvido com 💜 por NOVALINE"
                    setTextColor(Color.parseColor("#D9FFFFFF"))
                    textSize = 12f
                    gravity = Gravity.CENTER
                    // Not focusable in any mode, so directional navigation never lands on the
                    // footer.
                    isFocusable = false
                    isFocusableInTouchMode = false
                    isClickable = false
                    isLongClickable = false
                    setShadowLayer(6f, 0f, 0f, Color.parseColor("#AA000000"))
                    setPadding(dpToPx(12), dpToPx(6), dpToPx(12), dpToPx(10))
                }

                // Garante que o label fique acima do background
                brand.bringToFront()

                // Posiciona no rodapé central
                if (root is FrameLayout) {
                    // Centered at the bottom with an 8dp margin. Added after the existing
                    // children, so it draws above them.
                    val lp = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        bottomMargin = dpToPx(8)
                    }
                    root.addView(brand, lp)
                } else {
                    // Fallback: envolve o conteúdo atual em um FrameLayout
                    val overlay = FrameLayout(this)

                    // The children are collected before removeAllViews because addView throws when
                    // a child still has a parent, and iterating after removal would find none.
                    val children = ArrayList<View>()
                    for (i in 0 until root.childCount) {
                        children.add(root.getChildAt(i))
                    }
                    root.removeAllViews()
                    children.forEach { overlay.addView(it) }
                    // The overlay fills the old root and now holds all of the previous content.
                    root.addView(
                        overlay,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )

                    val lp = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        bottomMargin = dpToPx(8)
                    }
                    // Added last, so it draws above the moved content.
                    overlay.addView(brand, lp)
                }
            }
        } catch (_: Exception) { }

        // Garante que o primeiro foco comece em um botão do menu
        profileButton.requestFocus()
        // Importa o perfil pelo MAC em segundo plano
        val macAddress = getMacAddress()
        // The background profile import starts only when a MAC could be read.
        if (macAddress.isNotBlank()) {
            thread { BackgroundTask3(macAddress, this, 0).invoke() }
        }
    }
    /**
     * Clears the unlocked flag so the next visit requires the PIN again. The try also covers the
     * case where onCreate failed before prefs was assigned, since
     * UninitializedPropertyAccessException is an Exception.
     */
    override fun onDestroy() {
        // Ao fechar este Activity, limpa a sessão de adulto
        try { prefs.edit().putBoolean("adult_session_unlocked", false).apply() } catch (_: Exception) {}
        super.onDestroy()
    }
    /**
     * Opened on every call; it holds the theme_mode, theme_manual and theme_api keys.
     */
    fun getHomeCachePrefs(): SharedPreferences =
        getSharedPreferences("home_cache", MODE_PRIVATE)
    /**
     * Strips colons, dashes and spaces, uppercases the rest and keeps at most 12 characters.
     * Example: "a1-b2-c3-d4-e5-f6" becomes "A1B2C3D4E5F6". A missing client or "mac" entry gives
     * "", as does any exception.
     */
    fun getMacAddress(): String {
        return try {
            val dbCfg = ConfigProvider.getUserDatabase(this).loadClient()
            val raw = dbCfg?.get("mac").orEmpty().replace(":", "").replace("-", "").replace(" ", "").uppercase(Locale.getDefault())
            raw.take(12)  // No máximo 12 caracteres
        } catch (_: Exception) { "" }
    }
    /**
     * Links a 3-3-3-1 grid. Row 1 is profile, support and quality; row 2 is theme, language and
     * timezone; row 3 is autoPlay, fullScreen and adult; server sits alone below. Down from every
     * row-3 button leads to server, while up from server always leads to autoPlay. Profile has no
     * left link and quality no right link, so those edges fall back to the default focus search.
     */
    fun setupFocusNavigation() {
        val buttons = listOf<View>(
            profileButton, supportButton, qualityButton,
            themeButton, languageButton, timezoneButton,
            autoPlayButton, fullScreenButton, adultButton,
            serverButton
        )
        buttons.forEach { btn ->
            btn.isFocusable = true
            btn.isFocusableInTouchMode = true
        }
        try {
            supportButton.nextFocusLeftId = profileButton.id
            supportButton.nextFocusRightId = qualityButton.id
            // Linha 1
            profileButton.nextFocusRightId = supportButton.id
            profileButton.nextFocusDownId = themeButton.id
            qualityButton.nextFocusLeftId = supportButton.id
            supportButton.nextFocusDownId = languageButton.id
            qualityButton.nextFocusDownId = timezoneButton.id
            // Linha 2
            themeButton.nextFocusUpId = profileButton.id
            themeButton.nextFocusRightId = languageButton.id
            themeButton.nextFocusDownId = autoPlayButton.id
            languageButton.nextFocusUpId = supportButton.id
            languageButton.nextFocusLeftId = themeButton.id
            languageButton.nextFocusRightId = timezoneButton.id
            languageButton.nextFocusDownId = fullScreenButton.id
            timezoneButton.nextFocusUpId = qualityButton.id
            timezoneButton.nextFocusLeftId = languageButton.id
            timezoneButton.nextFocusDownId = adultButton.id
            // Linha 3
            autoPlayButton.nextFocusUpId = themeButton.id
            autoPlayButton.nextFocusRightId = fullScreenButton.id
            autoPlayButton.nextFocusDownId = serverButton.id
            fullScreenButton.nextFocusUpId = languageButton.id
            fullScreenButton.nextFocusLeftId = autoPlayButton.id
            fullScreenButton.nextFocusRightId = adultButton.id
            fullScreenButton.nextFocusDownId = serverButton.id
            adultButton.nextFocusUpId = timezoneButton.id
            adultButton.nextFocusLeftId = fullScreenButton.id
            adultButton.nextFocusDownId = serverButton.id
            // Linha 4 (apenas servidor centralizado, acesso via cima)
            serverButton.nextFocusUpId = autoPlayButton.id  // Cima -> autoPlay
            serverButton.nextFocusLeftId = serverButton.id  // Esquerda -> mantém foco (não sai)
            serverButton.nextFocusRightId = serverButton.id // Direita -> mantém foco (não sai)
        } catch (_: Exception) { }
    }
    /**
     * Starts the boot activity in a new, cleared task and finishes this task's activities.
     * exitProcess runs 250ms later on the main looper, after the start and finish calls have been
     * issued. Each step is wrapped so one failure does not skip the rest.
     */
    fun restartApp() {
        try {
            val restartIntent = Intent(this, com.pribenia.flix.VxBootGateActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK) }
            startActivity(restartIntent)
            try { finishAffinity() } catch (_: Exception) { }
            try { finish() } catch (_: Exception) { }
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                try { kotlin.system.exitProcess(0) } catch (_: Exception) { }
            }, 250)
        } catch (_: Exception) { }
    }
    /**
     * The trimmed values are captured before the thread starts, so the worker uses the values from
     * the moment of the click.
     */
    fun contactSupport() {
        val name = clientName.trim()
        val whatsapp = clientWhatsapp.trim()
        thread { PanelActionTask(this, name, whatsapp, 0).invoke() }
    }
    /**
     * Copies q_sd, q_hd and q_fhd into the quality_* keys, treating a missing source as true, and
     * forces auto, hdr, uhd and 4k to false. The "config" mirror is then rewritten.
     */
    fun resetQualityPrefs() {
        prefs.edit()
            .putBoolean("quality_auto", false)
            .putBoolean("quality_sd",  prefs.getBoolean("q_sd", true))
            .putBoolean("quality_hd",  prefs.getBoolean("q_hd", true))
            .putBoolean("quality_fhd", prefs.getBoolean("q_fhd", true))
            .putBoolean("quality_hdr", false)
            .putBoolean("quality_uhd", false)
            .putBoolean("quality_4k", false)
            .apply()
        // Copia para as preferências "config"
        syncQualityPrefs()
    }
    /**
     * Mirrors into "config" under both the q_* and quality_* names. Only sd, hd, fhd and the
     * quality-badge flag come from the player file; auto, hdr, uhd and 4k are always written
     * false. Example: player q_hd true and q_4k true give config q_hd true and q_4k false. Missing
     * source keys default to true, but onCreate seeds them before the first call.
     */
    fun syncQualityPrefs() {
        // Lê das preferências do player
        val sd = prefs.getBoolean("q_sd", true)
        val hd = prefs.getBoolean("q_hd", true)
        val fhd = prefs.getBoolean("q_fhd", true)
        val showQuality = prefs.getBoolean("show_channel_quality", true)
        
        // Salva nas preferências "config"
        getSharedPreferences("config", Context.MODE_PRIVATE).edit()
            .putBoolean("show_channel_quality", showQuality)
            .putBoolean("q_auto", false)
            .putBoolean("q_sd", sd)
            .putBoolean("q_hd", hd)
            .putBoolean("q_fhd", fhd)
            .putBoolean("q_hdr", false)
            .putBoolean("q_uhd", false)
            .putBoolean("q_4k", false)
            // Chaves quality_* usadas em outras telas
            .putBoolean("quality_auto", false)
            .putBoolean("quality_sd", sd)
            .putBoolean("quality_hd", hd)
            .putBoolean("quality_fhd", fhd)
            .putBoolean("quality_hdr", false)
            .putBoolean("quality_uhd", false)
            .putBoolean("quality_4k", false)
            .apply()
    }
}
