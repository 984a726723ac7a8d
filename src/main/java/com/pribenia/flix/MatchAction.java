/*
 * Deferred zero-argument action whose behaviour comes from the constructor that built it. The
 * MovieDetailsActivity constructor sets mode 0 and stores the URL, title and logo used to launch
 * PlayerActivity. The match constructor sets mode 1 and stores a MatchInfo, its MatchAdapter and a
 * Long that is passed on to the alarm scheduler. The invoke flag is reused across modes: in mode 0
 * it becomes the use_prewarmed_player extra, and in mode 1 true cancels the match alarm while
 * false schedules one.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

// Modo 0: abre o player do filme; modo 1: agenda ou remove o agendamento de um jogo
public final class MatchAction extends Lambda implements Function0 {

    public final boolean invoke;

    public final LocalizedActivity context;

    public final Object dataA;

    public final Object dataB;

    public final Object dataC;

    public final int mode;


    @Override
    public final Object invoke() {
        switch (this.mode) {
            default: {
                final MatchInfo sportGameItem = (MatchInfo) this.dataA;
                final MatchAdapter matchAdapter = (MatchAdapter) this.dataB;
                if (invoke) {
                    // The alarm key joins competition, both teams and match date with |; e.g.
                    // fields A, B, C and D give A|B|C|D.
                    FlixUtils.cancelGameAlarm(context, new StringBuilder().append(sportGameItem.competicao).append("|").append(sportGameItem.time1).append("|").append(sportGameItem.time2).append("|").append(sportGameItem.dataJogo).toString());
                    // pickLocalized receives Portuguese, English and Spanish versions of each
                    // message, resolved through the adapter's activity.
                    Toast.makeText(context, FlixUtils.pickLocalized(matchAdapter.activity, "Agendamento removido", "Schedule removed", "Programación eliminada"), Toast.LENGTH_SHORT).show();
                } else {
                    // Schedules on the first listed channel; CollectionsKt.first throws
                    // NoSuchElementException when canais is empty, and nothing here catches it.
                    FlixUtils.scheduleGameAlarm(context, sportGameItem, (SportChannel) CollectionsKt.first(sportGameItem.canais), (Long) this.dataC);
                    Toast.makeText(context, FlixUtils.pickLocalized(matchAdapter.activity, "Jogo agendado! Você será notificado antes de começar.", "Match scheduled! You will be notified before it starts.", "¡Partido programado! Recibirás una notificación antes de que comience."), Toast.LENGTH_LONG).show();
                }
                break;
            }

            case 0: {
                // abre o player e sempre reabilita o botão de play
                MovieDetailsActivity self = (MovieDetailsActivity) this.context;
                try {
                    // currentBackdropUrl is read at invoke time, and a launch failure is swallowed
                    // without any message to the user.
                    self.startActivity(new Intent(self, PlayerActivity.class)
                                    .putExtra("url", (String) this.dataA)
                                    .putExtra("title", (String) this.dataB)
                                    .putExtra("logo", (String) this.dataC)
                                    .putExtra("backdrop", self.currentBackdropUrl())
                                    .putExtra("use_prewarmed_player",
                                            this.invoke)
                    );
                } catch (Exception ignored) {} finally {
                    try {
                        final View btnPlay = self.btnPlay;
                        // When btnPlay is unset, the exception thrown here is caught just
                        // below, so only the re-enable step is skipped.
                        if (btnPlay == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                            throw null;
                        }
                        btnPlay.setEnabled(true);
                    } catch (Exception unused) {
                    }
                }
                // Both modes return the same Unit.INSTANCE value.
                return Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }

    public MatchAction(
            final boolean invoke,
            final LocalizedActivity context,
            final MatchInfo dataA,
            final MatchAdapter dataB,
            final Long dataC
    ) {
        super(0);
        // Mode 1 is handled by the default branch of invoke, as any non-zero mode would be.
        this.mode = 1;
        this.invoke = invoke;
        this.context = context;
        this.dataA = dataA;
        this.dataB = dataB;
        this.dataC = dataC;
    }

    public MatchAction(
            final MovieDetailsActivity context,
            final String dataA,
            final String dataB,
            final String dataC,
            final boolean invoke
    ) {
        super(0);
        this.mode = 0;
        this.context = context;
        this.dataA = dataA;
        this.dataB = dataB;
        this.dataC = dataC;
        this.invoke = invoke;
    }
}
