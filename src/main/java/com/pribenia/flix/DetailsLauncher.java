/*
 * A no-argument Kotlin function whose invoke does one of five jobs chosen by kind, casting target,
 * item and details to the types that job needs. Kind 0 binds or hides EPG program info on a
 * ChannelListAdapter3 row. Kinds 1 and 3 open MovieDetailsActivity for a MovieItem2 from
 * Premium4UnifiedActivity or VxCorePanelActivity respectively. Kind 2 and every other kind open
 * SeriesDetailsActivity for a SeriesItem from those same two activities. In the detail cases an
 * optional TmdbShelfItem in details adds metadata extras and can override the TMDB id or the
 * return section; every case returns Unit.INSTANCE.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.Intent;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class DetailsLauncher extends Lambda implements Function0 {
    /**
     * Values 0 to 3 pick their own case; any other value falls to the series branch for
     * VxCorePanelActivity.
     */
    public final int kind;
    /**
     * Per kind, target is the EpgEntry (kind 0) or the launching activity, item is the adapter or
     * the media item, and details is the ViewHolder or a nullable TmdbShelfItem.
     */
    public final Object target;
    public final Object item;
    public final Object details;
    /**
     * Passed to bindProgramInfo in kind 0; in the detail kinds it is sent as movie_pos or
     * series_pos only when it is zero or more, so a negative value leaves the extra out.
     */
    public final int position;

    public DetailsLauncher(int position, int kind, Object target, Object item, Object details) {
        // The 0 passed to Lambda is its arity, matching Function0's empty parameter list.
        super(0);
        this.kind = kind;
        this.target = target;
        this.item = item;
        this.details = details;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        String str = null;
        String str2 = "";
        switch (this.kind) {
            case 0:
                ViewHolder holder = (ViewHolder) this.details;
                ChannelListAdapter3 adapter = (ChannelListAdapter3) this.item;
                EpgEntry entry = (EpgEntry) this.target;
                int i0 = ChannelListAdapter3.DEFAULT_ZERO;
                // A null entry means the row has no program to show, so the info area is hidden
                // instead of bound.
                if (entry == null) {
                    adapter.hideProgramInfo(holder);
                } else {
                    adapter.bindProgramInfo(holder, entry, this.position);
                }
                return Unit.INSTANCE;
            case 1:
                Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.target;
                MovieItem2 item = (MovieItem2) this.item;
                Intent intent = new Intent((Context) activity, (Class<?>) MovieDetailsActivity.class);
                intent.putExtra("title", item.name);
                intent.putExtra("url", item.url);
                intent.putExtra("logo", item.logo);
                intent.putExtra("movie_id", item.movieId);
                TmdbShelfItem hit = (TmdbShelfItem) this.details;
                int i = item.tmdbId;
                // A positive TMDB id from the shelf item wins over the item's own id
                intent.putExtra("tmdb_id", hit != null && hit.tmdbId > 0 ? hit.tmdbId : i);
                // tmdb_force_id receives the same choice as tmdb_id. Example: item.tmdbId 550 with
                // hit.tmdbId 0 sends 550 for both; hit.tmdbId 603 sends 603 for both.
                if (hit != null && hit.tmdbId > 0) {
                    i = hit.tmdbId;
                }
                intent.putExtra("tmdb_force_id", i);
                int i2 = this.position;
                if (i2 >= 0) {
                    intent.putExtra("movie_pos", i2);
                }
                intent.putExtra("category", item.category);
                // A hit supplies its text and artwork extras even when its tmdbId is not positive.
                if (hit != null) {
                    intent.putExtra("overview", hit.overview);
                    intent.putExtra("backdrop", hit.backdropUrl);
                    intent.putExtra("year", hit.year);
                    intent.putExtra("rating", hit.voteAverage);
                    intent.putExtra("title_logo", hit.logoUrl);
                }
                activity.startActivity(intent);
                return Unit.INSTANCE;
            case 2:
                Premium4UnifiedActivity activity2 = (Premium4UnifiedActivity) this.target;
                SeriesItem item2 = (SeriesItem) this.item;
                Intent intent2 = new Intent((Context) activity2, (Class<?>) SeriesDetailsActivity.class);
                intent2.putExtra("serie", item2.nome);
                intent2.putExtra("poster", item2.logo);
                intent2.putExtra("category", item2.category);
                intent2.putExtra("series_id", item2.seriesId);
                TmdbShelfItem hit2 = (TmdbShelfItem) this.details;
                int i8 = Premium4UnifiedActivity.DEFAULT_INDEX;
                activity2.getClass();
                // The shelf's section is trimmed and lowercased, then mapped through singular and
                // plural aliases. Example: " Animes " becomes "animes" and maps to Section.ANIME.
                // A missing or unknown value falls back to the activity's currentSection.
                str2 = hit2 != null ? hit2.targetSection : null;
                if (str2 != null) {
                    String trimmed = StringsKt.trim(str2).toString();
                    str2 = trimmed != null ? MiscUtils.lowerCase(trimmed, "toLowerCase(...)") : null;
                }
                if (str2 == null) {
                    str2 = "";
                }
                Section section = str2.equals("novelas") ? Section.NOVELAS : str2.equals("novela") ? Section.NOVELAS : str2.equals("anime") ? Section.ANIME : str2.equals("animes") ? Section.ANIME : str2.equals("kids") ? Section.KIDS : str2.equals("kids_series") ? Section.KIDS : null;
                if (section == null) {
                    section = activity2.currentSection;
                }
                Section resolvedSection = section;
                // Any section other than these three, including a null currentSection, returns to
                // "series".
                if (resolvedSection == Section.NOVELAS) {
                    str = "novelas";
                } else if (resolvedSection == Section.ANIME) {
                    str = "anime";
                } else if (resolvedSection == Section.KIDS) {
                    str = "kids";
                } else {
                    str = "series";
                }
                intent2.putExtra("return_section", str);
                int i3 = this.position;
                if (i3 >= 0) {
                    intent2.putExtra("series_pos", i3);
                }
                if (hit2 != null) {
                    // Unlike the movie branch, tmdb_id is sent only when a hit exists and is taken
                    // as-is, even when zero, and no tmdb_force_id is sent.
                    intent2.putExtra("tmdb_id", hit2.tmdbId);
                    intent2.putExtra("overview", hit2.overview);
                    intent2.putExtra("backdrop", hit2.backdropUrl);
                    intent2.putExtra("year", hit2.year);
                    intent2.putExtra("rating", hit2.voteAverage);
                    intent2.putExtra("title_logo", hit2.logoUrl);
                }
                activity2.startActivity(intent2);
                return Unit.INSTANCE;
            case 3:
                // Same extras and TMDB id rule as kind 1, but launched from VxCorePanelActivity.
                VxCorePanelActivity activity4 = (VxCorePanelActivity) this.target;
                MovieItem2 item3 = (MovieItem2) this.item;
                Intent intent3 = new Intent((Context) activity4, (Class<?>) MovieDetailsActivity.class);
                intent3.putExtra("title", item3.name);
                intent3.putExtra("url", item3.url);
                intent3.putExtra("logo", item3.logo);
                intent3.putExtra("movie_id", item3.movieId);
                TmdbShelfItem hit3 = (TmdbShelfItem) this.details;
                int i4 = item3.tmdbId;
                intent3.putExtra("tmdb_id", hit3 != null && hit3.tmdbId > 0 ? hit3.tmdbId : i4);
                if (hit3 != null && hit3.tmdbId > 0) {
                    i4 = hit3.tmdbId;
                }
                intent3.putExtra("tmdb_force_id", i4);
                int i5 = this.position;
                if (i5 >= 0) {
                    intent3.putExtra("movie_pos", i5);
                }
                intent3.putExtra("category", item3.category);
                if (hit3 != null) {
                    intent3.putExtra("overview", hit3.overview);
                    intent3.putExtra("backdrop", hit3.backdropUrl);
                    intent3.putExtra("year", hit3.year);
                    intent3.putExtra("rating", hit3.voteAverage);
                    intent3.putExtra("title_logo", hit3.logoUrl);
                }
                activity4.startActivity(intent3);
                return Unit.INSTANCE;
            default:
                // Same steps as kind 2, but on VxCorePanelActivity with MainSection and
                // currentSection2 as the fallback.
                VxCorePanelActivity activity5 = (VxCorePanelActivity) this.target;
                SeriesItem item4 = (SeriesItem) this.item;
                Intent intent4 = new Intent((Context) activity5, (Class<?>) SeriesDetailsActivity.class);
                intent4.putExtra("serie", item4.nome);
                intent4.putExtra("poster", item4.logo);
                intent4.putExtra("category", item4.category);
                intent4.putExtra("series_id", item4.seriesId);
                TmdbShelfItem hit4 = (TmdbShelfItem) this.details;
                int i6 = VxCorePanelActivity.DEFAULT_INDEX;
                activity5.getClass();
                str2 = hit4 != null ? hit4.targetSection : null;
                if (str2 != null) {
                    String trimmed2 = StringsKt.trim(str2).toString();
                    str2 = trimmed2 != null ? MiscUtils.lowerCase(trimmed2, "toLowerCase(...)") : null;
                }
                if (str2 == null) {
                    str2 = "";
                }
                MainSection mainSection = str2.equals("novelas") ? MainSection.NOVELAS : str2.equals("novela") ? MainSection.NOVELAS : str2.equals("anime") ? MainSection.ANIME : str2.equals("animes") ? MainSection.ANIME : str2.equals("kids") ? MainSection.KIDS : str2.equals("kids_series") ? MainSection.KIDS : null;
                if (mainSection == null) {
                    mainSection = activity5.currentSection2;
                }
                if (mainSection == MainSection.NOVELAS) {
                    str = "novelas";
                } else if (mainSection == MainSection.ANIME) {
                    str = "anime";
                } else if (mainSection == MainSection.KIDS) {
                    str = "kids";
                } else {
                    str = "series";
                }
                intent4.putExtra("return_section", str);
                int i7 = this.position;
                if (i7 >= 0) {
                    intent4.putExtra("series_pos", i7);
                }
                if (hit4 != null) {
                    intent4.putExtra("tmdb_id", hit4.tmdbId);
                    intent4.putExtra("overview", hit4.overview);
                    intent4.putExtra("backdrop", hit4.backdropUrl);
                    intent4.putExtra("year", hit4.year);
                    intent4.putExtra("rating", hit4.voteAverage);
                    intent4.putExtra("title_logo", hit4.logoUrl);
                }
                activity5.startActivity(intent4);
                return Unit.INSTANCE;
        }
    }
}
