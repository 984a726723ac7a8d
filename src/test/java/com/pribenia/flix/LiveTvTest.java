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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import localservers.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Live TV behind the login gate: a category of the server's catalog, a channel, a switch to the next one; the players
 * pause when the headphones are unplugged.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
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

    @Test
    public void overlaySearchListsTheChannelsNamedLikeTheQuery() throws Exception {
        PlayerActivityTv tv = playerWithItsOverlay();
        tv.findViewById(R.id.ptv_btn_search).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        android.widget.EditText field = (android.widget.EditText) form.getChildAt(0);
        field.setText("esporte");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await("search results", () -> !dialog.isShowing() && tv.channelList3.size() == 2
                && tv.channelList3.stream().allMatch(c -> c.name.toLowerCase().contains("esporte")));
    }

    @Test
    public void qualityDialogSwitchesToThePickedVariant() throws Exception {
        String base = servers.baseUrl() + "/live/demo/demo123/";
        PlayerActivityTv tv = Robolectric.buildActivity(PlayerActivityTv.class, new Intent(RuntimeEnvironment.getApplication(), PlayerActivityTv.class)
                .putExtra("play_list_enabled", true).putStringArrayListExtra("play_list_names", new ArrayList<>(List.of("Jornal Agora FHD", "Jornal Agora HD")))
                .putStringArrayListExtra("play_list_urls", new ArrayList<>(List.of(base + "202.ts", base + "102.ts"))).putExtra("play_list_index", 1)).setup().get();
        tv.findViewById(R.id.ptv_btn_quality).performClick();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("FHD", dialog.getListView().getAdapter().getItem(1)); // lower quality first
        shadowOf(dialog).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(base + "202.ts", playing());
    }

    /** FHD variants are listed only where the device is not low on memory. */
    @Test
    public void fhdChannelIsHiddenOnLowMemoryDevicesOnly() throws Exception {
        for (int memoryClass : new int[] {128, 256}) {
            org.robolectric.android.controller.ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class);
            shadowOf((android.app.ActivityManager) screen.get().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                    .setMemoryClass(memoryClass);
            LiveActivity live = screen.setup().get();
            await("categories", () -> live.categories.contains("Esportes"));
            shadowOf(live.listCategories).performItemClick(live.categories.indexOf("Esportes"));
            await("channels", () -> "Esportes".equals(live.currentCategory) && !live.channels.isEmpty());
            ShadowLooper.idleMainLooper();
            boolean fhd = live.channels.stream().anyMatch(c -> c.streamId == 202); // Arena Esportes FHD
            assertEquals("memory class " + memoryClass, memoryClass > 192, fhd);
        }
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
