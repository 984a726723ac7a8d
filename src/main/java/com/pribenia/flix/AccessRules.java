/*
 * Holds access permissions as eleven allow flags, six sets of blocked ids and categories, and a
 * loaded flag, all assigned once through final fields by the full constructor. The no-argument
 * constructor delegates to it with an all-allow, nothing-blocked default. equals, hashCode and
 * toString each cover all eighteen fields in declaration order, so two instances match whenever
 * every flag matches and the sets are equal as sets.
 */
package com.pribenia.flix;

import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptySet;

/**
 * Has no logic beyond storage and value semantics; callers read the public final fields directly,
 * and nothing here relates a blocked set to the allow flags.
 */
public final class AccessRules {
    /**
     * The allowAll flags, the tab flags and the two device flags are stored exactly as passed;
     * this class applies no precedence between them and the blocked sets.
     */
    public final boolean allowAllMovies;
    public final boolean allowAllSeries;
    public final boolean allowAllLive;
    public final boolean allowTabMovies;
    public final boolean allowTabSeries;
    public final boolean allowTabKids;
    public final boolean allowTabAnime;
    public final boolean allowTabNovelas;
    public final boolean allowTabSports;
    public final boolean allowTv;
    public final boolean allowMobile;
    /**
     * Raw Set types: the element type is not fixed here, and equality depends on the elements' own
     * equals, so a String "5" and an Integer 5 would not match.
     */
    public final Set blockedMovieIds;
    public final Set blockedSeriesIds;
    public final Set blockedLiveIds;
    public final Set blockedMovieCategories;
    public final Set blockedSeriesCategories;
    public final Set blockedLiveCategories;
    public final boolean loaded;

    public AccessRules() {
        // The default allows everything and uses EmptySet.INSTANCE for all six blocked sets. loaded is
        // false, which is the only thing that separates it from an all-allow instance built with
        // loaded true and the same sets.
        this(true, true, true, true, true, true, true, true, true, true, true, EmptySet.INSTANCE, EmptySet.INSTANCE, EmptySet.INSTANCE, EmptySet.INSTANCE, EmptySet.INSTANCE, EmptySet.INSTANCE, false);
    }

    /**
     * Uses the 31-multiplier chain over the same fields equals compares, so equal instances hash
     * equally. Boolean.hashCode gives 1231 for true and 1237 for false; with allowAllMovies true
     * the first step is 1231 * 31 = 38161, and allowAllSeries true then gives (38161 + 1231) * 31
     * = 1221152. Each set's hashCode is called directly, so a null set throws NullPointerException
     * here even though equals accepts it.
     */
    public final int hashCode() {
        int i = Boolean.hashCode(this.allowAllMovies) * 31;
        int f = (i + Boolean.hashCode(this.allowAllSeries)) * 31;
        int f1 = (f + Boolean.hashCode(this.allowAllLive)) * 31;
        int f2 = (f1 + Boolean.hashCode(this.allowTabMovies)) * 31;
        int f3 = (f2 + Boolean.hashCode(this.allowTabSeries)) * 31;
        int f4 = (f3 + Boolean.hashCode(this.allowTabKids)) * 31;
        int f5 = (f4 + Boolean.hashCode(this.allowTabAnime)) * 31;
        int f6 = (f5 + Boolean.hashCode(this.allowTabNovelas)) * 31;
        int f7 = (f6 + Boolean.hashCode(this.allowTabSports)) * 31;
        int f8 = (f7 + Boolean.hashCode(this.allowTv)) * 31;
        int f9 = (f8 + Boolean.hashCode(this.allowMobile)) * 31;
        int i1 = (this.blockedMovieIds.hashCode() + f9) * 31;
        int i2 = (this.blockedSeriesIds.hashCode() + i1) * 31;
        int i3 = (this.blockedLiveIds.hashCode() + i2) * 31;
        int i4 = (this.blockedMovieCategories.hashCode() + i3) * 31;
        int i5 = (this.blockedSeriesCategories.hashCode() + i4) * 31;
        int i6 = (this.blockedLiveCategories.hashCode() + i5) * 31;
        return Boolean.hashCode(this.loaded) + i6;
    }

