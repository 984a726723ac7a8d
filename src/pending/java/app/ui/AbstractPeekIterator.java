/*
 * Lazy read-only Iterator skeleton: hasNext asks the subclass's computeNext for a value only when
 * none is pending, and next returns nextValue once hasNext has succeeded.
 */
package app.ui;

import app.ui.z_2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class AbstractPeekIterator implements Iterator {
    public Object nextValue;
    public z_2 state = z_2.NotReady;

    public abstract void computeNext();

    @Override // java.util.Iterator
    public final boolean hasNext() {
        if (state == z_2.Failed) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        int ordinal = state.ordinal();
        // Ordinal 0: a value is already waiting; ordinal 2: iteration has finished.
        if (ordinal == 0) {
            return true;
        }
        if (ordinal == 2) {
            return false;
        }
        // Failed is set before computeNext. If computeNext throws or leaves the state unchanged,
        // later hasNext calls throw IllegalArgumentException instead of retrying. computeNext must
        // store nextValue and set Ready for an element to be returned.
        state = z_2.Failed;
        computeNext();
        return state == z_2.Ready;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (hasNext()) {
            // The state returns to NotReady, as it was before the first hasNext, before the value
            // is handed out.
            state = z_2.NotReady;
            return nextValue;
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
