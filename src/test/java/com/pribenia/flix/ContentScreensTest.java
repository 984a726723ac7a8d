package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.android.controller.ActivityController;

/**
 * Kids catalog, adult area behind the PIN and favourites, behind the login gate, on the local server's catalog
 * (with a kids and an adult movie category added to its data) downloaded through the app's own download path.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServers servers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Path dir = tmp.getRoot().toPath();
        for (String f : new String[] {"iptv.json", "panel.json", "tmdb.json", "sports.json", "weather.json"}) {
            Files.copy(Path.of("stubs", "data", f), dir.resolve(f));
        }
        StringBuilder movies = new StringBuilder();
        for (int i = 1; i <= 45; i++) {
            movies.append(String.format("{\"stream_id\": %d, \"name\": \"Aventura Kids %02d\", \"category_id\": \"13\", "
                    + "\"container_extension\": \"ts\", \"added_days\": -1, \"stream_icon\": \"{base}/img/poster.png\"}, ", 3000 + i, i));
        }
        movies.append("{\"stream_id\": 4001, \"name\": \"Noite Proibida\", \"category_id\": \"14\", \"container_extension\": \"ts\", "
                + "\"added_days\": -1, \"stream_icon\": \"{base}/img/poster.png\"}, ");
        Path iptv = dir.resolve("iptv.json");
        Files.writeString(iptv, Files.readString(iptv)
                .replace("\"vod_categories\": [", "\"vod_categories\": [{\"category_id\": \"13\", \"category_name\": \"Infantil\", "
                        + "\"parent_id\": 0}, {\"category_id\": \"14\", \"category_name\": \"Adultos\", \"parent_id\": 0}, ")
                .replace("\"vod_streams\": [", "\"vod_streams\": [" + movies));
        servers = LocalServers.start(0, dir);
        TestSetup.pointAt(servers);
        app = RuntimeEnvironment.getApplication();
        TestSetup.bootstrapPanel(app, servers);
        TestSetup.signIn(app, servers);
        // The catalog download as the app runs it: M3UCacheService, then the indexer it starts.
        Robolectric.buildService(M3UCacheService.class).create().get().runUpdate(new Intent());
        Intent next = shadowOf(app).getNextStartedService();
        M3UIndexForegroundService index = Robolectric.buildService(M3UIndexForegroundService.class, next).create().get();
        new IndexingRunnable(index, 0L, index.getSharedPreferences("iptv", 0), 1).run();
        assertTrue(app.getSharedPreferences("iptv", 0).getBoolean("cache_pronto", false));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private static String categoryOf(Object item) {
        return item instanceof MovieFavorite2 ? ((MovieFavorite2) item).item.category : ((SeriesEntry) item).item.category;
    }

    @Test
    public void kidsScreenListsOnlyKidsCategoriesAndPages() throws Exception {
        KidsContentActivity kids = Robolectric.buildActivity(KidsContentActivity.class).setup().get();
        await("kids categories and first page", () -> kids.categoryNames.size() > 1 && kids.visibleItems.size() > 0 && !kids.loading);
        assertEquals(List.of("Todos", "Animação", "Infantil"), kids.categoryNames);
        assertEquals(3, kids.categoryList.getAdapter().getCount());
        assertEquals(46, kids.totalCount);
        assertEquals(40, kids.gridView.getAdapter().getCount());
        for (Object item : kids.gridAdapter.items) assertTrue(CatalogDatabase.isKidsCategory(categoryOf(item)));

        // Scrolling to the end of the grid loads the next page.
        kids.gridView.setSelection(39);
        await("second page", () -> kids.gridView.getAdapter().getCount() == 46);
        assertTrue(kids.endReached);
        assertEquals("46 conteúdos", kids.statusText.getText().toString());

        // A category shows just its own items.
        kids.categoryList.performItemClick(null, 1, 1);
        await("Animação", () -> kids.gridView.getAdapter().getCount() == 1);
        assertEquals("Turma do Quintal", ((SeriesEntry) kids.gridAdapter.items.get(0)).item.nome);
    }

    @Test
    public void adultScreenRefusesAWrongPinAndOpensWithTheRightOne() throws Exception {
        AdultAccess.setAdultPin(app, "4321");
        AdultContentActivity adult = Robolectric.buildActivity(AdultContentActivity.class).setup().get();
        Dialog pin = adult.pinDialog;
        assertTrue(pin.isShowing());
        List<View> views = new ArrayList<>();
        collect(pin.getWindow().getDecorView(), views);
        EditText input = (EditText) views.stream().filter(v -> v instanceof EditText).findFirst().get();
        Button ok = (Button) views.stream().filter(v -> v instanceof Button && "Liberar".contentEquals(((Button) v).getText())).findFirst().get();

        input.setText("1234");
        ok.performClick();
        await("idle", () -> true);
        assertTrue(pin.isShowing());
        assertTrue(adult.categories.isEmpty());
        assertFalse(AdultAccess.isAdultSessionUnlocked(adult));

        input.setText("4321");
        ok.performClick();
        assertFalse(pin.isShowing());
        await("adult categories", () -> !adult.categories.isEmpty());
        assertEquals("Filmes • Adultos", adult.categories.get(0).label);
        assertEquals(1, adult.categories.size());
        adult.selectCategory(0);
        await("adult grid", () -> adult.adapter.getCount() > 0);
        assertEquals(1, adult.adapter.getCount());
    }

    @Test
    public void adultScreenClosesWhileTheAreaIsOff() {
        AdultAccess.setAdultContentEnabled(app, false);
        AdultContentActivity adult = Robolectric.buildActivity(AdultContentActivity.class).setup().get();
        assertTrue(adult.isFinishing());
        assertTrue(adult.pinDialog == null);
    }

    @Test
    public void favouriteAddedFromAMovieIsListedAndLeavesWhenRemoved() throws Exception {
        Intent details = new Intent(app, MovieDetailsActivity.class).putExtra("title", "Rota de Fuga").putExtra("category", "Ação");
        MovieDetailsActivity movie = Robolectric.buildActivity(MovieDetailsActivity.class, details).setup().get();
        movie.findViewById(R.id.movieFavorite).performClick();

        ActivityController<FavoritesCatalogActivity> favorites = Robolectric.buildActivity(FavoritesCatalogActivity.class).setup();
        FavoritesCatalogActivity screen = favorites.get();
        await("favourites", () -> screen.adapter.getItemCount() == 1);
        assertEquals("Rota de Fuga", screen.adapter.items.get(0).getUsername());
        assertEquals(View.GONE, screen.emptyBox.getVisibility());

        favorites.pause();
        movie.findViewById(R.id.movieFavorite).performClick();
        favorites.resume();
        await("favourite removed", () -> screen.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, screen.emptyBox.getVisibility());
    }

    /** Runs the main looper until cond holds (the screens' own threads post their work back to it), or fails after 10 s. */
    static void await(String what, java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
