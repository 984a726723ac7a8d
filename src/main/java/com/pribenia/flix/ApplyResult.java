/*
 * Immutable value carrying the outcome of applying a server profile: two change flags and the
 * resulting ServerProfile, with value-style equals, hashCode and toString.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class ApplyResult {
    public final ServerProfile server;
        public final boolean changed;
        public final boolean dnsChanged;

        public ApplyResult(boolean changed, boolean dnsChanged, ServerProfile server) {
            this.changed = changed;
            this.dnsChanged = dnsChanged;
            this.server = server;
        }

        @Override
        public final int hashCode() {
            // Boolean.hashCode gives 1231 for true and 1237 for false; with changed=true and
            // dnsChanged=false the flags give (1231*31 + 1237)*31 = 1221338 before the server hash
            // is added.
            int f = Boolean.hashCode(changed) * 31;
            f = (f + Boolean.hashCode(dnsChanged)) * 31;
            return server.hashCode() + f;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ApplyResult)) return false;
            ApplyResult that = (ApplyResult) other;
                                    if (this.changed != that.changed) return false;
                    if (this.dnsChanged != that.dnsChanged) return false;
                    // Intrinsics.areEqual treats two null servers as equal.
                    if (!Intrinsics.areEqual(this.server, that.server)) return false;
                    return true;
        }

        @Override
        public final String toString() {
            return "ApplyResult(changed=" + this.changed + ", dnsChanged=" + this.dnsChanged + ", server=" + this.server + ")";
        }
    }
