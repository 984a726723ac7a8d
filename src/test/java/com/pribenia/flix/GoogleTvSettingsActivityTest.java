package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowToast;

/** The settings screen behind the login gate: language, adult code, profile and server switch, against the local servers. */
@RunWith(RobolectricTestRunner.class)
public class GoogleTvSettingsActivityTest {
    private LocalServers servers;
    private Application app;
    private GoogleTvSettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        app = RuntimeEnvironment.getApplication();
        TestSetup.bootstrapPanel(app, servers);
        // A device without a hardware address is known by its ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        TestSetup.signIn(app, servers);
        settings = Robolectric.buildActivity(GoogleTvSettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** Clicks the option row of the open section whose title is the given text. */
    private void clickOption(String title) {
        clickOption(settings, title);
    }

    static void clickOption(GoogleTvSettingsActivity settings, String title) {
        for (int i = 0; i < settings.detailColumn.getChildCount(); i++) {
            View row = settings.detailColumn.getChildAt(i);
            if (row instanceof LinearLayout && ((LinearLayout) row).getChildAt(0) instanceof TextView
                    && title.contentEquals(((TextView) ((LinearLayout) row).getChildAt(0)).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + title);
    }

    private static TextView title(GoogleTvSettingsActivity activity) {
        return (TextView) activity.detailColumn.getChildAt(0);
    }

    @Test
    public void changingTheLanguageIsSavedAndApplied() throws Exception {
        settings.menuColumn.findViewWithTag("language").performClick();
        assertEquals("Idioma", title(settings).getText().toString());
        clickOption("English");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", app.getSharedPreferences("app_settings", 0).getString("app_lang", ""));

        await("restart", () -> settings.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(VxBootGateActivity.class.getName(), restart.getComponent().getClassName());
        GoogleTvSettingsActivity again = Robolectric.buildActivity(GoogleTvSettingsActivity.class).setup().get();
        assertEquals("en", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        again.menuColumn.findViewWithTag("language").performClick();
        assertEquals("Language", title(again).getText().toString());
    }

    @Test
    public void blankProfileNameIsRefusedAndAGoodOneIsSentToThePanel() throws Exception {
        for (String name : new String[] {"Maria Souza", " "}) {
            clickOption("Editar perfil");
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
            findEditText(nameDialog.getWindow().getDecorView()).setText(name);
            nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            String answer = name.isBlank() ? "Falha ao salvar no painel" : "Perfil sincronizado";
            await(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(2, servers.requests().stream().filter(r -> r.query().contains("route=update_profile")).count());
        assertTrue(servers.requests().stream().anyMatch(r -> r.query().contains("route=update_profile") && r.body().contains("Maria Souza")));
        assertEquals("Maria Souza", settings.loadProfileData().get("nome_cliente"));
    }

    @Test
    public void switchingToASecondServerRewritesTheCredentialsAndRestartsTheCatalogDownload() throws Exception {
        // A passed panel login also saves the client's server list (AccountChecker: saveServers).
        String[] main = servers.account(), other = servers.otherAccount(0);
        ServerSessionManager.saveServers(app, Arrays.asList(
                new ServerProfile("main", "Servidor principal", servers.baseUrl(), main[0], main[1], true, 0L),
                new ServerProfile("sala", "Sala", servers.baseUrl(), other[0], other[1], false, 0L)));
        while (shadowOf(app).getNextStartedService() != null) { }
        settings.menuColumn.findViewWithTag("servers").performClick();
        clickOption("Sala");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());

        Intent relogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, relogin).setup();
        List<String> started = new ArrayList<>();
        await("catalog download", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getComponent().getClassName());
            return started.contains(M3UCacheService.class.getName());
        });
        SharedPreferences iptv = app.getSharedPreferences("iptv", 0);
        assertEquals(other[0] + "/" + other[1], iptv.getString("user", "") + "/" + iptv.getString("pass", ""));
        assertEquals(other[0], ServerSessionManager.Companion.loadCurrentServer(app).username);
    }

    @Test
    public void adultCodeIsSavedOnlyWithFourToTwelveDigits() throws Exception {
        settings.menuColumn.findViewWithTag("parental").performClick();
        for (String code : new String[] {"123", "4321"}) {
            clickOption("Código adulto");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            findEditText(dialog.getWindow().getDecorView()).setText(code);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(code.equals("123") ? "0000" : "4321", AdultAccess.getAdultPin(app));
        }
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until cond holds (the screen's own threads post their work back to it), or fails after 10 s. */
    static void await(String what, java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