    /**
     * Arguments map by position: the eleven booleans in field order, then the movie, series and
     * live blocked ids, then the movie, series and live blocked categories, then loaded. Sets are
     * kept by reference with no copy or null check, so later changes through the caller's set show
     * up in this instance's equals and hashCode.
     */
    public AccessRules(boolean z, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, boolean z7, boolean z8, boolean z9, boolean z10, boolean z11, Set set, Set set2, Set set3, Set set4, Set set5, Set set6, boolean z12) {
        this.allowAllMovies = z;
        this.allowAllSeries = z2;
        this.allowAllLive = z3;
        this.allowTabMovies = z4;
        this.allowTabSeries = z5;
        this.allowTabKids = z6;
        this.allowTabAnime = z7;
        this.allowTabNovelas = z8;
        this.allowTabSports = z9;
        this.allowTv = z10;
        this.allowMobile = z11;
        this.blockedMovieIds = set;
        this.blockedSeriesIds = set2;
        this.blockedLiveIds = set3;
        this.blockedMovieCategories = set4;
        this.blockedSeriesCategories = set5;
        this.blockedLiveCategories = set6;
        this.loaded = z12;
    }

    /**
     * Booleans compare with ==. Sets go through Intrinsics.areEqual, which treats two nulls as
     * equal and otherwise uses Set.equals, so sets with the same elements match whatever their
     * implementation.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccessRules)) {
            return false;
        }
        AccessRules accessRules = (AccessRules) obj;
        return this.allowAllMovies == accessRules.allowAllMovies && this.allowAllSeries == accessRules.allowAllSeries && this.allowAllLive == accessRules.allowAllLive && this.allowTabMovies == accessRules.allowTabMovies && this.allowTabSeries == accessRules.allowTabSeries && this.allowTabKids == accessRules.allowTabKids && this.allowTabAnime == accessRules.allowTabAnime && this.allowTabNovelas == accessRules.allowTabNovelas && this.allowTabSports == accessRules.allowTabSports && this.allowTv == accessRules.allowTv && this.allowMobile == accessRules.allowMobile && Intrinsics.areEqual(this.blockedMovieIds, accessRules.blockedMovieIds) && Intrinsics.areEqual(this.blockedSeriesIds, accessRules.blockedSeriesIds) && Intrinsics.areEqual(this.blockedLiveIds, accessRules.blockedLiveIds) && Intrinsics.areEqual(this.blockedMovieCategories, accessRules.blockedMovieCategories) && Intrinsics.areEqual(this.blockedSeriesCategories, accessRules.blockedSeriesCategories) && Intrinsics.areEqual(this.blockedLiveCategories, accessRules.blockedLiveCategories) && this.loaded == accessRules.loaded;
    }

    /**
     * The output starts with "Rules(" rather than the class name, and each set is printed through
     * its own toString.
     */
    public final String toString() {
        return "Rules(allowAllMovies=" + this.allowAllMovies + ", allowAllSeries=" + this.allowAllSeries + ", allowAllLive=" + this.allowAllLive + ", allowTabMovies=" + this.allowTabMovies + ", allowTabSeries=" + this.allowTabSeries + ", allowTabKids=" + this.allowTabKids + ", allowTabAnime=" + this.allowTabAnime + ", allowTabNovelas=" + this.allowTabNovelas + ", allowTabSports=" + this.allowTabSports + ", allowTv=" + this.allowTv + ", allowMobile=" + this.allowMobile + ", blockedMovieIds=" + this.blockedMovieIds + ", blockedSeriesIds=" + this.blockedSeriesIds + ", blockedLiveIds=" + this.blockedLiveIds + ", blockedMovieCategories=" + this.blockedMovieCategories + ", blockedSeriesCategories=" + this.blockedSeriesCategories + ", blockedLiveCategories=" + this.blockedLiveCategories + ", loaded=" + this.loaded + ")";
    }
}
