package com.pribenia.flix;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * kind picks the behaviour. 0 calls inner as m2.l_2 with null. 1 runs inner and discards its
 * result. Any other value returns inner's list.
 */
public final class SafeListCall extends n2.f_2 implements m2.a {
    public final n2.f_2 inner;
    public final int kind;

    public SafeListCall(m2.a inner, int kind) {
        super(0);
        this.kind = kind;
        this.inner = (n2.f_2) inner;
    }

    @Override
    public final Object l() {
        switch (kind) {
            case 0:
                ((m2.l_2) inner).a(null);
                return a2.j_2.b;
            case 1:
                ((m2.a) this.inner).l();
                return a2.j_2.b;
            default:
                List list;
                try {
                    // The wrapped call may throw this checked exception without declaring it.
                    if (false) {
                        // This unreachable throw lets the catch clause below compile for a checked
                        // exception.
                        throw (SSLPeerUnverifiedException) null;
                    }
                    list = (List) ((m2.a) this.inner).l();
                } catch (SSLPeerUnverifiedException empty) {
                    // Only a peer-verification failure becomes b2.s_2.a. Other exceptions still
                    // propagate.
                    list = b2.s_2.a;
                }
                return list;
        }
    }

    public SafeListCall(m2.l_2 inner) {
        super(0);
        this.kind = 0;
        this.inner = (n2.f_2) inner;
    }
}
