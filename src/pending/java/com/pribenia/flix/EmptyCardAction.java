package com.pribenia.flix;

import android.view.View;

import java.io.File;
import java.util.Collection;

/**
 * One class for several panel actions; the constructor's kind picks what l() does, and d() plays
 * the clicked channel.
 */
public final class EmptyCardAction extends n2.f_2 implements m2.a, m2.p_2 {
    public final int kind;
    public final VxCorePanelActivity activity;

    public EmptyCardAction(int i, VxCorePanelActivity vxCorePanelActivity) {
        super(0);
        this.kind = i;
        this.activity = vxCorePanelActivity;
    }

    @Override
    public Object d(Object item, Object position) {
        ChannelItem it = (ChannelItem) item;
        ((Number) position).intValue();
        int index = VxCorePanelActivity.DEFAULT_INDEX;
        this.activity.playChannel(it);
        return a2.j_2.b;
    }

    @Override
    public Object l() {
        View focusTarget = null;
        switch (this.kind) {
            case 0: {
                VxCorePanelActivity panel = this.activity;
                return new DnsVpnDialogController(panel);
            }
            case 2: {
                VxCorePanelActivity panel = this.activity;
                // Each press bumps adultRequestId, and the same id goes with the load below,
                // whether it runs in the background or at once.
                int requestId = panel.adultRequestId + 1;
                panel.adultRequestId = requestId;
                // If btnAdult is unset, the throw lands in the catch below, so the catalog load
                // still goes ahead.
                try {
                    View view = panel.btnAdult;
                    if (view != null) {
                        view.setEnabled(false);
                    } else {
                        n2.e.k("btnAdult");
                        throw null;
                    }
                } catch (Exception ignored) {
                }
                // continueCache is preferred, and CatalogDatabase.instance is read only when it is
                // null.
                AdultCatalogSnapshot adultCatalogSnapshot = panel.continueCache;
                if (adultCatalogSnapshot == null) {
                    if (panel.repository != null) {
                        adultCatalogSnapshot = CatalogDatabase.instance;
                    } else {
                        // This is outside any try, so a null repository throws out of l() before
                        // anything is loaded.
                        n2.e.k("repo");
                        throw null;
                    }
                }
                // A null snapshot, or one with neither movie nor series categories, goes to
                // CatalogTask on backgroundExecutor3; otherwise it is shown now and
                // refreshData(false) follows.
                if (adultCatalogSnapshot == null || (((Collection) adultCatalogSnapshot.movieCategories).isEmpty() && ((Collection) adultCatalogSnapshot.seriesCategories).isEmpty())) {
                    panel.backgroundExecutor3.execute(new CatalogTask(panel, requestId, 0));
                } else {
                    panel.onAdultListLoaded(adultCatalogSnapshot, requestId);
                    panel.refreshData(false);
                }
                return a2.j_2.b;
            }
            case 3: {
                F1.a requestOptions = (F1.g_2) new F1.g_2().s(n1.a.PREFER_RGB_565);
                w1.g_2 bitmapTransform = new w1.g_2();
                VxCorePanelActivity panel = this.activity;
                int index = VxCorePanelActivity.DEFAULT_INDEX;
                // The options use PREFER_RGB_565, and 18 is passed through dpToPx before w1.x_2
                // gets it.
                return (F1.g_2) ((F1.g_2) requestOptions.O(bitmapTransform, new w1.x_2(panel.dpToPx(18)))).m();
            }
            case 4: {
                VxCorePanelActivity panel = this.activity;
                panel.setSectionValue(panel.allLabel);
                return a2.j_2.b;
            }
            case 5:
                this.activity.isLoading = false;
                return a2.j_2.b;
            case 6:
                VxCorePanelActivity.openSportsRanking(this.activity, "brasileirao");
                return a2.j_2.b;
            case 7:
            // Kinds 7 and 8 act alike and both open the "jogos" ranking.
            case 8:
                VxCorePanelActivity.openSportsRanking(this.activity, "jogos");
                return a2.j_2.b;
            case 9:
                // A missing btnSports ends in the catch, which returns the same value as success.
                try {
                    View sportsButton = this.activity.btnSports;
                    if (sportsButton != null) {
                        sportsButton.requestFocus();
                        return a2.j_2.b;
                    }
                    n2.e.k("btnSports");
                    throw null;
                } catch (Exception ignored) {
                    return a2.j_2.b;
                }
            case 10: {
                VxCorePanelActivity panel = this.activity;
                View candidate = panel.backButton;
                if (candidate != null) {
                    // Only a visible, focusable and enabled back button takes focus.
                    if (!(candidate.getVisibility() == 0 && candidate.isFocusable() && candidate.isEnabled())) {
                        candidate = null;
                    }
                    // The fallback view is used without the visible, focusable and enabled test.
                    if (candidate == null) {
                        candidate = panel.findViewById(2131427549);
                    }
                    focusTarget = candidate;
                } else {
                    // With no back button at all, only a view that findViewById returns takes
                    // focus.
                    View fallback = panel.findViewById(2131427549);
                    if (fallback != null) {
                        focusTarget = fallback;
                    }
                }
                if (focusTarget != null) {
                    try {
                        focusTarget.requestFocus();
                    } catch (Exception ignored) {
                    }
                }
                return a2.j_2.b;
            }
            // Kind 1 lands here. This only builds a path in the cache dir and neither creates nor
            // reads the file.
            default:
                File cacheDir = this.activity.getCacheDir();
                return new File(cacheDir, "vx_sports_brasileirao_preview.json");
        }
    }

    /**
     * This constructor always sets kind 1, which the switch in l() handles under default.
     */
    public EmptyCardAction(VxCorePanelActivity vxCorePanelActivity) {
        super(2);
        this.kind = 1;
        this.activity = vxCorePanelActivity;
    }
}
