/*
 * Runnable whose four Object fields, Serializable and boolean mean different things depending on
 * kind. For kind 0 they are the collector, a Pair of window index and MediaPeriodId, the load data
 * and the load info, and run() unpacks them into onLoadError. Otherwise they are the installed
 * version, the panel version, the VxCorePanelActivity and a JSONObject of dialog settings. In that
 * case error holds the update link and flag decides whether a check that finds no update shows a
 * toast.
 */
package app.playback;

import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pribenia.flix.ActivityCallback;
import com.pribenia.flix.DialogActionListener;
import com.pribenia.flix.DialogButtonListener;
import com.pribenia.flix.VxCorePanelActivity;

import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;
import kotlin.text.StringsKt;

/**
 * Runs one of two jobs picked by kind: 0 forwards a load error to an AnalyticsCollector, and any
 * other value runs the app version check against the panel.
 */
public final class VersionCheckTask implements Runnable {

    public final int     kind;
    public final Object  first;
    public final Object  second;
    public final Object  third;
    public final Object  fourth;
    /**
     * Kind 0: the IOException passed to onLoadError. Otherwise: the update link, read as a String
     * by the update button.
     */
    public final Serializable error;
    /**
     * Kind 0: the boolean argument of onLoadError. Otherwise: whether to show a toast when
     * needsUpdate is false.
     */
    public final boolean flag;

    public VersionCheckTask(Object first, Object second, Object third, Object fourth, Serializable error, boolean flag, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.error = error;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                AnalyticsCollector db = (AnalyticsCollector) this.first;
                Pair pair1 = (Pair) this.second;
                // The argument order puts fourth (load info) before third (load data), to match
                // onLoadError.
                db.onLoadError((int) pair1.first,
                        (MediaPeriodId) pair1.second,
                        (LoadEventInfo) this.fourth, (MediaLoadData) this.third,
                        (IOException) this.error, this.flag);
            }
            default -> {
                int logoSizePx = VxCorePanelActivity.DEFAULT_INDEX;
                String current_version = (String) this.first;
                String remote_version = (String) this.second;
                // Only a true result from needsUpdate leads to the dialog.
                boolean outdated = com.pribenia.flix.FlixUtils.needsUpdate(current_version, remote_version);
                VxCorePanelActivity activity = (VxCorePanelActivity) this.third;
                if (outdated) {
                    JSONObject json = (JSONObject) this.fourth;
                    // Missing keys fall back to the Portuguese defaults. force defaults to true,
                    // so JSON without that key gives a dialog that cannot be cancelled.
                    String titleText = json.optString("titulo", "Versão incompatível");
                    String text = json.optString("mensagem",
                            "A versão instalada é diferente da versão liberada no painel.");
                    // The installed and panel versions follow the message, after a blank line and
                    // on lines of their own.
                    String messageText = text + "\n\nInstalada: " + current_version + "\nPainel: " + remote_version;
                    boolean force = json.optBoolean("force", true);
                    // The flag is set before the dialog is built. While it stays set, later
                    // outdated checks show nothing, not even the toast.
                    if (!activity.updateDialogShown) {
                        activity.updateDialogShown = true;
                        Dialog dialog = new Dialog((Context) activity);
                        // The dialog can be cancelled only when the update is not forced.
                        dialog.setCancelable(!force);
                        dialog.setContentView(2131624131);
                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.setBackgroundDrawableResource(17170445);
                        }

                        TextView title = (TextView) dialog.findViewById(2131428438);
                        if (title != null) {
                            // A title given as blank in the JSON is replaced by a localized
                            // "update available".
                            if (StringsKt.isBlank(titleText)) {
                                text = com.pribenia.flix.FlixUtils.pickLocalized((Context) activity, "Atualização disponível", "Update available", "Actualización disponible");
                            } else {
                                text = titleText;
                            }

                            title.setText((CharSequence) text);
                        }

                        TextView message = (TextView) dialog.findViewById(2131428353);
                        if (message != null) {
                            String messageLabel;
                            if (StringsKt.isBlank(messageText)) {
                                messageLabel = com.pribenia.flix.FlixUtils.pickLocalized((Context) activity, "Baixe a nova versão para continuar com melhorias e correções.", "Download the new version to continue with improvements and fixes.", "Descarga la nueva versión para continuar con mejoras y correcciones.");
                            } else {
                                messageLabel = messageText;
                            }

                            message.setText((CharSequence) messageLabel);
                        }

                        Button later = (Button) dialog.findViewById(2131427490);
                        if (later != null) {
                            int visibility;
                            // Whether the later button is shown depends only on force.
                            if (force) {
                                visibility = 8;
                            } else {
                                visibility = 0;
                            }

                            later.setVisibility(visibility);
                        }

                        Button updateBtn = (Button) dialog.findViewById(2131427570);
                        if (updateBtn != null) {
                            String updateLink = (String) this.error;
                            String label;

                            // Without an update link the button is labelled to close the app
                            // instead of to update. Both labels get the same DialogActionListener,
                            // which receives the link.
                            if (StringsKt.isBlank(updateLink)) {
                                label = com.pribenia.flix.FlixUtils.pickLocalized((Context) activity, "Fechar aplicativo", "Close app", "Cerrar aplicación");
                            } else {
                                label = com.pribenia.flix.FlixUtils.pickLocalized((Context) activity, "Atualizar", "Update", "Actualizar");
                            }

                            updateBtn.setText((CharSequence) label);
                            updateBtn.setOnClickListener(new DialogActionListener(dialog, activity, updateLink, 5));
                        }

                        Button closeBtn = (Button) dialog.findViewById(2131427490);
                        if (closeBtn != null) {
                            closeBtn.setOnClickListener(new DialogButtonListener(dialog, activity, 1));
                        }

                        // The dismiss listener is set before show(), so it covers every way the
                        // dialog is dismissed.
                        dialog.setOnDismissListener(new ActivityCallback(5, activity));
                        dialog.show();
                    }
                } else if (this.flag) {
                    Toast.makeText((Context) activity, "Aplicativo já está atualizado", 0).show();
                }
            }
        }
    }
}
