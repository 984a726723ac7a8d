package com.pribenia.flix;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.collections.EmptyList;

/**
 * kind picks the behaviour. 0 calls inner as Function1 with null. 1 runs inner and discards its
 * result. Any other value returns inner's list.
 */
public final class SafeListCall extends Lambda implements Function0 {
    public final Lambda inner;
    public final int kind;

    public SafeListCall(Function0 inner, int kind) {
        super(0);
        this.kind = kind;
        this.inner = (Lambda) inner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                ((Function1) inner).invoke(null);
                return Unit.INSTANCE;
            case 1:
                ((Function0) this.inner).invoke();
                return Unit.INSTANCE;
            default:
                List list;
                try {
                    // The wrapped call may throw this checked exception without declaring it.
                    if (false) {
                        // This unreachable throw lets the catch clause below compile for a checked
                        // exception.
                        throw (SSLPeerUnverifiedException) null;
                    }
                    list = (List) ((Function0) this.inner).invoke();
                } catch (SSLPeerUnverifiedException empty) {
                    // Only a peer-verification failure becomes EmptyList.INSTANCE. Other exceptions still
                    // propagate.
                    list = EmptyList.INSTANCE;
                }
                return list;
        }
    }

    public SafeListCall(Function1 inner) {
        super(0);
        this.kind = 0;
        this.inner = (Lambda) inner;
    }
}
