/*
 * Removes an EPG reminder from GameSchedulesActivity in two steps, each a Kotlin no-argument
 * function. The default variant shows a confirmation dialog whose confirm action is a new instance
 * of this class with variant 0. Variant 0 deletes the reminder's row, cancels its alarm and
 * reloads the schedule list.
 */
package com.pribenia.flix;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReminderRemoveAction extends Lambda implements Function0 {
    public final int variant;
    public final EpgSchedule reminder;
    public final GameSchedulesActivity activity;

    public ReminderRemoveAction(GameSchedulesActivity gameSchedulesActivity, EpgSchedule reminder2, int i) {
        super(0);
        this.variant = i;
        this.activity = gameSchedulesActivity;
        this.reminder = reminder2;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                GameSchedulesActivity gameSchedulesActivity = this.activity;
                EpgSchedule reminder2 = this.reminder;
                int i = GameSchedulesActivity.defaultCode;
                try {
                    CatalogDatabase catalogDatabase = gameSchedulesActivity.repo;
                    if (catalogDatabase != null) {
                        Long[] ids = new Long[1];
                        long id = reminder2.id;
                        SQLiteDatabase writableDatabase = catalogDatabase.dbHelper.getWritableDatabase();
                        ids[0] = id;
                        // The id is bound as a ? argument rather than spliced into the SQL text.
                        writableDatabase.execSQL("DELETE FROM epg_agendamentos WHERE id=?", ids);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception unused) {
                }
                // The alarm is cancelled by the same id used to delete the row.
                DeferredAction3.cancelAlarm(gameSchedulesActivity.getApplicationContext(), reminder2.id);
                gameSchedulesActivity.loadSchedules();
                return Unit.INSTANCE;
            default:
                GameSchedulesActivity gameSchedulesActivity2 = this.activity;
                EpgSchedule reminder3 = this.reminder;
                // The title is quoted into the prompt. The confirm action is the deleting variant,
                // so nothing is removed until the dialog is confirmed.
                GameSchedulesActivity.showRemoveDialog(gameSchedulesActivity2, MiscUtils.concat3("Remover lembrete de \"", reminder3.title, "\"?"), new ReminderRemoveAction(gameSchedulesActivity2, reminder3, 0));
                return Unit.INSTANCE;
        }
    }
}
