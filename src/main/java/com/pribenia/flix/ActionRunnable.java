/*
 * Runs one of several menu actions for a LocalizedActivity, picked by the integer mode fixed at
 * construction. invoke() switches on that mode and returns Unit.INSTANCE on every path that
 * completes, so the class can serve as a Kotlin Function0 callback. Modes 0–9 open dialogs or
 * screens, clear a cache, restart the activity or log out in different ways. Any other mode
 * registers the device for logout and passes a new mode-9 instance into BackgroundTask3. Several
 * branches swallow exceptions, so a failing action leaves the caller's screen as it was.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.concurrent.ThreadsKt;

public final class ActionRunnable extends Lambda implements Function0 {
    /**
     * Selects the branch in invoke(): 0–9 are distinct actions, and every other value falls to the
     * default logout-registration branch.
     */
    public final int mode;
    public final LocalizedActivity activity;

    public ActionRunnable(LocalizedActivity localizedActivity, int mode) {
        // Declares arity 0 to the Kotlin Lambda base, matching Function0's no-argument invoke().
        super(0);
        this.mode = mode;
        this.activity = localizedActivity;
    }

    @Override
    public final Object invoke() {
        // Used only in mode 3's fallback dialog, where it becomes 1 on a narrow screen to choose
        // the dialog width.
        int i = 0;
        LocalizedActivity localizedActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Shows the P2P dialog, using the shared ServiceFactory instance rather than a new
                // one.
                FlixUtils.showP2pDialog(localizedActivity, ServiceFactory.sharedInstance);
                return Unit.INSTANCE;
            case 1:
                // Any failure building or showing the DNS/VPN dialog is dropped, and the action
                // ends quietly.
                try {
                    new DnsVpnDialogController(localizedActivity).showDialog();
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
            case 2:
                SettingsDialogs.showEditCategoryOrderDialog(localizedActivity);
                return Unit.INSTANCE;
            case 3:
                try {
                    // If starting the schedules screen throws, a dialog is built in place below.
                    // It lists schedules read through a new CatalogDatabase.
                    localizedActivity.startActivity(new Intent(localizedActivity, GameSchedulesActivity.class));
                } catch (Exception ignored) {
                    Dialog dialog = new Dialog(localizedActivity);
                    CatalogDatabase catalogDatabase = new CatalogDatabase(localizedActivity);
                    LinearLayout linearLayout = new LinearLayout(localizedActivity);
                    linearLayout.setOrientation(1);
                    // Pads the panel by 20 dp left and right and 18 dp top and bottom, converted
                    // with SettingsDialogs.dp.
                    linearLayout.setPadding(SettingsDialogs.dp(localizedActivity, 20), SettingsDialogs.dp(localizedActivity, 18), SettingsDialogs.dp(localizedActivity, 20), SettingsDialogs.dp(localizedActivity, 18));
                    linearLayout.setBackground(SettingsDialogs.createPanelBackground(localizedActivity));
                    linearLayout.setClipChildren(false);
                    linearLayout.setClipToPadding(false);
                    TextView textView = new TextView(localizedActivity);
                    textView.setText("Agendamentos");
                    textView.setTextColor(-1);
                    textView.setTextSize(20.0f);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    linearLayout.addView(textView);
                    TextView textView2 = new TextView(localizedActivity);
                    textView2.setText("Programações salvas para abrir automaticamente no player");
                    textView2.setTextColor(-840370945);
                    textView2.setTextSize(13.0f);
                    textView2.setPadding(0, SettingsDialogs.dp(localizedActivity, 2), 0, SettingsDialogs.dp(localizedActivity, 10));
                    linearLayout.addView(textView2);
                    LinearLayout linearLayout2 = new LinearLayout(localizedActivity);
                    linearLayout2.setOrientation(1);
                    // The close button is created before the list container is added but placed
                    // after it, so the order is title, subtitle, schedule list, close button.
                    View addMenuButton = SettingsDialogs.addMenuButton(linearLayout, localizedActivity, "Fechar", new DismissDialogAction(dialog, 4));
                    linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, -2));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, SettingsDialogs.dp(localizedActivity, 44));
                    layoutParams.topMargin = SettingsDialogs.dp(localizedActivity, 12);
                    linearLayout.addView(addMenuButton, layoutParams);
                    ScrollView scrollView = new ScrollView(localizedActivity);
                    scrollView.setOverScrollMode(2);
                    // Wrapping the panel in a ScrollView lets a long schedule list scroll inside
                    // the dialog.
                    scrollView.addView(linearLayout);
                    dialog.setContentView(scrollView);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    // These window changes come after show(), and each one checks getWindow() for
                    // null before using it.
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    Window window2 = dialog.getWindow();
                    if (window2 != null) {
                        window2.addFlags(2);
                    }
                    Window window3 = dialog.getWindow();
                    if (window3 != null) {
                        WindowManager.LayoutParams attributes = window3.getAttributes();
                        attributes.dimAmount = 0.58f;
                        window3.setAttributes(attributes);
                    }
                    // Width example: a phone 1080 px wide whose smallestScreenWidthDp is below 700
                    // gets 1080 × 0.94 = 1015 px. A 1920 px screen at 700 dp or more gets the
                    // larger of 960 px and 520 dp.
                    if (localizedActivity.getResources().getConfiguration().smallestScreenWidthDp < 700) {
                        i = 1;
                    }
                    Window window4 = dialog.getWindow();
                    if (window4 != null) {
                        window4.setLayout(i != 0 ? (int) (localizedActivity.getResources().getDisplayMetrics().widthPixels * 0.94f) : Math.max(SettingsDialogs.dp(localizedActivity, 520), (int) (localizedActivity.getResources().getDisplayMetrics().widthPixels * 0.5f)), -2);
                    }
                    // Schedule rows are filled into the empty container once the dialog is already
                    // sized on screen, and focus then starts on the close button.
                    SettingsDialogs.populateScheduleList(linearLayout2, catalogDatabase, localizedActivity);
                    addMenuButton.requestFocus();
                }
                return Unit.INSTANCE;
            case 4:
                // Only the application context reaches the worker, so the cleanup thread holds no
                // reference to this activity.
                Context applicationContext = localizedActivity.getApplicationContext();
                // thread() starts at once as a non-daemon thread, and priority -1 leaves the
                // default. The toast below appears without waiting for the cleanup to finish.
                ThreadsKt.thread(true, false, null, "premium-cache-clear-heavy", -1, new MaintenanceTask(applicationContext, 1));
                Toast.makeText(localizedActivity, "Cache pesado limpo", 0).show();
                return Unit.INSTANCE;
            case 5:
                try {
                    // Players are released first and the "iptv" preferences cleared next. Each
                    // step has its own try, so one failure skips neither the other step nor the
                    // return to login.
                    PlayerManager playerManager = PlayerManager.INSTANCE;
                    PlayerManager.releaseAll();
                } catch (Exception ignored) {
                }
                try {
                    localizedActivity.getSharedPreferences("iptv", 0).edit().clear().apply();
                } catch (Exception ignored) {
                }
                // Whatever happened above, the user is sent to LoginActivity with the flags set
                // below, and this activity finishes.
                Intent intent = new Intent(localizedActivity, LoginActivity.class);
                intent.setFlags(268468224);
                localizedActivity.startActivity(intent);
                localizedActivity.finish();
                return Unit.INSTANCE;
            case 6:
                try {
                    // If recreate() throws, the activity finishes and relaunches its own intent,
                    // giving the same restart by hand.
                    localizedActivity.recreate();
                } catch (Exception ignored) {
                    Intent intent2 = localizedActivity.getIntent();
                    localizedActivity.finish();
                    localizedActivity.startActivity(intent2);
                }
                return Unit.INSTANCE;
            case 7:
                // Forces a logout that shows a prompt asking the user to log in again to renew
                // access.
                AccountChecker.forceLogout(localizedActivity, "Faça login para renovar seu acesso.", true);
                return Unit.INSTANCE;
            case 8:
                localizedActivity.startActivity(new Intent(localizedActivity, GoogleTvSearchActivity.class));
                return Unit.INSTANCE;
            case 9:
                // finishAffinity() closes this activity and those below it in the task before
                // LoginActivity starts.
                localizedActivity.finishAffinity();
                localizedActivity.startActivity(new Intent(localizedActivity, LoginActivity.class));
                return Unit.INSTANCE;
            default:
                // The mode-9 instance is prepared first and handed, with the application context,
                // to BackgroundTask3 as the callback for the "app_logout" device registration.
                ActionRunnable actionRunnable = new ActionRunnable(localizedActivity, 9);
                Context applicationContext2 = localizedActivity.getApplicationContext();
                AccountChecker.registerPendingDevice(applicationContext2, true, "app_logout", new BackgroundTask3(applicationContext2, actionRunnable));
                return Unit.INSTANCE;
        }
    }

    /**
     * Always builds a mode-0 runnable; the SharedPreferences argument is not stored.
     */
    public ActionRunnable(LocalizedActivity localizedActivity, SharedPreferences sharedPreferences) {
        super(0);
        this.mode = 0;
        this.activity = localizedActivity;
    }
}
