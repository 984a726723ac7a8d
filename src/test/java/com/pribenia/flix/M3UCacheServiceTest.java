package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

/** The catalog download (M3UCacheService) and its indexer (M3UIndexForegroundService) against the local IPTV server. */
@RunWith(RobolectricTestRunner.class)
public class M3UCacheServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServers servers;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("iptv", 0);
    }

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void downloadFillsTheCatalogAndItsIndexes() {
        Intent index = TestSetup.catalog(app, servers);
        assertEquals(M3UIndexForegroundService.class.getName(), index.getComponent().getClassName());
        assertTrue(prefs.getBoolean("cache_pronto", false));
        assertEquals("done", prefs.getString("download_phase", ""));
        assertEquals(100, prefs.getInt("download_percent", 0));
        assertEquals(List.of("Arena Esportes FHD|Esportes|202", "Canal Notícias 24|Notícias|101", "Esporte Total|Esportes|201",
                "Jornal Agora HD|Notícias|102", "Kids Fun|Infantil|301"), rows("live", "name||'|'||category||'|'||stream_id"));
        assertEquals(5, rows("movies", "name").size());
        assertTrue(rows("movies", "name||'|'||category||'|'||movie_id").contains("Rota de Fuga|Ação|1001"));
        assertEquals(rows("movies", "movie_id"), rows("movie_catalog_index", "movie_id"));
        assertEquals(List.of("501|Séries Nacionais", "502|Animação", "503|Netflix", "504|Crunchyroll Animes"), rows("series", "series_id||'|'||category"));
        assertEquals(rows("series", "series_id"), rows("series_catalog_index", "series_id"));
    }

    @Test
    public void secondRunTakesTheServersChangedLists() throws Exception {
        TestSetup.catalog(app, servers);
        Path dir = tmp.getRoot().toPath();
        for (String f : new String[] {"iptv.json", "panel.json", "tmdb.json", "sports.json", "weather.json"}) {
            Files.copy(Path.of("stubs", "data", f), dir.resolve(f));
        }
        Path iptv = dir.resolve("iptv.json");
        Files.writeString(iptv, Files.readString(iptv).replace("Kids Fun", "Kids Club").replace("Rota de Fuga", "Rota Final"));
        servers.stop();
        servers = LocalServers.start(0, dir);
        TestSetup.catalog(app, servers);
        assertTrue(rows("live", "name").contains("Kids Club"));
        assertFalse(rows("live", "name").contains("Kids Fun"));
        assertTrue(rows("movie_catalog_index", "name").contains("Rota Final"));
        assertFalse(rows("movie_catalog_index", "name").contains("Rota de Fuga"));
    }

    @Test
    public void wrongPasswordLeavesThePreviousCatalog() {
        TestSetup.catalog(app, servers);
        List<String> live = rows("live", "name"), movies = rows("movie_catalog_index", "name");
        prefs.edit().putString("pass", "wrong").commit();
        M3UCacheService service = Robolectric.buildService(M3UCacheService.class).create().get();
        service.runUpdate(new Intent());
        assertEquals("auth_failed", prefs.getString("download_error", ""));
        // Past the sign-in check, the refused lists (an object, not an array) fail the first download.
        service.runUpdate(new Intent().putExtra("skip_auth_validation", true));
        assertEquals("download_failed_live_cat", prefs.getString("download_error", ""));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(prefs.getBoolean("cache_pronto", false));
        assertEquals(live, rows("live", "name"));
        assertEquals(movies, rows("movie_catalog_index", "name"));
    }

    @Test
    public void stoppedServerLeavesThePreviousCatalog() {
        TestSetup.catalog(app, servers);
        List<String> series = rows("series_catalog_index", "serie");
        servers.stop();
        servers = null;
        Robolectric.buildService(M3UCacheService.class).create().get().runUpdate(new Intent());
        assertEquals("download_exception", prefs.getString("download_error", ""));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(series, rows("series_catalog_index", "serie"));
        assertEquals(5, rows("live", "name").size());
    }

    private List<String> rows(String table, String expr) {
        List<String> out = new ArrayList<>();
        try (Cursor c = DatabaseHelper.cache.cacheDatabase(app).getReadableDatabase()
                .rawQuery("SELECT " + expr + " FROM " + table + " ORDER BY 1", null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }
}
