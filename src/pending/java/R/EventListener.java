package R;

import androidx.media3.common.FlagSet;

/**
 * Callback of a {@link ListenerSet}, given a listener and the event flags it collected.
 */
public interface EventListener {
    /**
     * Called with the listener and the flags it collected.
     */
    void onEvent(Object listener, FlagSet event);
}
