/*
 * Immutable pair of English and Spanish strings, compared, hashed and printed using both fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class Translation {
    public final String english;
    public final String spanish;

    public Translation(String english, String spanish) {
        this.english = english;
        this.spanish = spanish;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Translation(en=");
        sb.append(this.english);
        sb.append(", es=");
        return sb.append(this.spanish).append(")").toString();
    }

    /**
     * Uses areEqual, which treats two nulls as equal, so equality tolerates null fields that
     * hashCode does not.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Translation)) {
            return false;
        }
        Translation translation = (Translation) obj;
        String other = translation.english;
        return Intrinsics.areEqual(this.english, other) && Intrinsics.areEqual(this.spanish, translation.spanish);
    }

    /**
     * Both strings must be non-null or this throws. For english "a" and spanish "b", it gives 97 *
     * 31 + 98 = 3105.
     */
    public final int hashCode() {
        return this.spanish.hashCode() + (this.english.hashCode() * 31);
    }
}
