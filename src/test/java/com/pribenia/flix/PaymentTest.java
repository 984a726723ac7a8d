package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.function.Supplier;
import localservers.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plans against the local panel; the blocked screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private LocalServers servers;
    private Application app;

    @Before
    public void start() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        app = RuntimeEnvironment.getApplication();
        TestSetup.signIn(app, servers);
        TestSetup.bootstrapPanel(app, servers);
    }

    @After
    public void stop() {
        servers.stop();
    }

    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            T found = probe.get();
            if (found != null) return found;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void plansFromTheHomesSubscriptionEntryCreateAPixPaymentInTheProfilesNameThatStaysUnpaid() throws Exception {
        db.ConfigProvider.getUserDatabase(app).updateClientContact("Maria Souza", "11988887777");
        Premium4UnifiedActivity home = Robolectric.buildActivity(Premium4UnifiedActivity.class).setup().get();
        VxCorePanelActivityTest.clickMenu(home.sideMenu, "Assinatura");
        PaymentActivity plans = Robolectric.buildActivity(PaymentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        PaymentCardState card = await(() -> plans.planCards.stream().filter(c -> !c.paymentId.isEmpty()).findFirst().orElse(null));
        assertNotNull("no payment created: " + (plans.planCards.isEmpty() ? "" : plans.planCards.get(0).txtStatus.getText()), card);
        assertTrue(servers.requests().stream().anyMatch(r -> (r.path() + r.query()).contains("gerar_pix") && r.body().contains("Maria Souza")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse("approved while unpaid", card.finished || plans.isFinishing());

        servers.setPaid(card.paymentId);
        assertNotNull("not approved when paid", await(() -> card.finished ? true : null));
        assertTrue(card.txtStatus.getText().toString().startsWith("Pagamento aprovado!"));
    }

    @Test
    public void plansWithoutAClientRowAskForTheMissingName() throws Exception {
        db.ConfigProvider.getUserDatabase(app).clearClient(); // as the bridge's refused licence question leaves it
        Premium4UnifiedActivity home = Robolectric.buildActivity(Premium4UnifiedActivity.class).setup().get();
        VxCorePanelActivityTest.clickMenu(home.sideMenu, "Assinatura");
        PaymentActivity plans = Robolectric.buildActivity(PaymentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String status = await(() -> plans.planCards.stream().map(c -> c.txtStatus.getText().toString()).filter(t -> t.startsWith("Erro")).findFirst().orElse(null));
        assertTrue(status, status.startsWith("Erro: Dados incompletos"));
    }

    @Test
    public void blockedScreenStaysWhileBlockedAndMovesOnWhenReleased() throws Exception {
        String mac = FlixUtils.formatMacAddress(FlixUtils.getDeviceId(app));
        servers.setBlocked(mac, true);
        AccountChecker.instance.showBlockedScreen(app, "Acesso bloqueado pelo painel.", null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceBlockedActivity.class.getName(), open.getComponent().getClassName());
        DeviceBlockedActivity screen = Robolectric.buildActivity(DeviceBlockedActivity.class, open).setup().get();
        assertEquals("Acesso bloqueado pelo painel.", ((TextView) screen.findViewById(R.id.deviceBlockedMessage)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the screen's own check, 2 s after it opened
        LiveTvTest.await("first check", () -> !screen.checkStarted);
        screen.findViewById(R.id.deviceBlockedCheckButton).performClick();
        LiveTvTest.await("button check", () -> !screen.checkStarted);
        assertEquals(2, servers.requests().stream().filter(r -> r.body().contains("mac_lookup")).count());
        assertFalse("moved on while blocked", screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        servers.setBlocked(mac, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120)); // the next automatic check
        LiveTvTest.await("moved on", screen::isFinishing);
        assertEquals(VxLauncherBridgeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void maintenanceScreenStaysWhileThePanelIsInMaintenance() throws Exception {
        String mac = FlixUtils.formatMacAddress(FlixUtils.getDeviceId(app));
        servers.setBlocked(mac, "maintenance");
        AccountChecker.instance.showBlockedScreen(app, "Em manutenção.", new org.json.JSONObject().put("block_reason", "maintenance"));
        DeviceBlockedActivity screen = Robolectric.buildActivity(DeviceBlockedActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LiveTvTest.await("first check", () -> !screen.checkStarted);
        assertFalse("restarted itself", screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
