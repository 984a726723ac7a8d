package com.pribenia.flix;

import android.app.Dialog;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every case ends by dismissing the same dialog. switching only picks which static field is read
 * first.
 */
public final class DialogDismissListener2 implements View.OnClickListener {
    public final int switching;
    public final Dialog execTask;

    public DialogDismissListener2(Dialog dialog, int i) {
        this.switching = i;
        this.execTask = dialog;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog = this.execTask;
        // Most cases read a static field of the owning screen before dismissing
        switch (this.switching) {
            case 0: {
                int zero = ClassificacaoActivity.ZERO;
                dialog.dismiss();
                return;
            }
            case 1: {
                int zero = ConfigActivity.ZERO;
                dialog.dismiss();
                return;
            }
            // Cases 2 and 5 dismiss without reading any field. Cases 3 and 4, and 9 and 10, are
            // identical.
            case 2:
                dialog.dismiss();
                return;
            case 3: {
                int zero = HomeActivity.ZERO;
                dialog.dismiss();
                return;
            }
            case 4: {
                int zero = HomeActivity.ZERO;
                dialog.dismiss();
                return;
            }
            case 5:
                dialog.dismiss();
                return;
            case 6: {
                int zero = LoginActivity.ZERO;
                dialog.dismiss();
                return;
            }
            case 7: {
                // This case reads an AtomicInteger rather than an int.
                AtomicInteger zero = PlayerActivityTv.ZERO;
                dialog.dismiss();
                return;
            }
            case 8: {
                int zero = Premium4UnifiedActivity.ZERO;
                dialog.dismiss();
                return;
            }
            case 9: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
            case 10: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
            // Every value above 10 lands here.
            default: {
                int zero = VxLauncherBridgeActivity.ZERO;
                dialog.dismiss();
                return;
            }
        }
    }
}
