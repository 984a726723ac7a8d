/*
 * Fixed-size, random-access window over another list. It records offset and end minus offset at
 * construction and reads through to source with the offset added.
 */
package app.ui;

import app.ui.e;

import com.pribenia.flix.MiscUtils;

import java.util.RandomAccess;
import kotlin.jvm.internal.Intrinsics;

public final class SubListView extends e implements RandomAccess {
    public final int offset;
    public final int length;
    public final e source;

    public SubListView(e list, int offset, int end) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.source = list;
        this.offset = offset;
        P.e.f(offset, end, list.a());
        this.length = end - offset;
    }

    @Override
    public final int a() {
        return this.length;
    }

    @Override
    public final Object get(int i) {
        int size = this.length;
        // Example: offset 3 and end 7 give length 4. get(2) returns source.get(5), and get(4)
        // throws IndexOutOfBoundsException before touching source.
        if (!(i >= 0 && i < size)) {
            throw new IndexOutOfBoundsException(MiscUtils.joinInts(i, size, "index: ", ", size: "));
        }
        return this.source.get(this.offset + i);
    }
}
