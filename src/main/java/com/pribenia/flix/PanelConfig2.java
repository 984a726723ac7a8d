/*
 * Value holder that pairs a login type with a DNS list and is compared by content: equals and
 * hashCode go through both fields' own equals and hashCode, and toString prints both.
 */
package com.pribenia.flix;

import java.util.ArrayList;

public final class PanelConfig2 {
    public final ArrayList dnsList;
    public final String loginType;

    public PanelConfig2(String loginType, ArrayList dnsList) {
        this.dnsList = dnsList;
        this.loginType = loginType;
    }

    /**
     * Both fields must be non-null, because equals and hashCode dereference them directly.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PanelConfig2)) {
            return false;
        }
        PanelConfig2 panelConfig2 = (PanelConfig2) other;
        return this.dnsList.equals(panelConfig2.dnsList) && this.loginType.equals(panelConfig2.loginType);
    }

    public final int hashCode() {
        // Lists with equal elements in the same order, together with equal login strings, give
        // equal hashes.
        return this.loginType.hashCode() + (this.dnsList.hashCode() * 31);
    }

    public final String toString() {
        return new StringBuilder("PanelConfig(dnsList=").append(this.dnsList).append(", loginType=").append(this.loginType).append(")").toString();
    }
}
