/*
 * Runs one of two steps on a Premium4UnifiedActivity. taskId 0 restores the home screen: it
 * reveals the inline panel, fills an empty recommended shelf and then places focus, trying
 * restoreFocus first when refresh is set. Any other taskId loads home cards from up to three
 * sources in turn: the tertiary cache, the repository's daily football cards and
 * FlixUtils.loadFootballCards. Each result goes to applyCards together with one shared BooleanRef.
 * A source that fails to read or parse is skipped or replaced by an empty list, but an unset repo
 * or an exception from loadFootballCards escapes run.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class Premium4LoadTask implements Runnable {

    public final int taskId;
    public final Premium4UnifiedActivity activity;
    /**
     * Passed to loadFootballCards in the loading step. In step 0 it decides whether restoreFocus
     * is tried first.
     */
    public final boolean refresh;

    public Premium4LoadTask(Premium4UnifiedActivity premium4UnifiedActivity, boolean refresh, int taskId) {
        this.taskId = taskId;
        this.activity = premium4UnifiedActivity;
        this.refresh = refresh;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            case 0:
                Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
                try {
                    // Acts only while the home section is showing. Any other section leaves both
                    // the panel and focus untouched.
                    if (premium4UnifiedActivity.currentSection != Section.HOME) {
                        return;
                    }
                    try {
                        View panel = premium4UnifiedActivity.findPanelView();
                        // The panel is revealed only if its tag matches. It is then reset to
                        // visible, fully opaque and unshifted, and panelVisible is set to match.
                        if (Intrinsics.areEqual(panel.getTag(), "premium4_inline_panel")) {
                            panel.setVisibility(0);
                            panel.setAlpha(1.0f);
                            panel.setTranslationY(0.0f);
                            premium4UnifiedActivity.panelVisible = true;
                        }
                        ViewGroup shelf = premium4UnifiedActivity.findGroupByTag("premium4_recommended_shelf");
                        // The shelf's first child must itself be a ViewGroup. The shelf is filled
                        // only when that inner group has no children, so a shelf that already has
                        // cards is not rebuilt.
                        View childAt = shelf != null ? shelf.getChildAt(0) : null;
                        ViewGroup viewGroup = childAt instanceof ViewGroup ? (ViewGroup) childAt : null;
                        if (viewGroup != null && viewGroup.getChildCount() == 0) {
                            premium4UnifiedActivity.fillRecommendedShelf();
                        }
                    } catch (Exception unused) {
                    }
                    // Panel errors are swallowed above, so focus placement below still runs.
                    boolean refresh = this.refresh;
                    try {
                        if (refresh) {
                            // Focus falls through three attempts: restoreFocus when refresh is
                            // set, then moveFocus(0, 66), then focusDefault when both return
                            // false.
                            if (premium4UnifiedActivity.restoreFocus()) {
                                return;
                            }
                        }
                        if (premium4UnifiedActivity.moveFocus(0, 66)) {
                            return;
                        }
                        premium4UnifiedActivity.focusDefault();
                        return;
                    } catch (Exception unused2) {
                        return;
                    }
                } catch (Exception unused3) {
                    return;
                }
            default:
                // cards starts as EmptyList.INSTANCE and is the fallback whenever a source is absent or
                // fails to parse.
                List cards = EmptyList.INSTANCE;
                // This method never sets loaded itself. It is passed to every applyCards call and
                // read at the end to decide on the fallback task.
                Ref.BooleanRef loaded = new Ref.BooleanRef();
                List cached;
                try {
                    // tertiaryCache is read only when hasTertiaryCache allows it. A null value or
                    // an exception falls back to the empty list, which is still applied.
                    if (ServerSessionManager.hasTertiaryCache()) {
                        cached = ServerSessionManager.tertiaryCache;
                    } else {
                        cached = null;
                    }
                    if (cached == null) {
                        cached = cards;
                    }
                } catch (Exception unused4) {
                    cached = cards;
                }
                Premium4UnifiedActivity premium4UnifiedActivity2 = this.activity;
                Premium4UnifiedActivity.applyCards(premium4UnifiedActivity2, loaded, cached);
                CatalogDatabase catalogDatabase = premium4UnifiedActivity2.repo;
                if (catalogDatabase == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                String dailyCards = null;
                try {
                    // If getFootballHomeCards(true) fails, dailyCards stays null and this source
                    // is skipped. A blank string is skipped as well.
                    dailyCards = catalogDatabase.getFootballHomeCards(true);
                } catch (Exception unused5) {
                }
                if (dailyCards != null && !StringsKt.isBlank(dailyCards)) {
                    List list;
                    try {
                        // Daily cards that fail to parse are applied as an empty list rather than
                        // skipped.
                        list = premium4UnifiedActivity2.parseCards(dailyCards);
                    } catch (Exception unused6) {
                        list = cards;
                    }
                    Premium4UnifiedActivity.applyCards(premium4UnifiedActivity2, loaded, list);
                }
                CatalogDatabase catalogDatabase2 = premium4UnifiedActivity2.repo;
                if (catalogDatabase2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                // Unlike the repository call above, an exception from loadFootballCards is not
                // caught here and ends run before the fallback check.
                String footballCards = FlixUtils.loadFootballCards(premium4UnifiedActivity2, catalogDatabase2, this.refresh);
                // Football cards are skipped when equal to the daily cards, unless loaded.element is
                // still false. If parsing fails, cards keeps its fallback value and is still
                // applied.
                if (footballCards != null && !StringsKt.isBlank(footballCards) && (!footballCards.equals(dailyCards) || !loaded.element)) {
                    try {
                        cards = premium4UnifiedActivity2.parseCards(footballCards);
                    } catch (Exception unused7) {
                    }
                    Premium4UnifiedActivity.applyCards(premium4UnifiedActivity2, loaded, cards);
                }
                // When loaded.element is still false after every source, ActivityTask 14 is posted to
                // uiHandler.
                if (!loaded.element) {
                    premium4UnifiedActivity2.uiHandler.post(new ActivityTask(14, premium4UnifiedActivity2));
                }
                return;
        }
    }
}
