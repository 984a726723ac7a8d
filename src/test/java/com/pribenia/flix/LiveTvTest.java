package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import androidx.media3.common.Player;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import localservers.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Live TV behind the login gate: a category of the server's catalog, a channel, a switch to the next one; the players
 * pause when the headphones are unplugged.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        TestSetup.catalog(RuntimeEnvironment.getApplication(), servers);
    }

    @After
    public void tearDown() {
        PlayerManager.releaseAll(); // the shared player outlives the test's application
        servers.stop();
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, done.getAsBoolean());
    }

    static String playing() {
        return PlayerManager.primaryPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void categoryChannelAndSwitchPlayTheServersStreams() throws Exception {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        await("categories", () -> live.categories.contains("Notícias"));

        int cat = live.categories.indexOf("Notícias");
        shadowOf(live.listCategories).performItemClick(cat);
        await("channels", () -> live.channels.size() == 2 && "Notícias".equals(live.currentCategory));

        String base = servers.baseUrl() + "/live/demo/demo123/";
        int pos = live.channels.get(0).name.equals("Canal Notícias 24") ? 0 : 1;
        shadowOf(live.listContents).performItemClick(pos);
        await("preview", () -> PlayerManager.primaryPlayer != null);
        assertTrue(playing(), playing().startsWith(base + "101."));

        shadowOf(live.listContents).performItemClick(pos);
        Intent full = shadowOf(live).getNextStartedActivity();
        assertNotNull(full);
        assertEquals(PlayerActivityTv.class.getName(), full.getComponent().getClassName());
        PlayerActivityTv tv = Robolectric.buildActivity(PlayerActivityTv.class, full).setup().get();
        assertTrue(playing().startsWith(base + "101."));

        String next = live.channels.get(1 - pos).url;
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, pos == 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP));
        ShadowLooper.idleMainLooper();
        assertTrue(playing(), playing().startsWith(base + "102."));
        assertEquals(live.normalizeUrl(next), PlayerManager.currentUrl);
    }

    /** Leaving the screen stops its clock and playback monitor; coming back starts both again. */
    @Test
    public void clockAndPlaybackMonitorRunAgainAfterTheScreenResumes() throws Exception {
        org.robolectric.android.controller.ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class).setup();
        LiveActivity live = screen.get();
        java.lang.reflect.Field monitor = LiveActivity.class.getDeclaredField("monitorTicker");
        monitor.setAccessible(true);
        screen.pause();
        live.titleView.setText("");
        screen.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(live.titleView.getText().toString().contains(":"));
        assertTrue(live.mainHandler.hasCallbacks((Runnable) monitor.get(live)));
    }

    /** A player on one channel; Back opens its overlay, which lists the catalog's categories. */
    private PlayerActivityTv playerWithItsOverlay() throws InterruptedException {
        PlayerActivityTv tv = Robolectric.buildActivity(PlayerActivityTv.class, new Intent(RuntimeEnvironment.getApplication(), PlayerActivityTv.class)
                .putExtra("url", servers.baseUrl() + "/live/demo/demo123/101.ts").putExtra("canal_nome", "Canal Notícias 24")).setup().get();
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await("categories", () -> tv.categories.contains("Esportes"));
        return tv;
    }

    @Test
    public void backOpensTheOverlayListingACategorysChannels() throws Exception {
        PlayerActivityTv tv = playerWithItsOverlay();
        tv.categoryList.measure(0, 0);
        tv.categoryList.layout(0, 0, 400, 2000);
        tv.categoryList.findViewHolderForAdapterPosition(tv.categories.indexOf("Esportes")).itemView.performClick();
        // the first category's channels may still be listed until the picked one's arrive
        await("Esportes channels", () -> tv.channelList2.getAdapter().getItemCount() > 0
                && tv.channelList3.stream().allMatch(c -> "Esportes".equals(c.category)));
    }

    /** Types [query] in the overlay's search dialog and sends it with the keyboard's search key. */
    private static android.app.Dialog searchInTheOverlay(PlayerActivityTv tv, String query) {
        tv.findViewById(R.id.ptv_btn_search).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        android.widget.EditText field = (android.widget.EditText) form.getChildAt(0);
        field.setText(query);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        return dialog;
    }

    @Test
    public void overlaySearchListsTheChannelsNamedLikeTheQuery() throws Exception {
        PlayerActivityTv tv = playerWithItsOverlay();
        android.app.Dialog dialog = searchInTheOverlay(tv, "esporte");
        await("search results", () -> !dialog.isShowing() && tv.channelList3.size() == 2
                && tv.channelList3.stream().allMatch(c -> c.name.toLowerCase().contains("esporte")));
    }

    @Test
    public void overlaySearchThatMatchesNothingSaysSo() throws Exception {
        PlayerActivityTv tv = playerWithItsOverlay();
        searchInTheOverlay(tv, "xyzcanal");
        await("no match", () -> "Nenhum canal encontrado".contentEquals(tv.channelSubtitleView.getText()));
        assertTrue(tv.channelList3.isEmpty());
    }

    /** The local servers again, from a copy of their data where "Jornal Agora" also comes in SD (103, after the HD 102). */
    private void withJornalAgoraInSd() throws Exception {
        withDataChanged("iptv.json", "{\"stream_id\": 201,",
                "{\"stream_id\": 103, \"name\": \"Jornal Agora SD\", \"category_id\": \"1\", \"epg_channel_id\": \"jornalagora.br\"},\n{\"stream_id\": 201,");
    }

    /** Restarts the servers on a copy of stubs/data whose file has from replaced by to. */
    private void withDataChanged(String file, String from, String to) throws Exception {
        Path data = Path.of("stubs", "data"), dir = tmp.getRoot().toPath();
        try (Stream<Path> files = Files.walk(data)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path copy = dir.resolve(data.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(copy); else Files.copy(f, copy);
            }
        }
        Path changed = dir.resolve(file);
        assertTrue(from, Files.readString(changed).contains(from));
        Files.writeString(changed, Files.readString(changed).replace(from, to));
        servers.stop();
        servers = LocalServers.start(0, dir);
        TestSetup.pointAt(servers);
        TestSetup.catalog(RuntimeEnvironment.getApplication(), servers);
    }

    /** With {@link #withJornalAgoraInSd}, the live screen on Notícias previews Jornal Agora, the second of its two rows. */
    private LiveActivity jornalAgoraInHdAndSd() throws Exception {
        withJornalAgoraInSd();
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        await("categories", () -> live.categories.contains("Notícias"));
        shadowOf(live.listCategories).performItemClick(live.categories.indexOf("Notícias"));
        await("channels", () -> live.channels.size() == 2 && "Notícias".equals(live.currentCategory));
        assertEquals("Jornal Agora", live.channels.get(1).name);
        shadowOf(live.listContents).performItemClick(1);
        await("preview", () -> PlayerManager.primaryPlayer != null && playing().endsWith("/102.ts"));
        return live;
    }

    /** That row opened full screen, by a second click, as the live screen opens the player. */
    private PlayerActivityTv jornalAgoraFullScreen() throws Exception {
        LiveActivity live = jornalAgoraInHdAndSd();
        shadowOf(live.listContents).performItemClick(1);
        return Robolectric.buildActivity(PlayerActivityTv.class, shadowOf(live).getNextStartedActivity()).setup().get();
    }

    @Test
    public void liveScreensQualityDialogPlaysThePickedVariant() throws Exception {
        LiveActivity live = jornalAgoraInHdAndSd();
        live.btnPlayerQuality.performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SD", dialog.getListView().getAdapter().getItem(2)); // AUTO, HD, SD
        shadowOf(dialog).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(servers.baseUrl() + "/live/demo/demo123/103.ts", playing());
    }

    @Test
    public void playersQualityDialogPlaysAndKeepsThePickedVariant() throws Exception {
        PlayerActivityTv tv = jornalAgoraFullScreen();
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the overlay, with its Qualidade button
        await("variants", () -> tv.channelList3.stream().anyMatch(c -> c.streamId == 103));
        tv.findViewById(R.id.ptv_btn_quality).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SD", dialog.getListView().getAdapter().getItem(0)); // lower quality first
        shadowOf(dialog).clickOnItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the pick's follow-up task
        assertEquals(servers.baseUrl() + "/live/demo/demo123/103.ts", playing());
        assertEquals("SD", tv.getSharedPreferences("player_channel_quality", 0).getString("jornal agora", ""));

        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)); // the info card
        await("card", () -> "Jornal Agora".contentEquals(tv.channelSubtitleView.getText())
                && tv.epgNowTitleView.getText().toString().startsWith("Agora "));
        tv.findViewById(R.id.ptv_btn_quality).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("HD", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(servers.baseUrl() + "/live/demo/demo123/102.ts", playing());
    }

    @Test
    public void cardsQualityBeforeTheOverlayListsTheChannelsVariants() throws Exception {
        PlayerActivityTv tv = jornalAgoraFullScreen();
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        tv.findViewById(R.id.ptv_btn_quality).performClick();
        android.widget.ListAdapter labels = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < labels.getCount(); i++) shown.add(labels.getItem(i));
        assertEquals(List.of("SD", "HD", "AUTO"), shown);
    }

    @Test
    public void qualityPickedInThePlayerPlaysAgainWhenTheChannelIsOpenedAgain() throws Exception {
        LiveActivity live = jornalAgoraInHdAndSd();
        shadowOf(live.listContents).performItemClick(1);
        org.robolectric.android.controller.ActivityController<PlayerActivityTv> player =
                Robolectric.buildActivity(PlayerActivityTv.class, shadowOf(live).getNextStartedActivity()).setup();
        player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        player.get().findViewById(R.id.ptv_btn_quality).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // SD, HD, AUTO
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(playing(), playing().endsWith("/103.ts"));
        player.pause().stop().destroy();

        shadowOf(live.listContents).performItemClick(1);
        await("preview", () -> playing().endsWith("/102.ts"));
        shadowOf(live.listContents).performItemClick(1);
        Robolectric.buildActivity(PlayerActivityTv.class, shadowOf(live).getNextStartedActivity()).setup();
        assertEquals(servers.baseUrl() + "/live/demo/demo123/103.ts", playing());
    }

    /** The view under root that shows text. */
    private static android.view.View withText(android.view.View root, String text) {
        List<android.view.View> views = new ArrayList<>();
        VxCorePanelActivityTest.collect(root, views);
        return views.stream().filter(v -> v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())).findFirst().get();
    }

    /** The settings' quality boxes (opened from the live screen): HD off and FHD on; the live list follows. */
    @Test
    public void liveListFollowsTheSettingsQualityBoxes() throws Exception {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        live.btnConfigHome.performClick();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        config.findViewById(R.id.customer_quality_option).performClick();
        android.view.View form = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        ((android.widget.CheckBox) withText(form, "HD")).setChecked(false);
        ((android.widget.CheckBox) withText(form, "FHD")).setChecked(true);
        withText(form, "Salvar").performClick();

        await("categories", () -> live.categories.contains("Esportes"));
        shadowOf(live.listCategories).performItemClick(live.categories.indexOf("Esportes"));
        await("Esportes", () -> "Esportes".equals(live.currentCategory) && live.channels.size() == 2);
        assertTrue(live.channels.stream().anyMatch(c -> c.streamId == 202)); // Arena Esportes FHD
        shadowOf(live.listCategories).performItemClick(live.categories.indexOf("Notícias"));
        await("Notícias", () -> "Notícias".equals(live.currentCategory) && live.channels.size() == 1);
        assertEquals(101, live.channels.get(0).streamId); // Jornal Agora HD left out
    }

    /** Clicks the view showing text in the latest dialog, or the row or cell holding it. */
    private static void clickInDialog(String text) {
        android.view.View view = withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (android.view.View) view.getParent();
        view.performClick();
    }

    /** The movies screen's settings button, then Tipo do Player, the dialog with channel grouping and quality. */
    private static MoviesActivity moviesSettingsPlayerType() {
        MoviesActivity movies = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        movies.findViewById(R.id.btn_config_home).performClick();
        clickInDialog("Tipo do Player");
        return movies;
    }

    /** The live screen as the movies screen's TV button opens it, on category. */
    private static LiveActivity liveFromMovies(MoviesActivity movies, String category) throws InterruptedException {
        movies.findViewById(R.id.btn_tv).performClick();
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, shadowOf(movies).getNextStartedActivity()).setup().get();
        await("categories", () -> live.categories.contains(category));
        shadowOf(live.listCategories).performItemClick(live.categories.indexOf(category));
        await(category, () -> category.equals(live.currentCategory) && !live.channels.isEmpty());
        return live;
    }

    @Test
    public void qualityPickedInTheMoviesSettingsHidesTheOthersInTheLiveList() throws Exception {
        MoviesActivity movies = moviesSettingsPlayerType();
        clickInDialog("Qualidade: HD");
        clickInDialog("FHD"); // SD, HD, FHD
        LiveActivity live = liveFromMovies(movies, "Notícias");
        assertEquals(List.of(101), live.channels.stream().map(c -> c.streamId).collect(java.util.stream.Collectors.toList()));
        shadowOf(live.listCategories).performItemClick(live.categories.indexOf("Esportes"));
        await("Esportes", () -> "Esportes".equals(live.currentCategory) && live.channels.stream().anyMatch(c -> c.streamId == 202));
    }

    @Test
    public void p2pPickedInTheMoviesSettingsWithNoNodeSaysSoAndKeepsIptv() throws Exception {
        MoviesActivity movies = moviesSettingsP2pPicked();
        assertEquals("Configure a URL e o token do Node em /p2p.php no painel", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("iptv", movies.getSharedPreferences("player", 0).getString("playback_mode", ""));
    }

    @Test
    public void p2pPickedAfterThePanelSyncedItsNodeTurnsP2pOn() throws Exception {
        withP2pNodeSynced();
        MoviesActivity movies = moviesSettingsP2pPicked();
        assertEquals("P2P ativado", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("p2p", movies.getSharedPreferences("player", 0).getString("playback_mode", ""));
    }

    @Test
    public void p2pSectionsServerCheckFindsThePanelsNodeOnline() throws Exception {
        withP2pNodeSynced();
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(P2pConfigManager.isNodeHealthy(app));
        Premium4UnifiedActivity home = Robolectric.buildActivity(Premium4UnifiedActivity.class).setup().get();
        VxCorePanelActivityTest.clickMenu(home.sideMenu, "Configurações");
        GoogleTvSettingsActivity settings = Robolectric.buildActivity(GoogleTvSettingsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settings.menuColumn.findViewWithTag("p2p").performClick();
        GoogleTvSettingsActivityTest.clickOption(settings, "Verificar servidor");
        await("node check", () -> "Servidor P2P online".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The panel's data names the (restarted) local servers as its P2P node, with a key of 32 characters, and the app's panel sync ran. */
    private void withP2pNodeSynced() throws Exception {
        withDataChanged("panel.json", "\"p2p_node_url\": \"\", \"p2p_node_key\": \"\"",
                "\"p2p_node_url\": \"{base}\", \"p2p_node_key\": \"0123456789abcdef0123456789abcdef\"");
        TestSetup.bootstrapPanel(RuntimeEnvironment.getApplication(), servers);
        boolean[] synced = {false};
        P2pConfigManager.syncPanel(RuntimeEnvironment.getApplication(), true, healthy -> { synced[0] = true; return kotlin.Unit.INSTANCE; });
        await("panel sync", () -> synced[0]);
    }

    /** The movies screen's settings, P2P, then the "P2P" row of its modes. */
    private static MoviesActivity moviesSettingsP2pPicked() {
        MoviesActivity movies = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        movies.findViewById(R.id.btn_config_home).performClick();
        clickInDialog("P2P");
        android.app.AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListAdapter labels = modes.getListView().getAdapter();
        int p2p = 0;
        while (!"P2P".equals(labels.getItem(p2p).toString())) p2p++;
        shadowOf(modes).clickOnItem(p2p);
        ShadowLooper.idleMainLooper();
        return movies;
    }

    @Test
    public void groupingTurnedOffInTheMoviesSettingsListsEachVariant() throws Exception {
        withJornalAgoraInSd();
        MoviesActivity movies = moviesSettingsPlayerType();
        clickInDialog("Agrupar canais: Ativado");
        LiveActivity live = liveFromMovies(movies, "Notícias");
        await("variants", () -> live.channels.size() == 3);
        assertEquals(List.of("Canal Notícias 24", "Jornal Agora HD", "Jornal Agora SD"),
                live.channels.stream().map(c -> c.name).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void standbyPlayerWithTheFastStartBuffersIsBuilt() {
        // The standby player preloads the next channel; its buffers must pass the load control's own checks.
        androidx.media3.exoplayer.ExoPlayer standby = PlayerManager.createPlayer(RuntimeEnvironment.getApplication(), true);
        assertNotNull(standby);
        standby.release();
    }

    @Test
    public void playersPauseWhenHeadphonesAreUnplugged() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(PlayerActivityTv.class, new Intent(app, PlayerActivityTv.class)
                .putExtra("url", servers.baseUrl() + "/live/demo/demo123/101.ts").putExtra("canal_nome", "Canal Notícias 24")
                .putExtra("play_list_enabled", false)).setup();
        ArrayList<String> episodes = new ArrayList<>(List.of(servers.baseUrl() + "/series/demo/demo123/50101.ts"));
        SeriesPlayerActivity series = Robolectric.buildActivity(SeriesPlayerActivity.class,
                new Intent(app, SeriesPlayerActivity.class).putStringArrayListExtra("playlist", episodes)).setup().get();
        await("players", () -> PlayerManager.primaryPlayer != null && series.player != null);
        Player[] players = {PlayerManager.primaryPlayer, series.player};
        for (Player player : players) assertTrue(player.getPlayWhenReady());
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        ShadowLooper.idleMainLooper();
        for (Player player : players) assertFalse("still playing after unplug", player.getPlayWhenReady());
    }
}
