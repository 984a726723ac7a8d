/*
 * Settings-screen callback whose mode chooses the action. Mode 0 tries to start a cache download,
 * reschedules the auto-update alarm and then fills the screen with a status line, a note and one
 * option. That option's action is another instance of this class in mode 1. Mode 1, and any mode
 * other than 0, only calls refreshSettings.
 */
package com.pribenia.flix;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GoogleTvUpdateTask extends Lambda implements Function0 {
    public final int mode;
    public final GoogleTvSettingsActivity activity;

    public GoogleTvUpdateTask(GoogleTvSettingsActivity googleTvSettingsActivity, int mode) {
        // Arity 0 for the Kotlin Lambda base, matching Function0.
        super(0);
        this.mode = mode;
        this.activity = googleTvSettingsActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        switch (this.mode) {
            case 0: {
                Boolean success;
                GoogleTvSettingsActivity googleTvSettingsActivity =
                        this.activity;
                Object objOk;
                // Works like Kotlin runCatching: an exception becomes a Result.Failure, which is
                // then replaced by false. The status then reports that the update did not start.
                // On success the result is cast as a Boolean.
                try {
                    objOk = ServerSessionManager.cacheGuard.startCacheDownload(
                            googleTvSettingsActivity,
                            true,
                            false, StringTransform.SETTINGS_UPDATE
                    );
                } catch (Throwable th) {
                    objOk = ResultKt.createFailure(th);
                }
                if (objOk instanceof Result.Failure) {
                    objOk = false;
                }
                success = (Boolean) objOk;
                // An alarm scheduling failure is discarded, so the screen is still updated.
                try {
                    ServerSessionManager.scheduleAutoUpdateAlarm(googleTvSettingsActivity);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                // The update entry is marked selected first; then the status, the note and the
                // option are added in that order.
                googleTvSettingsActivity.markSelected("update");
                googleTvSettingsActivity.showStatus(
                        "Atualizar lista",
                        success != false
                                ? "Atualização iniciada em segundo plano."
                                : "A atualização não iniciou agora."
                );
                googleTvSettingsActivity.showNote(
                        "Você pode voltar para a tela inicial enquanto o app atualiza o cache local."
                );
                // Passes a mode 1 task as the option's action, which calls refreshSettings when
                // run.
                googleTvSettingsActivity.addOption(
                        "Configurar automático",
                        "Escolher intervalo de 24h ou 48h",
                        new GoogleTvUpdateTask(googleTvSettingsActivity, 1)
                );
                unit = Unit.INSTANCE;
                break;
            }
            default: {
                GoogleTvSettingsActivity googleTvSettingsActivity =
                        this.activity;
                googleTvSettingsActivity.refreshSettings();
                unit = Unit.INSTANCE;
            }
        }
        return unit;
    }
}
