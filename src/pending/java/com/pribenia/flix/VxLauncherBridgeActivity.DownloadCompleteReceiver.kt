package com.pribenia.flix

import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import java.io.File

class DownloadCompleteReceiver(
    private val downloadId: Long,
    private val activity: VxLauncherBridgeActivity,
    private val apkFile: File
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val receivedId =
            intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID,
                -1L
            )

        if (receivedId != downloadId) return

        // remove receiver
        try {
            activity.unregisterReceiver(this)
        } catch (_: Exception) {}

        activity.downloadReceiver = null

        // para de monitorar progresso
        activity.cleanupProgress()

        val dialog = Dialog(activity)

        dialog.setCancelable(false)

        dialog.setContentView(
            R.layout.bg_dialog_install_ready
        )

        dialog.window?.setBackgroundDrawableResource(
            android.R.color.transparent
        )

        dialog.findViewById<TextView>(R.id.tvTitle)?.text =
            "Atualização pronta"

        dialog.findViewById<TextView>(R.id.tvMessage)?.text =
            "A nova versão foi baixada.\nClique em Instalar para continuar."
        val btnInstall =
            dialog.findViewById<Button>(R.id.btnOk)

        btnInstall?.setOnClickListener {

            dialog.dismiss()

            activity.installApk(apkFile)
        }

        dialog.show()
    }
}
