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
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plans and PIX payment against the local panel; the expired and blocked screens. */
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

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void plansAreListedAndPixStaysUnpaidUntilPaid() throws Exception {
        Activity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        View root = payment.getWindow().getDecorView();
        assertNotNull("plans not listed", await(() -> shows(root, "Trimestral") ? true : null));

        Intent pix = new Intent(app, PixActivity.class)
                .putExtra("plano_json", new JSONObject().put("id", 1).put("nome", "Mensal").put("dias", 30).put("valor", 25.0).toString())
                .putExtra("cliente_nome", "Cliente");
        PixActivity activity = Robolectric.buildActivity(PixActivity.class, pix).setup().get();
        assertNotNull("no payment", await(() -> activity.paymentId.isEmpty() ? null : activity.paymentId));
        assertNotNull(await(() -> activity.statusText.getText().toString().equals("Aguardando pagamento...") ? true : null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse("finished while unpaid", activity.isFinishing());
        Thread.sleep(2000); // the polls that the idle time started answer "pending" before the payment is made
        shadowOf(Looper.getMainLooper()).idle();

        servers.setPaid(activity.paymentId);
        assertNotNull("did not go on when paid", await(() -> activity.isFinishing() ? true : null));
        assertTrue(activity.statusText.getText().toString().startsWith("Pagamento aprovado! Renovando 30 dias"));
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
    }

    @Test
    public void expiredGoesToLogin() throws Exception {
        Activity expired = Robolectric.buildActivity(AccountExpiredActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(expired.isFinishing());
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
}
