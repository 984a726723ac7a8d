/*
 * Callable that returns onBufferedDuration() from the player interactor of the config held by its
 * b_2.
 */
package com.galvilor.core.a;

import java.util.concurrent.Callable;

class a implements Callable {
    final b_2 a;

    public a(b_2 owner) {
        a = owner;
    }

    @Override
    public Object call() {
        return b_2.a(a).getPlayerInteractor().onBufferedDuration();
    }
}
