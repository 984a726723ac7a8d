/*
 * Named category entry with a mutable hidden flag, compared and hashed by both the name and the
 * flag.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryRow {
    public final String name;
        /**
         * Mutable so a listener can toggle it in place; because equals and hashCode read it,
         * flipping it changes both.
         */
        public boolean hidden;

        public CategoryRow(String itemName, boolean isHidden) {
            name = itemName;
            hidden = isHidden;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof CategoryRow)) return false;
            CategoryRow that = (CategoryRow) other;
                        if (!Intrinsics.areEqual(this.name, that.name)) return false;
                        if (this.hidden != that.hidden) return false;
                        return true;
        }

        @Override
        public final int hashCode() {
            int h = name.hashCode() * 31;
            // For name "A" (hash 65) and hidden=true: 65*31 + 1231 = 3246.
            h = h + (hidden ? 1231 : 1237);
            return h;
        }

        @Override
        public final String toString() {
            return "CategoryRow(name=" + name + ", hidden=" + hidden + ")";
        }
    }
