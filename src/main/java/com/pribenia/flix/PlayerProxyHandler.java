/*
 * Proxy handler that answers onBufferedDuration from the wrapped ExoPlayer, returns a fixed name
 * for toString, and returns 0L for every other method.
 */
package com.pribenia.flix;

import androidx.media3.exoplayer.ExoPlayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class PlayerProxyHandler implements InvocationHandler {
    public final ExoPlayer player;
    public PlayerProxyHandler(ExoPlayer exoPlayer) {
        this.player = exoPlayer;
    }
    @Override
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        String name = method.getName();
        if (!Intrinsics.areEqual(name, "onBufferedDuration")) {
            return Intrinsics.areEqual(name, "toString") ? "MegaFlixGalvilorPlayerInteractor" : 0L;
        }
        ExoPlayer playerImpl = this.player;
        // Buffered ahead equals buffered minus current, floored at 0. For example, 12000 and 9500
        // give 2500, and a current position past the buffered one gives 0.
        return RangesKt.coerceAtLeast(playerImpl.getBufferedPosition() - playerImpl.getCurrentPosition(), 0L);
    }
}
