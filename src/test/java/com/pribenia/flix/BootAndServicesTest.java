package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import java.time.Duration;
import java.util.function.Supplier;
import localservers.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The boot gate, the bridge, the deep links, the crash restart, the clear-data service, the DNS VPN and the auto-update alarm. */
@RunWith(RobolectricTestRunner.class)
public class BootAndServicesTest {
    private LocalServers servers;
    private Application app;

    @Before
    public void start() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /** What LoginActivity.saveLoginSession saves: the credentials and the client row of user.db. */
    private void signIn() {
        String[] account = servers.account();
        String host = servers.baseUrl();
        ServerSessionManager.saveCredentials(app, host, account[0], account[1], "[\"" + host + "\"]", "Cliente", "", "");
        String mac = FlixUtils.formatMacAddress(FlixUtils.getDeviceId(app)).toLowerCase(java.util.Locale.US);
        db.ConfigProvider.getUserDatabase(app).saveClient(mac, host, account[0], account[1], "", "Cliente", "");
    }

    /** Runs the main looper (and the screens' own threads posting to it) until an activity is started, for up to 10 s. */
    private Intent nextActivity() throws InterruptedException {
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            T found = probe.get();
            if (found != null) return found;
            Thread.sleep(20);
        }
        return null;
    }

    private static String target(Intent intent) {
        assertNotNull("nothing started", intent);
        return intent.getComponent().getClassName();
    }

    @Test
    public void bootGateShowsThePanelsLogoThroughGlide() throws Exception {
        TestSetup.bootstrapPanel(app, servers);
        ImageView logo = Robolectric.buildActivity(VxBootGateActivity.class).setup().get().findViewById(R.id.boot_logo);
        assertNotNull("the logo was not loaded", await(() -> logo.getDrawable() instanceof BitmapDrawable ? logo.getDrawable() : null));
        assertTrue(servers.requests().stream().anyMatch(r -> r.path().equals("/logo.php")));
    }

    @Test
    public void bootGateWithoutLoginEndsAtLogin() throws Exception {
        Robolectric.buildActivity(VxBootGateActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        Intent bridge = nextActivity();
        assertEquals(VxLauncherBridgeActivity.class.getName(), target(bridge));
        Robolectric.buildActivity(VxLauncherBridgeActivity.class, bridge).setup();
        Intent login = nextActivity();
        assertEquals(LoginActivity.class.getName(), target(login));
        assertEquals("Acesso não configurado. Faça login novamente.", login.getStringExtra("mensagem"));
    }

    @Test
    public void launcherWithASavedLoginOpensTheHomeThroughTheBridge() throws Exception {
        TestSetup.catalog(app, servers);
        TestSetup.bootstrapPanel(app, servers);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(VxBootGateActivity.class.getName(), target(launcher));
        Robolectric.buildActivity(VxBootGateActivity.class, launcher).setup();
        Intent bridge = nextActivity();
        assertEquals(VxLauncherBridgeActivity.class.getName(), target(bridge));

        Robolectric.buildActivity(VxLauncherBridgeActivity.class, bridge).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Premium4UnifiedActivity.class.getName(), target(home));
        assertEquals("home", home.getStringExtra("start_section"));
        // The bridge asked the local panel for this device's access rules and its expiry.
        for (String route : new String[] {"route=get_access_rules", "route=get_usuario"}) {
            assertNotNull(route, await(() -> servers.requests().stream()
                    .filter(r -> r.path().equals("/api/app.php") && r.query().startsWith(route)).findFirst().orElse(null)));
        }
    }

    @Test
    public void deepLinkWithoutLoginOpensLogin() throws Exception {
        Robolectric.buildActivity(LauncherDeepLinkActivity.class, new Intent("com.thefull.launcher.OPEN_LOGIN")).setup();
        Intent login = nextActivity();
        assertEquals(LoginActivity.class.getName(), target(login));
        assertTrue(login.getBooleanExtra("launcher_login_required", false));
    }

    @Test
    public void crashRestartsTheBootGate() {
        new CrashHandler((TheFullTvApp) app, null).uncaughtException(Thread.currentThread(), new IllegalStateException("x"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(VxBootGateActivity.class.getName(), target(restart));
        assertTrue(restart.getBooleanExtra("runtime_recovery", false));
        assertEquals("IllegalStateException", restart.getStringExtra("runtime_error_code"));
    }

    @Test
    public void clearAndCacheServiceEmptiesTheCatalog() {
        SQLiteDatabase database = DatabaseHelper.cache.cacheDatabase(app).getWritableDatabase();
        database.execSQL("INSERT INTO live(name, url) VALUES ('Canal', 'http://127.0.0.1/live/1.ts')");
        database.execSQL("INSERT INTO favorites(tipo, nome, logo, url) VALUES ('filme', 'F', '', 'http://127.0.0.1/movie/1.mp4')");
        Robolectric.buildIntentService(ClearAndCacheService.class, new Intent()).get().onHandleIntent(new Intent());
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "live"));
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "favorites"));
    }

    @Test
    public void dnsVpnStarts() {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null); // the user allowed the VPN
        VpnController.startService(app, DnsVpnProfile.CLOUDFLARE);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DnsVpnService.class.getName(), target(start));
        assertEquals(DnsVpnService.ACTION_START, start.getAction());
        assertEquals("1.1.1.1", start.getStringExtra(DnsVpnService.EXTRA_DNS_1));

        assertEquals(ConnectionState.CONNECTING, VpnController.state);
    }

    @Test
    public void autoUpdateAlarmStartsTheCatalogDownload() {
        signIn();
        new DbAutoUpdateReceiver().onReceive(app, new Intent("com.pribenia.flix.DB_AUTO_UPDATE"));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(M3UCacheService.class.getName(), target(download));
    }
}
