/*
 * Handles a click in one of several app dialogs, with caseId choosing the action and fixing what
 * target and data must be cast to. The cases save a PIN or adult password, remove a download and
 * its registry entry, toggle adult content or open a nested password dialog, and change the app
 * language. Others switch to another server profile by restarting at the login screen, set P2P
 * mode, rename a recording file, or, for any other id, hand a recordings row to a background task.
 * Case 3 builds a new dialog whose save button is itself a DialogClickAction with caseId 2, so
 * those two cases run in that order. The button index i is read only by cases 3 and 7, and the
 * file work in case 8 and in the default case runs on a new thread.
 */
package com.pribenia.flix

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.text.InputType
import android.view.KeyEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import java.io.File
import java.util.Locale
import kotlin.concurrent.thread
import org.json.JSONArray

// caseId selects which dialog this listener serves; target and data depend on it.
class DialogClickAction(
    val target: KeyEvent.Callback,
    val data: Any?,
    val caseId: Int,
) : DialogInterface.OnClickListener {
    /**
     * The casts in each case are not inside any try block, so a target or data of the wrong type
     * for the given caseId throws ClassCastException out of this method.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        when (caseId) {
            0 -> {
                // Case 0: the trimmed text is the PIN, and null text becomes empty and fails the
                // length check; for example " 123 " trims to "123", which has length 3 and is
                // rejected.
                val pin = (target as EditText).text?.toString()?.trim().orEmpty()
                val activity = data as ConfigActivity
                if (pin.length < 4) {
                    Toast.makeText(activity, "PIN inválido", Toast.LENGTH_SHORT).show()
                } else {
                    // Saving a new PIN also clears the unlocked-session flag and the last used PIN
                    // in prefs, along with the in-memory flag below, so content must be unlocked
                    // again; setButtonLabels then refreshes the labels to match.
                    activity.prefs.edit()
                        .putString("adult_pin", pin)
                        .putBoolean("adult_session_unlocked", false)
                        .putString("adult_last_pin_used", "")
                        .apply()
                    activity.adultUnlocked = false
                    activity.setButtonLabels()
                    Toast.makeText(activity, "PIN salvo", Toast.LENGTH_SHORT).show()
                }
            }

            1 -> {
                // Case 1 deletes a download row in three independent steps, and each step swallows
                // its own failure so the later steps still run.
                val activity = target as DownloadsActivity
                val row = data as DownloadRow
                var deleted = false
                val file = row.file
                try {
                    // At this point deleted reflects only whether File.delete succeeded.
                    if (file != null && file.exists()) {
                        deleted = file.delete()
                    }
                } catch (e: Throwable) {
                }
                val downloadId = row.downloadId
                try {
                    // An id of 0 or below means the row has no DownloadManager entry; a positive
                    // id is removed from DownloadManager and counts as deleted even when no local
                    // file was found.
                    if (downloadId > 0L) {
                        val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        dm.remove(downloadId)
                        deleted = true
                    }
                } catch (e: Throwable) {
                }
                try {
                    val prefs = activity.getSharedPreferences("content_downloads", Context.MODE_PRIVATE)
                    // The registry is a JSON array under "items". An entry is dropped when its id
                    // matches the download id or its "file" matches the file name; for example, id
                    // 42 removes every entry with id 42 and any entry for the same file under
                    // another id. Entries that are not objects are skipped and so also vanish from
                    // the rewritten array.
                    val array = JSONArray(prefs.getString("items", "[]") ?: "[]")
                    val kept = JSONArray()
                    for (idx in 0 until array.length()) {
                        val item = array.optJSONObject(idx) ?: continue
                        val sameRegistry = downloadId > 0L && item.optLong("id", -1L) == downloadId
                        val sameFile =
                            file != null && item.optString("file") == file.name
                        if (sameRegistry || sameFile) continue
                        kept.put(item)
                    }
                    prefs.edit().putString("items", kept.toString()).apply()
                } catch (e: Throwable) {
                }
                // The message tells the user whether something was actually deleted or only the
                // registry entry was removed, and the list is reloaded either way.
                Toast.makeText(
                    activity,
                    if (deleted)
                        "Download apagado"
                    else
                        "Registro removido",
                    Toast.LENGTH_SHORT,
                ).show()
                activity.loadDownloads()
            }

            2 -> {
                // Case 2 is the save button of the dialog built in case 3; a password of at least
                // 4 characters is stored through AdultAccess, with no upper limit here.
                val raw = (target as EditText).text?.toString()?.trim().orEmpty()
                val activity = data as LocalizedActivity
                if (raw.length < 4) {
                    Toast.makeText(activity, "Senha inválida", Toast.LENGTH_SHORT).show()
                } else {
                    AdultAccess.setAdultPin(activity, raw)
                    Toast.makeText(activity, "Senha salva", Toast.LENGTH_SHORT).show()
                }
            }

            3 -> {
                // Case 3 serves a two-item menu: index 0 flips the adult area on or off from its
                // current state, and index 1 opens a password dialog; any other index does
                // nothing.
                val activity = target as LocalizedActivity
                if (i == 0) {
                    val current = AdultAccess.isAdultContentEnabled(activity)
                    AdultAccess.setAdultContentEnabled(activity, !current)
                    Toast.makeText(
                        activity,
                        if (!current)
                            "Área Adultos ativada"
                        else
                            "Área Adultos desativada",
                        Toast.LENGTH_SHORT,
                    ).show()
                } else if (i == 1) {
                    // The input is numeric with password masking, and its padding is converted
                    // from dp through SettingsDialogs.dp.
                    val input =
                        EditText(activity).apply {
                            hint = "Nova senha adulto"
                            setTextColor(Color.WHITE)
                            setHintTextColor(-1711276033)
                            inputType =
                                InputType.TYPE_CLASS_NUMBER or
                                        InputType.TYPE_NUMBER_VARIATION_PASSWORD
                            maxLines = 1
                            setPadding(
                                SettingsDialogs.dp(activity, 16),
                                SettingsDialogs.dp(activity, 12),
                                SettingsDialogs.dp(activity, 16),
                                SettingsDialogs.dp(activity, 12),
                            )
                        }
                    val wrapper =
                        FrameLayout(activity).apply {
                            setPadding(
                                SettingsDialogs.dp(activity, 20),
                                SettingsDialogs.dp(activity, 12),
                                SettingsDialogs.dp(activity, 20),
                                0,
                            )
                            addView(input)
                        }
                    // Here data is read as SharedPreferences, and the message shows the stored
                    // "adult_pin", falling back to "0000" when the key is absent or its value is
                    // null.
                    AlertDialog.Builder(activity)
                        .setTitle("Senha adulto")
                        .setMessage(
                            "Senha atual: ${(data as SharedPreferences).getString("adult_pin", "0000")
                                ?: "0000"}",
                        )
                        .setView(wrapper)
                        .setPositiveButton("Salvar", DialogClickAction(input, activity, 2))
                        .setNegativeButton("Cancelar", null)
                        .show()
                }
            }

            4 -> {
                // Case 4: data is the language code that is applied at once; pickLocalized chooses
                // among the three texts, and a follow-up runnable is posted on the activity's
                // handler 180 ms later.
                val prefs = target as GoogleTvSettingsActivity
                val langCode = data as String
                prefs.setAppLanguage(langCode)
                Toast.makeText(
                    prefs,
                    prefs.pickLocalized("Idioma alterado", "Language changed", "Idioma cambiado"),
                    Toast.LENGTH_SHORT,
                ).show()
                prefs.handler.postDelayed(GoogleTvSettingsRunnable(prefs, 2), 180L)
            }

            5 -> {
                // Case 5: unlike case 2, the PIN must be 4 to 12 characters long, so 13 digits are
                // rejected; after saving, the settings screen is refreshed.
                val rawPin = (target as EditText).text?.toString()?.trim().orEmpty()
                val activity = data as GoogleTvSettingsActivity
                if (rawPin.length in 4..12) {
                    AdultAccess.setAdultPin(activity, rawPin)
                    Toast.makeText(activity, "Código adulto salvo", Toast.LENGTH_SHORT).show()
                    activity.refreshSettings()
                } else {
                    Toast.makeText(activity, "Use de 4 a 12 dígitos", Toast.LENGTH_SHORT).show()
                }
            }

            6 -> {
                val activity = target as GoogleTvSettingsActivity
                val profile = data as ServerProfile
                // Case 6: isSwitchingServer blocks a second switch while one is running. It is set
                // only after the profile passes the completeness check and is reset only when
                // preparation fails, since on success the activity finishes.
                if (activity.isSwitchingServer) return
                if (!profile.isComplete) {
                    Toast.makeText(
                        activity,
                        "Os dados deste servidor estão incompletos.",
                        Toast.LENGTH_LONG,
                    ).show()
                    return
                }
                activity.isSwitchingServer = true
                activity.showServerSwitchStatus(
                    "Abrindo ${profile.name}...",
                    "A tela de login vai limpar o catálogo antigo e indexar novamente os dados do servidor escolhido.",
                )
                // The customer details are gathered before requestServerSwitch so they can be
                // handed to the login screen; if loading the saved credentials fails, savedAuth
                // stays null and those fields become empty.
                val currentAuth = activity.loadProfileData()
                var savedAuth: Credentials? = null
                try {
                    savedAuth = ServerSessionManager.loadCredentials(activity)
                } catch (e: Throwable) {
                }
                // Blank values from the current info fall back to the saved credentials.
                val customerName =
                    currentAuth?.get("nome_cliente")
                        ?.takeIf { !it.isNullOrBlank() }
                        ?: savedAuth?.customerName.orEmpty()
                val whatsapp =
                    currentAuth?.get("whatsapp")
                        ?.takeIf { !it.isNullOrBlank() }
                        ?: savedAuth?.whatsapp.orEmpty()
                val vencimento =
                    currentAuth?.get("vencimento")
                        ?.takeIf { !it.isNullOrBlank() }
                        ?: savedAuth?.expiration.orEmpty()
                // The owner id falls back to 0 when the key is missing or reading it throws.
                val ownerId =
                    try {
                        activity.getSharedPreferences("panel_branding", Context.MODE_PRIVATE)
                            .getInt("revendedor_id", 0)
                    } catch (e: Throwable) {
                        0
                    }
                // Any exception while preparing the switch counts as not ready.
                val ready =
                    try {
                        ServerSessionManager.requestServerSwitch(
                            activity.applicationContext,
                            profile,
                        )
                    } catch (e: Throwable) {
                        false
                    }
                if (!ready) {
                    activity.isSwitchingServer = false
                    Toast.makeText(
                        activity,
                        "Não foi possível preparar o novo servidor.",
                        Toast.LENGTH_LONG,
                    ).show()
                    activity.updateServerSwitchState(false)
                    return
                }
                try {
                    // Players are released before the login screen starts, and a failure here does
                    // not stop the switch.
                    PlayerManager.releaseAll()
                } catch (e: Throwable) {
                }
                // The flags clear the existing task so that login starts a fresh one. The extras
                // prefill the login with the profile's server, user and password and with the
                // customer details gathered above, plus a per-profile namespace made of "srv_" and
                // the credential hash.
                val intent =
                    Intent(activity, LoginActivity::class.java).apply {
                        flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtra("auto_login", true)
                        putExtra("server_switch_relogin", true)
                        putExtra("prefill_dns", profile.dns)
                        putExtra("prefill_user", profile.username)
                        putExtra("prefill_pass", profile.password)
                        putStringArrayListExtra(
                            "prefill_dns_list",
                            arrayListOf(profile.dns),
                        )
                        putExtra("prefill_nome", customerName)
                        putExtra("prefill_whatsapp", whatsapp)
                        putExtra("prefill_vencimento", vencimento)
                        putExtra("prefill_owner_id", ownerId)
                        putExtra("selected_server_key", profile.key)
                        putExtra("selected_server_name", profile.name)
                        putExtra("selected_server_namespace", "srv_${profile.credentialHash()}")
                        putExtra("mensagem", "Servidor alterado. Reindexando o catálogo...")
                    }
                activity.startActivity(intent)
                // Passing 0 for both animations disables the transition before this activity
                // finishes.
                activity.overridePendingTransition(0, 0)
                activity.finish()
            }

            7 -> {
                // Case 7: index 0 requests P2P and any other index turns it off. setP2pMode
                // reports whether P2P is configured, and a request that is not configured gets a
                // message pointing to the panel setting.
                val p2pRequested = i == 0
                val ctx = target as Activity
                val configured = P2pConfigManager.setP2pMode(ctx, p2pRequested)
                Toast.makeText(
                    ctx,
                    if (p2pRequested && !configured)
                        "Configure a URL e o token do Node em /p2p.php no painel"
                    else if (p2pRequested)
                        "P2P ativado"
                    else
                        "P2P desativado: IPTV normal",
                    Toast.LENGTH_SHORT,
                ).show()
                // The dialog is dismissed before data, a no-argument callback, is invoked.
                di.dismiss()
                (data as () -> Unit).invoke()
            }

            8 -> {
                // Case 8 renames the recording's local file, and nothing happens when there is no
                // file or no parent folder.
                val typed = (target as EditText).text?.toString().orEmpty()
                var sanitized = typed.trim()
                val activity = data as RecordingPlayerActivity
                val file = activity.localFile
                val parent = file?.parentFile
                if (file != null && parent != null) {
                    // Whitespace runs become one space and characters not allowed in file names
                    // are removed, so "My  Show: part/1" becomes "My Show part1". The name is then
                    // cut to 60 characters and its remaining spaces become underscores, giving
                    // "My_Show_part1".
                    sanitized =
                        sanitized
                            .trim()
                            .replace(Regex("\\s+"), " ")
                            .replace(Regex("[\\\\/:*?\"<>|]"), "")
                            .replace(Regex("[\\r\\n\\t]"), " ")
                    if (sanitized.length > 60) {
                        sanitized = sanitized.substring(0, 60).trim()
                    }
                    sanitized = sanitized.replace(Regex("\\s+"), "_")
                    if (sanitized.isBlank()) {
                        activity.showMessage("Nome inválido")
                    } else {
                        val oldName = file.name
                        // The extension is the text from the last dot, kept only when something
                        // follows the dot: for "rec.ts" it is ".ts", and for "rec." or "rec" it is
                        // empty.
                        val dot = oldName.lastIndexOf('.')
                        val extension =
                            if (dot >= 0 && dot < oldName.length - 1) {
                                oldName.substring(dot)
                            } else {
                                ""
                            }
                        // The extension is appended unless the new name already ends with it,
                        // ignoring case: "My_Show_part1" gives "My_Show_part1.ts", while "clip.TS"
                        // is kept as typed. An empty extension always matches, so the name is then
                        // used unchanged.
                        val finalName =
                            if (sanitized.lowercase(Locale.ROOT).endsWith(extension.lowercase(Locale.ROOT))) {
                                sanitized
                            } else {
                                sanitized + extension
                            }
                        val newFile = File(parent, finalName)
                        // A name that resolves to the current path or to an existing file is
                        // refused; otherwise the rename runs on a new thread.
                        if (newFile.absolutePath == file.absolutePath) {
                            activity.showMessage("Mesmo nome")
                        } else if (newFile.exists()) {
                            activity.showMessage("Já existe um arquivo com esse nome")
                        } else {
                            thread { PanelActionTask(file, newFile, activity, 11).invoke() }
                        }
                    }
                }
            }

            else -> {
                // Every caseId not handled above lands here, so data must be a RowItem and
                // target a RecordingsActivity.
                val activity = target as RecordingsActivity
                // The task runs on a new thread, so this click returns at once.
                thread { BackgroundTask3(data as RowItem, activity, 18).invoke() }
            }
        }
    }
}
