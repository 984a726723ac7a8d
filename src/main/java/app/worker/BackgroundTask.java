/*
 * Runs one small job per instance, chosen by the integer id given to the constructor, and casts
 * the target and three untyped arguments to whatever that job needs. The jobs are: releasing an
 * audio track and notifying its listener, showing an update dialog on two screens, copying a live
 * stream into a document-tree file, asking a panel about a MAC or its config, caching poster
 * images, building six-item content shelves, and animating a row's entry. Jobs that block on
 * network or files must run off the main thread and return results through the main looper, an
 * activity handler or runOnUiThread; jobs that touch views must run on the main thread. State
 * shared with other code includes the recording_store preferences, activity flags such as
 * updateDialogShown and validating, and PosterLoader.inFlightKeys, which the poster jobs clear
 * when they finish. Callers must pass arguments in exactly the order and types the chosen case
 * casts, or a ClassCastException is thrown at run time.
 */
package app.worker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.exoplayer.audio.AudioSink;

import com.pribenia.flix.CallbackRunner;
import com.pribenia.flix.ClearFlagOnDismissListener;
import com.pribenia.flix.Credentials;
import com.pribenia.flix.DialogActionListener;
import com.pribenia.flix.DismissClickListener;
import com.pribenia.flix.DispatchRunnable;
import com.pribenia.flix.DnsServerPrefs;
import com.pribenia.flix.FlixUtils;
import com.pribenia.flix.HomeActivity;
import com.pribenia.flix.HomeDismissListener;
import com.pribenia.flix.HubCatalog;
import com.pribenia.flix.ItemClickAction;
import com.pribenia.flix.LauncherBridgeClickListener;
import com.pribenia.flix.LiveRecordingService;
import com.pribenia.flix.LocalizedActivity;
import com.pribenia.flix.LoginModeCallback;
import com.pribenia.flix.MacCheckResult;
import com.pribenia.flix.MainSection;
import com.pribenia.flix.MiscUtils;
import com.pribenia.flix.PanelConfig2;
import com.pribenia.flix.PosterLoader;
import com.pribenia.flix.Premium4UnifiedActivity;
import com.pribenia.flix.R;
import com.pribenia.flix.Recording;
import com.pribenia.flix.RunnableCallback;
import com.pribenia.flix.Section;
import com.pribenia.flix.ServerSessionManager;
import com.pribenia.flix.SplashActivity;
import com.pribenia.flix.SplashTask;
import com.pribenia.flix.TmdbShelfItem;
import com.pribenia.flix.ValidationResult;
import com.pribenia.flix.VxCorePanelActivity;
import com.pribenia.flix.VxLauncherBridgeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.Pair;
import app.ui.UiActionHandler;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

/**
 * Runnable that performs one of several small tasks (audio track release, update dialogs,
 * live recording, panel requests, poster caching, shelf loading and row animations),
 * chosen by {@code taskId}.
 */
@SuppressWarnings("unused")
public final class BackgroundTask implements Runnable {

    /**
     * Selects the branch in run: values 0 through 12 have their own case, and any other value
     * falls to the launcher-bridge update dialog.
     */
    public final int taskId;

    /**
     * The main object of the job, which depending on taskId is an activity, the recording service,
     * a context, an audio track, a MAC string or an item action.
     */
    public final Object target;

    /**
     * Extra inputs whose type and meaning depend on taskId; a case that does not need one leaves
     * it unread.
     */
    public final Object arg1, arg2, arg3;

