/*
 * Forwards scroll-change callbacks to the host activity's static handleScrollChanged, choosing the
 * activity type by kind: 0 for Premium4UnifiedActivity, anything else for VxCorePanelActivity. The
 * host passed in must match kind, or the cast in onScrollChanged fails.
 */
package com.pribenia.flix;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public final class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {

    public final int kind;
    public final LocalizedActivity host;
    public final ScrollView scrollView;

    @Override
    public final void onScrollChanged() {
        switch (this.kind) {
            case 0:
                Premium4UnifiedActivity.handleScrollChanged((Premium4UnifiedActivity) this.host, this.scrollView);
                break;
            default:
                VxCorePanelActivity.handleScrollChanged((VxCorePanelActivity) this.host, this.scrollView);
                break;
        }
    }

    public ScrollChangeListener(LocalizedActivity localizedActivity, ScrollView scrollView, int kind) {
        this.kind = kind;
        this.host = localizedActivity;
        this.scrollView = scrollView;
    }
}
