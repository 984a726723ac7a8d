/*
 * Runs the action chosen from a LocalizedActivity menu dialog, and closes that dialog first in
 * every kind. Kind 0 starts a list update: if stored credentials are usable, it schedules the
 * auto-update alarm, asks the cache guard to start a download and opens a progress dialog. That
 * dialog's title, status, bar and phase views are handed to a DownloadProgressPoller2 posted on a
 * main-thread Handler, and the dialog's dismiss listener gets the same handler and poller. Any
 * other kind registers the device as pending with the "app_logout" reason and passes
 * BackgroundTask3, wrapping an ActionRunnable, as the continuation.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

public final class ListUpdateTask extends Lambda implements Function0 {
    public final int kind;
    public final Dialog dialog;
    public final LocalizedActivity activity;

    public ListUpdateTask(Dialog dialog, LocalizedActivity localizedActivity, int kind) {
        super(0);
        this.kind = kind;
        this.dialog = dialog;
        this.activity = localizedActivity;
    }

    @Override
    public final Object invoke() {
        Dialog dialog = this.dialog;
        switch (this.kind) {
            case 0: {
                dialog.dismiss();
                LocalizedActivity localizedActivity = this.activity;
                // Processing stops here when the activity is finishing or destroyed, so no dialog
                // or toast is tied to a closing activity.
                if (!localizedActivity.isFinishing() && !localizedActivity.isDestroyed()) {
                    SharedPreferences sharedPreferences = localizedActivity.getSharedPreferences("iptv", 0);
                    Credentials credentials;
                    try {
                        credentials = ServerSessionManager.loadCredentials(localizedActivity);
                    } catch (Exception e) {
                        // Any failure while loading credentials falls back to a Credentials of
                        // empty strings plus "[]", and that value goes through the same
                        // hasRequiredFields check.
                        credentials = new Credentials("", "", "", "[]", "", "", "");
                    }
                    if (!credentials.hasRequiredFields()) {
                        Toast.makeText(localizedActivity, "Faça login novamente para atualizar a lista", 1).show();
                    } else {
                        try {
                            // A failure to schedule the alarm is ignored, and the download attempt
                            // below still runs.
                            ServerSessionManager.scheduleAutoUpdateAlarm(localizedActivity);
                        } catch (Exception e) {
                        }
                        // This stays false when startCacheDownload throws, and the status text
                        // below then reads it as a failed start.
                        boolean started = false;
                        try {
                            started = ServerSessionManager.cacheGuard.startCacheDownload(localizedActivity, true, false, ByteFormats.INTENT_CONFIG);
                        } catch (Exception e) {
                        }
                        Dialog updateDialog = new Dialog(localizedActivity);
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        LinearLayout layout = new LinearLayout(localizedActivity);
                        layout.setOrientation(1);
                        layout.setPadding(SettingsDialogs.dp(localizedActivity, 24), SettingsDialogs.dp(localizedActivity, 22), SettingsDialogs.dp(localizedActivity, 24), SettingsDialogs.dp(localizedActivity, 20));
                        layout.setBackground(SettingsDialogs.createPanelBackground(localizedActivity));
                        TextView updateTitle = new TextView(localizedActivity);
                        updateTitle.setText("Atualizando lista");
                        updateTitle.setTextColor(-1);
                        updateTitle.setTextSize(20.0F);
                        updateTitle.setTypeface(Typeface.DEFAULT_BOLD);
                        TextView updateStatus = new TextView(localizedActivity);
                        // The failure text appears only when this call started nothing and the
                        // "download_running" flag is also false; a download already running
                        // therefore shows the preparing text.
                        updateStatus.setText(!started && !sharedPreferences.getBoolean("download_running", false) ? "A atualização não iniciou agora." : "Preparando cache local...");
                        updateStatus.setTextColor(-571935489);
                        updateStatus.setTextSize(14.0F);
                        updateStatus.setPadding(0, SettingsDialogs.dp(localizedActivity, 8), 0, SettingsDialogs.dp(localizedActivity, 12));
                        ProgressBar updateProgress = new ProgressBar(localizedActivity, null, android.R.attr.progressBarStyleHorizontal);
                        updateProgress.setMax(100);
                        // The saved percent is clamped to 0..100: a stored 130 shows 100, a stored
                        // -5 shows 0, and a missing key shows 0.
                        updateProgress.setProgress(RangesKt.coerceIn(sharedPreferences.getInt("download_percent", 0), 0, 100));
                        updateProgress.setMinimumHeight(SettingsDialogs.dp(localizedActivity, 8));
                        try {
                            // If the custom drawable fails to load, the bar keeps its default
                            // horizontal look.
                            updateProgress.setProgressDrawable(localizedActivity.getDrawable(R.drawable.progress_download));
                        } catch (Exception e) {
                        }
                        TextView updatePhase = new TextView(localizedActivity);
                        updatePhase.setTextColor(-1342177281);
                        updatePhase.setTextSize(12.0F);
                        updatePhase.setPadding(0, SettingsDialogs.dp(localizedActivity, 10), 0, 0);
                        layout.addView(updateTitle);
                        layout.addView(updateStatus);
                        // A width of -1 is MATCH_PARENT, and the height is fixed at 10 dp.
                        layout.addView(updateProgress, new LinearLayout.LayoutParams(-1, SettingsDialogs.dp(localizedActivity, 10)));
                        layout.addView(updatePhase);
                        TextView updateClose = SettingsDialogs.addMenuButton(layout, localizedActivity, "Fechar", new DismissDialogAction(updateDialog, 6));
                        updateDialog.setContentView(layout);
                        updateDialog.setCancelable(true);
                        // The back key can close the dialog, but touches outside it cannot.
                        updateDialog.setCanceledOnTouchOutside(false);
                        // polls the download progress until the dialog is dismissed
                        DownloadProgressPoller2 ticker = new DownloadProgressPoller2(localizedActivity, updateDialog, sharedPreferences, updateProgress, updatePhase, updateStatus, updateTitle, started, mainHandler);
                        // The listener is set before show, so any dismissal after showing reaches
                        // DismissCallback with the handler and the poller.
                        updateDialog.setOnDismissListener(new DismissCallback(mainHandler, ticker, 0));
                        updateDialog.show();
                        Window window = updateDialog.getWindow();
                        if (window != null) {
                            // A transparent window background leaves only the layout's panel
                            // background visible.
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        Window flagsWindow = updateDialog.getWindow();
                        if (flagsWindow != null) {
                            flagsWindow.addFlags(2);
                        }
                        Window dimWindow = updateDialog.getWindow();
                        if (dimWindow != null) {
                            WindowManager.LayoutParams attrs = dimWindow.getAttributes();
                            attrs.dimAmount = 0.58F;
                            dimWindow.setAttributes(attrs);
                        }
                        Window sizeWindow = updateDialog.getWindow();
                        if (sizeWindow != null) {
                            // The width is 42% of the screen but at least dp(420), and the height
                            // is WRAP_CONTENT. For example, a 1920 px screen gives
                            // (int)(1920*0.42) = 806, which is kept if dp(420) is 630.
                            int targetWidth = (int) ((float) localizedActivity.getResources().getDisplayMetrics().widthPixels * 0.42F);
                            int minWidth = SettingsDialogs.dp(localizedActivity, 420);
                            int width = Math.max(targetWidth, minWidth);
                            sizeWindow.setLayout(width, -2);
                        }
                        updateClose.post(new ViewActionTask(updateClose, 0));
                        // The poller is posted to the main looper, so its first pass runs on the
                        // main thread as a queued message rather than inside this call.
                        mainHandler.post(ticker);
                    }
                }
                break;
            }
            default: {
                dialog.dismiss();
                AccountChecker accountChecker = AccountChecker.instance;
                LocalizedActivity localizedActivity = this.activity;
                ActionRunnable action = new ActionRunnable(localizedActivity, 5);
                // Registration gets the application context, while ActionRunnable kind 5, wrapped
                // in BackgroundTask3 as the callback, holds the activity itself.
                Context appContext = localizedActivity.getApplicationContext();
                AccountChecker.registerPendingDevice(appContext, true, "app_logout", new BackgroundTask3(appContext, action));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
