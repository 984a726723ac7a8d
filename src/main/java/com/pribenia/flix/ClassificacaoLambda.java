/*
 * Holds a zero-argument callback bound to a ClassificacaoActivity. The integer variant, fixed at
 * construction, picks one of five actions each time invoke runs. Variant 0 names the standings
 * cache file in the activity's cache directory. Variant 1 opens the configuration dialog, variant
 * 2 closes the activity, and variant 3 shows a game-ended toast. Any other variant gathers seven
 * menu buttons into a list. The callback keeps no state between calls, so the list variant reads
 * whatever the button fields hold at the moment it is invoked.
 */
package com.pribenia.flix;

import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;

/**
 * Function0 whose variant selects the action. The returned object differs by variant: a File,
 * Unit.INSTANCE, or the result of CollectionsKt.listOf. Callers must cast according to the variant they built.
 */
public final class ClassificacaoLambda extends Lambda implements Function0 {

    /**
     * Variant is not range-checked: any value outside 0 to 3, including negatives, takes the
     * default branch and builds the button list.
     */
    public final int variant;
    public final ClassificacaoActivity activity;

    /**
     * Arguments arrive as activity first and variant second, which is the reverse of the field
     * order.
     */
    public ClassificacaoLambda(ClassificacaoActivity classificacaoActivityRedesign, int i) {
        super(0);
        this.variant = i;
        this.activity = classificacaoActivityRedesign;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.variant) {
            case 0:
                // Only builds the path object, so nothing is created or read on disk here; whether
                // the file exists is left to the caller.
                result = new File(this.activity.getCacheDir(), "classificacao_area_futebol_cache.json");
                break;
            case 1: {
                int i = ClassificacaoActivity.DEFAULT_INDEX;
                this.activity.showConfigDialog();
                result = Unit.INSTANCE;
                break;
            }
            case 2:
                this.activity.finish();
                result = Unit.INSTANCE;
                break;
            case 3:
                Toast.makeText(this.activity, "Jogo encerrado", 0).show();
                result = Unit.INSTANCE;
                break;
            default:
                // The seven button fields are checked in list order. The first one still null
                // throws Kotlin's UninitializedPropertyAccessException naming that field, so a
                // list with gaps is never returned.
                TextView menuTodayButton = this.activity.menuTodayButton;
                if (menuTodayButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuJogosHoje");
                    throw null;
                }
                TextView menuTomorrowButton = this.activity.menuTomorrowButton;
                if (menuTomorrowButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuJogosAmanha");
                    throw null;
                }
                TextView menuLiveButton = this.activity.menuLiveButton;
                if (menuLiveButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuAoVivo");
                    throw null;
                }
                TextView menuBrasileiraoButton = this.activity.menuBrasileiraoButton;
                if (menuBrasileiraoButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuBrasileirao");
                    throw null;
                }
                TextView menuWorldCupButton = this.activity.menuWorldCupButton;
                if (menuWorldCupButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuCopaDoMundo");
                    throw null;
                }
                TextView menuPremierButton = this.activity.menuPremierButton;
                if (menuPremierButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuPremierLeague");
                    throw null;
                }
                TextView menuBasketButton = this.activity.menuBasketButton;
                if (menuBasketButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuBasquete");
                    throw null;
                }
                // The list order is fixed: index 0 is the today button and index 6 the basketball
                // button, with tomorrow, live, Brasileirão, World Cup and Premier League in
                // between.
                result = CollectionsKt.listOf(new TextView[]{menuTodayButton, menuTomorrowButton, menuLiveButton, menuBrasileiraoButton, menuWorldCupButton, menuPremierButton, menuBasketButton});
                break;
        }
        return result;
    }
}
