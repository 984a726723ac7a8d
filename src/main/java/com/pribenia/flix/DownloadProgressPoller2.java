/*
 * Polls download state that other code writes to SharedPreferences and mirrors it into a progress
 * dialog. While the download_running flag is true, it reposts itself on the handler every 550 ms.
 * Each pass maps the stored phase key to a Portuguese label and clamps the percent to 0..100. It
 * then picks one status message by priority: running, then error, then finished with a ready
 * cache, then a note when the request was not made here. Polling ends once the activity is
 * finishing or destroyed, the dialog is hidden, or the running flag is false.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class DownloadProgressPoller2 implements Runnable {
    public final LocalizedActivity activity;
    public final Dialog dialog;
    public final SharedPreferences prefs;
    public final ProgressBar progressBar;
    public final TextView phaseLabel;
    public final TextView statusText;
    public final TextView titleText;
    /**
     * When false, and no other status applies, the dialog says that an update is already running
     * or was postponed.
     */
    public final boolean alreadyRequested;
    public final Handler handler;

    public DownloadProgressPoller2(LocalizedActivity localizedActivity, Dialog dialog, SharedPreferences sharedPreferences, ProgressBar progressBar, TextView textView, TextView textView2, TextView textView3, boolean z, Handler handler) {
        this.activity = localizedActivity;
        this.dialog = dialog;
        this.prefs = sharedPreferences;
        this.progressBar = progressBar;
        this.phaseLabel = textView;
        this.statusText = textView2;
        this.titleText = textView3;
        this.alreadyRequested = z;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z;
        String str;
        Activity activity = this.activity;
        // If the host is going away or the dialog has been dismissed, z becomes false below, so no
        // repost happens and the loop ends.
        if (!activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
            SharedPreferences sharedPreferences = prefs;
            z = sharedPreferences.getBoolean("download_running", false);
            String string = sharedPreferences.getString("download_phase", "");
            // getString can return null when the stored value is null, and a switch on a null
            // String throws NullPointerException, so blank strings replace null for both phase and
            // error.
            if (string == null) {
                string = "";
            }
            String string2 = sharedPreferences.getString("download_error", "");
            String str2 = string2 != null ? string2 : "";
            // Clamps the stored percent before it reaches the bar and the label, e.g. 130 shows as
            // 100 and -5 as 0.
            int i = RangesKt.coerceIn(sharedPreferences.getInt("download_percent", 0), 0, 100);
            ProgressBar progressBar = this.progressBar;
            progressBar.setProgress(i);
            // Unknown keys, including the blank default, fall through to the preparing label; each
            // _cat variant shares the label of its main phase.
            switch (string) {
                case "done":
                    str = "Finalizado";
                    break;
                case "download_live":
                    str = "Canais";
                    break;
                case "download_live_cat":
                    str = "Canais";
                    break;
                case "download_vod":
                    str = "Filmes";
                    break;
                case "download_vod_cat":
                    str = "Filmes";
                    break;
                case "download_series":
                    str = "Séries";
                    break;
                case "download_series_cat":
                    str = "Séries";
                    break;
                case "index":
                    str = "Indexando";
                    break;
                case "index_movies":
                    str = "Indexando";
                    break;
                case "index_series":
                    str = "Indexando";
                    break;
                case "index_live":
                    str = "Indexando";
                    break;
                default:
                    str = "Preparando";
                    break;
            }
            phaseLabel.setText(str + "  " + i + "%");
            TextView statusText = this.statusText;
            // A running download outranks a stored error. The finished branch needs both phase
            // done and the cache_pronto flag.
            if (z) {
                statusText.setText("Atualizando em segundo plano. Você pode fechar este modal.");
            } else if (!StringsKt.isBlank(str2)) {
                statusText.setText("Não foi possível concluir a atualização agora.");
            } else if (Intrinsics.areEqual(string, "done") && sharedPreferences.getBoolean("cache_pronto", false)) {
                titleText.setText("Lista atualizada");
                statusText.setText("Cache e índice local prontos.");
                progressBar.setProgress(100);
                // Failures in onCacheReady are swallowed so they cannot stop the poller; hosts
                // that are not VxCorePanelActivity skip the call.
                try {
                    VxCorePanelActivity vxCorePanelActivity = activity instanceof VxCorePanelActivity ? (VxCorePanelActivity) activity : null;
                    if (vxCorePanelActivity != null) {
                        vxCorePanelActivity.onCacheReady();
                    }
                } catch (Exception unused) {
                }
            } else if (!alreadyRequested) {
                statusText.setText("Já existe uma atualização em andamento ou a solicitação foi adiada.");
            }
        } else {
            z = false;
        }
        // Reposts only while running; a finished, failed or guarded-out pass leaves the dialog
        // showing its last state.
        if (z) {
            handler.postDelayed(this, 550L);
        }
    }
}
