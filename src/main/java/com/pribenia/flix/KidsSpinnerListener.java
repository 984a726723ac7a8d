package com.pribenia.flix;

import android.view.View;
import android.widget.AdapterView;

public final class KidsSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int type;
    public final KidsContentActivity activity;

    public KidsSpinnerListener(KidsContentActivity kidsContentActivity, int type) {
        this.type = type;
        this.activity = kidsContentActivity;
    }

    private void ignoreSelection(AdapterView<?> adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.type) {
            case 0:
                KidsContentActivity kidsContentActivity = this.activity;
                // While focus is deferred, only the latest position is kept to apply later;
                // otherwise the grid focus updates now.
                if (kidsContentActivity.focusDeferred) {
                    kidsContentActivity.pendingFocusIndex = position;
                } else {
                    KidsContentActivity.updateGridFocus(kidsContentActivity, position);
                }
                break;
            default:
                KidsContentActivity kidsContentActivity2 = this.activity;
                // A null token removes every pending callback and message on timerHandler, not
                // just earlier loads. Re-posting 35 ms later means rapid selection changes load
                // only the last position.
                kidsContentActivity2.timerHandler.removeCallbacksAndMessages(null);
                kidsContentActivity2.timerHandler.postDelayed(new KidsLoadRunnable(kidsContentActivity2, position, 1), 35L);
                break;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
        switch (this.type) {
            // -1 stands for no selection. Other types ignore onNothingSelected.
            case 0:
                KidsContentActivity kidsContentActivity = this.activity;
                if (kidsContentActivity.focusDeferred) {
                    kidsContentActivity.pendingFocusIndex = -1;
                    break;
                } else {
                    KidsContentActivity.updateGridFocus(kidsContentActivity, -1);
                    break;
                }
        }
    }
}
