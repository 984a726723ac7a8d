/*
 * Sends one playback heartbeat for a series episode as a form POST to FlixUtils.getHeartbeatUrl(),
 * carrying mac, revendedor_id, title, cover, content URL, position, duration, playing flag and app
 * version. invoke blocks on execute(), so it has to run off the Android main thread, and the
 * response is closed unread. Every failure, from preferences to network, is swallowed, and invoke
 * returns Unit.INSTANCE.
 */
package com.pribenia.flix;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.Lazy;
import kotlin.text.StringsKt;

/** Envia ao servidor o progresso da reprodução da série. */
public final class SeriesProgressReporter extends Lambda implements Function0 {
    public final String mac;
    public final String contentUrl;
    public final String playing;
    public final SeriesPlayerActivity activity;
    public final long positionMs;
    public final long durationMs;

    public SeriesProgressReporter(String mac, SeriesPlayerActivity activity, String contentUrl, long positionMs, long durationMs, String playing) {
        super(0);
        this.mac = mac;
        this.activity = activity;
        this.contentUrl = contentUrl;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.playing = playing;
    }

    @Override
    public final Object invoke() {
        SeriesPlayerActivity activity = this.activity;
        try {
            FormBody.Builder params = new FormBody.Builder();
            params.add("mac", mac);
            params.add("device_type", "tv");
            int zeroIndex = SeriesPlayerActivity.ZERO_INDEX;
            int revendedorId;
            try {
                // A missing, negative or unreadable revendedor_id is sent as 0.
                revendedorId = activity.getSharedPreferences("panel_branding", 0).getInt("revendedor_id", 0);
                if (revendedorId < 0) {
                    revendedorId = 0;
                }
            } catch (Exception e) {
                revendedorId = 0;
            }
            params.add("revendedor_id", String.valueOf(revendedorId));
            params.add("content_type", "series");
            String seriesName = activity.seriesName;
            // When StringsKt.isBlank(seriesName) holds, the episode subtitle is sent as the title instead.
            params.add("content_title", StringsKt.isBlank(seriesName) ? activity.buildEpisodeSubtitle() : seriesName);
            params.add("content_logo", activity.getSeriesCover());
            params.add("content_url", contentUrl);
            // Times are sent as decimal strings of the given milliseconds, and is_playing is
            // passed through as given.
            params.add("position_ms", String.valueOf(positionMs));
            params.add("duration_ms", String.valueOf(durationMs));
            params.add("is_playing", playing);
            params.add("app_screen", "SeriesPlayerActivity");
            String appVersion = "1.0";
            try {
                // Falls back to "1.0" when the package lookup fails or versionName is null.
                String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                if (versionName != null) {
                    appVersion = versionName;
                }
            } catch (Exception e) {
            }
            params.add("app_version", appVersion);
            FormBody body = params.build();
            Request.Builder requestBuilder = new Request.Builder();
            // A FormBody sent with POST goes out as application/x-www-form-urlencoded.
            requestBuilder.url(FlixUtils.getHeartbeatUrl());
            requestBuilder.method("POST", body);
            Request request = requestBuilder.build();
            // The client comes from the activity's Lazy, so the first heartbeat may be the call
            // that creates it.
            OkHttpClient httpClient = (OkHttpClient) ((Lazy) activity.lazyHelper).getValue();
            // close() releases the connection; the status code is ignored, and only an exception
            // ends the attempt early.
            httpClient.newCall(request).execute().close();
        } catch (Exception ignored) {
        }
        return Unit.INSTANCE;
    }
}
