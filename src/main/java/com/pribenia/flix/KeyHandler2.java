/*
 * Dispatches key events for several screens through one View.OnKeyListener, chosen by kind. The
 * kinds toggle a CheckBox, run a callback, dismiss a dialog, open the login support dialog, switch
 * channels in the live player, control the recording player, and act on the recordings list. The
 * target field holds the object each kind casts to, so a kind paired with the wrong target type
 * throws ClassCastException at the first key. Returning true consumes the key, while false leaves
 * it to the view's default handling. Kind 3 reacts to action 1, and the other kinds react to
 * action 0.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import androidx.media3.exoplayer.ExoPlayer;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;

public final class KeyHandler2 implements View.OnKeyListener {
    /**
     * Chooses the branch of onKey. Values 0 to 5 are explicit, and any other value treats the
     * target as a RecordingsActivity.
     */
    public final int kind;
    /**
     * Cast on every event to the type its kind expects: CheckBox, Function0, Dialog,
     * LoginActivity, PlayerActivityTv, RecordingPlayerActivity or RecordingsActivity.
     */
    public final Object target;

    /**
     * Accepts any KeyEvent.Callback, which covers the views, dialogs and activities used by kind
     * 0, kinds 2 to 5 and the default. A Function0 is not one, hence the separate constructor at
     * the end.
     */
    public KeyHandler2(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        AlertDialog.Builder negativeButton;
        switch (this.kind) {
            case 0:
                // Only action 0 with key code 23 or 66 toggles. Every other event returns false
                // and passes on.
                if (keyEvent.getAction() != 0 || (i != 23 && i != 66)) {
                    return false;
                }
                CheckBox checkBox = (CheckBox) this.target;
                checkBox.setChecked(true ^ checkBox.isChecked());
                return true;
            case 1:
                if (keyEvent.getAction() == 0 && (i == 23 || i == 66)) {
                    ((Function0) this.target).invoke();
                    return true;
                }
                return false;
            case 2:
                if (keyEvent.getAction() != 0 || (i != 23 && i != 66)) {
                    return false;
                }
                ((Dialog) this.target).dismiss();
                return true;
            case 3:
                // Kind 3 fires on action 1 rather than 0 and also accepts code 160, so the support
                // dialog opens when the key is released.
                if (keyEvent.getAction() == 1 && (i == 23 || i == 66 || i == 160)) {
                    ((LoginActivity) this.target).showSupportDialog();
                    return true;
                }
                return false;
            case 4:
                if (!(keyEvent.getAction() == 0)) {
                    return false;
                }
                PlayerActivityTv playerActivityTv = (PlayerActivityTv) this.target;
                if (playerActivityTv.isOverlayActive()) {
                    // While the overlay is active, only code 4 is handled, through handleBack. Any
                    // other key returns false so the overlay's own views receive it.
                    if (i != 4) {
                        return false;
                    }
                    playerActivityTv.handleBack();
                } else {
                    // showCard runs for every key that reaches this branch, including keys that
                    // end with a false return.
                    playerActivityTv.showCard();
                    if (i == 4) {
                        playerActivityTv.showChannelOverlay();
                    } else if (i == 23 || i == 66) {
                        // Codes 23 and 66 only call showCard again and change nothing else.
                        playerActivityTv.showCard();
                    } else if (i == 81 || i == 19 || i == 157 || i == 166) {
                        // Move to the previous channel in the list.
                        playerActivityTv.showInfo("switch");
                        PlayerManager playerManager = PlayerManager.INSTANCE;
                        if (!((Collection) PlayerManager.channelList).isEmpty()) {
                            int i2 = PlayerManager.currentIndex;
                            // At index 0 the key is consumed with no change; nothing wraps to the
                            // last channel.
                            if (i2 > 0) {
                                // The direction is set before playIndex is called.
                                PlayerManager.switchDirection = -1;
                                playerManager.playIndex(playerActivityTv, i2 - 1);
                                // returnChannelPos is read after playIndex, so it records
                                // whatever index that call left.
                                playerActivityTv.returnChannelPos = PlayerManager.currentIndex;
                                playerActivityTv.updateOverlayInfo();
                                playerActivityTv.startStream();
                                playerActivityTv.sendSessionReport();
                            }
                        }
                    } else if (i != 69 && i != 20 && i != 156 && i != 167) {
                        return false;
                    } else {
                        // Move to the next channel in the list.
                        playerActivityTv.showInfo("switch");
                        PlayerManager playerManager2 = PlayerManager.INSTANCE;
                        if (!((Collection) PlayerManager.channelList).isEmpty()) {
                            // getLastIndex is the size minus one. With five channels it is 4, so
                            // index 3 moves to 4, and index 4 or a negative index stays put.
                            int lastIndex = CollectionsKt.getLastIndex((List) PlayerManager.channelList);
                            int i3 = PlayerManager.currentIndex;
                            // Moves only while currentIndex lies in 0 up to, but not including,
                            // the CollectionsKt.getLastIndex value. At that value the key is consumed without a
                            // change.
                            if (i3 >= 0 && i3 < lastIndex) {
                                PlayerManager.switchDirection = 1;
                                playerManager2.playIndex(playerActivityTv, i3 + 1);
                                playerActivityTv.returnChannelPos = PlayerManager.currentIndex;
                                playerActivityTv.updateOverlayInfo();
                                playerActivityTv.startStream();
                                playerActivityTv.sendSessionReport();
                            }
                        }
                    }
                }
                // Every handled path returns true, including the no-op cases of an empty list or
                // an index at either end.
                return true;
            case 5:
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                RecordingPlayerActivity recordingPlayerActivity = (RecordingPlayerActivity) this.target;
                // Codes 21 and 22 seek by -10000 and +10000 ms, and codes 19 and 20 by +60000 and
                // -60000 ms. Each then shows the controls.
                switch (i) {
                    case 4:
                        recordingPlayerActivity.exitToLive();
                        break;
                    case 21:
                        recordingPlayerActivity.seekBy(-10000L);
                        recordingPlayerActivity.showControls();
                        break;
                    case 22:
                        recordingPlayerActivity.seekBy(10000L);
                        recordingPlayerActivity.showControls();
                        break;
                    case 19:
                        recordingPlayerActivity.seekBy(60000L);
                        recordingPlayerActivity.showControls();
                        break;
                    case 20:
                        recordingPlayerActivity.seekBy(-60000L);
                        recordingPlayerActivity.showControls();
                        break;
                    case 23:
                        recordingPlayerActivity.getClass();
                        try {
                            ExoPlayer exoPlayerWrapper = recordingPlayerActivity.player;
                            if (exoPlayerWrapper == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("player");
                                throw null;
                            }
                            // Based on the player's isPlaying() result, this calls pause() with "Pausado"
                            // or play() with "Reproduzindo". A failure is swallowed and the controls
                            // still appear. ENTER (66) repeats this path.
                            if (exoPlayerWrapper.isPlaying()) {
                                ExoPlayer exoPlayerWrapper2 = recordingPlayerActivity.player;
                                if (exoPlayerWrapper2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("player");
                                    throw null;
                                }
                                exoPlayerWrapper2.pause();
                                recordingPlayerActivity.showMessage("Pausado");
                            } else {
                                ExoPlayer exoPlayerWrapper3 = recordingPlayerActivity.player;
                                if (exoPlayerWrapper3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("player");
                                    throw null;
                                }
                                exoPlayerWrapper3.play();
                                recordingPlayerActivity.showMessage("Reproduzindo");
                            }
                        } catch (Exception unused) {
                        }
                        // showControls is outside the try, so the controls appear even when the
                        // player field is unset and the toggle threw.
                        recordingPlayerActivity.showControls();
                        break;
                    case 66:
                        recordingPlayerActivity.getClass();
                        try {
                            ExoPlayer exoPlayerWrapper4 = recordingPlayerActivity.player;
                            if (exoPlayerWrapper4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("player");
                                throw null;
                            }
                            if (exoPlayerWrapper4.isPlaying()) {
                                ExoPlayer exoPlayerWrapper5 = recordingPlayerActivity.player;
                                if (exoPlayerWrapper5 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("player");
                                    throw null;
                                }
                                exoPlayerWrapper5.pause();
                                recordingPlayerActivity.showMessage("Pausado");
                            } else {
                                ExoPlayer exoPlayerWrapper6 = recordingPlayerActivity.player;
                                if (exoPlayerWrapper6 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("player");
                                    throw null;
                                }
                                exoPlayerWrapper6.play();
                                recordingPlayerActivity.showMessage("Reproduzindo");
                            }
                        } catch (Exception unused2) {
                        }
                        recordingPlayerActivity.showControls();
                        break;
                    case 67:
                        recordingPlayerActivity.showDeleteDialog();
                        break;
                    case 82:
                    case 165:
                        recordingPlayerActivity.showControls();
                        // With fileUri set, only the delete entry is offered; otherwise rename
                        // comes first. The same RecordingRenameListener kind 1 therefore gets
                        // position 0 for "Apagar gravação" in one list and for "Editar nome" in
                        // the other.
                        if (recordingPlayerActivity.fileUri != null) {
                            negativeButton = new AlertDialog.Builder(recordingPlayerActivity).setTitle("Opções").setItems((CharSequence[]) new String[]{"Apagar gravação"}, new RecordingRenameListener(1, recordingPlayerActivity));
                        } else {
                            negativeButton = new AlertDialog.Builder(recordingPlayerActivity).setTitle("Opções").setItems((CharSequence[]) new String[]{"Editar nome", "Apagar gravação"}, new RecordingRenameListener(1, recordingPlayerActivity));
                        }
                        negativeButton.setNegativeButton("Cancelar", null).show();
                        break;
                    // Code 112 opens the same delete dialog as code 67.
                    case 112:
                        recordingPlayerActivity.showDeleteDialog();
                        break;
                    default:
                        return false;
                }
                return true;
            default:
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                RecordingsActivity recordingsActivity = (RecordingsActivity) this.target;
                if (i != 4) {
                    if (i == 67 || i == 112) {
                        AdapterView adapterView = recordingsActivity.listView;
                        if (adapterView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listView");
                            throw null;
                        }
                        // A position outside the list, such as -1 when nothing is selected, makes
                        // getOrNull return null instead of throwing.
                        RowItem rowItem = (RowItem) CollectionsKt.getOrNull(recordingsActivity.recordings, adapterView.getSelectedItemPosition());
                        // A null row from CollectionsKt.getOrNull means no dialog is shown, but the key is still
                        // consumed.
                        if (rowItem != null) {
                            // Nothing is deleted here. The row is removed only if the positive
                            // button runs DialogClickAction kind 9 with this activity and row.
                            new AlertDialog.Builder(recordingsActivity).setTitle("Apagar gravação?").setMessage(rowItem.title).setPositiveButton("Apagar", new DialogClickAction(recordingsActivity, rowItem, 9)).setNegativeButton("Cancelar", null).show();
                        }
                    } else if (i == 82) {
                        // Code 82 reloads the recordings list instead of opening a menu.
                        recordingsActivity.loadRecordings();
                    } else if (i == 23 || i == 66) {
                        AdapterView adapterView2 = recordingsActivity.listView;
                        if (adapterView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listView");
                            throw null;
                        }
                        // Passes the raw selected position, which is not bounds-checked at this
                        // point.
                        recordingsActivity.openRecording(adapterView2.getSelectedItemPosition());
                    } else {
                        return false;
                    }
                } else {
                    // Code 4 closes the recordings screen and consumes the key.
                    recordingsActivity.finish();
                }
                return true;
        }
    }

    /**
     * Fixes kind 1, so the action runs on action 0 with code 23 or 66.
     */
    public KeyHandler2(Function0 action) {
        this.kind = 1;
        this.target = action;
    }
}
