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
import org.robolectric.shadows.ShadowAlertDialog;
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

    @Test
    public void guideTimeWithAZoneOffsetIsReadInThatZone() {
        java.util.TimeZone device = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Sao_Paulo"));
        try {
            assertEquals(1767254400000L, EpgUtils.INSTANCE.parseTimestamp("2026-01-01T10:00:00+02:00"));
            assertEquals(1767254400000L, EpgIndexService.parseXmltvDate("20260101100000 +0200"));
        } finally {
            java.util.TimeZone.setDefault(device);
        }
    }

    @Test
    public void channelsWhoseNamesDifferOnlyByANumberKeepTheirOwnGuides() throws Exception {
        long start = System.currentTimeMillis() / 1000, stop = start + 3600;
        File cache = new File(new File(app.getFilesDir(), "epg"), "epg_cache.json");
        cache.getParentFile().mkdirs();
        Files.writeString(cache.toPath(), "{\"channels\": [{\"id\": \"espn.br\", \"name\": \"ESPN\"}, {\"id\": \"espn2.br\", \"name\": \"ESPN 2\"}],"
                + " \"programmes_by_channel\": {\"espn.br\": [{\"start\": " + start + ", \"stop\": " + stop + ", \"title\": \"Futebol\"}],"
                + " \"espn2.br\": [{\"start\": " + start + ", \"stop\": " + stop + ", \"title\": \"Tênis\"}]}}");
        EpgChannelMatcher matcher = new EpgChannelMatcher(app);
        assertEquals("Futebol", matcher.findProgrammes(java.util.List.of("ESPN")).get(0).title);
        assertEquals("Tênis", matcher.findProgrammes(java.util.List.of("ESPN 2")).get(0).title);
    }

    private String serverData() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/data/iptv.json").toPath()), "UTF-8");
    }

    /** The live screen previewing Canal Notícias 24 with its guide open: the rows of the programmes to schedule. */
    private ViewGroup guideOfCanalNoticias(LiveActivity live) throws Exception {
        LiveTvTest.await("categories", () -> live.categories.contains("Notícias"));
        shadowOf(live.listCategories).performItemClick(live.categories.indexOf("Notícias"));
        LiveTvTest.await("channels", () -> live.channels.size() == 2 && "Notícias".equals(live.currentCategory));
        LiveItem channel = live.channels.stream().filter(c -> c.streamId == 101).findFirst().get();
        shadowOf(live.listContents).performItemClick(live.channels.indexOf(channel));
        LiveTvTest.await("preview", () -> PlayerManager.primaryPlayer != null);

        live.btnPlayerScheduleGuide.performClick();
        ViewGroup box = (ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ViewGroup rows = (ViewGroup) box.getChildAt(1);
        LiveTvTest.await("programmes", () -> rows.getChildCount() > 1);
        return rows;
    }

    /** The reminders list, opened by a long press on the live screen's games button. */
    private ListView reminders(LiveActivity live) {
        live.findViewById(R.id.live_btn_games).performLongClick();
        Intent list = shadowOf(live).getNextStartedActivity();
        assertEquals(GameSchedulesActivity.class.getName(), list.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(GameSchedulesActivity.class, list).setup().get().findViewById(android.R.id.content);
        return (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
    }

    private java.util.stream.Stream<android.app.PendingIntent> reminderAlarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream().map(a -> a.operation)
                .filter(p -> p != null && EPGAlarmReceiver.class.getName().equals(shadowOf(p).getSavedIntent().getComponent().getClassName()));
    }

    @Test
    public void scheduledProgrammeIsListedAndItsAlarmOpensThePlayerOnTheChannel() throws Exception {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ViewGroup rows = guideOfCanalNoticias(live);
        String picked = ((TextView) rows.getChildAt(0)).getText().toString();
        rows.getChildAt(0).performClick();

        ListView listed = reminders(live);
        EpgSchedule reminder = ((EpgHolder) listed.getAdapter().getItem(0)).epg;
        assertTrue(picked, picked.endsWith(reminder.title) && serverData().contains(reminder.title));

        PlayerManager.releaseAll();
        reminderAlarms().findFirst().get().send();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivityTv.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(PlayerActivityTv.class, open).setup();
        assertEquals(live.channels.stream().filter(c -> c.streamId == 101).findFirst().get().url, LiveTvTest.playing());
    }

    @Test
    public void removingAReminderFromTheListCancelsItsAlarm() throws Exception {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ViewGroup rows = guideOfCanalNoticias(live);
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        ListView listed = reminders(live);
        assertEquals(2, listed.getAdapter().getCount());
        long kept = ((EpgHolder) listed.getAdapter().getItem(0)).epg.id;

        ViewGroup second = (ViewGroup) listed.getAdapter().getView(1, null, listed);
        second.getChildAt(2).performClick(); // its delete button
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, listed.getAdapter().getCount());
        assertEquals(java.util.List.of(kept), reminderAlarms().map(p -> shadowOf(p).getSavedIntent().getLongExtra("ag_id", -1)).toList());
    }
}
