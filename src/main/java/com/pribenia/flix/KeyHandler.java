/*
 * One View.OnKeyListener class serves many screens. The kind field picks a branch in onKey, and
 * target and payload hold the objects that branch casts and calls, so a handler only works when
 * its kind matches what was stored in them. Most branches act only on ACTION_DOWN. They return
 * true when they consumed the key and false to let Android's default focus handling continue. The
 * two fixed constructors set kind 1 and kind 3; every other kind goes through the general
 * constructor.
 */
package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Key listener shared by several screens; kind selects the behaviour.
 */
public final class KeyHandler implements View.OnKeyListener {
    /**
     * Chooses the branch in onKey: values 0 to 8 have their own case, and any other value,
     * including negatives, falls into the default branch.
     */
    public final int kind;
    /**
     * Target and payload swap roles between kinds: kind 1 keeps the activity in target, but kind 2
     * keeps it in payload. Check the role note at the top of each case before building a handler.
     */
    public final Object target;
    public final Object payload;

    public KeyHandler(ClassificacaoActivity target, SportsCategory payload) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The argument order is payload first, then target, unlike the field order. Swapping them
     * makes the casts in onKey throw ClassCastException at the first key press.
     */
    public KeyHandler(Object payload, Object target, int kind) {
        this.payload = payload; this.target = target; this.kind = kind;
    }

