package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The EPG behind the login gate: the server's guide reaches the app's EPG store; a programme scheduled on the live screen is listed and its alarm opens the channel. */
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
    public void scheduledProgrammeIsListedAndItsAlarmOpensThePlayerOnTheChannel() throws Exception {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        LiveTvTest.await("categories", () -> live.categories.contains("Notícias"));
        shadowOf(live.listCategories).performItemClick(live.categories.indexOf("Notícias"));
        LiveTvTest.await("channels", () -> live.channels.size() == 2 && "Notícias".equals(live.currentCategory));
        LiveItem channel = live.channels.stream().filter(c -> c.streamId == 101).findFirst().get();
        shadowOf(live.listContents).performItemClick(live.channels.indexOf(channel));
        LiveTvTest.await("preview", () -> PlayerManager.primaryPlayer != null);

        live.btnPlayerScheduleGuide.performClick();
        ViewGroup box = (ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ViewGroup rows = (ViewGroup) box.getChildAt(1);
        LiveTvTest.await("programmes", () -> rows.getChildCount() > 0);
        String picked = ((TextView) rows.getChildAt(0)).getText().toString();
        rows.getChildAt(0).performClick();

        live.findViewById(R.id.live_btn_games).performLongClick();
        Intent list = shadowOf(live).getNextStartedActivity();
        assertEquals(GameSchedulesActivity.class.getName(), list.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(GameSchedulesActivity.class, list).setup().get().findViewById(android.R.id.content);
        ListView listed = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
        EpgSchedule reminder = ((EpgHolder) listed.getAdapter().getItem(0)).epg;
        assertTrue(picked, picked.endsWith(reminder.title) && serverData().contains(reminder.title));

        PlayerManager.releaseAll();
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream().map(a -> a.operation)
                .filter(p -> p != null && EPGAlarmReceiver.class.getName().equals(shadowOf(p).getSavedIntent().getComponent().getClassName()))
                .findFirst().get().send();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivityTv.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(PlayerActivityTv.class, open).setup();
        assertEquals(channel.url, LiveTvTest.playing());
    }
}
