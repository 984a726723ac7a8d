/*
 * Handles the DownloadManager completion broadcast for one download id. When it fires, it
 * unregisters itself and closes the activity's progress dialog. It then either shows a failure
 * toast or opens a dialog whose button passes the downloaded file to installApk.
 */
package com.pribenia.flix

import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import java.io.File

class ApkDownloadReceiver(
    private val downloadId: Long,
    private val activity: HomeActivity,
    private val apkFile: File,
) : BroadcastReceiver() {

    override fun onReceive(ctx: Context?, intent: Intent?) {
        val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) ?: return
        // Broadcasts for any other download are ignored. A missing extra gives -1, which never
        // matches.
        if (id != downloadId) return

        try { activity.unregisterReceiver(this) } catch (_: Exception) {}

        // Releasing the field and progress dialog before the status check frees them on failure as
        // well as success.
        activity.downloadReceiver = null
        activity.releaseDialogs()
        if (!VxLauncherBridgeActivity.DownloadCompleteReceiver.succeeded(activity, downloadId)) {
            Toast.makeText(activity, "Falha ao baixar atualização", Toast.LENGTH_SHORT).show()
            return
        }

        // The dialog is not cancelable, so the install button is its only way out.
        Dialog(activity).apply {
            setCancelable(false)
            setContentView(R.layout.dialog_update)
            window?.setBackgroundDrawableResource(android.R.color.transparent)

            findViewById<TextView?>(R.id.updateTitle)?.text = "Atualização pronta"
            findViewById<TextView?>(R.id.updateMessage)?.text =
                "A nova versão foi baixada.\nClique em Instalar para continuar."

            findViewById<Button?>(R.id.btnUpdateNow)?.setOnClickListener {
                dismiss()
                activity.installApk(apkFile)
            }
        }.show()
    }
}
