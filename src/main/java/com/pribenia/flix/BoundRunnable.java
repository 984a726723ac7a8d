package com.pribenia.flix;

import kotlin.jvm.functions.Function1;

/**
 * Posts one call of a listener with the argument bound at construction; kind 11 is the
 * listener-with-state call, the only one its callers make.
 */
public final class BoundRunnable implements Runnable {
    public final Function1 listener;
    public final Object argument;
    public final int kind;

    public BoundRunnable(Function1 listener, Object argument, int kind) {
        this.listener = listener;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.listener.invoke(this.argument);
    }
}
