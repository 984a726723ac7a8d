package com.pribenia.flix;

import static com.pribenia.flix.LiveTvTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import localservers.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A movie opened from the movies screen behind the login gate: details from the local servers, Play. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTest {
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        TestSetup.catalog(RuntimeEnvironment.getApplication(), servers);
        tmdbKey(servers);
    }

    /** Stores what the panel's general_config sync stores (the TMDB key), from the local panel's own answer. */
    static void tmdbKey(LocalServers servers) throws Exception {
        String config = new String(new java.net.URL(servers.baseUrl() + "/api/app.php?route=general_config").openStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8);
        java.lang.reflect.Field app = PanelConfig.class.getDeclaredField("appContext"); // a static of an earlier test's app
        app.setAccessible(true);
        app.set(null, null);
        PanelConfig.applyConfig(RuntimeEnvironment.getApplication(), new org.json.JSONObject(config).getJSONObject("data"));
        assertEquals("local-tmdb-key", PanelConfig.getTmdbApiKey());
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** Opens the movie from its category on the movies screen and waits for its details. */
    private MovieDetailsActivity open(String category, String title) throws Exception {
        MoviesActivity movies = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        await("categories", () -> movies.categorias.contains(category));
        shadowOf(movies.listCategorias).performItemClick(movies.categorias.indexOf(category));
        await("movies", () -> movies.movies.stream().anyMatch(m -> title.equals(m.name)));
        int pos = 0;
        while (!title.equals(movies.movies.get(pos).name)) pos++;
        shadowOf(movies.gridFilmes).performItemClick(pos);
        Intent details = shadowOf(movies).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(MovieDetailsActivity.class.getName(), details.getComponent().getClassName());
        MovieDetailsActivity screen = Robolectric.buildActivity(MovieDetailsActivity.class, details).setup().get();
        await("details", () -> screen.loadingMeta.getVisibility() == View.GONE);
        assertEquals(title, ((TextView) screen.findViewById(R.id.movieTitle)).getText().toString());
        return screen;
    }

    private String overview(MovieDetailsActivity screen) {
        return ((TextView) screen.findViewById(R.id.movieOverview)).getText().toString();
    }

    @Test
    public void movieShowsItsDetailsAndPlayGivesThePlayerItsStream() throws Exception {
        MovieDetailsActivity screen = open("Ação", "Rota de Fuga");
        assertEquals("Um piloto aposentado volta à estrada para salvar a irmã.", overview(screen));
        assertTrue(servers.requests().stream().anyMatch(r -> r.path().equals("/tmdb/3/movie/9001")));
        screen.findViewById(R.id.movieTrailer).performClick();
        assertEquals("https://www.youtube.com/watch?v=aaaaaaaaaaa", shadowOf(screen).getNextStartedActivity().getDataString());

        String url = servers.baseUrl() + "/movie/demo/demo123/1001.ts";
        await("preview", () -> url.equals(ServerSessionManager.playerUrl));
        RuntimeEnvironment.getApplication().getSharedPreferences("iptv_player", 0).edit().putLong("movie_pos_" + url, 1000L).commit();
        screen.btnPlay.performClick();
        await("player", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url, play.getStringExtra("url"));
        assertTrue(play.getBooleanExtra("use_prewarmed_player", false));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertEquals(url, player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The taken-over player starts at the saved position of the 1.8 s sample (and plays on from there).
        assertTrue(player.player.getCurrentPosition() >= 1000L);
    }

    @Test
    public void moviesScreenOpensOnTodosWithTheWholeCatalog() throws Exception {
        MoviesActivity movies = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        await("Todos", () -> "Todos".equals(movies.currentCategory) && movies.gridFilmes.getAdapter().getCount() == 5);
    }

    @Test
    public void movieWithoutTmdbDataOpensWithTheServersOwnData() throws Exception {
        MovieDetailsActivity screen = open("Drama", "Cartas ao Mar");
        assertEquals("Um faroleiro encontra cartas que mudam a história da vila.", overview(screen));
        assertTrue(servers.requests().stream().anyMatch(r -> r.query().contains("get_vod_info")));
    }

    /** The player starts the movie at the position saved for its stream URL. */
    @Test
    public void playerResumesFromTheSavedPosition() {
        String url = servers.baseUrl() + "/movie/demo/demo123/1002.ts";
        RuntimeEnvironment.getApplication().getSharedPreferences("iptv_player", 0).edit().putLong("movie_pos_" + url, 1000L).commit();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("url", url)).setup().get();
        assertTrue(player.player.getCurrentPosition() >= 1000L);
    }
}
