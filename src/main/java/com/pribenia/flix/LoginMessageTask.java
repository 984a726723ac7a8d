/*
 * Runnable whose job depends on which constructor built it. Mode 0 posts the device MAC to the
 * panel's message endpoint, blocking the thread that runs it. It checks the JSON reply against the
 * preferences to avoid repeats and, if the message passes, posts a ShowRemoteMessageTask to
 * RemoteMessageChecker's main handler; RemoteMessageChecker.checking is cleared on every path.
 * Mode 1 shows the blocked screen only if its login attempt is still the activity's latest one.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.content.SharedPreferences;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

// mode 0: fetches the server message for this MAC and shows it; mode 1: shows the blocked-access screen.
public final class LoginMessageTask implements Runnable {
    /**
     * Both modes share these fields with different meanings. In mode 0, target is the
     * SharedPreferences, extra is the activity and timestamp is the current time. In mode 1,
     * target is the LoginActivity, mac holds the blocking reason, extra holds the JSON payload and
     * timestamp holds the attempt generation.
     */
    public final int mode;
    public final long timestamp;
    public final Object target;
    public final String mac;
    public final Object extra;

    public LoginMessageTask(String mac, SharedPreferences prefs, long time, Activity loginActivity) {
        this.mode = 0;
        this.mac = mac;
        this.target = prefs;
        this.timestamp = time;
        this.extra = loginActivity;
    }

    public LoginMessageTask(long generation, LoginActivity activity, String code, JSONObject json) {
        this.mode = 1;
        this.timestamp = generation;
        this.target = activity;
        this.mac = code;
        this.extra = json;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                String currentMac = this.mac;
                SharedPreferences prefs = (SharedPreferences) this.target;
                Activity loginActivity = (Activity) this.extra;
                try {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    formBuilder.add("mac", currentMac);
                    formBuilder.add("device_type", "tv");
                    FormBody requestBody = formBuilder.build();

                    Request.Builder requestBuilderrr = new Request.Builder();
                    VxEndpointRuntime.NativeConfig nc = VxEndpointRuntime.NativeConfig.instance;
                    String file = VxEndpointRuntime.NativeConfig.getFile(17, "get_mac_message.php");
                    requestBuilderrr.url(ServerSessionManager.buildVxPanelUrl(file));
                    requestBuilderrr.method("POST", requestBody);

                    Request request = requestBuilderrr.build();
                    OkHttpClient client = RemoteMessageChecker.httpClient;
                    Call call = client.newCall(request);
                    // execute() is synchronous and blocks until the reply arrives; any IOException
                    // falls through to the outer catch and is dropped.
                    Response response = call.execute();
                    // The response is always closed, passing along any failure from reading it.
                    Throwable failure = null;
                    try {
                        boolean success = response.isSuccessful();
                        ResponseBody body = response.body();
                        String raw = body != null ? body.string() : null;
                        if (raw == null) raw = "";
                        // A failed status or a blank body shows nothing. Each early return below
                        // still passes through both finally blocks, so the response is closed and
                        // checking is cleared.
                        if (success && !StringsKt.isBlank(raw)) {
                            JSONObject json = new JSONObject(raw);
                            boolean show = json.optBoolean("show_message", json.optBoolean("exibir", false));
                            if (!show) return;
                            CharSequence rawId = json.optString("message_id", "");
                            String messageId = StringsKt.trim(rawId).toString();
                            if (StringsKt.isBlank(messageId)) return;
                            // The token identifies the message for the repeat checks below; when
                            // blank, it falls back to the message id.
                            String token = StringsKt.trim(json.optString("message_token", "")).toString();
                            if (StringsKt.isBlank(token)) {
                                token = messageId;
                            }
                            // With shown_once true (the default), a token equal to
                            // last_message_token is skipped. With it false, the message may
                            // repeat, but not within 60000 ms of the time stored under
                            // last_repeat_at_ plus the token. For example, a stored 100000 and a
                            // timestamp of 150000 give 50000, so the message is skipped.
                            boolean shownOnce = json.optBoolean("shown_once", true);
                            if (shownOnce && Intrinsics.areEqual(prefs.getString("last_message_token", ""), token)) return;
                            if (!shownOnce) {
                                long key = prefs.getLong("last_repeat_at_" + token, 0L);
                                long elapsed = this.timestamp - key;
                                if (elapsed < 60000L) return;
                            }
                            // The title falls back to titulo and then to the default text; a title
                            // that is blank after trimming also gets the default.
                            String title = StringsKt.trim(json.optString("title", json.optString("titulo", "Mensagem do servidor"))).toString();
                            String tempTitle = title;
                            if (StringsKt.isBlank(tempTitle)) {
                                title = "Mensagem do servidor";
                            }
                            CharSequence rawMsg = json.optString("message", json.optString("mensagem", ""));
                            String message = StringsKt.trim(rawMsg).toString();
                            CharSequence rawImg = json.optString("image_url", "");
                            String imgUrl = StringsKt.trim(rawImg).toString();
                            String resolved = RemoteMessageChecker.resolveUrl(imgUrl);

                            // A message needs either text or a resolved image URL; if both are
                            // blank, nothing is posted.
                            if (StringsKt.isBlank(message) && StringsKt.isBlank(resolved)) return;
                            // auto_close_seconds falls back to tempo, then 5, and is passed
                            // through RangesKt.coerceIn with the bounds 0 and 120.
                            int defaultSeconds = json.optInt("auto_close_seconds", json.optInt("tempo", 5));
                            // For example, 300 becomes 120 and -5 becomes 0.
                            int timeout = RangesKt.coerceIn(defaultSeconds, 0, 120);
                            // Hands every checked value, including the clamped timeout and
                            // shownOnce, to ShowRemoteMessageTask on
                            // RemoteMessageChecker.mainHandler.
                            RemoteMessageChecker.mainHandler.post(new ShowRemoteMessageTask(loginActivity, currentMac, messageId, token, title, message, resolved,
                                    timeout, shownOnce));
                        }
                    } catch (Throwable t) {
                        failure = t;
                        throw t;
                    } finally {
                        CloseableKt.closeFinally(response, failure);
                    }
                } catch (Exception ignored) {
                } finally {
                    // Cleared on every path, including early returns and swallowed failures.
                    RemoteMessageChecker.checking = false;
                }
                return;
            }
            default: {
                long time = this.timestamp;
                LoginActivity activity = (LoginActivity) this.target;
                String reason = this.mac;
                JSONObject payload = (JSONObject) this.extra;
                // The task acts only while its generation still equals lastAttemptTime and the
                // activity is neither finishing nor destroyed, so the result of an older login
                // attempt is dropped.
                if (time == activity.lastAttemptTime && !activity.isFinishing() && !activity.isDestroyed()) {
                    // A blank reason is replaced by the default blocked text.
                    String text = StringsKt.isBlank(reason) ? "Acesso bloqueado pelo painel." : reason;
                    AccountChecker.instance.showBlockedScreen(activity, text, payload);
                }
                return;
            }
        }
    }
}
