package com.pribenia.flix

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.UiActionHandler
import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import okhttp3.Request
import org.json.JSONObject

/**
 * The football area: games of today, tomorrow, live, World Cup and basketball from the sports URL
 * the panel config gives, Brasileirão and Premier League standings from the standings service with
 * the favourite team highlighted. The config dialog sets the visible competitions and the
 * favourite team (prefs football_game_settings); a game's dialog plays its channel or schedules it.
 */
class ClassificacaoActivity : LocalizedActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
        const val DEFAULT_STATE = 0
        const val DEFAULT_VALUE = 0
        const val REQUEST_CODE = 0
        const val STABLE = 0
        const val ZERO = 0
        const val defaultMode = 0
        const val defaultValue = 0
        const val sortIndex = 0

        /** Kick-off in epoch ms (São Paulo time), null when the feed's date or time don't parse. */
        @JvmStatic
        fun startTimeOf(game: GameItem2): Long? = ContentAdapter.parseKickoffMillis(game)

        /** Live while the feed says so or for 2 h from kick-off; sort 0 live, 1 to come, 2 over, 3 no time. */
        @JvmStatic
        fun matchStatus(game: GameItem2): LiveInfo {
            val start = startTimeOf(game)
            val end = start?.plus(7200000L)
            val now = System.currentTimeMillis()
            val live = game.status.contains("vivo", true) || (start != null && end != null && now >= start && now < end)
            val sort = when {
                live -> 0
                start == null -> 3
                now < start -> 1
                else -> 2
            }
            return LiveInfo(start, end, live, if (live) "Ao vivo" else "", sort)
        }

        /** "dd/MM HH:mm" of the kick-off, else the feed's date and time as given. */
        @JvmStatic
        fun formatMatchTime(game: GameItem2): String = startTimeOf(game)?.let {
            SimpleDateFormat("dd/MM HH:mm", Locale("pt", "BR")).apply { timeZone = TimeZone.getTimeZone("America/Sao_Paulo") }.format(Date(it))
        } ?: listOf(game.date, game.time).filter { it.isNotBlank() }.joinToString(" ")

        /** The channel names of a game: its canal field split at ",", "/", "|" and "+". */
        @JvmStatic
        fun splitTeamNames(game: GameItem2): List<String> =
            game.channel.split(",", "/", "|", "+").map { it.trim() }.filter { it.isNotBlank() }

        /** A dialog button that runs action on click or D-pad centre. */
        @JvmStatic
        fun createButton(activity: ClassificacaoActivity, label: String, color: Int, action: Function0<*>): TextView =
            TextView(activity).apply {
                text = label
                setTextColor(Color.WHITE)
                textSize = 14f
                gravity = Gravity.CENTER
                isFocusable = true
                isFocusableInTouchMode = true
                isClickable = true
                setPadding(activity.dpToPx(18), activity.dpToPx(10), activity.dpToPx(18), activity.dpToPx(10))
                background = activity.createButtonBackground(color, false)
                onFocusChangeListener = FocusStyleListener3(activity, color, 1)
                setOnClickListener(SwitchClickListener(action, 0))
                setOnKeyListener(KeyActionListener(this, 0))
                layoutParams = LinearLayout.LayoutParams(-2, -2).apply { marginStart = activity.dpToPx(6); marginEnd = activity.dpToPx(6) }
            }
    }

    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /** The last games JSON (sections jogos_hoje, jogos_amanha, copa_do_mundo, basquete). */
    @JvmField var cachedJson: JSONObject? = null
    @JvmField var currentSection: SportsCategory? = null
    @JvmField var menuTodayButton: TextView? = null
    @JvmField var menuTomorrowButton: TextView? = null
    @JvmField var menuLiveButton: TextView? = null
    @JvmField var menuBrasileiraoButton: TextView? = null
    @JvmField var menuWorldCupButton: TextView? = null
    @JvmField var menuPremierButton: TextView? = null
    @JvmField var menuBasketButton: TextView? = null
    lateinit var repo: CatalogDatabase
    private val rows = ArrayList<Any>()
    private val standings = HashMap<SportsCategory, List<StandingItem>>()
    private lateinit var adapter: ContentAdapter
    private val cacheFile by lazy { ClassificacaoLambda(this, 0).invoke() as File }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        repo = CatalogDatabase(this)
        buildViews()
        val start = intent.getStringExtra("section").orEmpty()
        selectSection(SportsCategory.values().firstOrNull { it.name.equals(start, true) } ?: SportsCategory.JOGOS_HOJE, true)
        loadGames()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        executor.shutdownNow()
        super.onDestroy()
    }

    fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun rounded(fill: Int, stroke: Int, width: Int, radius: Int = 14): GradientDrawable = GradientDrawable().apply {
        cornerRadius = dpToPx(radius).toFloat()
        setColor(fill)
        setStroke(dpToPx(width), stroke)
    }

    fun createButtonBackground(color: Int, focused: Boolean): Drawable = rounded(color, if (focused) Color.WHITE else Color.TRANSPARENT, if (focused) 2 else 0)

    fun createHighlightBackground(selected: Boolean, focused: Boolean): Drawable =
        rounded(if (selected) ThemeUtils.getAccentColor(this) else Color.parseColor("#22FFFFFF"), if (focused) Color.WHITE else Color.TRANSPARENT, if (focused) 2 else 0)

    fun createInputBackground(focused: Boolean): Drawable =
        rounded(Color.parseColor("#1AFFFFFF"), if (focused) ThemeUtils.getAccentColor(this) else Color.parseColor("#44FFFFFF"), if (focused) 2 else 1)

    fun createChipBackground(focused: Boolean): Drawable =
        rounded(Color.parseColor(if (focused) "#33FFFFFF" else "#14FFFFFF"), if (focused) Color.WHITE else Color.TRANSPARENT, if (focused) 2 else 0, 18)

    fun styleMenuButton(button: TextView, selected: Boolean, focused: Boolean) {
        button.background = createHighlightBackground(selected, focused)
    }

    private fun chip(label: String, kind: Int, action: Function0<*>): TextView = TextView(this).apply {
        text = label
        setTextColor(Color.WHITE)
        textSize = 15f
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8))
        background = createChipBackground(false)
        onFocusChangeListener = FocusBackgroundListener(this@ClassificacaoActivity, 1)
        setOnClickListener(ClassificacaoClickListener(this@ClassificacaoActivity, kind))
        setOnKeyListener(ClassificacaoKeyListener(this@ClassificacaoActivity, kind))
        setOnTouchListener(ClassificacaoTouchListener(Ref.FloatRef(), Ref.FloatRef(), Ref.BooleanRef(), this@ClassificacaoActivity, action))
    }

    /** Header (back, title, config), the section menu and the list of games or standings. */
    private fun buildViews() {
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#0B1020"))
            setPadding(dpToPx(24), dpToPx(16), dpToPx(24), 0)
        }
        val header = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        header.addView(chip("‹ Voltar", 1, ClassificacaoLambda(this, 2)))
        header.addView(TextView(this).apply {
            text = "Futebol"
            setTextColor(Color.WHITE)
            textSize = 24f
            typeface = Typeface.DEFAULT_BOLD
            setPadding(dpToPx(16), 0, dpToPx(16), 0)
        }, LinearLayout.LayoutParams(0, -2, 1f))
        header.addView(chip("⚙ Configurar", 0, ClassificacaoLambda(this, 1)))
        root.addView(header)

        val menu = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; setPadding(0, dpToPx(12), 0, dpToPx(8)) }
        val buttons = SportsCategory.values().map { category ->
            TextView(this).apply {
                text = category.title
                setTextColor(Color.WHITE)
                textSize = 15f
                isFocusable = true
                isFocusableInTouchMode = true
                isClickable = true
                setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8))
                background = createHighlightBackground(false, false)
                onFocusChangeListener = FocusHighlightListener4(this@ClassificacaoActivity, category, 0)
                setOnClickListener(ItemActionClickListener(this@ClassificacaoActivity, category, 3))
                setOnKeyListener(KeyHandler(this@ClassificacaoActivity, category))
                tag = category
                menu.addView(this, LinearLayout.LayoutParams(-2, -2).apply { marginEnd = dpToPx(8) })
            }
        }
        menuTodayButton = buttons[0]; menuTomorrowButton = buttons[1]; menuLiveButton = buttons[2]; menuBrasileiraoButton = buttons[3]
        menuWorldCupButton = buttons[4]; menuPremierButton = buttons[5]; menuBasketButton = buttons[6]
        root.addView(HorizontalScrollView(this).apply { isHorizontalScrollBarEnabled = false; addView(menu) })

        adapter = ContentAdapter(rows, UiActionHandler(this, 1))
        root.addView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@ClassificacaoActivity)
            adapter = this@ClassificacaoActivity.adapter
        }, LinearLayout.LayoutParams(-1, 0, 1f))
        setContentView(root)
    }

    /** Shows a section; the standings sections fetch their table once. */
    fun selectSection(category: SportsCategory, initial: Boolean) {
        currentSection = category
        @Suppress("UNCHECKED_CAST")
        for (button in ClassificacaoLambda(this, 4).invoke() as List<TextView>) {
            styleMenuButton(button, button.tag === category, button.hasFocus())
            if (initial && button.tag === category) button.requestFocus()
        }
        renderSection("")
        if (category == SportsCategory.BRASILEIRAO || category == SportsCategory.PREMIER_LEAGUE) loadStandings(category)
    }

    /** Rebuilds the list of the current section; message replaces the loading text. */
    fun renderSection(message: String) {
        val section = currentSection ?: return
        rows.clear()
        rows.add(HeaderItem(section.title))
        if (section == SportsCategory.BRASILEIRAO || section == SportsCategory.PREMIER_LEAGUE) {
            val table = standings[section]
            when {
                table == null -> rows.add(TextMessage(message.ifBlank { "Carregando classificação..." }))
                table.isEmpty() -> rows.add(TextMessage("Classificação indisponível"))
                else -> table.forEach { rows.add(StandingData(it)) }
            }
        } else {
            val json = cachedJson
            val games = if (json == null) emptyList() else sectionGames(section, json)
            when {
                json == null -> rows.add(TextMessage(message.ifBlank { "Carregando jogos..." }))
                games.isEmpty() -> rows.add(TextMessage("Nenhum jogo encontrado"))
                else -> games.forEach { rows.add(GameItem(it)) }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /** Live games first, then by kick-off; blocked competitions out, the favourite team's games first. */
    private fun sectionGames(section: SportsCategory, json: JSONObject): List<GameItem2> {
        val games = if (section == SportsCategory.AO_VIVO) {
            listOf("jogos_hoje", "copa_do_mundo", "basquete").flatMap { parseGames(json.optJSONObject(it)) }.filter { matchStatus(it).isLive }
        } else {
            parseGames(json.optJSONObject(section.name.lowercase(Locale.ROOT)))
        }
        return CompetitionFilter.filterBlockedCompetitions(this, games.sortedWith(ComparatorChain(CatalogComparator(null, 0), null, 0)))
    }

    /** The games of one section object {titulo, data, jogos: [...]}. */
    fun parseGames(section: JSONObject?): List<GameItem2> {
        val games = section?.optJSONArray("jogos") ?: return emptyList()
        return (0 until games.length()).mapNotNull { games.optJSONObject(it) }.map { o ->
            GameItem2(
                o.optString("liga"), o.optString("data", section.optString("data")), o.optString("hora"), o.optString("time_casa"), o.optString("logo_casa"),
                o.optString("time_fora"), o.optString("logo_fora"), o.optString("canal"), o.optString("logo_canal"), o.optString("status"),
                o.optString("placar_casa"), o.optString("placar_fora")
            )
        }
    }

    /** Games from the sports URL; the last good answer is kept in the cache file for when it fails. */
    private fun loadGames() {
        executor.execute {
            val body = try {
                PanelConfig.ensureInit(this)
                PanelConfig.reload()
                val url = PanelConfig.sportsApiUrl.ifBlank { AppConfig.sportsGamesUrl() }
                ServerSessionManager.buildHttpClient(this).newCall(Request.Builder().url(url).build()).execute().use { response ->
                    response.body?.string().orEmpty().takeIf { response.isSuccessful && it.isNotBlank() }
                }?.also { cacheFile.writeText(it) }
            } catch (_: Exception) {
                null
            } ?: runCatching { cacheFile.readText() }.getOrNull()
            val json = body?.let { runCatching { JSONObject(it) }.getOrNull() }
            handler.post {
                if (json != null) cachedJson = json
                if (!isFinishing && !isDestroyed) renderSection(if (json == null) "Não foi possível carregar os jogos" else "")
            }
        }
    }

    private fun loadStandings(section: SportsCategory) {
        if (standings.containsKey(section)) return
        executor.execute {
            val slug = if (section == SportsCategory.PREMIER_LEAGUE) "premier_league" else "brasileirao"
            val table = try {
                val url = AppConfig.sportsStandingsUrl() + "/classification/" + slug + "?token=" + URLEncoder.encode(AppConfig.getFootballToken(this), "UTF-8")
                ServerSessionManager.buildHttpClient(this).newCall(Request.Builder().url(url).build()).execute().use { parseStandings(it.body?.string().orEmpty()) }
            } catch (_: Exception) {
                emptyList()
            }
            handler.post {
                standings[section] = table
                if (currentSection == section && !isFinishing && !isDestroyed) renderSection("")
            }
        }
    }

    /** {campeonato, tabela: [{posicao, time, escudo, jogos, vitorias, empates, derrotas, gols_pro, gols_contra, saldo_gols, pontos}]}, by position. */
    private fun parseStandings(body: String): List<StandingItem> {
        val table = JSONObject(body).optJSONArray("tabela") ?: return emptyList()
        return (0 until table.length()).mapNotNull { table.optJSONObject(it) }.map { o ->
            StandingItem(
                o.optString("posicao"), o.optString("time"), o.optString("escudo"), o.optString("jogos"), o.optString("vitorias"), o.optString("empates"),
                o.optString("derrotas"), o.optString("gols_pro"), o.optString("gols_contra"), o.optString("saldo_gols"), o.optString("pontos")
            )
        }.sortedBy { it.position.toIntOrNull() ?: Int.MAX_VALUE }
    }

    /** The live channel of the catalog named name, null when none is found. */
    fun findTeamInfo(name: String): LiveItem? = try {
        repo.getLiveChannelByName(name)
    } catch (_: Exception) {
        null
    }

    /** The first of the game's channels found in the catalog. */
    fun findTeamStanding(game: GameItem2): SportChannel? = splitTeamNames(game).firstNotNullOfOrNull { name ->
        findTeamInfo(name)?.let { SportChannel(it.name, it.logo.ifBlank { game.channelLogo }, it.url, it.epg, it) }
    }

    fun toMatchInfo(game: GameItem2): MatchInfo = MatchInfo(
        game.league, game.time, game.date, game.status, game.homeTeam, game.awayTeam, game.homeLogo, game.awayLogo, "",
        emptyList<SportChannel>(), game.homeScore, game.awayScore, "classificacao"
    )

    fun openPlayer(game: GameItem2, channel: SportChannel) {
        startActivity(
            Intent(this, PlayerActivityTv::class.java)
                .putExtra("canal_nome", channel.name).putExtra("canal_logo", channel.imgUrl).putExtra("canal_url", channel.streamUrl)
                .putExtra("canal_epg", channel.epg).putExtra("canal_categoria", game.league)
        )
    }

    /** Teams of the loaded games and tables, for the favourite team picker. */
    private fun knownTeams(): List<String> {
        val json = cachedJson
        val games = if (json == null) emptyList() else listOf("jogos_hoje", "jogos_amanha", "copa_do_mundo", "basquete").flatMap { parseGames(json.optJSONObject(it)) }
        return (games.flatMap { listOf(it.homeTeam, it.awayTeam) } + standings.values.flatten().map { it.team })
            .filter { it.isNotBlank() }.distinctBy { CompetitionFilter.normalizeName(it) }.sortedBy { CompetitionFilter.normalizeName(it) }
    }

    /** Visible competitions and the favourite team; saved by ConfigActionLambda. */
    fun showConfigDialog() {
        val settings = CompetitionFilter.loadFilterSettings(this)
        val dialog = Dialog(this)
        val favorite = Ref.ObjectRef<String>().apply { element = settings.favoriteTeam }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(22), dpToPx(20), dpToPx(22), dpToPx(18))
            background = rounded(Color.parseColor("#F0151515"), Color.parseColor("#66FFFFFF"), 1, 24)
        }
        root.addView(TextView(this).apply { text = "Configurar futebol"; setTextColor(Color.WHITE); textSize = 20f; typeface = Typeface.DEFAULT_BOLD })
        fun check(label: String, checked: Boolean) = CheckBox(this).apply {
            text = label
            isChecked = checked
            setTextColor(Color.WHITE)
            background = createChipBackground(false)
            onFocusChangeListener = FocusBackgroundListener(this@ClassificacaoActivity, 1)
            root.addView(this)
        }
        val brasileirao = check("Brasileirão", settings.showBrasileirao)
        val copa = check("Copa do Mundo", settings.showCopa)
        val premier = check("Premier League", settings.showPremier)
        val basquete = check("Basquete", settings.showBasquete)
        val outros = check("Outras competições", settings.showOutros)
        val favoriteLabel = TextView(this).apply { text = "Time favorito: " + favorite.element; setTextColor(Color.WHITE); setPadding(0, dpToPx(12), 0, dpToPx(6)) }
        root.addView(favoriteLabel)
        val input = EditText(this).apply {
            hint = "Buscar time"
            setTextColor(Color.WHITE)
            setHintTextColor(Color.GRAY)
            isSingleLine = true
            background = createInputBackground(false)
            setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8))
            onFocusChangeListener = FocusBackgroundListener(this@ClassificacaoActivity, 0)
        }
        root.addView(input)
        val suggestions = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(suggestions)
        val teams = knownTeams()
        fun fillSuggestions() {
            suggestions.removeAllViews()
            val typed = CompetitionFilter.normalizeName(input.text.toString())
            teams.filter { typed.isBlank() || CompetitionFilter.normalizeName(it).contains(typed) }.take(9).forEach { name ->
                suggestions.addView(TextView(this).apply {
                    text = name
                    setTextColor(Color.WHITE)
                    isFocusable = true
                    isFocusableInTouchMode = true
                    isClickable = true
                    setPadding(dpToPx(12), dpToPx(9), dpToPx(12), dpToPx(9))
                    background = createHighlightBackground(name.equals(favorite.element, true), false)
                    onFocusChangeListener = FocusStyleListener2(this@ClassificacaoActivity, name, favorite, 0)
                    setOnClickListener(ActionClickListener(input, suggestions, favoriteLabel, this@ClassificacaoActivity, name, teams, favorite))
                    setOnKeyListener(KeyActionListener(this, 1))
                })
            }
        }
        input.setOnEditorActionListener { _, _, _ -> fillSuggestions(); false }
        fillSuggestions()
        val actions = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER; setPadding(0, dpToPx(14), 0, 0) }
        actions.addView(createButton(this, "Salvar", ThemeUtils.getAccentColor(this), ConfigActionLambda(this, brasileirao, copa, premier, basquete, outros, favorite, dialog)))
        actions.addView(createButton(this, "Cancelar", Color.parseColor("#333333"), DismissDialogAction(dialog, 1)))
        root.addView(actions)
        val scroll = ScrollView(this).apply { addView(root) }
        dialog.setContentView(scroll)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        scroll.viewTreeObserver.addOnGlobalFocusChangeListener(FocusScrollListener(this, root))
        dialog.show()
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * if (resources.configuration.smallestScreenWidthDp >= 700) 0.4f else 0.9f).toInt(), -2)
        brasileirao.requestFocus()
    }
}
