package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.LinearLayout;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class VxCorePanelActivityTest {
    private LocalServers servers;
    private ActivityController<VxCorePanelActivity> controller;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        Context ctx = RuntimeEnvironment.getApplication();
        TestSetup.signIn(ctx, servers);
        loadCatalog(ctx);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        servers.stop();
    }

    /** The catalog job: M3UCacheService downloads the lists, then the index service fills CatalogDatabase. */
    static void loadCatalog(Context ctx) {
        M3UCacheService download = Robolectric.buildService(M3UCacheService.class).create().get();
        new IndexingRunnable(download, new Intent(), 0L, 1).run();
        M3UIndexForegroundService index = Robolectric.buildService(M3UIndexForegroundService.class).create().get();
        new IndexingRunnable(index, 0L, ctx.getSharedPreferences("iptv", Context.MODE_PRIVATE), 1).run();
        assertTrue("catalog indexed", ctx.getSharedPreferences("iptv", Context.MODE_PRIVATE).getBoolean("cache_pronto", false));
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, done.getAsBoolean());
    }

    static List<Object> itemsOf(Adapter adapter) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(adapter.getItem(i));
        return out;
    }

    private void clickMenu(String label) {
        clickMenu(controller.get().panelContainer, label);
    }

    /** Clicks the menu's button labelled label. */
    static void clickMenu(LinearLayout menu, String label) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View v = menu.getChildAt(i);
            if (v instanceof Button && label.contentEquals(((Button) v).getText())) { v.performClick(); return; }
        }
        throw new AssertionError("no menu button " + label);
    }

    @Test
    public void switchesToLiveMoviesAndSeriesWithTheServersCatalog() throws Exception {
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent()).setup();
        VxCorePanelActivity a = controller.get();
        String poster = servers.baseUrl() + "/img/poster.png";

        clickMenu("TV");
        await("live categories", () -> itemsOf(a.homeController).contains("Notícias"));
        assertTrue(itemsOf(a.homeController).containsAll(List.of("Esportes", "Infantil")));
        await("channels", () -> a.channelAdapter.getCount() > 0);
        LiveItem channel = (LiveItem) a.channelAdapter.getItem(0);
        assertEquals(servers.baseUrl() + "/img/logo.png", channel.logo);
        a.listChannels.performItemClick(null, 0, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivityTv.class.getName(), play.getComponent().getClassName());
        assertEquals(channel.url, play.getStringExtra("url"));
        assertEquals(a.channelAdapter.getCount(), play.getStringArrayListExtra("play_list_urls").size());

        clickMenu("Filmes");
        await("movie grid", () -> a.gridCatalog.getAdapter() != null && a.gridCatalog.getAdapter().getCount() > 0);
        assertTrue(itemsOf(a.catalogCategoriesAdapter).containsAll(List.of("Ação", "Comédia", "Drama")));
        MovieItem2 movie = (MovieItem2) a.gridCatalog.getAdapter().getItem(0);
        assertEquals(poster, movie.logo);

        clickMenu("Séries");
        await("series grid", () -> a.gridCatalog.getAdapter() instanceof GridAdapter && a.gridCatalog.getAdapter().getCount() > 0);
        assertTrue(itemsOf(a.catalogCategoriesAdapter).contains("Séries Nacionais"));
        SeriesItem series = (SeriesItem) a.gridCatalog.getAdapter().getItem(0);
        assertEquals(poster, series.logo);
        assertTrue("still open behind the gate", !a.isFinishing());
    }

    @Test
    public void anAdultTitleDroppedFromAFullPageIsMadeUpFromTheNextRows() throws Exception {
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("catalog");
        for (String f : new String[] {"iptv.json", "panel.json", "tmdb.json", "sports.json", "weather.json"}) {
            java.nio.file.Files.copy(java.nio.file.Path.of("stubs", "data", f), dir.resolve(f));
        }
        java.nio.file.Path iptv = dir.resolve("iptv.json");
        java.nio.file.Files.writeString(iptv, java.nio.file.Files.readString(iptv).replace("Operação Tempestade", "Operação Tempestade XXX"));
        servers.stop();
        servers = LocalServers.start(0, dir);
        TestSetup.pointAt(servers);
        Context ctx = RuntimeEnvironment.getApplication();
        TestSetup.signIn(ctx, servers);
        loadCatalog(ctx);
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent()).setup();
        VxCorePanelActivity a = controller.get();
        // Four of the five movies fill the page, whichever order the catalog lists them in.
        PremiumCatalogPage2 page = a.loadFilteredItems(0, 4, a.allLabel, "");
        assertEquals(4, page.items.size());
        assertTrue(page.paged);
        assertTrue(page.items.stream().noneMatch(m -> ((MovieItem2) m).name.contains("XXX")));
    }

    @Test
    public void homeHeroShowsAFeaturedMovieAndItsClickPlaysIt() throws Exception {
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent().putExtra("start_section", "home")).setup();
        VxCorePanelActivity a = controller.get();
        await("hero", () -> !a.bannerItems.isEmpty() && a.txtBannerTitle.getText().length() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // a tick of the header's clock
        TmdbShelfItem featured = a.bannerItems.get(a.selectedIndex);
        assertEquals(featured.overview, a.txtBannerOverview.getText().toString());
        assertEquals(View.VISIBLE, a.heroBackdrop.getVisibility());
        assertTrue(a.titleLabel.getText().toString(), a.titleLabel.getText().toString().matches("\\d\\d:\\d\\d.*"));
        a.bannerCard.performClick();
        await("details", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").startsWith(servers.baseUrl() + "/movie/"));
    }

    @Test
    public void headerShowsTheWeatherOfTheLocalServersLocationInItsTurn() throws Exception {
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent()).setup();
        VxCorePanelActivity a = controller.get();
        await("weather", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the clock's ticks
            return a.heroImage.getVisibility() == View.VISIBLE && a.titleLabel.getText().toString().startsWith("24° São Paulo");
        });
    }

    @Test
    public void trendingCardTurnsToItsNextTitleAfterFourteenAndAHalfSeconds() throws Exception {
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent().putExtra("start_section", "home")).setup();
        VxCorePanelActivity a = controller.get();
        int card = a.cardTrendingMovie.getId();
        await("trending movies", () -> a.cardsByKey.get(card) != null && a.cardsByKey.get(card).size() > 1
                && ((TmdbShelfItem) a.cardsByKey.get(card).get(0)).title.contentEquals(a.txtTrendingMovieTitle.getText()));
        // Past the panel's delayed loads (up to 4 s), whose answers show the first title again.
        ShadowLooper.idleMainLooper(4100, java.util.concurrent.TimeUnit.MILLISECONDS);
        java.util.concurrent.ThreadPoolExecutor loads = (java.util.concurrent.ThreadPoolExecutor) a.backgroundExecutor;
        await("loads done", () -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty());
        List<?> items = a.cardsByKey.get(card);
        // Background sleeps move the shared clock too, so the turn is stepped to rather than timed from here.
        for (int i = 0; i < 160 && a.clubInfoByName.get(card) == null; i++) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS); // its 130 ms slide
        assertEquals(Integer.valueOf(1), a.clubInfoByName.get(card));
        assertEquals(((TmdbShelfItem) items.get(1)).title, a.txtTrendingMovieTitle.getText().toString());
    }

    @Test
    public void remoteStepsBetweenShelvesAtTheSameIndexAndLeavesTheFirstCardForTheTabs() throws Exception {
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent().putExtra("start_section", "home")).setup();
        VxCorePanelActivity a = controller.get();
        await("shelves", () -> a.shelfSize("premium4_streaming_shelf") > 1 && a.shelfSize("premium4_recommended_shelf") > 1);
        LinearLayout streaming = (LinearLayout) a.findShelf("premium4_streaming_shelf").getChildAt(0);
        LinearLayout recommended = (LinearLayout) a.findShelf("premium4_recommended_shelf").getChildAt(0);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        recommended.getChildAt(1).requestFocus();
        recommended.getChildAt(1).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_UP));
        assertTrue("same index one shelf up", streaming.getChildAt(1).isFocused());
        streaming.getChildAt(1).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_LEFT));
        streaming.getChildAt(0).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue("the home tab", a.panelContainer.getChildAt(0).isFocused());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void signOutClearsTheSessionAndOpensTheLogin() throws Exception {
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent()).setup();
        AccountChecker.logoutInProgress.set(false);
        clickMenu("Sair da conta");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("session_expired", false));
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("iptv", Context.MODE_PRIVATE).getString("user", ""));
    }

    @Test
    public void sportsSectionShowsTheMatchesAndStandingsAndWatchPlaysTheMatchsChannel() throws Exception {
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent()).setup();
        VxCorePanelActivity a = controller.get();
        clickMenu("Esportes");
        SportsDashboardView d = a.sportsDashboard;
        await("matches and standings", () -> !d.matches.isEmpty() && "Atlético Serrano".contentEquals(d.teamNameViews.get(0).getText()));
        assertTrue(d.isShown());
        MatchInfo match = (MatchInfo) d.matches.get(d.selectedIndex);
        d.openChannelButton.performClick();
        await("player", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivityTv.class.getName(), play.getComponent().getClassName());
        assertEquals(((SportChannel) match.canais.get(0)).name, play.getStringExtra("canal_nome"));
        d.seeFullStandingsButton.performClick();
        Intent standings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassificacaoActivity.class.getName(), standings.getComponent().getClassName());
        assertEquals("brasileirao", standings.getStringExtra("section"));
    }

    @Test
    public void returnCategoryReselectsItsGridAndACategoryClickSwitchesIt() throws Exception {
        Intent back = new Intent().putExtra("start_section", "movies").putExtra("return_category", "Drama");
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, back).setup();
        VxCorePanelActivity a = controller.get();
        await("drama grid", () -> a.gridCatalog.getAdapter() != null && a.gridCatalog.getAdapter().getCount() > 0
                && itemsOf(a.catalogCategoriesAdapter).contains("Drama"));
        for (Object o : itemsOf(a.gridCatalog.getAdapter())) assertEquals("Drama", ((MovieItem2) o).category);

        int comedy = itemsOf(a.catalogCategoriesAdapter).indexOf("Comédia");
        a.listCatalogCategories.performItemClick(null, comedy, comedy);
        await("comedy grid", () -> a.gridCatalog.getAdapter().getCount() > 0
                && "Comédia".equals(((MovieItem2) a.gridCatalog.getAdapter().getItem(0)).category));
        for (Object o : itemsOf(a.gridCatalog.getAdapter())) assertEquals("Comédia", ((MovieItem2) o).category);

        // The remote: right on the focused category list opens its selected row.
        int action = itemsOf(a.catalogCategoriesAdapter).indexOf("Ação");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        a.listCatalogCategories.requestFocus();
        a.listCatalogCategories.setSelection(action);
        a.listCatalogCategories.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
        await("action grid", () -> a.gridCatalog.getAdapter().getCount() > 0
                && "Ação".equals(((MovieItem2) a.gridCatalog.getAdapter().getItem(0)).category));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void remoteStepsTheMovieGridByItsFourColumnsAndLeftFromTheFirstColumnGoesToTheMenu() throws Exception {
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent().putExtra("start_section", "movies")).setup();
        VxCorePanelActivity a = controller.get();
        await("movie grid", () -> a.gridCatalog.getAdapter() != null && a.gridCatalog.getAdapter().getCount() == 5);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        a.gridCatalog.requestFocus();
        a.gridCatalog.setSelection(0);
        a.gridCatalog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(4, a.gridCatalog.getSelectedItemPosition());
        a.gridCatalog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue("the movies tab", ((Button) a.panelContainer.getChildAt(2)).getText().toString().equals("Filmes") && a.panelContainer.getChildAt(2).isFocused());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void downOnTheFirstCategoryStepsToTheNextOneAndKeepsTheFocus() throws Exception {
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent().putExtra("start_section", "movies")).setup();
        VxCorePanelActivity a = controller.get();
        await("movie grid", () -> a.gridCatalog.getAdapter() != null && a.gridCatalog.getAdapter().getCount() == 5);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        a.listCatalogCategories.requestFocus();
        a.listCatalogCategories.setSelection(0);
        a.listCatalogCategories.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper();
        assertEquals(1, a.listCatalogCategories.getSelectedItemPosition());
        assertTrue("focus stays on the categories", a.listCatalogCategories.hasFocus() && !a.gridCatalog.hasFocus());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** Marks (the second time: unmarks) the Drama movie and the series "Delegacia Central" as favourites, as their details screens do. */
    static void toggleFavourites() {
        CatalogDatabase repo = new CatalogDatabase(RuntimeEnvironment.getApplication());
        MovieItem2 movie = repo.getCategoryMovies("Drama", 0, 1).get(0);
        repo.toggleFavorite("movie", movie.name, movie.logo, movie.url, movie.category);
        repo.toggleFavorite("series", "Delegacia Central", "", "Delegacia Central", "Séries Nacionais");
    }

    @Test
    public void favouriteMoviesAreListedUnderFavoritosUntilRemoved() throws Exception {
        toggleFavourites();
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent().putExtra("start_section", "movies")).setup();
        VxCorePanelActivity a = controller.get();
        await("movie grid", () -> a.gridCatalog.getAdapter() != null && a.gridCatalog.getAdapter().getCount() == 5);
        int favourites = itemsOf(a.catalogCategoriesAdapter).indexOf("Favoritos");
        a.listCatalogCategories.performItemClick(null, favourites, favourites);
        await("favourites", () -> !a.mainRowState.loading);
        assertEquals(List.of("Cartas ao Mar"), itemsOf(a.gridCatalog.getAdapter()).stream().map(o -> ((MovieItem2) o).name).toList());

        toggleFavourites();
        a.listCatalogCategories.performItemClick(null, favourites, favourites);
        await("favourites again", () -> !a.mainRowState.loading);
        assertEquals(0, a.gridCatalog.getAdapter().getCount());
    }

    @Test
    public void lockedCategoryRunsOnlyAfterTheRightPin() throws Exception {
        controller = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent()).setup();
        VxCorePanelActivity a = controller.get();
        Count runs = new Count();
        a.launchAction("movies", "Adultos +18", null, false, runs);
        assertEquals(0, runs.runs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        EditText input = (EditText) views.stream().filter(v -> v instanceof EditText).findFirst().get();
        Button ok = (Button) views.stream().filter(v -> v instanceof Button).findFirst().get();
        TextView error = (TextView) views.get(views.indexOf(input) + 1);

        input.setText("1234");
        ok.performClick();
        assertEquals(0, runs.runs);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(dialog.isShowing());

        input.setText("0000");
        ok.performClick();
        assertEquals(1, runs.runs);
        assertTrue(!dialog.isShowing());
    }

    /** The PIN path keeps its action as a Kotlin lambda, as the panel's own callers pass it. */
    static final class Count extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        int runs;
        Count() { super(0); }
        @Override public kotlin.Unit invoke() { runs++; return kotlin.Unit.INSTANCE; }
    }

    static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    static <T> T first(View root, Class<T> type) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        return type.cast(views.stream().filter(type::isInstance).findFirst().orElseThrow());
    }
}
