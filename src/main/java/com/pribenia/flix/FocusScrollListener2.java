/*
 * Focus-change listener that serves two screens with the same steps: Premium4UnifiedActivity when
 * kind is 0 and VxCorePanelActivity for any other kind. A view that gains focus before the
 * activity's lastRefreshTime is drawn as unfocused and nothing else happens. Otherwise, gaining
 * focus shows home content, stores position and key as the selected channel, restyles the view and
 * centers it in the shelf found by key. Losing focus only restyles the view.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.HorizontalScrollView;

public final class FocusScrollListener2 implements View.OnFocusChangeListener {
    public final int kind;
    /**
     * Must be an instance of the class that kind selects; the cast happens before the try block,
     * so a mismatch throws ClassCastException out of onFocusChange.
     */
    public final LocalizedActivity activity;
    /**
     * Names the shelf to scroll and is stored, together with position, as the selected channel.
     */
    public final String key;
    public final int position;

    public FocusScrollListener2(int position, int kind, LocalizedActivity localizedActivity, String key) {
        this.kind = kind;
        this.activity = localizedActivity;
        this.key = key;
        this.position = position;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        int kind = this.kind;
        String key = this.key;
        LocalizedActivity localizedActivity = this.activity;
        int position = this.position;
        switch (kind) {
            case 0:
                int premiumDefault = Premium4UnifiedActivity.defaultValue;
                Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) localizedActivity;
                // Any exception from these activity calls is swallowed, so a failing step cancels
                // the remaining steps without a trace.
                try {
                    // Focus that arrives before lastRefreshTime, compared against wall-clock
                    // milliseconds, is shown as unfocused and causes no selection or scrolling.
                    if (hasFocus && System.currentTimeMillis() < premium4UnifiedActivity.lastRefreshTime) {
                        Premium4UnifiedActivity.applyFocusState(view, false);
                    } else {
                        if (hasFocus) {
                            premium4UnifiedActivity.showHomeContent(view);
                            premium4UnifiedActivity.setSelectedChannel(position, key);
                        }
                        premium4UnifiedActivity.getClass();
                        Premium4UnifiedActivity.applyFocusState(view, hasFocus);
                        if (hasFocus) {
                            // When no shelf matches the key, findShelf returns null and the
                            // centering step is skipped.
                            HorizontalScrollView shelf = premium4UnifiedActivity.findShelf(key);
                            if (shelf != null) {
                                premium4UnifiedActivity.centerViewInScroll(shelf, view);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                break;
            default:
                int panelDefault = VxCorePanelActivity.defaultValue;
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) localizedActivity;
                try {
                    if (hasFocus && System.currentTimeMillis() < vxCorePanelActivity.lastRefreshTime) {
                        VxCorePanelActivity.applyFocusState(view, false);
                    } else {
                        if (hasFocus) {
                            vxCorePanelActivity.showHomeContent(view);
                            vxCorePanelActivity.setSelectedChannel(position, key);
                        }
                        vxCorePanelActivity.getClass();
                        VxCorePanelActivity.applyFocusState(view, hasFocus);
                        if (hasFocus) {
                            HorizontalScrollView shelf = vxCorePanelActivity.findShelf(key);
                            if (shelf != null) {
                                vxCorePanelActivity.centerViewInScroll(shelf, view);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                break;
        }
    }
}
