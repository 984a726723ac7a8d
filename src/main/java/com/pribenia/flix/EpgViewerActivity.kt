package com.pribenia.flix

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ListView
import com.pribenia.flix.DatabaseHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EpgViewerActivity : LocalizedActivity(0) {
    lateinit var listView: ListView
    val epgData3 = ArrayList<EpgItem3>()
    val channels = ArrayList<String>()
    var isListVisible: Boolean = true // <- Flag para saber se está na lista de canais ou programas

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_epg_viewer_branco)

        listView = findViewById(R.id.listView)
        val db = DatabaseHelper.cache.cacheDatabase(this).readableDatabase
        // Stored times are UTC milliseconds. This formats them in the device's time zone and shows
        // only hour and minute.
        val fmt = SimpleDateFormat("HH:mm", Locale.getDefault())

        // Ordering by channel_name keeps channels in sorted order and each channel's programmes
        // chronological.
        db.rawQuery("SELECT channel_name,start_time,end_time,title,description FROM epg ORDER BY channel_name,start_time", null).use { c ->
            while (c.moveToNext()) {
                val canal = c.getString(0)
                val start = fmt.format(Date(c.getLong(1)))
                val end = fmt.format(Date(c.getLong(2)))
                val horario = "$start - $end"
                val titulo = c.getString(3)
                val desc = c.getString(4)
                epgData3.add(EpgItem3(canal, horario, titulo, desc))
                // contains is a linear scan, so the cost grows with rows times channels.
                if (!channels.contains(canal)) channels.add(canal)
            }
        }
        showChannelList()
    }

    // Mostra a lista de canais
    fun showChannelList() {
        isListVisible = true
        listView.adapter = EpgEntryAdapter(this, channels, this, 0)
        listView.requestFocus()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Se possível, voltar para a lista de canais ao invés de sair da tela
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first returns from programmes to the channel list. Only from the channel list
            // does it close the screen.
            if (!isListVisible) {
                // Retorna para a lista de canais
                showChannelList()
                return true
            }
            // Se já estiver na lista de canais, pode sair da Activity
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
