package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.io.File;
import java.nio.file.Files;
import localservers.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The EPG behind the login gate: the server's guide reaches the app's EPG store; a reminder opens the channel. */
@RunWith(RobolectricTestRunner.class)
public class EpgTest {
    private LocalServers servers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        app = RuntimeEnvironment.getApplication();
        TestSetup.catalog(app, servers);
    }

    @After
    public void tearDown() {
        PlayerManager.releaseAll();
        servers.stop();
    }

    @Test
    public void epgDownloadStoresTheServersProgrammes() throws Exception {
        Intent force = new Intent().putExtra("force", true);
        Robolectric.buildIntentService(EPGCacheService.class, force).create().get().onHandleIntent(force);
        assertTrue(app.getSharedPreferences("iptv", 0).getBoolean("epg_cache_pronto", false));
        String cache = new String(Files.readAllBytes(new File(new File(app.getFilesDir(), "epg"), "epg_cache.json").toPath()), "UTF-8");
        assertTrue(cache, cache.contains("Bom Dia 24"));
    }

    @Test
    public void shortEpgOfAChannelReachesTheEpgStore() throws Exception {
        String[] account = servers.account();
        LiveItem channel = new LiveItem("Canal Notícias 24", "", servers.baseUrl() + "/live/demo/demo123/101.ts", "", "Notícias", 101, "noticias24.br", "");
        EpgEntry[] got = new EpgEntry[1];
        EpgManager.INSTANCE.clearAll();
        EpgManager.loadEpg(channel, servers.baseUrl(), account[0], account[1], e -> { got[0] = e; return kotlin.Unit.INSTANCE; });
        LiveTvTest.await("short EPG", () -> got[0] != null);
        java.util.List<EpgEntry> list = EpgManager.INSTANCE.getCachedList(101);
        assertNotNull(list);
        assertTrue(list.stream().anyMatch(e -> e.currentProgram.equals(got[0].currentProgram)));
        assertTrue(got[0].currentProgram, serverData().contains(got[0].currentProgram));
    }

    private String serverData() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/data/iptv.json").toPath()), "UTF-8");
    }

    @Test
    public void reminderOpensThePlayerOnTheChannel() throws Exception {
        String url = servers.baseUrl() + "/live/demo/demo123/101.ts";
        Intent alarm = new Intent(app, EPGAlarmReceiver.class).putExtra("ag_id", 7L).putExtra("canal_nome", "Canal Notícias 24")
                .putExtra("canal_url", url).putExtra("epg_start", 1L);
        new EPGAlarmReceiver().onReceive(app, alarm);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(PlayerActivityTv.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(PlayerActivityTv.class, open).setup();
        assertEquals(url, LiveTvTest.playing());
    }
}
