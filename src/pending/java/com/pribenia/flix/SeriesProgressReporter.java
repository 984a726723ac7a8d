package com.pribenia.flix;

/** Envia ao servidor o progresso da reprodução da série. */
public final class SeriesProgressReporter extends n2.f_2 implements m2.a {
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
    public final Object l() {
        SeriesPlayerActivity activity = this.activity;
        try {
            B1.c_2 params = new B1.c_2(23);
            params.k("mac", mac);
            params.k("device_type", "tv");
            int zeroIndex = SeriesPlayerActivity.ZERO_INDEX;
            int revendedorId;
            try {
                revendedorId = activity.getSharedPreferences("panel_branding", 0).getInt("revendedor_id", 0);
                // Negative or unreadable reseller ids are sent as 0.
                if (revendedorId < 0) {
                    revendedorId = 0;
                }
            } catch (Exception e) {
                revendedorId = 0;
            }
            params.k("revendedor_id", String.valueOf(revendedorId));
            params.k("content_type", "series");
            String seriesName = activity.seriesName;
            // When s2.r_2.u(seriesName) holds, the episode subtitle is sent as the title instead.
            params.k("content_title", s2.r_2.u(seriesName) ? activity.buildEpisodeSubtitle() : seriesName);
            params.k("content_logo", activity.seriesLogo);
            params.k("content_url", contentUrl);
            params.k("position_ms", String.valueOf(positionMs));
            params.k("duration_ms", String.valueOf(durationMs));
            params.k("is_playing", playing);
            params.k("app_screen", "SeriesPlayerActivity");
            // "1.0" is sent if the package lookup throws or versionName is null.
            String appVersion = "1.0";
            try {
                String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                if (versionName != null) {
                    appVersion = versionName;
                }
            } catch (Exception e) {
            }
            params.k("app_version", appVersion);
            x2.m_2 body = params.n();
            x2.z_2 requestBuilder = new x2.z_2();
            requestBuilder.i(FlixUtils.getHeartbeatUrl());
            requestBuilder.f("POST", body);
            E2.h_2 request = requestBuilder.b();
            x2.x_2 httpClient = (x2.x_2) ((a2.b_2) activity.lazyHelper).getValue();
            // The response is closed without being read. Only the send matters.
            new B2.j_2(httpClient, request).h().close();
        } catch (Exception ignored) {
        }
        return a2.j_2.b;
    }
}