    /**
     * Only stores the values and does no work, so the task can be built on one thread and run
     * later on another.
     */
    public BackgroundTask(Object target, Object arg1, Object arg2, Object arg3, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Each case reads only the final fields and keeps no state of its own, so running the same
     * instance twice repeats the whole job.
     */
    @Override
    public void run() {
        //noinspection EnhancedSwitchMigration
        switch (taskId) {
            case 10: {
                checkServerLogin();
                break;
            }
            case 7: {
                cacheThumbnail();
                break;
            }
            case 9: {
                loadChannelList();
                break;
            }
            case 1: {
                // Case 1 writes the account expiration line into the TextView in arg3; because it
                // touches a view it must run on the main thread.
                android.app.Activity activity = (LocalizedActivity) target;

                // Guard: don't touch a dead Activity
                if (activity.isFinishing() || activity.isDestroyed()) return;

                ValidationResult result = (ValidationResult) arg1;

                // Fall back to the credentials' date if the validation result has none
                String displayDate;
                // The credentials date is used when the result is null, its text is null, or its
                // text is blank; for example, a null result with a credentials expiration of "  "
                // shows "--".
                if (result == null || result.expirationText == null || StringsKt.isBlank(result.expirationText)) {
                    String fallback = ((Credentials) arg2).expiration;
                    displayDate = StringsKt.isBlank(fallback)
                            ? "--"
                            : fallback;
                } else {
                    displayDate = result.expirationText;
                }

                // The label and the date are joined into one line, for example "Vencimento da
                // conta: --" when neither source has a date.
                String text = MiscUtils.concat2("Vencimento da conta: ", displayDate);
                ((TextView) arg3).setText(text);
                break;
            }
            case 2: {
                // Case 2 builds the home screen's update dialog from the panel JSON in arg1, the
                // installed version in arg2 and the panel version in arg3.
                HomeActivity activity = (HomeActivity) target;
                // Returns before any dialog is created when the activity reports it is no longer
                // alive, so no window is attached to a screen that is going away.
                if (!activity.isAlive) return;

                org.json.JSONObject data = (org.json.JSONObject) arg1;
                String installedVersion = (String) arg2;
                String panelVersion = (String) arg3;

                String title = data.optString("titulo");
                // The panel message is followed by a blank line and both versions; for example,
                // "New build", "1.0" and "1.2" give "New build\n\nInstalada: 1.0\nPainel: 1.2".
                String message = new StringBuilder().append(data.optString("mensagem")).append("\n\nInstalada: ")
                        .append(installedVersion).append("\nPainel: ").append(panelVersion)
                        .toString();
                String downloadUrl = data.optString("apk_url");
                // force defaults to true when the key is missing, so a payload without it gives a
                // dialog that cannot be cancelled and has its close button hidden.
                boolean force = data.optBoolean("force", true);

                // Guard against showing the dialog repeatedly
                if (activity.updateDialogShown) return;
                // The flag is set before the dialog is built, so a second task of this kind that
                // runs before the first dialog appears still returns at the check above.
                activity.updateDialogShown = true;

                final android.app.Dialog fDialog = new android.app.Dialog(activity);
                // A forced dialog ignores the back key and taps outside it, which leaves the
                // action button as the only way out.
                fDialog.setCancelable(!force);
                fDialog.setContentView(R.layout.force_update);

                android.view.Window win = fDialog.getWindow();
                if (win != null) {
                    // A transparent window background lets the force_update layout draw its own
                    // shape without the default dialog frame.
                    win.setBackgroundDrawableResource(android.R.color.transparent);
                }

                android.widget.TextView tvTitle = fDialog.findViewById(R.id.tv_update_title);
                // Each view lookup is null-checked, so a layout that lacks one of these ids still
                // shows the dialog without that part.
                if (tvTitle != null) tvTitle.setText(title);

                android.widget.TextView tvMessage = fDialog.findViewById(R.id.tv_update_message);
                if (tvMessage != null) tvMessage.setText(message);

                android.widget.Button btnAction = fDialog.findViewById(R.id.btn_update_action);
                android.widget.Button btnClose = fDialog.findViewById(R.id.btn_update_close);

                if (btnClose != null) {
                    btnClose.setVisibility(force ? android.view.View.GONE : android.view.View.VISIBLE);
                }

                if (btnAction != null) {
                    // A blank apk_url turns the action button into a close-the-app label; the same
                    // URL goes to the action listener, so the label and the action follow one
                    // value.
                    btnAction.setText(StringsKt.isBlank(downloadUrl) ? "Fechar aplicativo" : "Atualizar");
                }

                if (btnAction != null) {
                    btnAction.setOnClickListener(new DialogActionListener(fDialog, activity, downloadUrl, 0));
                }
                if (btnClose != null) {
                    btnClose.setOnClickListener(new DismissClickListener(fDialog, activity, 0));
                }

                // The dismiss listener is set before show, so it is in place for every way the
                // dialog can close.
                fDialog.setOnDismissListener(new HomeDismissListener(activity, 1));
                fDialog.show();
                break;
            }
            case 3: {
                // Case 3 records a live stream: arg1 is the channel name, arg2 the stream URL and
                // arg3 a tree URI string for a granted folder; the service in target runs it on a
                // worker thread.
                String channelName = (String) arg1;
                String streamUrl = (String) arg2;
                String treeUri = (String) arg3;

                // Prioridade de CPU baixa
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                // The loop below can last as long as the stream does, so the thread priority is
                // lowered first; the variables are declared outside the try so that the catch and
                // finally can clean up whatever was opened.
                LiveRecordingService svc = (LiveRecordingService) target;
                // A random id links the active-recording marker to the history entry saved when
                // the recording ends.
                String entryId = java.util.UUID.randomUUID().toString();
                android.net.Uri fileUri = null;
                java.io.InputStream in = null;
                java.io.OutputStream out = null;
                // The byte count decides the outcome at the end: more than 65,536 bytes keeps the
                // file, and 65,536 or fewer deletes it.
                long written = 0L;
                // Both timers start at zero while elapsedRealtime is normally much larger, so the
                // first chunk read triggers a flush and a notification update.
                long lastFlushAt = 0L;
                String fileName = null;

                try {
                    // 1) Cria o arquivo de destino no Drive (Storage Access Framework)
                    android.net.Uri tree = android.net.Uri.parse(treeUri);
                    // createDocument needs the document URI of the folder rather than the tree
                    // URI, so one is built from the tree's own document id.
                    android.net.Uri treeDoc = android.provider.DocumentsContract
                            .buildDocumentUriUsingTree(tree,
                                    android.provider.DocumentsContract.getTreeDocumentId(tree));
                    fileName = LiveRecordingService.fileNameFor(channelName);
                    fileUri = android.provider.DocumentsContract.createDocument(
                            svc.getContentResolver(), treeDoc, "video/mp2t", fileName);
                    // A null URI is turned into an exception so the catch runs with fileUri still
                    // null and has nothing to delete.
                    if (fileUri == null) {
                        throw new IllegalStateException("Não foi possível criar o arquivo no Drive");
                    }

                    // Marca como ativa na store
                    String fileUriStr = fileUri.toString();
                    // The active marker is written before any byte is copied and removed in the
                    // finally block, so its presence means a recording is in progress or a run
                    // ended without reaching that block.
                    svc.getSharedPreferences("recording_store", android.content.Context.MODE_PRIVATE)
                            .edit()
                            .putString("active_id", entryId)
                            .putString("active_name", channelName)
                            .putString("active_uri", fileUriStr)
                            .putLong("active_started_at", System.currentTimeMillis())
                            .apply();

                    svc.updateNotification("Gravando ".concat(channelName));

                    java.io.OutputStream rawOut =
                            svc.getContentResolver().openOutputStream(fileUri, "w");
                    if (rawOut == null) {
                        throw new IllegalStateException("Não foi possível abrir o arquivo no destino");
                    }
                    // The 64 KiB buffer batches the small reads into fewer writes to the content
                    // provider.
                    out = new java.io.BufferedOutputStream(rawOut, 64 * 1024);

                    // 2) Abre a conexão HTTP com o stream ao vivo (bruto .ts)
                    Request.Builder builder = new Request.Builder();
                    builder.url(streamUrl);
                    builder.header("User-Agent", "ExamplePlayer/1.0");
                    Request req = builder.build();
                    // execute blocks this worker thread until the response headers arrive; the
                    // shared client comes from the service's lazy holder.
                    OkHttpClient client = (OkHttpClient) svc.httpClient.getValue();
                    Response resp = client.newCall(req).execute();
                    // On any throwable the response is closed with that throwable attached and
                    // then rethrown to the outer catch; the normal path closes it once the loop
                    // ends.
                    try {
                        if (!resp.isSuccessful())
                            throw new IllegalStateException(
                                    "Falha " + resp.code());
                        ResponseBody body = resp.body();
                        if (body == null)
                            throw new IllegalStateException("Stream vazio");

                        in = new java.io.BufferedInputStream(body.source().inputStream(), 32 * 1024);

                        // 3) Pipe puro de bytes, com flush periódico
                        byte[] buffer = new byte[16 * 1024];
                        long lastNotifAt = 0L;
                        // The loop stops on a stop request, on end of stream, or on an exception;
                        // a read timeout is not fatal, because it becomes n = 0 and the loop
                        // checks the stop flag again, so a stalled stream waits until it is
                        // stopped.
                        while (!svc.stopRequested.get()) {
                            int n;
                            try {
                                n = in.read(buffer);
                            } catch (java.net.SocketTimeoutException st) {
                                if (svc.stopRequested.get()) break;
                                n = 0;
                            }
                            // read returns -1 at end of stream, which is the only way the loop
                            // ends by itself with status "done".
                            if (n < 0) break;
                            if (n == 0) continue;
                            out.write(buffer, 0, n);
                            written += n;

                            long now = android.os.SystemClock.elapsedRealtime();
                            // Flushing at most once every 1.5 seconds limits how much buffered
                            // data is lost if the process dies, and a failed flush is ignored so
                            // it does not end the recording.
                            if (now - lastFlushAt >= 1500L) {
                                try { out.flush(); } catch (Exception ignore) {}
                                lastFlushAt = now;
                            }
                            // The notification shows the channel and the short formatted size of
                            // the bytes written, refreshed at most once every 2 seconds.
                            if (now - lastNotifAt >= 2000L) {
                                svc.updateNotification("Gravando " + channelName
                                        + " \u2022 " + android.text.format.Formatter.formatShortFileSize(svc, written));
                                lastNotifAt = now;
                            }
                        }
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(resp, t);
                        throw t;
                    }
                    // The response is closed before the final flush, so the network connection is
                    // released even if flushing the file is slow.
                    CloseableKt.closeFinally(resp, null);
                    try { out.flush(); } catch (Exception ignore) {}

                    // 4) Finaliza -> adiciona ao histórico, ou apaga se ficou pequeno demais
                    if (written > 64 * 1024L) {
                        String fileNameFinal = fileName;
                        long ts = System.currentTimeMillis();
                        String status = svc.stopRequested.get() ? "stopped" : "done";
                        ServerSessionManager.saveRecording(svc,
                                new Recording(entryId, channelName, fileNameFinal,
                                        fileUriStr, ts, written, "video/mp2t", status));
                    } else {
                        // A recording of 65,536 bytes or less is removed, and any error while
                        // deleting is ignored because the finally block must still run.
                        try {
                            android.provider.DocumentsContract.deleteDocument(
                                    svc.getContentResolver(), fileUri);
                        } catch (Exception ignore) {}
                    }
                } catch (Exception e) {
                    // Apaga o arquivo se quase nada foi gravado
                    if (written <= 64 * 1024L && fileUri != null) {
                        try {
                            android.provider.DocumentsContract.deleteDocument(
                                    svc.getContentResolver(), fileUri);
                        } catch (Exception ignore) {}
                    } else if (fileUri != null) {
                        // Mantém a gravação parcial no histórico
                        try {
                            ServerSessionManager.saveRecording(svc,
                                    new Recording(entryId, channelName, fileName,
                                            fileUri.toString(), System.currentTimeMillis(), written,
                                            "video/mp2t", "stopped"));
                        } catch (Exception ignore) {}
                    }
                } finally {
                    // The input is closed before the output, and closing the buffered output
                    // writes out any bytes still held in its buffer.
                    try { if (in != null) in.close(); } catch (Exception ignore) {}
                    try { if (out != null) out.close(); } catch (Exception ignore) {}
                    // The active marker is cleared on every outcome, including when creating the
                    // file failed.
                    svc.getSharedPreferences("recording_store", android.content.Context.MODE_PRIVATE)
                            .edit()
                            .remove("active_id").remove("active_name")
                            .remove("active_uri").remove("active_started_at")
                            .apply();
                    // The service then finishes the recording, removes its foreground notification
                    // and stops itself, so each run of this case ends the service.
                    svc.finishRecording();
                    svc.stopForeground(android.app.Service.STOP_FOREGROUND_REMOVE);
                    svc.stopSelf();
                }
                break;
            }
            case 8: {
                animateTvViews();
                break;
            }
            case 12: {
                loadVxChannelList();
                break;
            }
            case 11: {
                animateVxViews();
                break;
            }
            case 4: {
                // Case 4 asks the panel whether the MAC in target is active and posts the answer
                // to the UI callback on the main looper; it must run off the main thread.
                final String mac = (String) target;
                final SplashActivity mContext = (SplashActivity) arg1;
                final DnsServerPrefs mConfig = (DnsServerPrefs) arg2;
                final UiActionHandler callback = (UiActionHandler) arg3;

                final android.os.Handler mainHandler =
                        new android.os.Handler(android.os.Looper.getMainLooper());

                try {
                    // The base address is trimmed and its trailing slashes removed before the
                    // blank check, so a value of " / " counts as missing and posts code 0 without
                    // any request.
                    if (StringsKt.isBlank(StringsKt.trimEnd(StringsKt.trim(ServerSessionManager.vxBuildBase).toString(), '/'))) {
                        mainHandler.post(new CallbackRunner(callback, 0));
                        return;
                    }

                    String u = ServerSessionManager.buildVxRequestUrl(
                            "check_mac", MapsKt.mapOf(new Pair("mac", mac)));

                    OkHttpClient cli = FlixUtils.httpClient(mContext);
                    Request.Builder builder = new Request.Builder();
                    builder.url(u);
                    Request req = builder.build();
                    Response res = cli.newCall(req).execute();
                    // The whole body is read as a string before the response is closed, and a
                    // missing body is treated as an empty string.
                    String raw = res.body() != null ? res.body().string() : null;
                    if (raw == null) raw = "";
                    res.close();

                    // An empty or whitespace-only reply posts code 1, while JSON that does not
                    // parse throws and reaches the catch, which posts code 2.
                    if (StringsKt.isBlank(raw)) {
                        mainHandler.post(new CallbackRunner(callback, 1));
                        return;
                    }

                    org.json.JSONObject j = new org.json.JSONObject(raw);
                    boolean active = j.optBoolean("active", false);
                    String username = StringsKt.trim(j.optString("username", "")).toString();
                    if (StringsKt.isBlank(username)) username = null;

                    String password = StringsKt.trim(j.optString("password", "")).toString();
                    if (StringsKt.isBlank(password)) password = null;

                    String dns = StringsKt.trimEnd(StringsKt.trim(j.optString("dns", "")).toString(), '/');
                    if (StringsKt.isBlank(dns)) dns = null;

                    // Keep the stored server list if one is already set
                    if (dns != null && mConfig.servers == null) {
                        // A new single-server list is stored only when the DNS value is present.
                        mConfig.setServers(CollectionsKt.listOf(dns));
                    }

                    final MacCheckResult result = new MacCheckResult(username, password, dns, active);
                    // The parsed result is handed to the callback on the main thread, so the
                    // callback can touch views.
                    mainHandler.post(() -> callback.invoke(result));

                } catch (Exception ignored) {
                    mainHandler.post(new CallbackRunner(callback, 2));
                }
                break;
            }
            case 5: {
                // Case 5 fetches the panel config for the MAC in target and posts the login mode
                // and server list to the callback on the main looper, with codes 0, 1 and 2 for
                // the same conditions as case 4.
                final String mac = (String) target;
                final SplashActivity mContext = (SplashActivity) arg1;
                final DnsServerPrefs mConfig = (DnsServerPrefs) arg2;
                final LoginModeCallback mToken = (LoginModeCallback) arg3;

                final android.os.Handler mainHandler =
                        new android.os.Handler(android.os.Looper.getMainLooper());

                try {
                    if (StringsKt.isBlank(StringsKt.trimEnd(StringsKt.trim(ServerSessionManager.vxBuildBase).toString(), '/'))) {
                        mainHandler.post(new RunnableCallback(mToken, 0));
                        return;
                    }

                    String u = ServerSessionManager.buildVxRequestUrl(
                            "get_config", MapsKt.mapOf(new Pair("mac", mac)));

                    OkHttpClient cli = FlixUtils.httpClient(mContext);
                    Request.Builder builder = new Request.Builder();
                    builder.url(u);
                    Request req = builder.build();
                    Response res = cli.newCall(req).execute();
                    String raw = res.body() != null ? res.body().string() : null;
                    if (raw == null) raw = "";
                    res.close();

                    if (StringsKt.isBlank(raw)) {
                        mainHandler.post(new RunnableCallback(mToken, 1));
                        return;
                    }

                    org.json.JSONObject j = new org.json.JSONObject(raw);
                    // The list keeps the order of first appearance and holds no duplicates.
                    ArrayList<String> dnsList = new ArrayList<>();

                    // Parse "dns" array
                    org.json.JSONArray dnsArr = j.optJSONArray("dns");
                    if (dnsArr != null) {
                        int length = dnsArr.length();
                        for (int i = 0; i < length; i++) {
                            String e = StringsKt.trimEnd(StringsKt.trim(dnsArr.optString(i, "")).toString(), '/');
                            if (!StringsKt.isBlank(e) && !dnsList.contains(e)) {
                                dnsList.add(e);
                            }
                        }
                    }
                    // Put a single "dns" string value first if present
                    String sDns = StringsKt.trimEnd(StringsKt.trim(j.optString("dns", "")).toString(), '/');
                    if (!StringsKt.isBlank(sDns) && !dnsList.contains(sDns)) {
                        dnsList.add(0, sDns);
                    }

                    // Parse login_type
                    String rRaw = StringsKt.trim(j.optString("login_type", "MAC")).toString().toUpperCase(java.util.Locale.US);
                    String loginType = rRaw.equals("USER") ? "USER" : "MAC";

                    // Persist DNS servers
                    if (!dnsList.isEmpty()) {
                        mConfig.setServers(dnsList);
                    }

                    PanelConfig2 result = new PanelConfig2(loginType, dnsList);
                    mainHandler.post(() -> mToken.invoke(result));

                } catch (Exception ignored) {
                    // Any exception, including bad JSON or a network error, posts code 2 to the
                    // callback.
                    mainHandler.post(new RunnableCallback(mToken, 2));
                }
                break;
            }
            case 6: {
                // Case 6 saves a poster image for the URL and key given, ignoring any failure.
                final LocalizedActivity mContext = (LocalizedActivity) target;
                final String mUrl = (String) arg1;
                final String mUiKey = (String) arg2;
                final String mHash = (String) arg3;

                try {
                    PosterLoader.saveImage(mContext, mUrl, mUiKey);
                } catch (Exception ignored) {
                }
                // The in-flight hash is removed after any Exception or success, so the same poster
                // can be requested again later.
                PosterLoader.inFlightKeys.remove(mHash);
                break;
            }
            case 0: {
                // Case 0 flushes and releases an audio track on this thread and then reports the
                // release on the handler's thread.
                AudioTrack audioTrack = (AudioTrack) target;
                AudioSink.Listener listener = (AudioSink.Listener) arg1;
                Handler handler = (Handler) arg2;
                AudioSink.AudioTrackConfig config = (AudioSink.AudioTrackConfig) arg3;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The finally block reports the release even if flush or release throws, but
                    // only when a listener exists and the handler's thread is still alive to run
                    // the post.
                    if (listener != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(() -> listener.onAudioTrackReleased(config));
                    }
                }
                break;
            }
            default: {
                // The default case shows the update dialog for the launcher-bridge screen; unlike
                // case 2, it falls back to built-in text when the title, message or URL is missing
                // and uses its own button and dismiss listeners.
                VxLauncherBridgeActivity activity = (VxLauncherBridgeActivity) target;
                if (!activity.active) return;

                org.json.JSONObject data = (org.json.JSONObject) arg1;
                String installedVersion = (String) arg2;
                String panelVersion = (String) arg3;

                // The fallback title and message are used only when their keys are absent from the
                // JSON.
                String title = data.optString("titulo", "Atualiza\u00e7\u00e3o dispon\u00edvel");
                String message = new StringBuilder().append(data.optString("mensagem",
                                "A vers\u00e3o instalada \u00e9 diferente da vers\u00e3o liberada no painel.")).append("\n\nInstalada: ")
                        .append(installedVersion).append("\nPainel: ").append(panelVersion)
                        .toString();
                // A missing apk_url becomes an empty string, so the action button shows the
                // close-the-app label.
                String downloadUrl = data.optString("apk_url", "");
                boolean force = data.optBoolean("force", true);

                // Guard against showing the dialog repeatedly
                if (activity.updateDialogShown) return;
                // The flag is set before building the dialog so that a task queued right behind
                // this one returns at the check above.
                activity.updateDialogShown = true;

                final android.app.Dialog fDialog = new android.app.Dialog(activity);
                fDialog.setCancelable(!force);
                fDialog.setContentView(R.layout.force_update);

                android.view.Window win = fDialog.getWindow();
                if (win != null) {
                    win.setBackgroundDrawableResource(android.R.color.transparent);
                }

                android.widget.TextView tvTitle = fDialog.findViewById(R.id.tv_update_title);
                if (tvTitle != null) tvTitle.setText(title);

                android.widget.TextView tvMessage = fDialog.findViewById(R.id.tv_update_message);
                if (tvMessage != null) tvMessage.setText(message);

                android.widget.Button btnAction = fDialog.findViewById(R.id.btn_update_action);
                android.widget.Button btnClose = fDialog.findViewById(R.id.btn_update_close);

                if (btnClose != null) {
                    btnClose.setVisibility(force ? android.view.View.GONE : android.view.View.VISIBLE);
                }

                if (btnAction != null) {
                    btnAction.setText(StringsKt.isBlank(downloadUrl) ? "Fechar aplicativo" : "Atualizar");
                }

                if (btnAction != null) {
                    // The dialog, the activity and the URL reach the action listener as in case 2,
                    // but with a different trailing mode value.
                    btnAction.setOnClickListener(new DialogActionListener(fDialog, activity, downloadUrl, 7));
                }
                if (btnClose != null) {
                    btnClose.setOnClickListener(new LauncherBridgeClickListener(fDialog, activity, 0));
                }

                // The dismiss listener is attached before show so it runs however the dialog
                // closes.
                fDialog.setOnDismissListener(new ClearFlagOnDismissListener(activity, 0));
                fDialog.show();
                break;
            }
        }
    }

