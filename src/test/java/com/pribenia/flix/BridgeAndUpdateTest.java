package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.Supplier;
import java.util.stream.Stream;
import localservers.LocalServers;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** The bridge's theme and the self-update: the local panel's get_theme and check_update answers. */
@RunWith(RobolectricTestRunner.class)
public class BridgeAndUpdateTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServers servers;
    private ActivityController<VxCorePanelActivity> panel;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        if (panel != null) panel.pause().stop().destroy();
        if (servers != null) servers.stop();
    }

    /** Signed in at the local servers; a panel version (else the data files as they are) is announced by check_update. */
    private void start(String announced) throws Exception {
        Path data = Path.of("stubs", "data");
        if (announced != null) {
            Path dir = tmp.getRoot().toPath();
            try (Stream<Path> files = Files.walk(data)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    Path to = dir.resolve(data.relativize(f).toString());
                    if (Files.isDirectory(f)) Files.createDirectories(to); else Files.copy(f, to);
                }
            }
            Path json = dir.resolve("panel.json");
            String text = Files.readString(json);
            String announcing = text.replace("\"active\": false, \"version_name\": \"1.0.0\"",
                    "\"active\": true, \"version_name\": \"" + announced + "\"");
            assertNotEquals("panel.json's update entry", text, announcing);
            Files.writeString(json, announcing);
            data = dir;
        }
        servers = LocalServers.start(0, data);
        TestSetup.pointAt(servers);
        TestSetup.signIn(app, servers);
        TestSetup.bootstrapPanel(app, servers);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.9";
    }

    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            T found = probe.get();
            if (found != null) return found;
            Thread.sleep(50);
        }
        return null;
    }

    /** Opens the panel hub and waits until its update check has asked the local panel; returns the update dialog, if any. */
    private Dialog updateDialog() throws InterruptedException {
        panel = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent()).setup();
        assertNotNull("update check", await(() -> servers.requests().stream()
                .filter(r -> r.query().startsWith("route=check_update")).findFirst().orElse(null)));
        return await(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.btn_update_now) != null).findFirst().orElse(null));
    }

    @Test
    public void bridgeOpensTheHomeOfThePanelsThemeAtTheAskedSection() throws Exception {
        start(null);
        SharedPreferences home = app.getSharedPreferences("home_cache", 0);
        ServerSessionManager.checkAndUpdateTheme(app, home);
        assertEquals("premium_4", home.getString("theme_api", null));

        Robolectric.buildActivity(VxLauncherBridgeActivity.class, new Intent().putExtra("start_section", "movies")).setup();
        // At once, before the device pulse (started on resume) hears the panel refuse this device and logs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Premium4UnifiedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("movies", next.getStringExtra("start_section"));
        assertTrue(next.getBooleanExtra("vx_fast_entry", false));
    }

    @Test
    public void newerPanelVersionDownloadsTheApkFromThePanel() throws Exception {
        start("1.0.10");
        Dialog dialog = updateDialog();
        assertNotNull("update dialog", dialog);
        assertTrue(((TextView) dialog.findViewById(R.id.txt_update_message)).getText().toString()
                .endsWith("Instalada: 1.0.9\nPainel: 1.0.10"));
        dialog.findViewById(R.id.btn_update_now).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        Uri apk = shadowOf(downloads.getRequest(0)).getUri();
        assertEquals(servers.baseUrl() + "/api/app.apk", apk.toString());
        HttpURLConnection conn = (HttpURLConnection) new URL(apk.toString()).openConnection();
        assertEquals(200, conn.getResponseCode());
        conn.disconnect();
    }

    @Test
    public void olderPanelVersionDownloadsNothing() throws Exception {
        start("1.0.8");
        assertNull(updateDialog());
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(DownloadManager.class)).getRequestCount());
    }
}
