package com.pribenia.flix;

import static com.pribenia.flix.VxCorePanelActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import localservers.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The streaming shelf's provider cards: a provider's series (premium home), the anime browse (panel). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BrowseScreensTest {
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        TestSetup.catalog(RuntimeEnvironment.getApplication(), servers);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private static List<String> names(GridAdapter adapter) {
        return adapter.items.stream().map(s -> s.nome).collect(Collectors.toList());
    }

    /** Clicks a provider's card once the catalog's categories have put it on the shelf. */
    private static Intent clickCard(Activity home, Supplier<ViewGroup> shelf, String provider) throws Exception {
        View[] card = {null};
        await(provider, () -> {
            ViewGroup row = shelf.get();
            for (int i = 0; row != null && i < row.getChildCount(); i++)
                if (provider.contentEquals(((TextView) row.getChildAt(i)).getText())) card[0] = row.getChildAt(i);
            return card[0] != null;
        });
        card[0].performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertOpensDetails(Activity from, String serie, String category) {
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(SeriesDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(serie, open.getStringExtra("serie"));
        assertEquals(category, open.getStringExtra("category"));
    }

    @Test
    public void premiumHomesProviderCardShowsThatProvidersSeries() throws Exception {
        Premium4UnifiedActivity home = Robolectric.buildActivity(Premium4UnifiedActivity.class).setup().get();
        Intent start = clickCard(home, () -> home.getShelfRow("premium4_streaming_shelf"), "Netflix");
        assertEquals(StreamingBrowseActivity.class.getName(), start.getComponent().getClassName());
        StreamingBrowseActivity browse = Robolectric.buildActivity(StreamingBrowseActivity.class, start).setup().get();
        await("grid", () -> browse.seriesAdapter.getCount() > 0 && !browse.isLoading);
        assertEquals(List.of("Ilha Perdida"), names(browse.seriesAdapter));
        browse.seriesGrid.performItemClick(null, 0, 0);
        assertOpensDetails(browse, "Ilha Perdida", "Netflix");
    }

    @Test
    public void panelsAnimeCardListsAnimeAndItsSearchFilters() throws Exception {
        VxCorePanelActivity panel = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent()).setup().get();
        Intent start = clickCard(panel, () -> (ViewGroup) panel.findShelf("premium4_streaming_shelf").getChildAt(0), "Crunchyroll");
        assertEquals(VxBrowseNodeActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("is_anime_mode", false));
        VxBrowseNodeActivity browse = Robolectric.buildActivity(VxBrowseNodeActivity.class, start).setup().get();
        await("grid", () -> browse.gridAdapter.getCount() > 0 && !browse.sessionLoaded);
        assertEquals(List.of("Lâmina do Vento"), names(browse.gridAdapter));
        browse.searchInput.setText("quintal");
        await("no match", () -> !browse.sessionLoaded);
        assertEquals(0, browse.gridAdapter.getCount());
        browse.searchInput.setText("vento");
        await("match", () -> !browse.sessionLoaded && browse.gridAdapter.getCount() == 1);
        browse.gridView.performItemClick(null, 0, 0);
        assertOpensDetails(browse, "Lâmina do Vento", "Crunchyroll");
    }

    @Test
    public void browseNodesMoviesAndSeriesButtonsOpenThoseScreensInItsPlace() throws Exception {
        VxCorePanelActivity panel = Robolectric.buildActivity(VxCorePanelActivity.class, new Intent()).setup().get();
        Intent start = clickCard(panel, () -> (ViewGroup) panel.findShelf("premium4_streaming_shelf").getChildAt(0), "Crunchyroll");
        VxBrowseNodeActivity browse = Robolectric.buildActivity(VxBrowseNodeActivity.class, start).setup().get();
        browse.findViewById(R.id.btnMenuMovies).performClick();
        assertEquals(MoviesActivity.class.getName(), shadowOf(browse).getNextStartedActivity().getComponent().getClassName());
        assertTrue(browse.isFinishing());
        VxBrowseNodeActivity again = Robolectric.buildActivity(VxBrowseNodeActivity.class, start).setup().get();
        again.findViewById(R.id.btnMenuSeries).performClick();
        assertEquals(SeriesActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
