package com.pribenia.flix;

import java.lang.reflect.Field;
import localservers.LocalServers;
import org.json.JSONArray;
import org.json.JSONObject;

/** Points the app's settings (assets/app.json, read once through AppConfig) at the local servers. */
final class TestSetup {
    private TestSetup() {}

    /**
     * Saves what a passed IPTV sign-in saves (LoginActivity.saveLoginSession: the prefs `iptv` and the client row of
     * user.db), so that a test begins behind the login gate.
     */
    static void signIn(android.content.Context ctx, LocalServers servers) {
        String[] account = servers.account();
        String host = servers.baseUrl();
        String mac = FlixUtils.formatMacAddress(FlixUtils.getDeviceId(ctx)).toLowerCase(java.util.Locale.US);
        ServerSessionManager.saveCredentials(ctx, host, account[0], account[1], new JSONArray().put(host).toString(), "", "", "");
        db.ConfigProvider.getUserDatabase(ctx).saveClient(mac, host, account[0], account[1], "", "", "");
    }

    /**
     * Signs in and downloads the local IPTV server's catalog as the app does: M3UCacheService's run, then the
     * M3UIndexForegroundService it starts, each run in place on the test thread. Returns the index service's intent.
     */
    static android.content.Intent catalog(android.content.Context ctx, LocalServers servers) {
        signIn(ctx, servers);
        org.robolectric.Robolectric.buildService(M3UCacheService.class).create().get().runUpdate(new android.content.Intent());
        android.content.Intent next = org.robolectric.Shadows.shadowOf((android.app.Application) ctx.getApplicationContext())
                .getNextStartedService();
        if (next != null && M3UIndexForegroundService.class.getName().equals(next.getComponent().getClassName())) {
            M3UIndexForegroundService index = org.robolectric.Robolectric.buildService(M3UIndexForegroundService.class, next)
                    .create().get();
            new IndexingRunnable(index, 0L, index.getSharedPreferences("iptv", 0), 1).run();
        }
        return next;
    }

    static void pointAt(LocalServers servers) throws Exception {
        Field f = Class.forName("com.pribenia.flix.AppConfig").getDeclaredField("appJsonCache");
        f.setAccessible(true);
        f.set(null, new JSONObject(servers.settings()));
        // Each test is a fresh app: the user.db that an earlier test opened (and signed in) is not kept.
        ClientDatabaseHelper.instance = null;
        // ... nor the category snapshot an earlier test built from its own catalog.
        CatalogDatabase.Companion.setCache(null);
        // The sandbox outlives a test: the panel bases read from app.json once are read again, as in a new process.
        ServerSessionManager.Companion.setBootstrapped(false);
        ServerSessionManager.Companion.setPanelBootstrapped(false);
        // ... and no device pulse is left running by an earlier test.
        if (DevicePulseService.pulseTask != null) DevicePulseService.pulseTask.cancel(true);
        DevicePulseService.pulseTask = null;
        Field pulseContext = DevicePulseService.class.getDeclaredField("appContext"); // set by the bridge's start only
        pulseContext.setAccessible(true);
        pulseContext.set(null, null);
        // ... nor a logout that an earlier test started.
        AccountChecker.logoutInProgress.set(false);
    }

    /**
     * The app's start (PanelConfig.sync) bootstraps the panel from assets/app.json before pointAt runs: once that
     * has run, bootstraps it again from the settings pointAt set, so that panel calls go to the local server.
     */
    static void bootstrapPanel(android.content.Context ctx, LocalServers servers) {
        for (int i = 0; i < 5 && !servers.baseUrl().equals(ServerSessionManager.vxApiBase); i++) {
            ServerSessionManager.Companion.setPanelBootstrapped(false);
            ServerSessionManager.bootstrapVx(ctx);
        }
        if (!servers.baseUrl().equals(ServerSessionManager.vxApiBase)) throw new AssertionError("panel not at " + servers.baseUrl());
    }
}
