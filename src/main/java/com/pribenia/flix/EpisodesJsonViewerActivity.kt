/*
 * Builds a screen in code for browsing stored JSON arrays: six SharedPreferences keys from "iptv"
 * whose values parse as arrays, one array assembled from debug and download preferences, and each
 * .json file in files/iptv_cache that parses as an array. The spinner picks a source; selectSource
 * parses it into distinct labels in allItems, and the search box narrows these into filteredItems,
 * which backs the list. Tapping a label looks the entry up again in selectedJson and shows it
 * indented, and the button copies whatever jsonBox shows. itemLabel and findJsonEntryForLabel both
 * depend on selectedSource, so they only agree while the same source stays selected.
 */
package com.pribenia.flix

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import java.io.File
import java.text.Normalizer

class EpisodesJsonViewerActivity : LocalizedActivity(0) {
    lateinit var statusView: TextView
    lateinit var sourceSpinner: Spinner
    lateinit var searchBox: EditText
    lateinit var resultList: ListView
    lateinit var copyButton: Button
    lateinit var jsonBox: TextView

    lateinit var itemAdapter: ArrayAdapter<String>
    lateinit var sourceAdapter: ArrayAdapter<String>

    /**
     * Distinct labels of the selected source in array order; filteredItems is the very list
     * wrapped by itemAdapter, so both are mutated in place and never reassigned.
     */
    @JvmField val allItems = ArrayList<String>()
    @JvmField val filteredItems = ArrayList<String>()
    val sources = ArrayList<JsonSource>()

    /**
     * itemLabel reads its type and key to choose which fields name an entry, so this must be set
     * before labels are built.
     */
    var selectedSource: JsonSource? = null
    @JvmField var selectedJson = ""

