/*
 * Handles RecordingPlayerActivity dialog buttons in two ways. Mode 0 starts a background thread
 * running PanelActionTask mode 10 on the recording's fileUri and localFile. Any other mode treats
 * which as a chosen option: option 1 opens the delete dialog, and option 0 opens delete when
 * fileUri is set, or otherwise shows a rename prompt prefilled with localFile's name.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.File;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

// Dialog button handling for RecordingPlayerActivity; mode selects the action.
public final class RecordingRenameListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final RecordingPlayerActivity activity;

    public RecordingRenameListener(int mode, RecordingPlayerActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        RecordingPlayerActivity recordingPlayerActivity = this.activity;
        switch (this.mode) {
            case 0:
                // fileUri and localFile are read at click time and passed to PanelActionTask
                // together.
                Uri fileUri = recordingPlayerActivity.fileUri;
                File localFile = recordingPlayerActivity.localFile;
                // Kotlin's thread(...) with start=true, isDaemon=false, no class loader, no name
                // and priority -1 starts a new thread at once, so PanelActionTask runs off the
                // thread that delivered the click.
                ThreadsKt.thread(true, false, null, null, -1, (Function0) new PanelActionTask(recordingPlayerActivity, fileUri, localFile, 10));
                return;
            default:
                // Only option indexes 0 and 1 do anything. Any other value returns silently.
                if (which != 0) {
                    if (which == 1) {
                        recordingPlayerActivity.showDeleteDialog();
                        return;
                    }
                    return;
                } else if (recordingPlayerActivity.fileUri != null) {
                    recordingPlayerActivity.showDeleteDialog();
                    return;
                } else {
                    File f = recordingPlayerActivity.localFile;
                    // With neither fileUri nor localFile set, option 0 does nothing.
                    if (f != null) {
                        String currentName = f.getName();
                        EditText input = new EditText(recordingPlayerActivity);
                        input.setText(currentName);
                        // Selects the whole current name, so typing replaces it. For "rec.ts", the
                        // selection spans 0 to 6, extension included.
                        input.setSelection(0, currentName.length());
                        // Input type 1 is TYPE_CLASS_TEXT. The color -16777216 is opaque black.
                        input.setInputType(1);
                        input.setTextColor(-16777216);
                        input.setSingleLine(true);
                        FrameLayout container = new FrameLayout(recordingPlayerActivity);
                        // 18 dp of horizontal and 10 dp of vertical padding, converted by the
                        // activity's dpToPx. The EditText then fills the width (-1, MATCH_PARENT)
                        // and wraps its height (-2, WRAP_CONTENT).
                        container.setPadding(recordingPlayerActivity.dpToPx(18), recordingPlayerActivity.dpToPx(10), recordingPlayerActivity.dpToPx(18), recordingPlayerActivity.dpToPx(10));
                        container.addView(input, new FrameLayout.LayoutParams(-1, -2));
                        // The positive button hands the EditText and activity to DialogClickAction
                        // mode 8, which reads the new name when pressed. The negative button has a
                        // null listener, so it only dismisses the dialog.
                        new AlertDialog.Builder(recordingPlayerActivity).setTitle("Editar nome").setView(container).setPositiveButton("Salvar", new DialogClickAction(input, recordingPlayerActivity, 8)).setNegativeButton("Cancelar", (DialogInterface.OnClickListener) null).show();
                        // Focus is requested 50 ms later through EditTextFocusRunnable mode 4,
                        // after show() has begun displaying the dialog.
                        recordingPlayerActivity.uiHandler.postDelayed(new EditTextFocusRunnable(input, 4), 50);
                    }
                    return;
                }
        }
    }
}
