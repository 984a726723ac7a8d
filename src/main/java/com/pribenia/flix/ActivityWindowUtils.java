/*
 * Shows a plan-expiration notice over the current activity. scheduleVisibilityCheck posts a
 * BackgroundJob on the activity's decor view; checkExpiration fetches the account off the main
 * thread and posts showExpirationNotice through mainHandler, which builds the dialog. The static
 * busy flag spans that chain and is cleared at whichever step ends it, while currentDialog keeps a
 * second notice from opening while one is showing.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;

public final class ActivityWindowUtils {
    /**
     * Volatile, so writes from the executor thread and from the main thread are seen by each
     * other.
     */
    public static volatile boolean busy = false;
    public static volatile Dialog currentDialog = null;
    public static final ActivityWindowUtils instance = new ActivityWindowUtils();
    /**
     * A single worker thread, so queued jobs run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
    /**
     * Bound to the main looper; showExpirationNotice is posted through it so the dialog is built
     * on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Connect 7 s, read 8 s, write 7 s, with a 12 s cap on the whole call and no retry on
     * connection failure.
     */
    public static final OkHttpClient httpClient;
    /**
     * Held weakly so a finished activity is not kept alive; it starts as an empty reference.
     */
    public static WeakReference<Activity> lastActivity;

    static {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(7L, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(8L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(7L, TimeUnit.SECONDS);
        httpClientBuilder.callTimeout(12L, TimeUnit.SECONDS);
        httpClientBuilder.retryOnConnectionFailure(false);
        httpClient = httpClientBuilder.build();
        lastActivity = new WeakReference(null);
    }

    public static boolean isActivityVisible(Activity activity) {
        // A finishing or destroyed activity counts as not visible without touching its window.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        try {
            Window window = activity.getWindow();
            if (window == null) {
                return false;
            }
            View decorView = window.getDecorView();
            // isShown also requires every ancestor to be visible and the view to be attached to a
            // window.
            return decorView != null && decorView.isShown();
        } catch (Exception unused) {
            return false;
        }
    }

    public static void scheduleVisibilityCheck(Activity activity) {
        if (isActivityVisible(activity)) {
            // Waits 120 ms when the activity already has window focus and 480 ms otherwise; an
            // invisible activity schedules nothing.
            long delay = activity.hasWindowFocus() ? 120L : 480L;
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.postDelayed(new BackgroundJob(activity, false, 0), delay);
                }
            }
        }
    }

    /**
     * Runs on executor after BackgroundJob kind 0 has set busy. Asks the panel for the account of
     * deviceKey; while the plan ends within three days, the notice is posted to the main thread,
     * unless it was closed for the same days left and expiry text. busy is cleared at the end.
     */
    public static void checkExpiration(String deviceKey, Activity activity) {
        boolean posted = false;
        try {
            Account account = AccountChecker.fetchSessionInfo(activity.getApplicationContext(), deviceKey);
            // Only an "ok" status with a non-null vencimento yields a date string, and that same
            // string is the signature compared with closed_signature below.
            String signature = account != null && "ok".equals(account.status) && account.vencimento != null ? StringsKt.trim(account.vencimento).toString() : "";
            long expiresAt = HomeActivity.toEpochMillis(signature);
            long diff = expiresAt - System.currentTimeMillis();
            // Only a future expiry within three days (259,200,000 ms) goes on; for example,
            // exactly 72 h left passes, but 72 h plus 1 ms returns.
            if (expiresAt <= 0L || diff <= 0L || diff > 3L * 86400000L) {
                return;
            }
            // Days round up, so 30 hours left gives 2.
            int day = (int) Math.ceil(diff / 86400000.0);
            SharedPreferences prefs = activity.getSharedPreferences("expiration_notice", 0);
            // The notice is skipped only when both the stored day count and the stored signature
            // match, so a new day count or a changed expiry string shows it again.
            if (prefs.getInt("closed_day", -1) == day && signature.equals(prefs.getString("closed_signature", ""))) {
                return;
            }
            // Once the post succeeds, clearing busy passes to the finally block of
            // showExpirationNotice.
            posted = mainHandler.post(() -> showExpirationNotice(activity, day, signature, expiresAt));
        } catch (Exception ignored) {
        } finally {
            // Reached after every early return, exception or failed post, so busy never stays set
            // without a pending notice.
            if (!posted) {
                busy = false;
            }
        }
    }

    public static void showExpirationNotice(Activity activity, int day, String signature, long expiresAt) {
        try {
            Dialog shown = currentDialog;
            // Nothing is built if the activity is no longer visible or a notice is already on
            // screen; busy is still cleared in finally.
            if (!isActivityVisible(activity) || (shown != null && shown.isShowing())) {
                return;
            }
            // The date is shown as day/month/year in the pt-BR locale, and the day count is
            // appended only when above 1: 2 gives " (2 dias)." while 1 gives just ".".
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.dialog_vencimento);
            ((TextView) dialog.findViewById(R.id.vencimentoTitle)).setText("Plano próximo do vencimento");
            ((TextView) dialog.findViewById(R.id.vencimentoMessage)).setText("Seu plano vence em " + format.format(new Date(expiresAt)) + (day > 1 ? " (" + day + " dias)." : "."));
            // Both the close button and the cancel listener get the same day and signature that
            // checkExpiration compares with closed_day and closed_signature.
            dialog.findViewById(R.id.btnFechar).setOnClickListener(new ExpirationNoticeListener(activity, day, signature, dialog));
            dialog.setOnCancelListener(new ExpirationNoticeCancelListener(day, activity, signature));
            dialog.setOnDismissListener(new DismissAction(dialog, 0));
            // Stored before show so that a later call already sees this dialog; lastActivity
            // records its owner weakly.
            currentDialog = dialog;
            lastActivity = new WeakReference<>(activity);
            dialog.show();
        } catch (Exception ignored) {
        } finally {
            busy = false;
        }
    }
}
