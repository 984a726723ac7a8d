/*
 * Ring buffer whose indexes wrap by masking, so the array length must be a power of two with mask
 * equal to length minus one. head is the first index and the field size is the end index, one past
 * the last element; size() derives the count from the two. The range removals clear freed slots to
 * null and handle ranges that wrap past the array end.
 */
package R;

import java.util.NoSuchElementException;
import kotlin.collections.ArraysKt;

/**
 * Circular buffer over {@code elements}; indexes are wrapped with {@code mask}.
 */
public class RingDeque {

    public Object elements;

    public int head;

    public int mask;

    public int size;

    /**
     * Doubles the array, moving the elements starting at {@code head} to the front.
     */
    public void doubleCapacity() {
        // Assumes every slot is full, since end becomes the old length; with length 8 and head 5,
        // slots 5..7 move to 0..2 and slots 0..4 to 3..7, giving head 0, end 8, mask 15.
        Object[] oldElements = (Object[]) elements;
        int length = oldElements.length;
        int start = head;
        int tailCount = length - start;
        int newCapacity = length << 1;
        if (newCapacity < 0) {
            throw new RuntimeException("Max array capacity exceeded");
        }
        Object[] newElements = new Object[newCapacity];
        ArraysKt.copyInto((Object[]) elements, newElements, 0, start, length);
        ArraysKt.copyInto((Object[]) elements, newElements, tailCount, 0, head);
        elements = newElements;
        head = 0;
        size = length;
        mask = newCapacity - 1;
    }


    public long removeFirstLong() {
        // An empty buffer, whose head has met the end index, throws rather than returning a value.
        if (size() == 0) {
            throw new NoSuchElementException();
        }
        long[] values = (long[]) elements;
        long value = values[head];
        // head wraps to the start. For example, with head 7 and mask 7 it becomes 0. The end
        // index stays.
        head = mask & (head + 1);
        return value;
    }


    public void removeFromEnd(int count) {
        if (count <= 0) {
            return;
        }
        if (count > size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int start = 0;
        int end = this.size;
        // Example with length 8, head 6, end 2, removing 3: slots 0..1 are cleared, the one left
        // over comes from slot 7, and end becomes 7, leaving (7 - 6) & 7 = 1.
        if (count < end) {
            start = end - count;
        }
        for (int index = start; index < end; index++) {
            ((Object[]) elements)[index] = null;
        }
        int removed = this.size - start;
        int remaining = count - removed;
        this.size -= removed;
        if (remaining > 0) {
            int length = ((Object[]) elements).length;
            this.size = length;
            int newEnd = length - remaining;
            for (int index = newEnd; index < length; index++) {
                ((Object[]) elements)[index] = null;
            }
            this.size = newEnd;
        }
    }


    public void removeFromFront(int count) {
        if (count <= 0) {
            return;
        }
        if (count > size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // With head 6 in 8 slots, removing 3 clears 6..7, wraps head to 0, then clears slot 0 and
        // sets head to 1.
        int length = count < ((Object[]) elements).length - head ? head + count : ((Object[]) elements).length;
        for (int index = head; index < length; index++) {
            ((Object[]) elements)[index] = null;
        }
        int removed = length - head;
        int remaining = count - removed;
        head = mask & (head + removed);
        if (remaining > 0) {
            for (int index = 0; index < remaining; index++) {
                ((Object[]) elements)[index] = null;
            }
            head = remaining;
        }
    }


    /**
     * Masking makes a wrapped range positive: head 6, end 2, mask 7 gives 4.
     */
    public int size() {
        return (size - head) & mask;
    }
}
