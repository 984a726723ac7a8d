/*
 * Immutable value holding a profile's name, whatsapp, image URL and updatedAt, with equality,
 * hashing and text form over all four fields. The constructor takes updatedAt second, before
 * whatsapp and imageUrl, which differs from the field order.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileData {
    public final String name;
    public final String whatsapp;
    public final String imageUrl;
    public final long updatedAt;

    public ProfileData(String name, long j, String str, String str2) {
        this.name = name;
        this.whatsapp = str;
        this.imageUrl = str2;
        this.updatedAt = j;
    }

    @Override
    public final int hashCode() {
        // The hash folds name, whatsapp, imageUrl and then updatedAt with multiplier 31. Each
        // string field must be non-null here or hashCode throws, whereas equals compares nulls
        // through Intrinsics.areEqual.
        return Long.hashCode(this.updatedAt) + ((this.name.hashCode() * 31 + this.whatsapp.hashCode()) * 31 + this.imageUrl.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Profile(name=");
        sb.append(this.name);
        sb.append(", whatsapp=");
        sb.append(this.whatsapp);
        sb.append(", imageUrl=");
        sb.append(this.imageUrl);
        sb.append(", updatedAt=");
        return sb.append(this.updatedAt).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProfileData)) {
            return false;
        }
        ProfileData profileData = (ProfileData) obj;
        // Two profiles are equal only when all four fields match. The updatedAt timestamp is
        // included, so the same details with different times are unequal.
        return Intrinsics.areEqual(this.name, profileData.name) && Intrinsics.areEqual(this.whatsapp, profileData.whatsapp) && Intrinsics.areEqual(this.imageUrl, profileData.imageUrl) && this.updatedAt == profileData.updatedAt;
    }
}