    companion object {
        @JvmStatic
        fun normalizeText(input: String): String =
            input.lowercase()
                .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
                .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
                .replace("[^a-z0-9 ]".toRegex(), " ")
                .replace("\\s+".toRegex(), " ")
                .trim()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        statusView = TextView(this)
        sourceSpinner = Spinner(this)
        searchBox = EditText(this)
        resultList = ListView(this)
        copyButton = Button(this)
        jsonBox = TextView(this)

        searchBox.hint = "Pesquisar item"
        copyButton.text = "Copiar JSON"
        jsonBox.setTextIsSelectable(true)

        // In the LayoutParams below, -1 is MATCH_PARENT and -2 is WRAP_CONTENT; the list gets
        // height 0 with weight 1, so it fills whatever space the other views leave.
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16, 16, 16, 16)
        }
        root.addView(statusView)
        root.addView(sourceSpinner, LinearLayout.LayoutParams(-1, -2))
        root.addView(searchBox, LinearLayout.LayoutParams(-1, -2))
        root.addView(resultList, LinearLayout.LayoutParams(-1, 0, 1f))
        root.addView(copyButton, LinearLayout.LayoutParams(-1, -2))
        root.addView(jsonBox, LinearLayout.LayoutParams(-1, -2))
        setContentView(root)

        // Because the adapter wraps filteredItems itself, later clear/addAll followed by
        // notifyDataSetChanged is enough to refresh the list.
        itemAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, filteredItems)
        resultList.adapter = itemAdapter

        sources.clear()
        // Sources are appended in a fixed order (these keys, then the debug entry, then files),
        // and a spinner position is used directly as an index into sources.
        val prefsMap = listOf(
            "cache_live_json" to "Prefs: Live",
            "cache_vod_json" to "Prefs: Filmes",
            "cache_series_json" to "Prefs: Séries",
            "cache_live_cat" to "Prefs: Cat Live",
            "cache_vod_cat" to "Prefs: Cat Filmes",
            "cache_series_cat" to "Prefs: Cat Séries"
        )
        val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
        for ((key, label) in prefsMap) {
            val json = prefs.getString(key, "") ?: ""
            // A value that does not parse as a JSON array, such as a single object, is skipped
            // without notice.
            if (json.isNotBlank()) {
                runCatching { org.json.JSONArray(json) }
                    .onSuccess { sources.add(JsonSource(label, "prefs_json", key, json)) }
            }
        }

        // Missing ints default to -1 and flags to false. The object is wrapped in a one-element
        // array so it passes through the same array path as the other sources.
        val debugJson = org.json.JSONObject().apply {
            put("debug_last_error", prefs.getString("debug_last_error", "") ?: "")
            put("debug_last_live_url", prefs.getString("debug_last_live_url", "") ?: "")
            put("debug_last_vod_url", prefs.getString("debug_last_vod_url", "") ?: "")
            put("debug_last_series_id", prefs.getString("debug_last_series_id", "") ?: "")
            put("debug_insert_live", prefs.getInt("debug_insert_live", -1))
            put("debug_insert_vod", prefs.getInt("debug_insert_vod", -1))
            put("debug_insert_series", prefs.getInt("debug_insert_series", -1))
            put("debug_db_live", prefs.getInt("debug_db_live", -1))
            put("debug_db_vod", prefs.getInt("debug_db_vod", -1))
            put("debug_db_series", prefs.getInt("debug_db_series", -1))
            put("cache_pronto", prefs.getBoolean("cache_pronto", false))
            put("download_running", prefs.getBoolean("download_running", false))
            put("download_phase", prefs.getString("download_phase", "") ?: "")
            put("download_percent", prefs.getInt("download_percent", 0))
            put("download_error", prefs.getString("download_error", "") ?: "")
        }
        val debugJsonArray = org.json.JSONArray().put(debugJson)
        sources.add(JsonSource("Prefs: Debug Indexação", "prefs_debug", "debug_indexacao", debugJsonArray.toString()))

        val cacheDir = File(filesDir, "iptv_cache")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        // Booleans sort false before true, so episodes_data.json goes last and the rest sort by
        // name: a.json, episodes_data.json, z.json becomes a.json, z.json, episodes_data.json.
        cacheDir.listFiles()?.filter { it.isFile && it.name.endsWith(".json", true) }
            ?.sortedWith(compareBy<File> { it.nameWithoutExtension.equals("episodes_data", true) }.thenBy { it.name })
            ?.forEach { file ->
                val jsonText = runCatching { file.readText(Charsets.UTF_8) }.getOrDefault("")
                if (jsonText.isNotBlank()) {
                    runCatching { org.json.JSONArray(jsonText) }
                        .onSuccess { sources.add(JsonSource("Arquivo: ${file.name}", "file", file.name, jsonText)) }
                }
            }

        // The spinner labels are copied from sources here; sources added later would not appear.
        sourceAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, sources.map { it.label }).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        sourceSpinner.adapter = sourceAdapter

        // The first source is loaded before the selection listener is attached.
        if (sources.isNotEmpty()) {
            selectSource(0)
        } else {
            statusView.text = "Nenhuma fonte encontrada"
        }

        // Every selection re-parses the chosen source, rebuilds the labels and clears jsonBox.
        sourceSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                selectSource(position)
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }

        searchBox.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                refreshFilteredItems()
            }
        })

        // When several entries share a label, findJsonEntryForLabel returns the first one in array
        // order.
        resultList.onItemClickListener = android.widget.AdapterView.OnItemClickListener { _, _, position, _ ->
            val label = filteredItems.getOrNull(position) ?: return@OnItemClickListener
            jsonBox.text = findJsonEntryForLabel(label)
        }

        copyButton.setOnClickListener {
            (getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(
                ClipData.newPlainText("episodes-json", jsonBox.text.toString())
            )
        }
    }

    fun selectSource(position: Int) {
        // An out-of-range position is ignored and keeps the current source.
        if (position !in sources.indices) return
        val source = sources[position]
        selectedSource = source
        selectedJson = source.jsonText
        allItems.clear()

        // If the text fails to parse, allItems stays empty and the status reports 0 items.
        runCatching {
            val root = org.json.JSONArray(selectedJson)
            // Keeps first-seen order and drops repeats, so three entries labelled "A", "B", "A"
            // count as 2 items.
            val items = LinkedHashSet<String>()
            for (i in 0 until root.length()) {
                val obj = root.optJSONObject(i)
                if (obj != null) {
                    val label = itemLabel(obj, i)
                    if (label.isNotBlank()) items.add(label)
                } else {
                    // Elements that are not objects, such as strings or numbers, are labelled by
                    // their own trimmed text.
                    val raw = root.opt(i)?.toString()?.trim().orEmpty()
                    if (raw.isNotBlank()) items.add(raw)
                }
            }
            allItems.addAll(items)
        }

        filteredItems.clear()
        // Only the first 30 labels matching the search are listed, but the status counts all of them.
        val query = normalizeText(searchBox.text.toString())
        // Label and query both pass through normalizeText, so typing "acao" finds "Ação".
        filteredItems.addAll((if (query.isBlank()) allItems else allItems.filter { normalizeText(it).contains(query) }).take(30))
        itemAdapter.notifyDataSetChanged()
        // Any entry on display came from the previous source, so it is cleared.
        jsonBox.text = ""
        val current = selectedSource
        statusView.text = if (current != null) {
            "Fonte: ${current.label} | ${allItems.size} itens"
        } else "Nenhuma fonte selecionada"
    }

    /**
     * Returns the first listed field whose value is non-blank and not the text "null", checking
     * fields in priority order. The branch order matters: keys containing "cat" are tested first,
     * so "cache_series_cat" gets the category fields. For file sources the key is the file name,
     * so "live_streams.json" takes the live branch and "episodes_data.json" falls to the general
     * list.
     */
    fun itemLabel(obj: org.json.JSONObject, index: Int): String {
        val source = selectedSource
        val key = source?.key ?: ""
        if ((source?.type ?: "") == "prefs_debug") {
            for (field in listOf("debug_last_error", "download_error", "download_phase", "debug_last_live_url", "debug_last_vod_url", "debug_last_series_id")) {
                val value = obj.optString(field, "")
                // The text "null" counts as absent, so a field stored as null falls through to the
                // next one.
                if (value.isNotBlank() && value != "null") return "$field = $value"
            }
            return "Debug #$index"
        }
        val fields = when {
            key.contains("series", true) && key.contains("cat", true) -> listOf("category_name", "name", "nome", "category_id", "id")
            key.contains("live", true) && key.contains("cat", true) -> listOf("category_name", "name", "nome", "category_id", "id")
            key.contains("vod", true) && key.contains("cat", true) -> listOf("category_name", "name", "nome", "category_id", "id")
            key.contains("series", true) -> listOf("name", "title", "serie", "series_id", "stream_id", "id")
            key.contains("live", true) -> listOf("name", "title", "stream_id", "id")
            key.contains("vod", true) || key.contains("movie", true) -> listOf("name", "title", "stream_id", "id")
            else -> listOf("name", "title", "category_name", "nome", "serie", "series_id", "stream_id", "id")
        }
        for (field in fields) {
            val value = obj.optString(field, "")
            if (value.isNotBlank() && value != "null") return value
        }
        // The index keeps fallback labels distinct, e.g. "Item #3", so each one still maps back to
        // its own entry.
        return "Item #$index"
    }

    /**
     * Applies the same filter and 30-item limit as selectSource, but leaves jsonBox and the status
     * untouched.
     */
    private fun refreshFilteredItems() {
        val query = normalizeText(searchBox.text.toString())
        filteredItems.clear()
        val source = if (query.isBlank()) allItems else allItems.filter { normalizeText(it).contains(query) }
        filteredItems.addAll(source.take(30))
        itemAdapter.notifyDataSetChanged()
    }

    /**
     * Recomputes each entry's label with itemLabel and compares it to the tapped one. Objects come
     * back with a 2-space indent and other elements as their text; if nothing matches or the JSON
     * no longer parses, the label itself is returned.
     */
    private fun findJsonEntryForLabel(label: String): String {
        val root = runCatching { org.json.JSONArray(selectedJson) }.getOrNull() ?: return label
        for (i in 0 until root.length()) {
            val obj = root.optJSONObject(i)
            if (obj != null) {
                if (itemLabel(obj, i) == label) return obj.toString(2)
            } else {
                val raw = root.opt(i)?.toString()?.trim().orEmpty()
                if (raw == label) return raw
            }
        }
        return label
    }
}
