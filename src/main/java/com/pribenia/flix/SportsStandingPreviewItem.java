/*
 * Immutable value type for one row of a standings preview: position, team, badge URL and points,
 * all held as strings. equals, hashCode and toString each use all four fields in the same order,
 * so two items with equal text compare equal and hash alike.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class SportsStandingPreviewItem {

    public final String position;
    public final String team;
    public final String badgeUrl;
    public final String points;

    public SportsStandingPreviewItem(String position, String team, String badgeUrl, String points) {
        this.position = position;
        this.team = team;
        this.badgeUrl = badgeUrl;
        this.points = points;
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on each field directly, so all four must be non-null, while equals
        // compares them in a null-tolerant way.
        int hash = this.position.hashCode() * 31;
        int teamHash = (hash + this.team.hashCode()) * 31;
        int badgeHash = (teamHash + this.badgeUrl.hashCode()) * 31;
        return this.points.hashCode() + badgeHash;
    }

    @Override
    public final String toString() {
        return new StringBuilder("SportsStandingPreviewItem(position=").append(this.position)
                .append(", team=").append(this.team).append(", badgeUrl=").append(this.badgeUrl).append(", points=").append(this.points).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SportsStandingPreviewItem)) {
            return false;
        }
        SportsStandingPreviewItem other = (SportsStandingPreviewItem) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise uses String.equals.
        if (!Intrinsics.areEqual(this.position, other.position)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.team, other.team)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.badgeUrl, other.badgeUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.points, other.points)) {
            return false;
        }
        return true;
    }
}
