/*
 * Runs one of many click actions chosen by an integer code, casting target and payload to the
 * types each code expects. The actions include closing dialogs and activities, filtering an EPG
 * list by channel and copying an entry to the clipboard. Others start playback or a PayPal
 * checkout, refresh the playlist cache, or route menu sections and shelf items to detail screens.
 * Any code above 19 falls to the last branch, which expects a TmdbShelfItem and a
 * VxCorePanelActivity.
 */
package com.pribenia.flix

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.AsyncListDiffer
import app.ui.UiActionHandler
import kotlin.jvm.internal.Ref

/**
 * Click listener shared by several screens; [kind] selects the action run on [target] with [payload].
 */
class ItemActionClickListener(val target: Any, val payload: Any?, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {

                    when (kind) {
                // Dismissing the dialog and clearing pinDialog before finishing leaves the
                // activity with no reference to the closed dialog.
                0 -> {
                    (target as android.app.Dialog).dismiss()
                    (payload as AdultContentActivity).pinDialog = null
                    (payload as AdultContentActivity).finish()
                }
                // The owner's isListVisible flag is set to false, then its list view gets a new
                // adapter and takes focus. That adapter holds only the entries whose channel
                // equals the payload, kept in their original order: for payload "X", only entries
                // with channel "X" remain.
                1 -> {
                    (target as EpgEntryAdapter).owner.isListVisible = false
                    // Every element of epgData3 is cast to EpgItem3 while filtering, and the
                    // result is copied into a new ArrayList so the owner's list is not shared with
                    // the adapter.
                    val adapter =
                        EpgEntryAdapter(
                            target.owner,
                            ArrayList(target.owner.epgData3.filter { (it as EpgItem3).channel == payload as String }),
                            target.owner,
                            1
                        )
                    (target as EpgEntryAdapter).owner.listView.adapter = adapter
                    (target as EpgEntryAdapter).owner.listView.requestFocus()
                }
                2 -> {
                    (target as CallbackAction).invoke(payload as String)
                }
                3 -> {
                    (target as ClassificacaoActivity).selectSection(payload as SportsCategory, false)
                }
                // The listener may be null, in which case the click is ignored.
                4 -> {
                    ((target as ContentAdapter).listener as UiActionHandler?)?.invoke(payload as GameItem2)
                }
                5 -> {
                    (target as DownloadsActivity).playItem(payload as DownloadRow)
                }
                6 -> {
                    (target as EpgEntryAdapter).owner.run {
                        val item = payload as EpgItem3
                        // The description line is added only when it is non-empty, and it is the
                        // only line with no trailing newline.
                        val text = buildString {
                            append("Canal: ").append(item.channel).append("\n")
                            append("Horário: ").append(item.time).append("\n")
                            append("Programa: ").append(item.title).append("\n")
                            if (item.desc.isNotEmpty()) {
                                append("Descrição: ").append(item.desc)
                            }
                        }
                        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("EPG", text))
                        Toast.makeText(this, "EPG copiado", Toast.LENGTH_SHORT).show()
                    }
                }
                7 -> {
                    (target as ui.CatalogAdapter).listener.invoke(payload as ProviderConfig)
                }
                8 -> {
                    (target as GameSchedule).run {
                        // A blank channel URL turns the click into a no-op.
                        if (channelUrl.isBlank()) return@run
                        val ctx = payload as GameSchedulesActivity
                        // Starts the player with a one-entry playlist. Every list extra holds
                        // exactly one element, matching play_list_index 0. Fields with no source
                        // in GameSchedule get empty strings, and the stream id is 0.
                        val intent = Intent(ctx, PlayerActivityTv::class.java)
                        intent.putStringArrayListExtra("play_list_names", arrayListOf("$homeTeam × $awayTeam"))
                        intent.putStringArrayListExtra("play_list_urls", arrayListOf(channelUrl))
                        intent.putStringArrayListExtra("play_list_logos", arrayListOf(channelLogo))
                        intent.putStringArrayListExtra("play_list_categories", arrayListOf(competition))
                        intent.putIntegerArrayListExtra("play_list_stream_ids", arrayListOf(0))
                        intent.putStringArrayListExtra("play_list_epg_aliases", arrayListOf(""))
                        intent.putStringArrayListExtra("play_list_epg_channel_ids", arrayListOf(""))
                        intent.putStringArrayListExtra("play_list_category_ids", arrayListOf(""))
                        intent.putExtra("play_list_index", 0)
                        intent.putExtra("canal_nome", "$homeTeam × $awayTeam")
                        intent.putExtra("canal_logo", channelLogo)
                        intent.putExtra("canal_url", channelUrl)
                        intent.putExtra("canal_epg", "")
                        intent.putExtra("canal_categoria", competition)
                        intent.putExtra("canal_epg_channel_id", "")
                        intent.putExtra("canal_category_id", "")
                        ctx.startActivity(intent)
                    }
                }
                9 -> {
                    (target as android.app.Dialog).run {
                        // A failing dismiss is swallowed so that onClose still runs. onClose is
                        // optional and may be null.
                        try { dismiss() } catch (_: Exception) {}
                        (payload as DialogOptions).onClose?.invoke()
                    }
                }
                10 -> {
                    (target as ConfigActivity).run {
                        try {
                            // cache_pronto is set to false before the download is requested. It
                            // stays false even when startCacheDownload returns false, and any
                            // exception here is swallowed.
                            getSharedPreferences("iptv", 0).edit().putBoolean("cache_pronto", false).apply()
                            if (M3UCacheService.startCacheDownload(this)) {
                                Toast.makeText(this, "Atualizando lista...", Toast.LENGTH_SHORT).show()
                                (payload as android.widget.ImageView?)?.visibility = View.GONE
                            }
                        } catch (_: Exception) {}
                    }
                }
                11 -> {
                    (target as android.app.Dialog).dismiss()
                    (payload as LoginActivity).finishAffinity()
                }
                12 -> {
                    (target as PaymentCardState).run {
                        // Nothing launches without an approve URL. The checkout receives the URL
                        // and payment id, and its result comes back under request code 9001, the
                        // same code the Pix screen uses.
                        val url = paypalApproveUrl
                        if (url.isNullOrBlank()) return@run
                        val id = paymentId
                        val intent = Intent(payload as PaymentActivity, PayPalWebCheckoutActivity::class.java)
                        intent.putExtra("checkout_url", url)
                        intent.putExtra("payment_id", id)
                        (payload as PaymentActivity).startActivityForResult(intent, 9001)
                    }
                }
                13 -> {
                    (target as PlayerActivityTv).showQualityDialog(payload as LiveItem)
                }
                14 -> {
                    // SPORTS opens ClassificacaoActivity and RENEW forces a logout. Every other
                    // section opens VxCorePanelActivity with its own start_section.
                    when (payload as MenuSection) {
                        MenuSection.EXPLORE -> (target as LocalizedActivity).startActivity(Intent(target, VxCorePanelActivity::class.java).putExtra("start_section", "home"))
                        MenuSection.CHANNELS -> (target as LocalizedActivity).startActivity(Intent(target, VxCorePanelActivity::class.java).putExtra("start_section", "channels"))
                        MenuSection.MOVIES -> (target as LocalizedActivity).startActivity(Intent(target, VxCorePanelActivity::class.java).putExtra("start_section", "movies"))
                        MenuSection.SERIES -> (target as LocalizedActivity).startActivity(Intent(target, VxCorePanelActivity::class.java).putExtra("start_section", "series"))
                        MenuSection.KIDS -> (target as LocalizedActivity).startActivity(Intent(target, VxCorePanelActivity::class.java).putExtra("start_section", "kids"))
                        MenuSection.ANIME -> (target as LocalizedActivity).startActivity(Intent(target, VxCorePanelActivity::class.java).putExtra("start_section", "anime"))
                        MenuSection.NOVELAS -> (target as LocalizedActivity).startActivity(Intent(target, VxCorePanelActivity::class.java).putExtra("start_section", "novelas"))
                        MenuSection.SPORTS -> (target as LocalizedActivity).startActivity(Intent(target, ClassificacaoActivity::class.java))
                        MenuSection.RENEW -> AccountChecker.forceLogout(target as LocalizedActivity, "Faça login para renovar seu acesso.", true)
                    }
                }
                15 -> {
                    // Shelf items whose section is neither "series" nor "movies" are ignored.
                    when ((target as TmdbShelfItem).targetSection) {
                        "series" -> (payload as Premium4UnifiedActivity).openSeriesDetails(target)
                        "movies" -> (payload as Premium4UnifiedActivity).openMovieDetails(target)
                    }
                }
                16 -> {
                    (target as android.app.Dialog).dismiss()
                    // Players are released before the activity stack closes. If finishAffinity
                    // throws, a plain finish is tried instead, and every failure is swallowed.
                    try { PlayerManager.releaseAll() } catch (_: Exception) {}
                    try { (payload as Premium4UnifiedActivity).finishAffinity() } catch (_: Exception) {
                        try { (payload as Premium4UnifiedActivity).finish() } catch (_: Exception) {}
                    }
                    (payload as Premium4UnifiedActivity).rootView.postDelayed(SwitchRunnable2(8), 220)
                }
                17 -> {
                    // The match is read from the ObjectRef when the click happens, so it is
                    // whatever the holder contains at that moment, not at the time the listener
                    // was built.
                    val matchItem2 = (payload as Ref.ObjectRef<MatchInfo>).element
                    (target as Premium4UnifiedActivity).openMatch(matchItem2)
                }
                18 -> {
                    (target as MediaItemViewHolder).run {
                        // -1 is RecyclerView.NO_POSITION, which a holder reports when it is not
                        // bound to an adapter position, for example while it is being removed.
                        // Such clicks are ignored.
                        val pos = bindingAdapterPosition
                        if (pos != -1) {
                            val adapter = payload as ContentAdapter
                            // The item comes from the differ's current list at the clicked
                            // position. The cast requires that entry to be a
                            // SeriesEpisodeCardModel.
                            val episode = (adapter.items as AsyncListDiffer<*>).currentList[pos] as SeriesEpisodeCardModel
                            (adapter.listener as SeriesDetailsTask2).invoke(pos, episode.item)
                        }
                    }
                }
                19 -> {
                    (target as MatchAdapter).onMatchClicked(payload as MatchInfo)
                }
                else -> {
                    // Any kind not matched above ends up here and expects a TmdbShelfItem with a
                    // VxCorePanelActivity. Series open details, movies open the item, and any
                    // other section does nothing.
                    when ((target as TmdbShelfItem).targetSection) {
                        "series" -> (payload as VxCorePanelActivity).openDetails(target)
                        "movies" -> (payload as VxCorePanelActivity).openItem(target)
                    }
                }
            }
    }
}
