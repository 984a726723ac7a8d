/*
 * Reports the player's position, duration and play state to a heartbeat endpoint as a form-encoded
 * POST. The request also carries the activity's title, logo and stream URL, the stored reseller id
 * and the app version. It runs synchronously through execute, so it has to run off the main
 * thread. Every exception is caught, so a failed report is silently dropped.
 */
package com.pribenia.flix;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import kotlin.Lazy;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

public final class PlaybackReportTask implements Runnable {
    public final String mac;
    public final PlayerActivity activity;
    public final long positionMs;
    public final long durationMs;
    /**
     * Sent unchanged as the is_playing field; the caller decides its text form.
     */
    public final String isPlaying;

    public PlaybackReportTask(String mac, PlayerActivity activity, long positionMs, long durationMs, String isPlaying) {
        this.mac = mac;
        this.activity = activity;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.isPlaying = isPlaying;
    }

    // Posts the current playback state to the panel; failures are ignored.
    @Override // java.lang.Runnable
    public final void run() {
        String mac = this.mac;
        PlayerActivity playerActivity = this.activity;
        long positionMs = this.positionMs;
        long durationMs = this.durationMs;
        String isPlaying = this.isPlaying;
        int initialFlags = PlayerActivity.INITIAL_FLAGS;
        try {
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("mac", mac);
            paramsBuilder.add("device_type", "tv");
            int resellerId;
            try {
                // A missing preference reads as 0, and a negative or unreadable value is also sent
                // as 0, so this field is always a non-negative number.
                resellerId = playerActivity.getSharedPreferences("panel_branding", 0).getInt("revendedor_id", 0);
                if (resellerId < 0) {
                    resellerId = 0;
                }
            } catch (Exception unused) {
                resellerId = 0;
            }
            paramsBuilder.add("revendedor_id", String.valueOf(resellerId));
            paramsBuilder.add("content_type", "movie");
            String title = playerActivity.title;
            // The title falls back to "Filme" when StringsKt.isBlank(title) holds.
            paramsBuilder.add("content_title", StringsKt.isBlank(title) ? "Filme" : title);
            paramsBuilder.add("content_logo", playerActivity.logoUrl);
            paramsBuilder.add("content_url", playerActivity.streamUrl);
            paramsBuilder.add("position_ms", String.valueOf(positionMs));
            paramsBuilder.add("duration_ms", String.valueOf(durationMs));
            paramsBuilder.add("is_playing", isPlaying);
            paramsBuilder.add("app_screen", "PlayerActivity");
            // If the package lookup throws or returns a null versionName, "1.0" is sent.
            String appVersion = "1.0";
            try {
                String versionName = playerActivity.getPackageManager().getPackageInfo(playerActivity.getPackageName(), 0).versionName;
                if (versionName != null) {
                    appVersion = versionName;
                }
            } catch (Exception unused2) {
            }
            paramsBuilder.add("app_version", appVersion);
            FormBody body = paramsBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(FlixUtils.getHeartbeatUrl());
            requestBuilder.method("POST", body);
            Request request = requestBuilder.build();
            // The client comes from the activity's Lazy holder, which creates it on first use and
            // returns the same instance afterwards.
            OkHttpClient client = (OkHttpClient) ((Lazy) playerActivity.lazyHelper).getValue();
            // closeFinally closes the response without reading it, and the server's status is not
            // checked.
            CloseableKt.closeFinally(client.newCall(request).execute(), null);
        } catch (Exception unused3) {
        }
    }
}
