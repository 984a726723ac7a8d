package app.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.BecomingNoisyAction;
import app.media.EventDispatcher;
import app.player.PlayerListener;

/**
 * Reacts only to the audio-becoming-noisy broadcast. The work is posted to the scheduler rather
 * than done inside onReceive.
 */
public final class BecomingNoisyReceiver extends BroadcastReceiver {
    public final PlayerListener handler;
    public final EventDispatcher scheduler;
    public final ApiInterceptor callback;

    public BecomingNoisyReceiver(PlayerListener handler, EventDispatcher eventDispatcher, ApiInterceptor interceptor) {
        this.handler = handler;
        this.scheduler = eventDispatcher;
        this.callback = interceptor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
            BecomingNoisyAction action = new BecomingNoisyAction(this, 2);
            this.scheduler.post(action);
        }

    }
}
