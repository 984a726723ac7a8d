package com.pribenia.flix;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * mode 0 removes the schedule at once. Any other mode asks first and hands the dialog a mode-0
 * action for the same item.
 */
public final class GameScheduleAction extends Lambda implements Function0 {
    public final int mode;
    public final GameSchedulesActivity activity;
    public final GameSchedule item;

    public GameScheduleAction(GameSchedulesActivity gameSchedulesActivity, GameSchedule gameSchedule, int i) {
        super(0);
        this.mode = i;
        this.activity = gameSchedulesActivity;
        this.item = gameSchedule;
    }

    @Override
    public final Object invoke() {
        Object unit = Unit.INSTANCE;
        GameSchedulesActivity gameSchedulesActivity = this.activity;
        switch (this.mode) {
            case 0:
                GameSchedule gameSchedule = this.item;
                FlixUtils.cancelGameAlarm(gameSchedulesActivity, gameSchedule.gameId);
                int state = GameSchedulesActivity.DEFAULT_STATE;
                gameSchedulesActivity.loadSchedules();
                break;
            default:
                GameSchedule gameSchedule2 = this.item;
                // The dialog gets a fresh mode-0 action, not this one, because running this one
                // again would only reopen the dialog.
                GameSchedulesActivity.showRemoveDialog(gameSchedulesActivity, "Remover agendamento de " + gameSchedule2.homeTeam + " \u00d7 " + gameSchedule2.awayTeam + "?", new GameScheduleAction(gameSchedulesActivity, this.item, 0));
                break;
        }
        return unit;
    }
}
