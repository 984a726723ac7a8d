/*
 * Holds the paging state for one series source: its key, its loader, an offset, an exhausted flag
 * and a buffer of SeriesItem. Offset, exhausted and buffer are public and mutable, so callers
 * advance the cursor in place. equals, hashCode and toString cover all five fields, including the
 * mutable ones.
 */
package com.pribenia.flix;

import java.util.ArrayDeque;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SeriesSourceCursor {
    public final String key;
    public final Lambda loader;
    public int offset;
    public boolean exhausted;
    public final ArrayDeque<SeriesItem> buffer;

    /**
     * A new cursor starts at offset 0, not exhausted, with an empty buffer.
     */
    public SeriesSourceCursor(String key, Function2 function2) {
        ArrayDeque<SeriesItem> deque = new ArrayDeque<>();
        this.key = key;
        // Throws ClassCastException if the function is not a Lambda.
        this.loader = (Lambda) function2;
        this.offset = 0;
        this.exhausted = false;
        this.buffer = deque;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with factor 31. Because offset, exhausted and buffer change, the
        // hash changes as the cursor advances, and a cursor used as a HashMap key is lost after it
        // moves.
        return (((this.loader.hashCode() + this.key.hashCode() * 31) * 31 + Integer.hashCode(this.offset)) * 31 + Boolean.hashCode(this.exhausted)) * 31 + this.buffer.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeriesSourceCursor)) {
            return false;
        }
        SeriesSourceCursor seriesSourceCursor = (SeriesSourceCursor) obj;
        if (!Intrinsics.areEqual(this.key, seriesSourceCursor.key)) {
            return false;
        }
        // ArrayDeque keeps Object's equals, so buffers match only when they are the same instance.
        // Two cursors built separately are therefore never equal, even with the same key, loader
        // and offset.
        return Intrinsics.areEqual(this.loader, seriesSourceCursor.loader) && this.offset == seriesSourceCursor.offset && this.exhausted == seriesSourceCursor.exhausted && Intrinsics.areEqual(this.buffer, seriesSourceCursor.buffer);
    }

    @Override
    public final String toString() {
        // ArrayDeque's toString lists every buffered element, so the output grows with the buffer.
        return "SeriesSourceCursor(key=" + this.key + ", loader=" + this.loader + ", offset=" + this.offset + ", exhausted=" + this.exhausted + ", buffer=" + this.buffer + ")";
    }
}
