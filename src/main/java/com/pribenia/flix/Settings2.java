/*
 * Immutable set of five visibility flags plus a favorite team name, compared, hashed and printed
 * field by field, so two equal instances can stand in for each other.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class Settings2 {
    public final boolean showBrasileirao;
    public final boolean showCopa;
    public final boolean showPremier;
    public final boolean showBasquete;
    public final boolean showOutros;
    public final String favoriteTeam;

    public Settings2(boolean showBrasileirao, boolean showCopa, boolean showPremier, boolean showBasquete, boolean showOutros, String favoriteTeam) {
        this.showBrasileirao = showBrasileirao;
        this.showCopa = showCopa;
        this.showPremier = showPremier;
        this.showBasquete = showBasquete;
        this.showOutros = showOutros;
        this.favoriteTeam = favoriteTeam;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode maps true to 1231 and false to 1237; each flag is folded in with the 31
        // multiplier, then favoriteTeam is added, so favoriteTeam must not be null.
        int hash = Boolean.hashCode(this.showBrasileirao) * 31;
        int h1 = (hash + Boolean.hashCode(this.showCopa)) * 31;
        int h2 = (h1 + Boolean.hashCode(this.showPremier)) * 31;
        int h3 = (h2 + Boolean.hashCode(this.showBasquete)) * 31;
        int h4 = (h3 + Boolean.hashCode(this.showOutros)) * 31;
        return this.favoriteTeam.hashCode() + h4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Settings2)) {
            return false;
        }
        Settings2 settings2 = (Settings2) obj;
        // Flags compare with !=, the team name through the null-tolerant areEqual; any single
        // difference returns false.
        if (this.showBrasileirao != settings2.showBrasileirao || this.showCopa != settings2.showCopa || this.showPremier != settings2.showPremier || this.showBasquete != settings2.showBasquete || this.showOutros != settings2.showOutros || !Intrinsics.areEqual(this.favoriteTeam, settings2.favoriteTeam)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        // The printed text begins Settings( rather than Settings2(, and lists the fields in
        // constructor order.
        return "Settings(showBrasileirao=" + this.showBrasileirao + ", showCopa=" + this.showCopa + ", showPremier=" + this.showPremier + ", showBasquete=" + this.showBasquete + ", showOutros=" + this.showOutros + ", favoriteTeam=" + this.favoriteTeam + ")";
    }
}