    /**
     * Validates the account and hands the result to the splash screen on the UI thread;
     * on failure clears the activity's validating flag and runs its fallback task.
     */
    private void checkServerLogin() {
        // Task 10: target is the splash screen and the arguments are the MAC, the expiration and
        // the base URL; it blocks, so it must run off the main thread.
        SplashActivity activity = (SplashActivity) target;

        String mac = (String) arg1;
        String expires = (String) arg2;
        String baseUrl = (String) arg3;

        try {
            // The validation call blocks, and its result is sent, along with the original inputs,
            // to the splash screen on the UI thread.
            ValidationResult vr = ServerSessionManager.validateCredentials(activity, mac, expires, baseUrl);
            activity.runOnUiThread(new DispatchRunnable(activity, vr, mac, expires, baseUrl, 4));
        } catch (Exception e) {
            // On failure only, the validating flag is cleared here on the worker thread before the
            // fallback runs on the UI thread; the success path leaves the flag to the dispatched
            // runnable.
            activity.validating = false;
            activity.runOnUiThread(new SplashTask(activity, 1));
        }
    }

    /* ------------------------------------------------------------------ */
    /* Helpers                                                              */
    /* ------------------------------------------------------------------ */

    /**
     * Binds the item's card, then slides the image and label in from the right while fading them in.
     */
    private void animateTvViews() {
        // Task 8 touches views, so it must run on the main thread; target binds the card, arg1 is
        // the image, arg2 the screen and arg3 the label.
        final ItemClickAction tvItem = (ItemClickAction) target;
        final ImageView iv = (ImageView) arg1;
        final Premium4UnifiedActivity prem = (Premium4UnifiedActivity) arg2;
        final TextView tvCat = (TextView) arg3;

        // The start offsets are in dp and are converted by the screen's dp helper, with the image
        // starting farther to the right than the label.
        final int ivStart = 38;
        final int tvStart = 24;
        final int durationMs = 260;

        // A failing bind must not stop the entry animation, so the two steps are guarded
        // separately.
        try {
            tvItem.invoke();
        } catch (Exception ignored) {
        }

        try {
            // Only translation is set before the animation, so the fade starts from whatever alpha
            // the caller left on the views.
            iv.setTranslationX(prem.dp(ivStart));
            tvCat.setTranslationX(prem.dp(tvStart));

            // Both views move to their resting position and full opacity over the same 260 ms, so
            // they arrive together.
            iv.animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setDuration(durationMs)
                    .start();
            tvCat.animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setDuration(durationMs)
                    .start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Refreshes the section, builds its shelf from the catalog, merges the TMDB items,
     * removes duplicates, keeps the first 6, preloads their posters and posts the result
     * to the activity's handler.
     */
    @SuppressWarnings({"unchecked", "ConstantConditions", "rawtypes"})
    private void loadChannelList() {

        // Task 9 blocks on the cache and network, so it must run off the main thread; arg2 and
        // arg3 are passed unchanged to the dispatch at the end.
        Premium4UnifiedActivity activity = (Premium4UnifiedActivity) target;
        Section section = (Section) arg1;

        // The second source starts as an empty list, so if tmdbShelf throws, the shelf holds only
        // the live items.
        List tmdb = EmptyList.INSTANCE;
        try {
            // A failed refresh is ignored, and the load below reads whatever the cache already
            // holds.
            HubCatalog.refreshCache(activity, activity.repo, section.name());
        } catch (Exception ignored) {
        }
        List live;
        try {
            // The live items come from a fallback chain: the cached shelf with nulls removed; if
            // that is empty, the default shelf; if either throws, fallbackShelf; and if that also
            // throws, an empty list.
            ArrayList tmp = (ArrayList) CollectionsKt.filterNotNull((Iterable) activity.buildShelf(section, HubCatalog.loadCache(activity, section.name())));
            live = tmp.isEmpty() ? CollectionsKt.filterNotNull((Iterable) activity.defaultShelf(section)) : tmp;
        } catch (Exception ignored) {
            try {
                live = activity.fallbackShelf(section);
            } catch (Exception ignored2) {
                live = EmptyList.INSTANCE;
            }
        }
        try {
            tmdb = activity.tmdbShelf(section, live);
        } catch (Exception ignored) {
        }

        // Live items come before the second source, so when two items share a key, the live one is
        // kept.
        ArrayList merged = (ArrayList) CollectionsKt.plus((Collection) live, (Iterable) tmdb);
        List<TmdbShelfItem> deduped = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();

        for (Object o : merged) {
            TmdbShelfItem x = (TmdbShelfItem) o;
            // Duplicates are matched on media type and title, lowercased with the device locale.
            // For example, ("x", "Alien") and ("x", "ALIEN") give the same key, and the first item
            // in merged order is kept.
            String keyIt = new StringBuilder().append(x.mediaType).append("|").append(x.title).toString().toLowerCase(Locale.getDefault());

            if (seen.add(keyIt)) {
                deduped.add(x);
            }
        }

        // The shelf is cut to six unique items, so nine unique items give six and four give four.
        List topPosters = CollectionsKt.take(deduped, 6);

        try {
            // The index counts every item, including those without an image, so cache keys match
            // positions in topPosters; if item 2 has no URL, item 3 is still keyed with 3.
            int index = 0;
            for (Object o : topPosters) {
                TmdbShelfItem it = (TmdbShelfItem) o;
                String imageUrl = HubCatalog.imageUrlOf(it);
                if (!StringsKt.isBlank(imageUrl)) {
                    String cacheKey = HubCatalog.buildCacheKey(section.name(), index, it);
                    PosterLoader.preload(activity, imageUrl, cacheKey);
                }
                // A preload that throws stops the remaining preloads, but the shelf is still
                // posted below.
                index += 1;
            }
        } catch (Exception ignored) {}

        // Hand the final shelf to the activity's handler
        activity.handler.post(
                new DispatchRunnable(activity, section, topPosters, (TextView) arg2, (ArrayList) arg3, 3)
        );
    }

    /**
     * VX variant of the TV helper: binds the item's card, then slides the image and label in.
     */
    private void animateVxViews() {
        // Task 11 must run on the main thread; it works like the TV helper, with the Vx screen
        // supplying the dp conversion.
        final ItemClickAction tvItem = (ItemClickAction) target;
        final ImageView iv = (ImageView) arg1;
        final VxCorePanelActivity vx = (VxCorePanelActivity) arg2;
        final TextView tvCat = (TextView) arg3;

        final int ivStart = 38;
        final int tvStart = 24;
        final int durationMs = 260;

        // A failing bind is ignored so that the entry animation below still runs.
        try {
            tvItem.invoke();
        } catch (Exception ignored) {
        }

        try {
            // The image starts 38 dp and the label 24 dp to the right of their resting positions,
            // through the Vx screen's dp helper.
            iv.setTranslationX(vx.dp(ivStart));
            tvCat.setTranslationX(vx.dp(tvStart));

            // Both animations share the 260 ms duration and end at full opacity and zero offset.
            iv.animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setDuration(durationMs)
                    .start();

            tvCat.animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setDuration(durationMs)
                    .start();
        } catch (Exception ignored) {
        }
    }

    /**
     * VX variant of loadChannelList.
     */
    @SuppressWarnings({"unchecked", "ConstantConditions", "rawtypes"})
    private void loadVxChannelList() {
        // Task 12 runs the same blocking shelf pipeline for a main section of the Vx screen and
        // dispatches with mode 6 instead of 3.
        VxCorePanelActivity vx = (VxCorePanelActivity) target;
        MainSection main = (MainSection) arg1;

        // An empty starting list keeps the shelf to the live items when tmdbShelf throws.
        List tmdb = EmptyList.INSTANCE;
        try {
            HubCatalog.refreshCache(vx, vx.repo, main.name());
        } catch (Exception ignored) {
        }
        List live;
        try {
            // Same fallback chain as the TV version: the cached shelf, then the default shelf when
            // empty, then fallbackShelf on error, then an empty list.
            ArrayList tmp = (ArrayList) CollectionsKt.filterNotNull((Iterable) vx.buildShelf(main, HubCatalog.loadCache(vx, main.name())));
            live = tmp.isEmpty() ? CollectionsKt.filterNotNull((Iterable) vx.defaultShelf(main)) : tmp;
        } catch (Exception ignored) {
            try {
                live = vx.fallbackShelf(main);
            } catch (Exception ignored2) {
                live = EmptyList.INSTANCE;
            }
        }
        try {
            tmdb = vx.tmdbShelf(main, live);
        } catch (Exception ignored) {
        }

        // Live items are placed first, so they win over the second source on duplicate keys.
        ArrayList merged = (ArrayList) CollectionsKt.plus((Collection) live, (Iterable) tmdb);
        List<TmdbShelfItem> deduped = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        for (Object o : merged) {
            TmdbShelfItem x = (TmdbShelfItem) o;
            // The key is the media type and the title lowercased with the device locale, so
            // "x|Alien" and "x|ALIEN" match and only the first is kept.
            String keyIt = new StringBuilder().append(x.mediaType).append("|").append(x.title).toString().toLowerCase(Locale.getDefault());
            if (seen.add(keyIt)) deduped.add(x);
        }
        // At most six items are preloaded and posted.
        List topPosters = CollectionsKt.take(deduped, 6);

        try {
            int index = 0;
            for (Object o : topPosters) {
                TmdbShelfItem it = (TmdbShelfItem) o;
                String imageUrl = HubCatalog.imageUrlOf(it);
                if (!StringsKt.isBlank(imageUrl)) {
                    String cacheKey = HubCatalog.buildCacheKey(main.name(), index, it);
                    PosterLoader.preload(vx, imageUrl, cacheKey);
                }
                // The index advances for items without an image too, keeping cache keys aligned
                // with list positions.
                index++;
            }
        } catch (Exception ignored) {
        }

        // The result goes to the Vx handler, with arg2 and arg3 passed through unchanged.
        vx.handler.post(new DispatchRunnable(vx, main, topPosters, (TextView) arg2, (ArrayList) arg3, 6));
    }

    /**
     * Downloads an image and stores it as WEBP in the poster cache, unless a valid copy exists.
     */
    private void cacheThumbnail() {
        // Task 7 blocks on the network and disk; its argument order is key, URL, hash, which
        // differs from case 6's URL, key, hash.
        Context mContext = (Context) target;
        String mKey = (String) arg1;
        String mUrl = (String) arg2;
        String mHash = (String) arg3;

        try {
            File img = PosterLoader.cacheFile(mContext, mKey);
            // A cached file counts as valid only above 1,400 bytes; a missing file or one of, for
            // example, 900 bytes is downloaded again.
            boolean existsValid = img.exists() && img.length() > 1400L;
            if (existsValid) return;

            Request.Builder builder = new Request.Builder();
            builder.url(mUrl);
            builder.get();
            Request req = builder.build();

            OkHttpClient cli = (OkHttpClient) PosterLoader.httpClient.getValue();
            // execute blocks until the response arrives, and bytes() below reads the whole body
            // into memory.
            Response res = cli.newCall(req).execute();

            ResponseBody body = res.body();

            // Each early return here still reaches the finally block, which clears the in-flight
            // hash.
            if (body == null) return;

            byte[] data = body.bytes();
            if (data.length == 0) return;

            // Bytes that cannot be decoded as an image give a null bitmap and end the task without
            // writing anything.
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bmp == null) return;

            // Write to a temporary file first
            File tmp = new File(img.getAbsolutePath() + ".tmp");
            try {
                try (FileOutputStream fos = new FileOutputStream(tmp)) {
                    // The bitmap is re-encoded as WEBP at quality 78 no matter what format was
                    // downloaded.
                    bmp.compress(Bitmap.CompressFormat.WEBP, 78, fos);
                    fos.flush();
                }

                // Only replace the cached file if tmp is large enough
                if (tmp.exists() && tmp.length() > 1024L) {
                    try {
                        // The existing target is deleted first because File.renameTo can fail when
                        // the destination exists on some file systems.
                        if (img.exists()) img.delete();
                    } catch (Exception ignored) {
                    }
                    tmp.renameTo(img);
                    return;
                }
            } catch (Exception ignored) {
            }
            // Reached when the temporary file was too small or the write threw, so the leftover
            // .tmp file is removed.
            tmp.delete();
        } catch (Exception ignored) {
        } finally {
            // The hash is removed on every path, including cache hits and failures, so the poster
            // can be requested again.
            PosterLoader.inFlightKeys.remove(mHash);
        }
    }
}
