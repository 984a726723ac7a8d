/*
 * Turns AudioManager focus changes into calls on an EpisodeApplyTask, as a player command, a new
 * focus state, or both. GAIN, LOSS, LOSS_TRANSIENT and LOSS_TRANSIENT_CAN_DUCK each lead to a
 * fixed set of calls, and any other code only logs a warning.
 */
package app.playback;

import android.media.AudioManager;

import androidx.media3.common.util.Log;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final EpisodeApplyTask manager;

    public AudioFocusListener(EpisodeApplyTask episodeApplyTask) {
        this.manager = episodeApplyTask;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        EpisodeApplyTask focusManager;
        focusManager = this.manager;
        // getClass() throws NullPointerException here if manager is null, before any branch runs.
        focusManager.getClass();
        int command;
        if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                && focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                    Log.w("AudioFocusManager",
                            "Unknown focus change type: " + focusChange);
                } else {
                    focusManager.setFocusState(2);
                    command = 1;
                    focusManager.executePlayerCommand(command);
                }
            } else {
                // A full loss sends command -1, gives up focus, then records state 1. A transient
                // loss instead sends 0 and records 3.
                command = -1;
                focusManager.executePlayerCommand(command);
                focusManager.abandonAudioFocus();
                focusManager.setFocusState(1);
            }
        } else if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            focusManager.setFocusState(4);
        } else {
            command = 0;
            focusManager.executePlayerCommand(command);
            focusManager.setFocusState(3);
        }
    }
}
