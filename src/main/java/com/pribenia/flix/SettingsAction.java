/*
 * Carries out the settings screen's actions for GoogleTvSettingsActivity as a Kotlin no-argument
 * function, so one class can be handed to menus, threads and callbacks. Several branches build
 * further SettingsAction instances. Mode 5 wraps a mode 15 action in BackgroundTask3 for
 * AccountChecker, and mode 27 runs mode 1 on a background thread. Many risky steps are caught and
 * either shown as a toast or dropped. Mode 11 and the dialog-building branches are not wrapped.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.concurrent.ThreadsKt;
import kotlin.text.StringsKt;

/**
 * One settings action per mode value. l() runs the chosen branch. Mode 0 returns an Integer colour
 * and every other mode returns Unit.INSTANCE. Modes outside 0–28 fall to the refresh branch.
 */
public final class SettingsAction extends Lambda implements Function0 {
    public final int mode;
    public final GoogleTvSettingsActivity info;

    /**
     * super(0) declares an arity of zero, matching Function0.
     */
    public SettingsAction(GoogleTvSettingsActivity googleTvSettingsActivity, int mode) {
        super(0);
        this.mode = mode;
        this.info = googleTvSettingsActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        GoogleTvSettingsActivity activity = this.info;
        switch (this.mode) {
            case 0: {
                Object result;
                try {
                    ThemeUtils themeColors = ThemeUtils.instance;
                    // A thrown error is stored through ResultKt.createFailure. Any result of type Result.Failure is then
                    // swapped for the fallback below.
                    result = ThemeUtils.getAccentColor(activity);
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                Integer fallback = Color.rgb(47, 123, 255);
                // The cast expects getAccentColor to return an Integer on success.
                return (Integer) (result instanceof Result.Failure ? fallback : result);
            }
            case 1: {
                // record stays null unless the profile update succeeds. ProfileSyncCallback is
                // posted either way, with null standing for failure.
                ProfileData record = null;
                try {
                    int state = GoogleTvSettingsActivity.STATE_NONE;
                    // loadProfileData may return null. Every read of account below checks for that
                    // and passes null for the name and whatsapp values.
                    Map account = activity.loadProfileData();
                    String mac = account != null ? (String) account.get("mac") : null;
                    // A missing account or mac entry becomes "", so StringsKt.isBlank never gets null.
                    if (mac == null) {
                        mac = "";
                    }
                    if (StringsKt.isBlank(mac)) {
                        // Example: an account whose "mac" is "  " falls back to
                        // activity.getMacAddress().
                        mac = activity.getMacAddress();
                    }
                    Object lock = ProfileSyncManager.LOCK;
                    ProfileData submitted = ProfileSyncManager.submitProfileUpdate(activity.getApplicationContext(), mac, account != null ? (String) account.get("nome_cliente") : null, account != null ? (String) account.get("whatsapp") : null, null, true);
                    // A non-null result counts as success. Only then is removeProfile called for
                    // that mac and the result kept for the callback.
                    if (submitted != null) {
                        ProfileSyncManager.removeProfile(activity.getApplicationContext(), mac);
                        record = submitted;
                    }
                } catch (Throwable ignored) {
                }
                // Mode 27 runs this branch on a background thread, so the result reaches the UI
                // through postSafely rather than through a direct call.
                GoogleTvSettingsActivity.postSafely(activity, new ProfileSyncCallback(record, activity));
                return unit;
            }
            case 2: {
                Context context = activity;
                Object result;
                try {
                    // A thrown error becomes a Result.Failure, which shows a toast instead of
                    // propagating out of invoke.
                    context.startActivity(new Intent(context, GameSchedulesActivity.class));
                    result = unit;
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                if (result instanceof Result.Failure) {
                    Toast.makeText(context, "Agendamentos indisponíveis", 0).show();
                }
                return unit;
            }
            case 3: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                try {
                    Context applicationContext = activity.getApplicationContext();
                    // Clears the caches on a background thread.
                    ThreadsKt.thread(true, false, null, "premium-cache-clear-heavy", -1, new MaintenanceTask(applicationContext, 1));
                } catch (Throwable t) {
                    ResultKt.createFailure(t);
                }
                // The toast and refreshCacheInfo run at once, without waiting for MaintenanceTask,
                // and they still run if starting the thread failed.
                Toast.makeText(activity, "Cache pesado limpo", 0).show();
                activity.refreshCacheInfo();
                return unit;
            }
            case 4: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                activity.showAccountInfo();
                return unit;
            }
            case 5: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                // The mode 15 action is not run here. It goes, wrapped in BackgroundTask3, to
                // registerPendingDevice along with the string "app_logout".
                SettingsAction logout = new SettingsAction(activity, 15);
                Context applicationContext = activity.getApplicationContext();
                AccountChecker.registerPendingDevice(applicationContext, true, "app_logout", new BackgroundTask3(applicationContext, logout));
                return unit;
            }
            case 6:
                GoogleTvSettingsActivity.openProfileEditor(activity);
                return unit;
            case 7:
                GoogleTvSettingsActivity.openAvatarPicker(activity);
                return unit;
            case 8: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                activity.showPlayerSettings();
                return unit;
            }
            case 9: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                activity.showParentalSettings();
                return unit;
            }
            case 10: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                activity.showEpgSettings(true);
                return unit;
            }
            case 11: {
                Context context = activity;
                context.startActivity(new Intent(context, DownloadsActivity.class));
                return unit;
            }
            case 12: {
                Object result;
                try {
                    new DnsVpnDialogController(activity).showDialog();
                    result = unit;
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                if (result instanceof Result.Failure) {
                    Toast.makeText(activity, "DNS indisponível agora", 0).show();
                }
                return unit;
            }
            case 13: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                activity.showThemeSettings(true);
                return unit;
            }
            case 14: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                Object result;
                try {
                    SettingsDialogs.showEditCategoryOrderDialog(activity);
                    result = unit;
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                if (result instanceof Result.Failure) {
                    Toast.makeText(activity, "Editor de ordem indisponível", 0).show();
                }
                return unit;
            }
            case 15: {
                try {
                    // Each cleanup step has its own try/catch, so one failure does not stop the
                    // later steps or the move to LoginActivity.
                    PlayerManager playerManager = PlayerManager.INSTANCE;
                    PlayerManager.releaseAll();
                } catch (Throwable t) {
                    ResultKt.createFailure(t);
                }
                try {
                    activity.getSharedPreferences("iptv", 0).edit().clear().apply();
                } catch (Throwable t) {
                    ResultKt.createFailure(t);
                }
                try {
                    activity.getSharedPreferences("panel_branding", 0).edit().clear().apply();
                } catch (Throwable t) {
                    ResultKt.createFailure(t);
                }
                try {
                    ProfileSyncManager.clearProfileCache(activity);
                } catch (Throwable t) {
                    ResultKt.createFailure(t);
                }
                Intent intent = new Intent(activity, LoginActivity.class);
                // setFlags replaces any flags already on the intent. finish() then closes this
                // screen after the login screen is started.
                intent.setFlags(268468224);
                activity.startActivity(intent);
                activity.finish();
                return unit;
            }
            case 16:
                Toast.makeText(activity, "Não foi possível preparar esta imagem", 1).show();
                return unit;
            case 17:
                Toast.makeText(activity, "Falha ao processar a foto do perfil.", 1).show();
                return unit;
            case 18: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                // Input is capped at 12 characters by the LengthFilter below. Saving is handled by
                // DialogClickAction mode 5, which receives the EditText and the activity.
                EditText editText = new EditText(activity);
                editText.setHint("Novo código adulto");
                editText.setTextColor(-1);
                editText.setHintTextColor(-1711276033);
                editText.setInputType(18);
                editText.setMaxLines(1);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                editText.setPadding(activity.dp(14), activity.dp(10), activity.dp(14), activity.dp(10));
                FrameLayout frameLayout = new FrameLayout(activity);
                frameLayout.setPadding(activity.dp(18), activity.dp(10), activity.dp(18), 0);
                frameLayout.addView(editText);
                // Cancel has a null listener, so it only closes the dialog.
                new AlertDialog.Builder(activity).setTitle("Código adulto").setView(frameLayout).setPositiveButton("Salvar", new DialogClickAction(editText, activity, 5)).setNegativeButton("Cancelar", null).show();
                return unit;
            }
            case 19:
                // Modes 19 to 21 differ only in the language code passed to applyLanguage.
                GoogleTvSettingsActivity.applyLanguage(activity, "pt_BR");
                return unit;
            case 20:
                GoogleTvSettingsActivity.applyLanguage(activity, "en");
                return unit;
            case 21:
                GoogleTvSettingsActivity.applyLanguage(activity, "es");
                return unit;
            case 22: {
                AtomicBoolean checkRunning = P2pConfigManager.syncInProgress;
                P2pConfigManager.syncPanel(activity, true, new GoogleTvSettingsCallback(activity, 6));
                return unit;
            }
            case 23: {
                String[] strArr = {"SD", "HD", "FHD"};
                // FHD flags select index 2, SD flags index 0, otherwise HD.
                int checked = 0;
                // Example: q_fhd false, quality_fhd false and q_sd true give checked 0 (SD); all
                // four false give 1 (HD). Either FHD key wins over both SD keys.
                if (!GoogleTvSettingsActivity.readBoolean(activity.prefs, "q_fhd", false)) {
                    if (!GoogleTvSettingsActivity.readBoolean(activity.prefs, "quality_fhd", false)) {
                        if (!GoogleTvSettingsActivity.readBoolean(activity.prefs, "q_sd", false)) {
                            if (!GoogleTvSettingsActivity.readBoolean(activity.prefs, "quality_sd", false)) {
                                checked = 1;
                            }
                        }
                    } else {
                        checked = 2;
                    }
                } else {
                    checked = 2;
                }
                // The choice goes to DialogClickListener mode 4, so the order SD, HD, FHD must
                // stay aligned with the checked indexes above.
                new AlertDialog.Builder(activity).setTitle("Qualidade").setSingleChoiceItems((CharSequence[]) strArr, checked, new DialogClickListener(activity, 4)).setNegativeButton("Cancelar", null).show();
                return unit;
            }
            case 24:
                GoogleTvSettingsActivity.setFeatureEnabled(activity, false);
                return unit;
            case 25:
                GoogleTvSettingsActivity.setFeatureEnabled(activity, true);
                return unit;
            case 26: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                activity.showAboutDialog();
                return unit;
            }
            case 27: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                // The arguments start the thread at once as a non-daemon thread with no class
                // loader; priority -1 leaves the default priority. invoke returns while the work
                // continues.
                ThreadsKt.thread(true, false, null, "profile-delete", -1, new SettingsAction(activity, 1));
                return unit;
            }
            case 28: {
                int state = GoogleTvSettingsActivity.STATE_NONE;
                // Like mode 27, this returns at once while TextSearchFunction runs on its own
                // thread.
                ThreadsKt.thread(true, false, null, "profile-refresh", -1, new TextSearchFunction(activity, false));
                return unit;
            }
            default:
                // isRefreshing stops a second refresh from starting while one is already running.
                if (!activity.isRefreshing) {
                    activity.refreshSettings(true);
                }
                return unit;
        }
    }
}
