/*
 * Wraps one of two actions on a downloaded item as a Kotlin no-argument function for
 * DownloadsActivity: variant 0 asks for confirmation before deleting, and any other variant plays
 * the item.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DownloadDeleteAction extends Lambda implements Function0 {
    public final int variant;
    public final DownloadRow download;
    public final DownloadsActivity activity;

    public DownloadDeleteAction(DownloadsActivity downloadsActivity, DownloadRow downloadRow, int i) {
        super(0);
        this.variant = i;
        this.activity = downloadsActivity;
        this.download = downloadRow;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                DownloadsActivity downloadsActivity = this.activity;
                DownloadRow downloadRow = this.download;
                int i = DownloadsActivity.DEFAULT_FLAGS;
                // Only the positive button acts, delegating to DialogClickAction with variant 1
                // and the same row. Cancelar has no listener, so it just closes the dialog. The
                // title is placed between quotes in the message exactly as stored.
                new AlertDialog.Builder(downloadsActivity).setTitle("Apagar download").setMessage("Deseja apagar \"" + downloadRow.title  + "\"?").setPositiveButton("Apagar", new DialogClickAction(downloadsActivity, downloadRow, 1)).setNegativeButton("Cancelar", (DialogInterface.OnClickListener) null).show();
                return Unit.INSTANCE;
            default:
                DownloadsActivity downloadsActivity2 = this.activity;
                DownloadRow downloadRow2 = this.download;
                int i2 = DownloadsActivity.DEFAULT_FLAGS;
                // Playback starts at once, with no confirmation step.
                downloadsActivity2.playItem(downloadRow2);
                return Unit.INSTANCE;
        }
    }
}
