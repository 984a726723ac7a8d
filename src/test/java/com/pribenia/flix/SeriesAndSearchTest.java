package com.pribenia.flix;

import static com.pribenia.flix.LiveTvTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import localservers.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Series behind the login gate (catalog, seasons from get_series_info, an episode played) and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class SeriesAndSearchTest {
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        TestSetup.catalog(RuntimeEnvironment.getApplication(), servers);
        MovieDetailsTest.tmdbKey(servers);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void seriesOpensItsSeasonsAndPlaysAnEpisodesStream() throws Exception {
        SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        await("categories", () -> series.categoryNames.contains("Séries Nacionais"));
        shadowOf(series.categoryList).performItemClick(series.categoryNames.indexOf("Séries Nacionais"));
        await("series", () -> series.seriesItems.stream().anyMatch(s -> "Delegacia Central".equals(s.nome)));
        int pos = 0;
        while (!"Delegacia Central".equals(series.seriesItems.get(pos).nome)) pos++;
        shadowOf(series.seriesGrid).performItemClick(pos);
        Intent open = shadowOf(series).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(SeriesDetailsActivity.class.getName(), open.getComponent().getClassName());

        SeriesDetailsActivity details = Robolectric.buildActivity(SeriesDetailsActivity.class, open).setup().get();
        await("seasons", () -> details.seasonContainer.getChildCount() == 2);
        assertTrue(servers.requests().stream().anyMatch(r -> r.query().contains("get_series_info")));
        await("synopsis", () -> ((android.widget.TextView) details.findViewById(R.id.txtSerieOverview)).getText().toString()
                .equals("O cotidiano de uma delegacia no centro da cidade."));
        details.seasonContainer.getChildAt(1).performClick();
        await("episodes", () -> details.selectedSeason == 2 && details.episodes.size() == 2);
        details.launchPlayer(0);
        Intent play = shadowOf(details).getNextStartedActivity();
        assertNotNull(play);
        assertEquals(SeriesPlayerActivity.class.getName(), play.getComponent().getClassName());
        String url = servers.baseUrl() + "/series/demo/demo123/50201.ts";
        assertEquals(url, play.getStringArrayListExtra("playlist").get(0));
        SeriesPlayerActivity player = Robolectric.buildActivity(SeriesPlayerActivity.class, play).setup().get();
        await("player", () -> player.player != null && player.player.getCurrentMediaItem() != null);
        assertEquals(url, player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The two-second sample played to its end marks the episode watched (97% or more).
        CatalogDatabase repo = new CatalogDatabase(player);
        for (int i = 0; i < 300 && !repo.isEpisodeWatched("Delegacia Central", 2, 1); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(repo.isEpisodeWatched("Delegacia Central", 2, 1));
    }

    @Test
    public void searchFindsAMovieByPartOfItsName() throws Exception {
        GoogleTvSearchActivity search = Robolectric.buildActivity(GoogleTvSearchActivity.class).setup().get();
        search.inputBuscar.setText("fuga");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the typing debounce
        await("results", () -> search.results.stream().anyMatch(r -> "movie".equals(r.type) && "Rota de Fuga".equals(r.title)));
        int pos = 0;
        while (!"Rota de Fuga".equals(search.results.get(pos).title)) pos++;
        search.openItemDetails(pos);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("stream_id"));
    }
}
