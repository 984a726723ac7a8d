/*
 * Relays the Android broadcast hinting that audio is about to become noisy to an ExoPlayer
 * noisy-audio listener, whose callback then runs on the thread behind the handler wrapper.
 */
package app.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.exoplayer.AudioBecomingNoisyManager.EventListener;

/**
 * Reacts only to the audio-becoming-noisy broadcast. The work is posted to the scheduler rather
 * than done inside onReceive.
 */
public final class BecomingNoisyReceiver extends BroadcastReceiver {
    public final EventListener handler;
    public final HandlerWrapper scheduler;
    public final ApiInterceptor callback;

    public BecomingNoisyReceiver(EventListener handler, HandlerWrapper eventDispatcher, ApiInterceptor interceptor) {
        this.handler = handler;
        this.scheduler = eventDispatcher;
        this.callback = interceptor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means a null action gives false instead of throwing.
        if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
            // The method reference captures the handler now; onAudioBecomingNoisy runs only when
            // the posted task executes.
            Runnable action = handler::onAudioBecomingNoisy;
            this.scheduler.post(action);
        }

    }
}
