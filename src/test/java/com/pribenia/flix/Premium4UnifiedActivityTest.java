package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class Premium4UnifiedActivityTest {
    private LocalServers servers;
    private ActivityController<Premium4UnifiedActivity> controller;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        Context ctx = RuntimeEnvironment.getApplication();
        TestSetup.signIn(ctx, servers);
        ctx.getSharedPreferences("home_disk_cache", Context.MODE_PRIVATE).edit().putString("theme", "premium_4").commit();
        VxCorePanelActivityTest.loadCatalog(ctx);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        servers.stop();
    }

    @Test
    public void showsTheServersCategoriesAndPostersAndOpensAMoviesDetails() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent()).setup();
        Premium4UnifiedActivity a = controller.get();
        GridView grid = a.gridCatalog;

        VxCorePanelActivityTest.clickMenu(controller.get().sideMenu, "Filmes");
        VxCorePanelActivityTest.await("movie grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertTrue(VxCorePanelActivityTest.itemsOf(a.catalogCategoriesAdapter).containsAll(List.of("Ação", "Comédia", "Drama")));
        MovieItem2 movie = (MovieItem2) grid.getAdapter().getItem(0);
        assertEquals(servers.baseUrl() + "/img/poster.png", movie.logo);

        grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(movie.name, started.getStringExtra("title"));
        assertEquals(movie.url, started.getStringExtra("url"));
    }

    @Test
    public void moviesCategoryRowsShowTheirCounts() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent()).setup();
        Premium4UnifiedActivity a = controller.get();
        VxCorePanelActivityTest.clickMenu(a.sideMenu, "Filmes");
        java.util.Map<String, String> counts = new java.util.HashMap<>();
        VxCorePanelActivityTest.await("counts", () -> {
            for (int i = 0; i < a.catalogCategoriesAdapter.getCount(); i++) {
                android.view.View row = a.catalogCategoriesAdapter.getView(i, null, a.listCatalogCategories);
                counts.put(a.catalogCategoriesAdapter.getItem(i), ((android.widget.TextView) row.findViewById(android.R.id.text2)).getText().toString());
            }
            return "5".equals(counts.get("Todos"));
        });
        assertEquals("2", counts.get("Comédia"));
        assertEquals("1", counts.get("Drama"));
    }

    @Test
    public void homeHeroShowsTheTrendingMovieAndWatchOpensItsDetails() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent()).setup();
        Premium4UnifiedActivity a = controller.get();
        VxCorePanelActivityTest.await("hero", () -> "Rota de Fuga".contentEquals(a.txtBannerTitle.getText()));
        a.findViewById(R.id.btn_hero_watch).performClick();
        VxCorePanelActivityTest.await("details", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Rota de Fuga", started.getStringExtra("title"));
    }

    @Test
    public void moviesSectionShowsTheRecentMoviesShelf() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent().putExtra("start_section", "movies")).setup();
        Premium4UnifiedActivity a = controller.get();
        android.view.ViewGroup row = (android.view.ViewGroup) a.findShelf("premium4_movies_shelf").getChildAt(0);
        VxCorePanelActivityTest.await("recent movies", () -> row.getChildCount() > 0);
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (int i = 0; i < row.getChildCount(); i++) titles.add(((TmdbShelfItem) row.getChildAt(i).getTag()).title);
        assertEquals(java.util.Set.of("Rota de Fuga", "Operação Tempestade", "Casamento de Última Hora", "O Vizinho do 302", "Cartas ao Mar"), titles);
        assertTrue(a.findShelf("premium4_movies_shelf").isShown());
    }

    @Test
    public void kidsSectionListsOnlyKidsContent() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent().putExtra("start_section", "kids")).setup();
        Premium4UnifiedActivity a = controller.get();
        VxCorePanelActivityTest.await("kids grid", () -> a.posterGridAdapter != null && a.posterGridAdapter.getCount() > 0);
        PosterGridAdapter shown = a.posterGridAdapter;
        VxCorePanelActivityTest.await("settled", () -> true);
        assertTrue("grid reloaded", shown == a.gridCatalog.getAdapter());
        for (Object item : shown.items)
            assertTrue(CatalogDatabase.isKidsCategory(item instanceof MovieItem ? ((MovieItem) item).item.category : ((SeriesWrapper) item).item.category));
    }

    @Test
    public void subscriptionEntryOpensThePlans() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent()).setup();
        VxCorePanelActivityTest.clickMenu(controller.get().sideMenu, "Assinatura");
        assertEquals(PaymentActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startSectionSeriesOpensTheSeriesGridWhoseItemsOpenSeriesDetails() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent().putExtra("start_section", "series")).setup();
        Premium4UnifiedActivity a = controller.get();
        GridView grid = a.gridCatalog;
        VxCorePanelActivityTest.await("series grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertTrue(VxCorePanelActivityTest.itemsOf(a.catalogCategoriesAdapter).contains("Séries Nacionais"));
        SeriesItem series = (SeriesItem) grid.getAdapter().getItem(0);

        grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SeriesDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(series.seriesId, started.getStringExtra("series_id"));
        assertEquals("series", started.getStringExtra("return_section"));
    }

    @Test
    public void lockedContentOpensOnlyAfterTheRightPin() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent()).setup();
        int[] runs = {0};
        controller.get().launchAction("movies", "XXX Adultos", null, false, () -> { runs[0]++; return kotlin.Unit.INSTANCE; });
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, runs[0]);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText input = VxCorePanelActivityTest.first(dialog.getWindow().getDecorView(), android.widget.EditText.class);
        input.setText("1234");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, runs[0]);
        assertTrue(dialog.isShowing());
        input.setText("0000");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, runs[0]);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void sportsFeaturedGameShowsTheFirstGameAndPlaysItsChannel() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent()).setup();
        Premium4UnifiedActivity a = controller.get();
        VxCorePanelActivityTest.clickMenu(a.sideMenu, "Esportes");
        android.view.ViewGroup featured = (android.view.ViewGroup) ((android.view.ViewGroup) a.recyclerPremium4JogosAoVivo.getParent()).getChildAt(0);
        android.widget.TextView channel = (android.widget.TextView) featured.getChildAt(3);
        VxCorePanelActivityTest.await("featured game", () -> featured.isShown() && channel.getText().length() > 0);
        featured.performClick();
        VxCorePanelActivityTest.await("player", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivityTv.class.getName(), play.getComponent().getClassName());
        assertEquals(channel.getText().toString(), play.getStringExtra("canal_nome"));
    }

    @Test
    public void liveCategoryClickListsExactlyItsChannelsAndPlaysOne() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent().putExtra("start_section", "live")).setup();
        Premium4UnifiedActivity a = controller.get();
        VxCorePanelActivityTest.await("news channels", () -> channelNames(a).equals(List.of("Canal Notícias 24", "Jornal Agora HD")));
        int kids = VxCorePanelActivityTest.itemsOf(a.channelCategoriesAdapter).indexOf("Infantil");
        a.listChannelCategories.performItemClick(null, kids, kids);
        VxCorePanelActivityTest.await("kids channels", () -> channelNames(a).equals(List.of("Kids Fun")));
        LiveItem channel = (LiveItem) a.channelAdapter.getItem(0);

        a.listChannels.performItemClick(null, 0, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivityTv.class.getName(), play.getComponent().getClassName());
        assertEquals(channel.url, play.getStringExtra("url"));
        a.channelAdapter.getView(0, null, a.listChannels).findViewById(R.id.channel_row).performClick();
        assertEquals(channel.url, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void liveCategoriesHiddenInTheSettingsAreNotListed() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("category_order_prefs", 0).edit().putStringSet("hidden_live", java.util.Set.of("Esportes")).commit();
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent().putExtra("start_section", "live")).setup();
        Premium4UnifiedActivity a = controller.get();
        VxCorePanelActivityTest.await("news channels", () -> channelNames(a).equals(List.of("Canal Notícias 24", "Jornal Agora HD")));
        assertEquals(List.of("Notícias", "Infantil"), VxCorePanelActivityTest.itemsOf(a.channelCategoriesAdapter));
    }

    @Test
    public void tvSectionSearchesItsChannelsAndAMoviesSearchStaysInMovies() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent().putExtra("start_section", "movies")).setup();
        Premium4UnifiedActivity a = controller.get();
        VxCorePanelActivityTest.await("movie grid", () -> a.gridCatalog.getAdapter() != null && a.gridCatalog.getAdapter().getCount() > 0);
        a.searchInput.setText("jornal");
        a.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        VxCorePanelActivityTest.clickMenu(a.sideMenu, "TV");
        VxCorePanelActivityTest.await("news channels", () -> channelNames(a).equals(List.of("Canal Notícias 24", "Jornal Agora HD")));

        android.widget.EditText field = (android.widget.EditText) ((android.view.ViewGroup) a.listChannelCategories.getParent()).getChildAt(0);
        field.setText("esporte");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        VxCorePanelActivityTest.await("matching channels", () -> new java.util.HashSet<>(channelNames(a)).equals(java.util.Set.of("Esporte Total", "Arena Esportes FHD")));
    }

    @Test
    public void searchTypedOnTheHomeListsTheMatchingMovies() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent()).setup();
        Premium4UnifiedActivity a = controller.get();
        a.searchInput.setText("vizinho");
        a.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        VxCorePanelActivityTest.await("results", () -> a.gridCatalog.getAdapter() != null && a.gridCatalog.getAdapter().getCount() > 0 && !a.pagingState2.loading);
        assertEquals(List.of("O Vizinho do 302"), VxCorePanelActivityTest.itemsOf(a.gridCatalog.getAdapter()).stream().map(o -> ((MovieItem2) o).name).toList());
    }

    @Test
    public void favouriteSeriesAreListedUnderFavoritosUntilRemoved() throws Exception {
        VxCorePanelActivityTest.toggleFavourites();
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent().putExtra("start_section", "series")).setup();
        Premium4UnifiedActivity a = controller.get();
        GridView grid = a.gridCatalog;
        VxCorePanelActivityTest.await("series grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int favourites = VxCorePanelActivityTest.itemsOf(a.catalogCategoriesAdapter).indexOf("Favoritos");
        a.listCatalogCategories.performItemClick(null, favourites, favourites);
        VxCorePanelActivityTest.await("favourites", () -> !a.pagingState3.loading);
        assertEquals(List.of("Delegacia Central"), VxCorePanelActivityTest.itemsOf(grid.getAdapter()).stream().map(o -> ((SeriesItem) o).nome).toList());

        VxCorePanelActivityTest.toggleFavourites();
        a.listCatalogCategories.performItemClick(null, favourites, favourites);
        VxCorePanelActivityTest.await("favourites again", () -> !a.pagingState3.loading);
        assertEquals(0, grid.getAdapter().getCount());
    }

    private static List<String> channelNames(Premium4UnifiedActivity a) {
        return VxCorePanelActivityTest.itemsOf(a.channelAdapter).stream().map(o -> ((LiveItem) o).name).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void sportsMenuListsTheGamesAndHighlightsTheFocusedOne() throws Exception {
        controller = Robolectric.buildActivity(Premium4UnifiedActivity.class, new Intent()).setup();
        Premium4UnifiedActivity a = controller.get();
        VxCorePanelActivityTest.clickMenu(a.sideMenu, "Esportes");
        RecyclerView games = a.recyclerPremium4JogosAoVivo;
        VxCorePanelActivityTest.await("games", () -> games.getChildCount() > 1);
        View first = games.getChildAt(0), second = games.getChildAt(1);
        assertTrue(first.requestFocus());
        assertTrue(second.requestFocus());
        assertEquals(0.9f, first.getAlpha(), 0.001f);
        assertEquals(1f, second.getAlpha(), 0.001f);
    }
}
