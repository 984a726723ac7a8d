/*
 * Value holder that groups a weakly referenced root, a LayoutReadyListener and a Handler, with
 * equality, hashing and toString built from all three fields.
 */
package com.pribenia.flix;

import android.os.Handler;

import java.lang.ref.WeakReference;

public final class ListenerState {

    public final Handler handler;
    public final WeakReference rootRef;

    public final LayoutReadyListener listener;

    public ListenerState(WeakReference rootRef, LayoutReadyListener listener, Handler handler) {
        this.rootRef = rootRef;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ListenerState)) {
            return false;
        }
        ListenerState other = (ListenerState) obj;
        // WeakReference keeps Object.equals. Two states match only when they share the same
        // WeakReference object, not merely the same referent.
        if (!this.rootRef.equals(other.rootRef)) {
            return false;
        }
        if (!this.listener.equals(other.listener)) {
            return false;
        }
        if (!this.handler.equals(other.handler)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the three hashes with the multiplier 31, in the same field order as equals. All
        // fields must be non-null.
        int hash = this.rootRef.hashCode() * 31;
        int combined = (this.listener.hashCode() + hash) * 31;
        return this.handler.hashCode() + combined;
    }

    @Override
    public final String toString() {
        return "State(root=" + this.rootRef + ", listener=" + this.listener + ", handler=" + this.handler + ")";
    }
}
