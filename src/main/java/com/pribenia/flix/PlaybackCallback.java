/*
 * Callback for playback: a ready signal, text messages, and completion.
 */
package com.pribenia.flix;

public interface PlaybackCallback {
    void onReady();

    void onMessage(String message);

    void onDone();
}
