package com.pribenia.flix;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * kind selects the owner type: 0 MoviesActivity, 1 SeriesActivity, 2 g.e, anything else g.r_2. An
 * owner of the wrong type makes the cast throw ClassCastException.
 */
public final class LayoutCheckListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object owner;

    public LayoutCheckListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        Object obj = this.owner;
        switch (this.kind) {
            case 0:
                ((MoviesActivity) obj).adjustGridLayout();
                return;
            case 1:
                ((SeriesActivity) obj).updateGridLayout();
                return;
            case 2:
                g.e cascadingPopup = (g.e) obj;
                // Runs only while j() is true. An empty list, or a first entry whose a.u is set,
                // skips everything. A shown anchor gets c() on every entry, and a null or hidden
                // anchor gets g().
                if (cascadingPopup.j()) {
                    ArrayList arrayList = cascadingPopup.h_3;
                    if (arrayList.size() > 0 && !((g.d_2) arrayList.get(0)).a.u) {
                        View view = cascadingPopup.o;
                        if (view != null && view.isShown()) {
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                ((g.d_2) it.next()).a.c();
                            }
                            return;
                        }
                        cascadingPopup.g();
                        return;
                    }
                    return;
                }
                return;
            default:
                g.r_2 standardPopup = (g.r_2) obj;
                if (standardPopup.j()) {
                    h.a0_2 popupWindow = standardPopup.h;
                    // Same rule for a single popup window: u set skips it, a shown anchor gets
                    // c(), and otherwise g() is called.
                    if (popupWindow.u) {
                        return;
                    }
                    View view2 = standardPopup.m;
                    if (view2 != null && view2.isShown()) {
                        popupWindow.c();
                        return;
                    }
                    standardPopup.g();
                    return;
                }
                return;
        }
    }
}
