/*
 * Reports a failed recording action on a RecordingPlayerActivity. Modes 0 and 1 each show their
 * own message and leave the player as it is, while any other mode shows its message and then calls
 * exitToLive.
 */
package com.pribenia.flix;

// Runnable anônimo: agrupa os 3
public final class RecordingErrorRunnable implements Runnable {
    public final int mode;
    public final RecordingPlayerActivity activity;

    public RecordingErrorRunnable(int mode, RecordingPlayerActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        RecordingPlayerActivity player = this.activity;
        switch (this.mode) {
            case 0: {
                int dummy = RecordingPlayerActivity.defaultValue;
                player.showMessage("Erro ao apagar");
                return;
            }
            case 1: {
                int dummy = RecordingPlayerActivity.defaultValue;
                player.showMessage("Erro ao renomear");
                return;
            }
            default: {
                int dummy = RecordingPlayerActivity.defaultValue;
                player.showMessage("Erro ao abrir");
                // Only this branch leaves the recording, and it does so after the message has been
                // shown.
                player.exitToLive();
                return;
            }
        }
    }
}
