/*
 * Deferred action that schedules a game alarm from a dialog and reports through a short toast
 * whether it worked.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.widget.Toast;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ScheduleAlertTask extends Lambda implements Function0 {
    public final ClassificacaoActivity activity;
    public final GameItem2 entry;
    public final Long alertTime;
    public final MatchInfo game;
    public final Dialog dialog;

    public ScheduleAlertTask(ClassificacaoActivity classificacaoActivity, GameItem2 gameInfo, Long l11, MatchInfo matchInfo, Dialog dialog2) {
        super(0);
        this.activity = classificacaoActivity;
        this.entry = gameInfo;
        this.alertTime = l11;
        this.game = matchInfo;
        this.dialog = dialog2;
    }

    @Override
    public final Object invoke() {
        int i9 = ClassificacaoActivity.STABLE;
        GameItem2 gameInfo = this.entry;
        ClassificacaoActivity classificacaoActivity = this.activity;
        SportChannel findTeamStanding = classificacaoActivity.findTeamStanding(gameInfo);
        Long alertTime;
        // Scheduling needs all three: findTeamStanding returning non-null, a non-null alert time,
        // and that time still ahead of now, so a time equal to now fails. On failure the dialog
        // stays open; on success it is dismissed after the alarm is set.
        if (findTeamStanding != null && (alertTime = this.alertTime) != null && alertTime.longValue() > System.currentTimeMillis()) {
            long longValue = alertTime.longValue();
            FlixUtils.scheduleGameAlarm(classificacaoActivity, this.game, findTeamStanding, longValue);
            Toast.makeText(classificacaoActivity, "Alerta programado", 0).show();
            this.dialog.dismiss();
        } else {
            Toast.makeText(classificacaoActivity, "Não foi possível agendar este jogo", 0).show();
        }
        return Unit.INSTANCE;
    }
}
