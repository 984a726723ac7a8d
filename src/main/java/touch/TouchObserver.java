package touch;

import android.view.MotionEvent;

/**
 * Told of the player screen's touches: onTouch returns whether the touch was consumed.
 */
public interface TouchObserver {
    boolean onTouch(MotionEvent event);

    void onTouchEnded(MotionEvent event);
}