    /**
     * Stores the activity in payload and the callback in target, which is what case 3 casts; kind
     * is fixed at 3.
     */
    public KeyHandler(GoogleTvSettingsActivity activity, Function0 runnable) {
        this.kind = 3;
        this.payload = activity;
        this.target = (Lambda) runnable;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0: {
                // ClassificacaoActivity: DPAD_UP → scroll up 56dp, DPAD_DOWN → down 56dp; the key is not consumed
                // payload = ScrollView, target = ClassificacaoActivity
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                ScrollView sv = (ScrollView) payload;
                ClassificacaoActivity self = (ClassificacaoActivity) target;
                // Both arrows return false even after starting the scroll. The key therefore still
                // reaches normal focus handling, and the view scrolls alongside the focus move.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { sv.smoothScrollBy(0, -self.dpToPx(56)); return false; }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { sv.smoothScrollBy(0, self.dpToPx(56)); return false; }
                return false;
            }
            case 1: {
                // ClassificacaoActivity: ENTER/CENTER → selectSection(category, false)
                // payload = SportsCategory, target = ClassificacaoActivity
                boolean handled = false;
                // Only the key-down of CENTER or ENTER selects the section; the matching key-up
                // and every other key return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        ((ClassificacaoActivity) target).selectSection((SportsCategory) payload, false);
                        handled = true;
                    }
                }
                return handled;
            }
            case 2: {
                // DownloadsActivity: ENTER/CENTER → playItem(row)
                // target = DownloadRow, payload = DownloadsActivity
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        ((DownloadsActivity) payload).playItem((DownloadRow) target);
                        handled = true;
                    }
                }
                return handled;
            }
            case 3: {
                // GoogleTvSettingsActivity: DPAD_LEFT down → focusMenu(); ENTER/CENTER/NUMPAD_ENTER are consumed
                // and run the callback on ACTION_UP
                // target = Function0 (runnable), payload = GoogleTvSettingsActivity
                boolean handled = true;
                // handled starts true, so DPAD_LEFT down and both halves of an ENTER-type press
                // are consumed. Trace: ENTER down returns true and does nothing, then ENTER up
                // invokes the callback. DPAD_LEFT up fails the first test and, not being an enter
                // key, returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    ((GoogleTvSettingsActivity) payload).focusMenu();
                } else if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    handled = false;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    ((Function0) target).invoke();
                }
                return handled;
            }
            case 4: {
                // ConfigActivity: ENTER/CENTER → openSection(activity, "inicio", section)
                // target = ConfigActivity, payload = section string
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                // Key-up events have already returned false, so only the down half of the press
                // opens the section.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    FlixUtils.openSection((ConfigActivity) target, "inicio", (String) payload);
                    return true;
                }
                return false;
            }
            case 5: {
                // Premium4UnifiedActivity: D-pad navigation between items; ENTER/CENTER clicks the button
                // payload = Premium4UnifiedActivity, target = ImageButton
                boolean consumed = false;
                // Returns before touching the activity, so a key-up is never consumed here, even
                // for a key whose down was.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                Premium4UnifiedActivity self = (Premium4UnifiedActivity) payload;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        int pos = self.positionOf(v);
                        int next = pos + 1;
                        // At the last item the move is skipped but the key is still consumed, so
                        // focus stays put. Example: with itemCount() 4 and positionOf 3, next is
                        // 4, which is not below 4, so nothing moves.
                        if (next < self.itemCount()) { self.focusIndex(next, View.FOCUS_RIGHT); }
                        consumed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        int pos = self.positionOf(v);
                        // Focus leaves the row through focusOutside only at position 0 or below;
                        // from position 2 it moves to 1 with FOCUS_LEFT.
                        if (pos > 0) { self.focusIndex(pos - 1, View.FOCUS_LEFT); }
                        else { self.focusOutside(); }
                        consumed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        self.focusAbove();
                        consumed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        // DOWN passes the current position to focusPosition rather than moving by
                        // a fixed offset, while UP always goes through focusAbove whatever the
                        // position.
                        self.focusPosition(self.positionOf(v));
                        consumed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        ((ImageButton) target).performClick();
                        consumed = true;
                        break;
                    }
                }
                // Keys outside the switch leave consumed false, so they are passed on.
                return consumed;
            }
            case 6: {
                // MatchAdapter: ENTER/CENTER → onMatchClicked(target)
                // target = MatchInfo, payload = MatchAdapter
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        ((MatchAdapter) payload).onMatchClicked((MatchInfo) target);
                        return true;
                    }
                }
                return false;
            }
            case 7: {
                // StreamingBrowseActivity: ENTER/DPAD_DOWN → commit search and focus the grid; DPAD_LEFT → resetGridItemStyles
                // target = ImageView, payload = StreamingBrowseActivity
                boolean consumed = false;
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                StreamingBrowseActivity self = (StreamingBrowseActivity) payload;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        // Removes any pending searchTask run before the search is committed.
                        if (self.searchTask != null) { self.mainHandler.removeCallbacks(self.searchTask); }
                        // Compares the session's normalized query with the current searchQuery.
                        // With no session, lastQuery is null, so any non-null query counts as
                        // changed and starts a new search. An unchanged query only refreshes the
                        // adapter and moves focus.
                        BrowseState snap = self.currentSession;
                        String lastQuery = snap != null ? snap.queryNorm : null;
                        if (!Intrinsics.areEqual(lastQuery, self.searchQuery)) {
                            self.searchQuery = self.searchQuery;
                            self.saveSessionSnapshot();
                            self.startSearch(false);
                        }
                        self.refreshCategoryAdapter();
                        // Focus goes to the grid only when it has items; with an empty grid it
                        // falls back to the ImageView held in target.
                        if (self.seriesGrid.getCount() > 0) { self.seriesGrid.requestFocus(); }
                        else { ((ImageView) target).requestFocus(); }
                        consumed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        // LEFT resets the grid item styles before moving focus to the ImageView.
                        // It is consumed, so the default left move never runs.
                        self.resetGridItemStyles();
                        ((ImageView) target).requestFocus();
                        consumed = true;
                        break;
                    }
                }
                return consumed;
            }
            case 8: {
                // VxBrowseNodeActivity: same pattern as 7 without the search commit
                // target = ImageView, payload = VxBrowseNodeActivity
                boolean consumed = false;
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                VxBrowseNodeActivity self = (VxBrowseNodeActivity) payload;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        // Unlike case 7, nothing is cancelled or restarted. It only refreshes the
                        // adapter and picks grid or ImageView focus by the grid's count.
                        self.refreshCategoryAdapter();
                        if (self.gridView.getCount() > 0) { self.gridView.requestFocus(); }
                        else { ((ImageView) target).requestFocus(); }
                        consumed = true;
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        self.resetCardStyles();
                        ((ImageView) target).requestFocus();
                        consumed = true;
                        break;
                    }
                }
                return consumed;
            }
            default: {
                // VxCorePanelActivity: ENTER/NUMPAD_ENTER/CENTER → click; DOWN/RIGHT → focus into the panel;
                // LEFT → handleDpadLeft()
                // target = TextView, payload = VxCorePanelActivity
                boolean consumed = true;
                // consumed starts true, so DPAD_CENTER, which clicks inside the switch, is
                // consumed, while every unlisted key resets consumed to false.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                // ENTER and NUMPAD_ENTER are handled before the activity is cast, returning true
                // right after the click.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    ((TextView) target).performClick();
                    return true;
                }
                VxCorePanelActivity self = (VxCorePanelActivity) payload;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        LinearLayout container = self.panelContainer;
                        View next = VxCorePanelActivity.firstFocusableChild(container);
                        // When the panel has no focusable child the key is not consumed, which
                        // lets Android pick the next focus.
                        if (next != null) { next.requestFocus(View.FOCUS_DOWN); }
                        else { consumed = false; }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        // LEFT is consumed only when handleDpadLeft reports that it handled the
                        // key.
                        consumed = self.handleDpadLeft();
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        ((TextView) target).performClick();
                        break;
                    }
                    default:
                        consumed = false;
                        break;
                }
                return consumed;
            }
        }
    }
}
