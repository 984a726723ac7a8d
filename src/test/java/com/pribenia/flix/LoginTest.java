package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import java.util.concurrent.TimeUnit;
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

/** Sign-in on the local IPTV server: the app's client and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LocalServers servers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void clientSignsInOnlyWithTheDataUser() {
        String[] account = servers.account();
        assertTrue(ServerSessionManager.validateCredentials(app, servers.baseUrl(), account[0], account[1]).isAuthenticated);
        assertFalse(ServerSessionManager.validateCredentials(app, servers.baseUrl(), account[0], account[1] + "x").isAuthenticated);
    }

    @Test
    public void loginScreenSignsInAndOpensHome() {
        LoginActivity login = typeAndSubmit(servers.baseUrl(), servers.account()[1]);
        assertTrue(login.formLocked);
        assertTrue(waitFor(login::isFinishing));
        assertEquals(servers.account()[0], app.getSharedPreferences("iptv", Context.MODE_PRIVATE).getString("user", ""));
        assertEquals(servers.account()[0], ServerSessionManager.Companion.loadCurrentServer(app).username);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VxCorePanelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("start_section"));
        VxCorePanelActivity home = Robolectric.buildActivity(VxCorePanelActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(home.isFinishing());
    }

    @Test
    public void everySignInIsLoggedOutAgainWhenThePanelRefusesTheDevice() {
        TestSetup.bootstrapPanel(app, servers);
        for (int round = 1; round <= 2; round++) {
            LoginActivity login = typeAndSubmit(servers.baseUrl(), servers.account()[1]);
            assertTrue(waitFor(login::isFinishing));
            DevicePulseService.start(app); // as the bridge does at each start of the app
            Intent[] next = new Intent[1];
            assertTrue("logout " + round, waitFor(() -> {
                for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && next[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                    if (i.getBooleanExtra("reactivation_pending", false)) next[0] = i;
                }
                return next[0] != null;
            }));
            assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
            DevicePulseService.pulseTask.cancel(true); // no pulse while the user signs in again
        }
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() {
        LoginActivity login = typeAndSubmit(servers.baseUrl(), servers.account()[1] + "x");
        assertTrue(login.formLocked);
        assertTrue(waitFor(() -> !login.formLocked));
        assertEquals("Usuário ou senha inválidos", login.statusText.getText().toString());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", app.getSharedPreferences("iptv", Context.MODE_PRIVATE).getString("user", ""));
    }

    @Test
    public void blankPasswordAndUnreachableServerGetTheirOwnMessages() throws Exception {
        LoginActivity blank = typeAndSubmit(servers.baseUrl(), " ");
        assertEquals("Informe usuário e senha", blank.statusText.getText().toString());
        assertFalse(blank.formLocked);
        assertTrue(servers.requests().stream().noneMatch(r -> r.path().endsWith("player_api.php")));

        LocalServers gone = LocalServers.start(0);
        gone.stop();
        LoginActivity login = typeAndSubmit(gone.baseUrl(), servers.account()[1]);
        assertTrue(waitFor(() -> !login.formLocked));
        assertEquals("Não foi possível validar seu acesso agora", login.statusText.getText().toString());
        assertFalse(login.isFinishing());
    }

    /** The server as the app's server (prefs `iptv` host), then the data's user and the password typed and the button pressed. */
    private LoginActivity typeAndSubmit(String host, String password) {
        app.getSharedPreferences("iptv", Context.MODE_PRIVATE).edit().putString("host", host).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        login.inputUser.setText(servers.account()[0]);
        login.inputPass.setText(password);
        login.loginButton.performClick();
        return login;
    }

    /** Runs the main looper, and each service the app starts (the catalog download and its indexer), until done. */
    private boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) startService(service);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
