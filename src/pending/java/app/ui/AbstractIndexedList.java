/*
 * Adapts AbstractList to two hooks: size returns count(), and remove(int) returns removeAt(i).
 */
package app.ui;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractIndexedList extends AbstractList implements List {
    @Override // java.util.List
    public final Object remove(int i) {
        return removeAt(i);
    }

    public abstract int count();

    @Override // java.util.AbstractList, java.util.List, java.util.Collection
    public final int size() {
        return count();
    }

    public abstract Object removeAt(int i);
}
