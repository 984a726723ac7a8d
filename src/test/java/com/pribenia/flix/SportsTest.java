package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import localservers.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Issue 18: a competition's standings with the favourite team highlighted; a game schedule shown and removed. */
@RunWith(RobolectricTestRunner.class)
public class SportsTest {
    private LocalServers servers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        app = RuntimeEnvironment.getApplication();
        TestSetup.signIn(app, servers);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void standingsInOrderWithFavouriteHighlighted() throws Exception {
        app.getSharedPreferences("football_game_settings", Context.MODE_PRIVATE).edit().putString("favorite_team", "União Litoral").commit();
        Intent intent = new Intent(app, ClassificacaoActivity.class).putExtra("section", "BRASILEIRAO");
        ClassificacaoActivity screen = Robolectric.buildActivity(ClassificacaoActivity.class, intent).setup().get();
        RecyclerView list = findRecycler(screen.getWindow().getDecorView());
        assertNotNull(list);
        List<String> teams = new ArrayList<>();
        List<ProgramViewHolder> rows = new ArrayList<>();
        RecordingsDownloadsTest.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1280, 2000);
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
                if (h instanceof ProgramViewHolder) rows.add((ProgramViewHolder) h);
            }
            return rows.size() == 4;
        });
        for (ProgramViewHolder h : rows) teams.add(h.titleView.getText().toString());
        assertEquals(Arrays.asList("Atlético Serrano", "Esporte Clube Vale", "União Litoral", "Real Planalto"), teams);
        assertEquals("1", rows.get(0).subtitleView.getText().toString());
        assertEquals("7", rows.get(0).statusView.getText().toString());
        assertEquals(ThemeUtils.getAccentColor(screen), rows.get(2).titleView.getCurrentTextColor());
        assertEquals(Typeface.BOLD, rows.get(2).titleView.getTypeface().getStyle());
        assertEquals(0xFFFFFFFF, rows.get(0).titleView.getCurrentTextColor());
        assertTrue(servers.requests().stream().anyMatch(r -> r.path().equals("/sports/classification/brasileirao")));
    }

    @Test
    public void standingsServiceFailureSaysUnavailable() throws Exception {
        java.lang.reflect.Field f = AppConfig.class.getDeclaredField("appJsonCache");
        f.setAccessible(true);
        ((org.json.JSONObject) f.get(null)).put("sports_standings_url", servers.baseUrl() + "/gone");
        Intent intent = new Intent(app, ClassificacaoActivity.class).putExtra("section", "PREMIER_LEAGUE");
        ClassificacaoActivity screen = Robolectric.buildActivity(ClassificacaoActivity.class, intent).setup().get();
        RecyclerView list = findRecycler(screen.getWindow().getDecorView());
        ArrayList<View> found = new ArrayList<>();
        RecordingsDownloadsTest.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1280, 2000);
            list.findViewsWithText(found, "Classificação indisponível", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        assertTrue(servers.requests().stream().anyMatch(r -> r.path().equals("/gone/classification/premier_league")));
    }

    static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void kickoffWrittenDayFirstWithDashesIsReadAsThatDay() {
        GameItem2 game = new GameItem2("Brasileirão Série A", "25-12-2030", "20:00", "Esporte Clube Vale", "", "Real Planalto", "",
                "Arena Esportes FHD", "", "agendado", "", "");
        // 2030-12-25 20:00 in São Paulo (UTC-3).
        assertEquals(Long.valueOf(1924470000000L), ContentAdapter.parseKickoffMillis(game));
    }

    @Test
    public void scheduledGameIsListedAndRemovedByItsDialog() {
        long start = System.currentTimeMillis() + 3600000L;
        GameItem2 game = new GameItem2("Brasileirão Série A", "01/01/2030", "21:30", "Esporte Clube Vale", "", "Real Planalto", "",
                "Arena Esportes FHD", "", "agendado", "", "");
        SportChannel channel = new SportChannel("Arena Esportes FHD", "", servers.baseUrl() + "/live/demo/demo123/202.ts", "", null);
        FlixUtils.scheduleGameAlarm(app, game, channel, start);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(start, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        GameSchedulesActivity screen = Robolectric.buildActivity(GameSchedulesActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        assertEquals(1, list.getAdapter().getCount());
        LinearLayout row = (LinearLayout) list.getAdapter().getView(0, null, list);
        LinearLayout info = (LinearLayout) row.getChildAt(1);
        assertEquals("Esporte Clube Vale × Real Planalto", ((TextView) info.getChildAt(0)).getText().toString());
        assertTrue(((TextView) info.getChildAt(2)).getText().toString().contains("Arena Esportes FHD"));

        row.getChildAt(2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(app.getSharedPreferences("game_schedules", 0).getAll().isEmpty());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
