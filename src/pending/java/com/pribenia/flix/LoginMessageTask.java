package com.pribenia.flix;

import android.app.Activity;
import android.content.SharedPreferences;

import org.json.JSONObject;

import access.AccountChecker;

// mode 0: fetches the server message for this MAC and shows it; mode 1: shows the blocked-access screen.
public final class LoginMessageTask implements Runnable {
    public final int mode;
    public final long timestamp;
    public final Object target;
    public final String mac;
    public final Object extra;

    /**
     * Mode 0: time is compared with the stored last_repeat_at_ values, so it must be in the same
     * milliseconds base.
     */
    public LoginMessageTask(String mac, SharedPreferences prefs, long time, Activity loginActivity) {
        this.mode = 0;
        this.mac = mac;
        this.target = prefs;
        this.timestamp = time;
        this.extra = loginActivity;
    }

    /**
     * Mode 1: generation must still equal activity.lastAttemptTime when run() executes, otherwise
     * nothing is shown.
     */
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
                    B1.c_2 formBuilder = new B1.c_2(23);
                    formBuilder.k("mac", currentMac);
                    formBuilder.k("device_type", "tv");
                    x2.m_2 requestBody = formBuilder.n();

                    x2.z_2 requestBuilderrr = new x2.z_2();
                    VxEndpointRuntime.NativeConfig nc = VxEndpointRuntime.NativeConfig.instance;
                    String file = VxEndpointRuntime.NativeConfig.getFile(17, "get_mac_message.php");
                    requestBuilderrr.i(ServerSessionManager.buildVxPanelUrl(file));
                    requestBuilderrr.f("POST", requestBody);

                    E2.h_2 request = requestBuilderrr.b();
                    x2.x_2 client = RemoteMessageChecker.httpClient;
                    B2.j_2 call = new B2.j_2(client, request);
                    x2.D_2 response = call.h();
                    // The response is always closed, passing along any failure from reading it.
                    Throwable failure = null;
                    try {
                        boolean success = response.k();
                        x2.F_2 body = response.g;
                        String raw = body != null ? body.p() : null;
                        if (raw == null) raw = "";
                        // Only a successful response with a non-blank body is parsed. Anything
                        // else ends without showing a message.
                        if (success && !s2.r_2.u(raw)) {
                            JSONObject json = new JSONObject(raw);
                            boolean show = json.optBoolean("show_message", json.optBoolean("exibir", false));
                            if (!show) return;
                            CharSequence rawId = json.optString("message_id", "");
                            String messageId = s2.j_2.d0(rawId).toString();
                            if (s2.r_2.u(messageId)) return;
                            String token = s2.j_2.d0(json.optString("message_token", "")).toString();
                            // A blank message_token falls back to message_id, so repeat tracking
                            // always has a non-blank key.
                            if (s2.r_2.u(token)) {
                                token = messageId;
                            }
                            boolean shownOnce = json.optBoolean("shown_once", true);
                            // shown_once defaults to true. A token equal to last_message_token is
                            // skipped. Otherwise a repeat needs 60 s since last_repeat_at_<token>:
                            // stored 1,000,000 and timestamp 1,050,000 give 50,000, so it is
                            // skipped. A missing key reads 0, so it shows.
                            if (shownOnce && n2.e.a(prefs.getString("last_message_token", ""), token)) return;
                            if (!shownOnce) {
                                long key = prefs.getLong("last_repeat_at_" + token, 0L);
                                long elapsed = this.timestamp - key;
                                if (elapsed < 60000L) return;
                            }
                            String title = s2.j_2.d0(json.optString("title", json.optString("titulo", "Mensagem do servidor"))).toString();
                            String tempTitle = title;
                            if (s2.r_2.u(tempTitle)) {
                                title = "Mensagem do servidor";
                            }
                            CharSequence rawMsg = json.optString("message", json.optString("mensagem", ""));
                            String message = s2.j_2.d0(rawMsg).toString();
                            CharSequence rawImg = json.optString("image_url", "");
                            String imgUrl = s2.j_2.d0(rawImg).toString();
                            String resolved = RemoteMessageChecker.resolveUrl(imgUrl);

                            // Nothing is shown when both the text and the resolved image URL are
                            // blank.
                            if (s2.r_2.u(message) && s2.r_2.u(resolved)) return;
                            // auto_close_seconds falls back to tempo, then 5, and is passed
                            // through e.o with the bounds 0 and 120.
                            int defaultSeconds = json.optInt("auto_close_seconds", json.optInt("tempo", 5));
                            int timeout = com.bumptech.glide.e.o(defaultSeconds, 0, 120);
                            RemoteMessageChecker.mainHandler.post(new ShowRemoteMessageTask(loginActivity, currentMac, messageId, token, title, message, resolved,
                                    timeout, shownOnce));
                        }
                    } catch (Throwable t) {
                        // The failure is recorded before rethrowing, so e.h receives it while
                        // closing the response. The outer catch then swallows it.
                        failure = t;
                        throw t;
                    } finally {
                        com.bumptech.glide.e.h(response, failure);
                    }
                } catch (Exception ignored) {
                } finally {
                    // checking is cleared on every exit, including the early returns and any
                    // exception.
                    RemoteMessageChecker.checking = false;
                }
                return;
            }
            default: {
                long time = this.timestamp;
                LoginActivity activity = (LoginActivity) this.target;
                String reason = this.mac;
                JSONObject payload = (JSONObject) this.extra;
                if (time == activity.lastAttemptTime && !activity.isFinishing() && !activity.isDestroyed()) {
                    // A blank reason is replaced by the default blocked-access text.
                    String text = s2.r_2.u(reason) ? "Acesso bloqueado pelo painel." : reason;
                    AccountChecker.showBlockedScreen(activity, text, payload);
                }
                return;
            }
        }
    }
}
