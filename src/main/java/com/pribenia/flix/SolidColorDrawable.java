/*
 * A ColorDrawable whose single colour goes straight to the superclass constructor.
 */
package com.pribenia.flix;

import android.graphics.drawable.ColorDrawable;

public final class SolidColorDrawable extends ColorDrawable {
    public SolidColorDrawable(int color) {
        super(color);
    }
}
