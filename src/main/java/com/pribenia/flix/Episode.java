/*
 * Immutable value for one episode, holding season and episode numbers, a url and a logo, with
 * equals, hashCode and toString based on the values of all five fields. The only constructor sets
 * title to the empty string, yet title still takes part in equality, hashing and the printed form.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class Episode {
    public final int season;
    public final String title;
    public final int episode;
    public final String url;
    public final String logo;

    public Episode(int season, int episode, String url, String logo) {
        this.season = season;
        this.episode = episode;
        this.url = url;
        this.logo = logo;
        this.title = "";
    }

    @Override
    public final int hashCode() {
        // Chains season, episode, url and logo with the multiplier 31, multiplies once more and
        // adds title's hash; url and logo must be non-null here, unlike in equals, where
        // Intrinsics.areEqual accepts nulls.
        return this.title.hashCode() + (((Integer.hashCode(this.season) * 31 + Integer.hashCode(this.episode)) * 31 + this.url.hashCode()) * 31 + this.logo.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        int season = this.season;
        int episode = this.episode;
        String url = this.url;
        String logo = this.logo;
        String title = this.title;
        // Output looks like EpisodeItem(season=1, episode=2, url=..., logo=..., title=).
        StringBuilder sb = new StringBuilder("EpisodeItem(season=");
        sb.append(season);
        sb.append(", episode=");
        sb.append(episode);
        sb.append(", url=");
        sb.append(url);
        sb.append(", logo=");
        sb.append(logo);
        sb.append(", title=");
        return sb.append(title).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Episode)) {
            return false;
        }
        Episode other = (Episode) obj;
        if (this.season != other.season || this.episode != other.episode || !Intrinsics.areEqual(this.url, other.url) || !Intrinsics.areEqual(this.logo, other.logo) || !Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        return true;
    }
}
