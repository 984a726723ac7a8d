package com.pribenia.flix;

/**
 * Sends one heartbeat for movie playback. Position, duration and isPlaying are the values captured
 * at construction.
 */
public final class PlaybackReportTask implements Runnable {
    public final String mac;
    public final PlayerActivity activity;
    public final long positionMs;
    public final long durationMs;
    /**
     * isPlaying is sent as given in the is_playing field.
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
            B1.c_2 paramsBuilder = new B1.c_2(23);
            // device_type is always "tv" and content_type always "movie", whatever is playing.
            paramsBuilder.k("mac", mac);
            paramsBuilder.k("device_type", "tv");
            int resellerId;
            try {
                resellerId = playerActivity.getSharedPreferences("panel_branding", 0).getInt("revendedor_id", 0);
                // A missing, negative or unreadable reseller id is sent as 0.
                if (resellerId < 0) {
                    resellerId = 0;
                }
            } catch (Exception unused) {
                resellerId = 0;
            }
            paramsBuilder.k("revendedor_id", String.valueOf(resellerId));
            paramsBuilder.k("content_type", "movie");
            String title = playerActivity.title;
            // The title falls back to "Filme" when s2.r_2.u(title) holds.
            paramsBuilder.k("content_title", s2.r_2.u(title) ? "Filme" : title);
            paramsBuilder.k("content_logo", playerActivity.logoUrl);
            paramsBuilder.k("content_url", playerActivity.streamUrl);
            paramsBuilder.k("position_ms", String.valueOf(positionMs));
            paramsBuilder.k("duration_ms", String.valueOf(durationMs));
            paramsBuilder.k("is_playing", isPlaying);
            paramsBuilder.k("app_screen", "PlayerActivity");
            // "1.0" is sent when the version name is null or the package lookup throws.
            String appVersion = "1.0";
            try {
                String versionName = playerActivity.getPackageManager().getPackageInfo(playerActivity.getPackageName(), 0).versionName;
                if (versionName != null) {
                    appVersion = versionName;
                }
            } catch (Exception unused2) {
            }
            paramsBuilder.k("app_version", appVersion);
            x2.m_2 body = paramsBuilder.n();
            x2.z_2 requestBuilder = new x2.z_2();
            requestBuilder.i(FlixUtils.getHeartbeatUrl());
            requestBuilder.f("POST", body);
            E2.h_2 request = requestBuilder.b();
            x2.x_2 client = (x2.x_2) ((a2.b_2) playerActivity.lazyHelper).getValue();
            com.bumptech.glide.e.h(new B2.j_2(client, request).h(), null);
        } catch (Exception unused3) {
        }
    }
}
