/*
 * Runs as a no-argument Kotlin function whose behaviour depends on state, which the chosen
 * constructor fixes. With state 0 it reads five checkboxes and a favourite-team holder, writes
 * them to shared preferences, closes the dialog, re-renders the section and may queue a task for
 * cached scores. With any other state it reads category names for one section from activity.repo,
 * dedupes them by normalized name, filters them through ContentAccess and sorts them. It then
 * posts the result, with the dialog, list view, adapter and button, to the UI thread in a
 * MultiStepUiTask. The generic slots hold different objects per state, so each branch casts them
 * back to what its constructor stored.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

/**
 * Passing 0 to super declares arity zero to match Function0, so callers run it through invoke()
 * and always get Unit.INSTANCE back.
 */
public final class ConfigActionLambda extends Lambda implements Function0 {
    // 0: save the football settings dialog; otherwise: build the category list of a section
    public final int state;
    /**
     * Typed as LocalizedActivity so both constructors can store their activity here; invoke casts
     * it to ClassificacaoActivity in state 0 and to ConfigActivity otherwise.
     */
    public final LocalizedActivity activity;
    /**
     * Meaning depends on state: in state 0 these hold the Brasil, Copa, basketball and other
     * checkboxes and the favourite ObjectRef; in state 1 they hold the category key,
     * hidden-category list, IntRef, adapter and auto-hide button.
     */
    public final Object first, second, third, fourth, input;
    /**
     * Holds the Premier checkbox in state 0 and the ListView in state 1, since both are Views.
     */
    public final View view;
    public final Dialog dialog;

    /**
     * The favourite team arrives in an ObjectRef, so invoke reads the holder's element as it
     * stands when the save runs, not when this object is built.
     */
    public ConfigActionLambda(ClassificacaoActivity activity, CheckBox brasilCb, CheckBox copaCb, CheckBox premierCb,
                              CheckBox basketCb, CheckBox otroCb, Ref.ObjectRef favHolder, Dialog dialog) {
        super(0);
        this.state = 0;
        this.activity = activity;
        this.first = brasilCb;
        this.second = copaCb;
        this.view = premierCb;
        this.third = basketCb;
        this.fourth = otroCb;
        this.input = favHolder;
        this.dialog = dialog;
    }

    /**
     * Sets state 1, but invoke treats every non-zero state the same way, so this constructor alone
     * selects the category-list path.
     */
    public ConfigActionLambda(ConfigActivity activity, String category, Dialog dialog, ArrayList newHiddenCategories,
                              ListView listView, Ref.IntRef bg, CategoryListAdapter adapter, Button btnAutoHide) {
        super(0);
        this.state = 1;
        this.activity = activity;
        this.first = category;
        this.dialog = dialog;
        this.second = newHiddenCategories;
        this.view = listView;
        this.third = bg;
        this.fourth = adapter;
        this.input = btnAutoHide;
    }

    @Override
    public final Object invoke() {
        // The state and the slot types must match as the constructors set them, or the casts in
        // the branches throw ClassCastException.
        Object input = this.input;
        Object fourth = this.fourth;
        Object second = this.second;
        Object third = this.third;
        View view = this.view;
        Object first = this.first;
        LocalizedActivity localizedActivity = this.activity;

        switch (this.state) {
            case 0:
                Set defaultBlockedCompetitions = CompetitionFilter.defaultBlockedCompetitions;
                
                // Checked states are read when invoke runs, so the values saved are those shown at
                // the moment of saving.
                boolean showBrasil = ((CheckBox) first).isChecked();
                boolean showCopa = ((CheckBox) second).isChecked();
                boolean showPremier = ((CheckBox) view).isChecked();
                boolean showBasquete = ((CheckBox) third).isChecked();
                boolean showOutros = ((CheckBox) fourth).isChecked();
                String favoriteTeam = (String) ((Ref.ObjectRef) input).element;

                ClassificacaoActivity self = (ClassificacaoActivity) localizedActivity;
                // Mode 0 is Context.MODE_PRIVATE; apply() writes in the background and is not
                // awaited before the dialog closes.
                SharedPreferences prefs = self.getSharedPreferences("football_game_settings", 0);
                // The favourite is trimmed before saving, e.g. "  Team A  " is stored as "Team A".
                prefs.edit()
                        .putBoolean("show_brasileirao", showBrasil)
                        .putBoolean("show_copa", showCopa)
                        .putBoolean("show_premier", showPremier)
                        .putBoolean("show_basquete", showBasquete)
                        .putBoolean("show_outros", showOutros)
                        .putString("favorite_team", StringsKt.trim(favoriteTeam).toString())
                        .apply();

                this.dialog.dismiss();
                self.renderSection("");
                
                // The team is read back from the saved filter settings, not taken from
                // favoriteTeam. The task is queued only when that value passes the StringsKt.isBlank check
                // and cached scores exist. Without a cache, only the toast shows.
                String savedTeam = CompetitionFilter.loadFilterSettings(self).favoriteTeam;
                if (!StringsKt.isBlank(savedTeam)) {
                    JSONObject cachedScores = self.cachedJson;
                    if (cachedScores != null) {
                        self.executor.execute(new QrCodeTask(self, cachedScores, savedTeam, 4));
                    }
                }
                // The toast shows whether or not a task was queued; 0 is Toast.LENGTH_SHORT.
                Toast.makeText(self, "Configura\u00e7\u00e3o salva", 0).show();
                return Unit.INSTANCE;

            default:
                int UNSET = ConfigActivity.initialState;
                ConfigActivity activity = (ConfigActivity) localizedActivity;

                List aggregatedList;
                // The section key picks the catalog source, the membership test and the
                // comparator; any key not matched below, including unknown ones, ends in the
                // live-category build after the switch.
                String cat = (String) first;

                // Each matched section assigns aggregatedList and breaks out of this labelled
                // block, skipping the live fallback; a hash match whose equals check fails hits
                // the plain break and lands in that fallback.
                buildList:
                {
                    // The switch on hashCode only narrows the choice; the equals call in each case
                    // still decides, so a different string with the same hash is not taken for a
                    // section.
                    switch (cat.hashCode()) {
                        case -1068259517:
                            if (cat.equals("movies")) {
                                List savedMovieCats;
                                // Each catalog read is guarded, and a failure substitutes
                                // EmptyList.INSTANCE. One failing source then doesn't stop the list from
                                // being built.
                                try { savedMovieCats = activity.repo.getOrderedCategories("movie_categories_order"); } 
                                catch (Exception ignored) { savedMovieCats = EmptyList.INSTANCE; }
                                
                                List allMovieCats;
                                try { allMovieCats = activity.repo.getMovieCategories(); } 
                                catch (Exception ignored) { allMovieCats = EmptyList.INSTANCE; }

                                // fallbackMap resolves saved names to current display names;
                                // mergedMap's insertion order becomes the list order, and because
                                // sortedWith is stable that order still decides between entries
                                // the comparator ranks equal.
                                LinkedHashMap fallbackMap = new LinkedHashMap();
                                LinkedHashMap mergedMap = new LinkedHashMap();

                                for (String rawC : (List<String>) allMovieCats) {
                                    String clean = StringsKt.trim(rawC).toString();
                                    String normKey = ServerSessionManager.normalizeName(clean);
                                    // Entries whose cleaned name or key fails the StringsKt.isBlank check
                                    // never enter the lookup.
                                    if (!StringsKt.isBlank(clean) && !StringsKt.isBlank(normKey)) {
                                        // put, not putIfAbsent: when two raw names share a
                                        // normalized key, saved names resolve to the last of them
                                        // in allMovieCats.
                                        fallbackMap.put(normKey, clean);
                                    }
                                }

                                // saved order first, then the remaining categories
                                for (String fixedProbe : (List<String>) savedMovieCats) {
                                    String normFixed = ServerSessionManager.normalizeName(fixedProbe);
                                    // A saved name that matches no current category gives null and
                                    // is dropped, so stale saved entries never reach the list.
                                    String matchedName = (String) fallbackMap.get(normFixed);
                                    if (matchedName == null) continue;
                                    // Recomputing the key from the resolved name gives the same
                                    // key the next loop computes, so putIfAbsent there skips
                                    // categories already placed by the saved order.
                                    String finalKey = ServerSessionManager.normalizeName(matchedName);
                                    mergedMap.putIfAbsent(finalKey, matchedName);
                                }

                                // Appends every current category not yet placed. Example: saved
                                // [B] and current [A, B, C] give the merged order B, A, C.
                                for (String rawC : (List<String>) allMovieCats) {
                                    String clean = StringsKt.trim(rawC).toString();
                                    String normKey = ServerSessionManager.normalizeName(clean);
                                    if (!StringsKt.isBlank(clean) && !StringsKt.isBlank(normKey)) {
                                        mergedMap.putIfAbsent(normKey, clean);
                                    }
                                }

                                Collection movieVals = mergedMap.values();
                                ArrayList filteredMovies = new ArrayList();
                                for (Object obj : movieVals) {
                                    // LinkedHashMap.values keeps merged order;
                                    // ContentAccess.isMovieCategoryAllowed decides per name
                                    // whether it stays.
                                    if (ContentAccess.isMovieCategoryAllowed(activity, (String) obj)) filteredMovies.add(obj);
                                }

                                CategoryComparator movieCmp = new CategoryComparator(activity, 0);
                                // CategoryComparator gets 0 and CatalogComparator 3; the series
                                // section uses 1 and 4 instead.
                                aggregatedList = CollectionsKt.sortedWith(filteredMovies, new CatalogComparator(movieCmp, 3));
                                break buildList;
                            }
                            break;
                        case -905838985:
                            if (cat.equals("series")) {
                                List savedSeriesCats;
                                try { savedSeriesCats = activity.repo.getOrderedCategories("series_categories_order"); } 
                                catch (Exception ignored) { savedSeriesCats = EmptyList.INSTANCE; }
                                
                                List allSeriesCats;
                                try { allSeriesCats = activity.repo.getSeriesCategories(); } 
                                catch (Exception ignored) { allSeriesCats = EmptyList.INSTANCE; }

                                // Same two-pass merge as the movie section, fed by
                                // series_categories_order and getSeriesCategories, so stale saved
                                // series names are dropped the same way.
                                LinkedHashMap probeLookup = new LinkedHashMap();
                                LinkedHashMap resultMap = new LinkedHashMap();

                                for (String rawX : (List<String>) allSeriesCats) {
                                    String clean = StringsKt.trim(rawX).toString();
                                    String normalizedX = ServerSessionManager.normalizeName(clean);
                                    if (!StringsKt.isBlank(clean) && !StringsKt.isBlank(normalizedX)) {
                                        probeLookup.put(normalizedX, clean);
                                    }
                                }

                                for (String cachedS : (List<String>) savedSeriesCats) {
                                    String normalizedC = ServerSessionManager.normalizeName(cachedS);
                                    String origin = (String) probeLookup.get(normalizedC);
                                    if (origin == null) continue;
                                    String keyS = ServerSessionManager.normalizeName(origin);
                                    resultMap.putIfAbsent(keyS, origin);
                                }

                                for (String rawX : (List<String>) allSeriesCats) {
                                    String clean = StringsKt.trim(rawX).toString();
                                    String resolvedKey = ServerSessionManager.normalizeName(clean);
                                    if (!StringsKt.isBlank(clean) && !StringsKt.isBlank(resolvedKey)) {
                                        resultMap.putIfAbsent(resolvedKey, clean);
                                    }
                                }

                                Collection seriesVals = resultMap.values();
                                ArrayList filteredSeries = new ArrayList();
                                for (Object obj : seriesVals) {
                                    // Series names are checked with isSeriesCategoryAllowed rather
                                    // than the movie check.
                                    if (ContentAccess.isSeriesCategoryAllowed(activity, (String) obj)) filteredSeries.add(obj);
                                }

                                CategoryComparator seriesCmp = new CategoryComparator(activity, 1);
                                aggregatedList = CollectionsKt.sortedWith(filteredSeries, new CatalogComparator(seriesCmp, 4));
                                break buildList;
                            }
                            break;
                        case 3291757:
                            if (cat.equals("kids")) {
                                List savedKidsCats;
                                // getMovieCategories2 is tried first; an empty result, including a
                                // failure turned into EmptyList, falls back to getMovieCategories.
                                try { savedKidsCats = activity.repo.getMovieCategories2(); } 
                                catch (Exception ignored) { savedKidsCats = EmptyList.INSTANCE; }
                                
                                Collection kidsCollection = savedKidsCats;
                                if (kidsCollection.isEmpty()) {
                                    try { kidsCollection = activity.repo.getMovieCategories(); } 
                                    catch (Exception ignored) { kidsCollection = EmptyList.INSTANCE; }
                                }
                                List movieKidsFallback = (List) kidsCollection;

                                List savedSeriesKids;
                                try { savedSeriesKids = activity.repo.getSeriesCategories2(); } 
                                catch (Exception ignored) { savedSeriesKids = EmptyList.INSTANCE; }
                                
                                // The series source falls back the same way, from
                                // getSeriesCategories2 to getSeriesCategories.
                                Collection seriesKidsCollection = savedSeriesKids;
                                if (seriesKidsCollection.isEmpty()) {
                                    try { seriesKidsCollection = activity.repo.getSeriesCategories(); } 
                                    catch (Exception ignored) { seriesKidsCollection = EmptyList.INSTANCE; }
                                }
                                List seriesKidsFallback = (List) seriesKidsCollection;

                                LinkedHashMap deduplicateKidsMap = new LinkedHashMap();
                                // Movie and series names are combined through CollectionsKt.plus.
                                // putIfAbsent keeps the first name seen for each key.
                                for (String rawK : (List<String>) CollectionsKt.plus(movieKidsFallback, seriesKidsFallback)) {
                                    String clean = StringsKt.trim(rawK).toString();
                                    String keyK = ServerSessionManager.normalizeName(clean);
                                    if (StringsKt.isBlank(clean) || StringsKt.isBlank(keyK)) continue;
                                    // Terms are matched against ConfigActivity.normalizeText of
                                    // the name, while dedup uses
                                    // ServerSessionManager.normalizeName. The false argument makes
                                    // contains case-sensitive, so these lowercase terms match only
                                    // as normalizeText returns them; e.g. text reading "desenhos
                                    // animados" contains "desenho" and is kept.
                                    String groupCheck = ConfigActivity.normalizeText(clean);
                                    if (StringsKt.contains(groupCheck, "kids", false) || StringsKt.contains(groupCheck, "kid", false) ||
                                        StringsKt.contains(groupCheck, "crianca", false) || StringsKt.contains(groupCheck, "infantil", false) ||
                                        StringsKt.contains(groupCheck, "family", false) || StringsKt.contains(groupCheck, "familia", false) ||
                                        StringsKt.contains(groupCheck, "desenho", false) || StringsKt.contains(groupCheck, "cartoon", false)) {
                                        deduplicateKidsMap.putIfAbsent(keyK, clean);
                                    }
                                }

                                Collection kidsVals = deduplicateKidsMap.values();
                                ArrayList filteredKids = new ArrayList();
                                for (Object obj : kidsVals) {
                                    String san = (String) obj;
                                    // The list mixes movie and series names, so a name stays if
                                    // either the movie or the series access check allows it.
                                    if (ContentAccess.isMovieCategoryAllowed(activity, san) || ContentAccess.isSeriesCategoryAllowed(activity, san)) {
                                        filteredKids.add(obj);
                                    }
                                }
                                // Sorted by FileSortComparator(4) alone, with no CatalogComparator
                                // wrapper as used for movies and series.
                                aggregatedList = CollectionsKt.sortedWith(filteredKids, new FileSortComparator(4));
                                break buildList;
                            }
                            break;
                        case 92962932:
                            if (cat.equals("anime")) {
                                List savedAnimeCats;
                                // Only series sources are read here: getSeriesCategories2, falling
                                // back to getSeriesCategories when empty or failing.
                                try { savedAnimeCats = activity.repo.getSeriesCategories2(); } 
                                catch (Exception ignored) { savedAnimeCats = EmptyList.INSTANCE; }
                                
                                Collection animeCollection = savedAnimeCats;
                                if (animeCollection.isEmpty()) {
                                    try { animeCollection = activity.repo.getSeriesCategories(); } 
                                    catch (Exception ignored) { animeCollection = EmptyList.INSTANCE; }
                                }
                                List allAnimeCats = (List) animeCollection;

                                LinkedHashMap animeLookup = new LinkedHashMap();
                                for (String rawA : (List<String>) allAnimeCats) {
                                    String clean = StringsKt.trim(rawA).toString();
                                    String keyA = ServerSessionManager.normalizeName(clean);
                                    if (StringsKt.isBlank(clean) || StringsKt.isBlank(keyA)) continue;
                                    // Membership is decided by ConfigActivity.isAnimeCategory; the
                                    // first name seen for each normalized key is kept.
                                    if (ConfigActivity.isAnimeCategory(clean)) {
                                        animeLookup.putIfAbsent(keyA, clean);
                                    }
                                }

                                Collection animeVals = animeLookup.values();
                                ArrayList filteredAnime = new ArrayList();
                                for (Object obj : animeVals) {
                                    // Anime names pass only through the series access check.
                                    if (ContentAccess.isSeriesCategoryAllowed(activity, (String) obj)) filteredAnime.add(obj);
                                }
                                aggregatedList = CollectionsKt.sortedWith(filteredAnime, new FileSortComparator(2));
                                break buildList;
                            }
                            break;
                        case 2131084142:
                            if (cat.equals("novelas")) {
                                List savedNovelaCats;
                                // Reads the same series sources, with the same fallback, as the
                                // anime section.
                                try { savedNovelaCats = activity.repo.getSeriesCategories2(); } 
                                catch (Exception ignored) { savedNovelaCats = EmptyList.INSTANCE; }
                                
                                Collection novelaCollection = savedNovelaCats;
                                if (novelaCollection.isEmpty()) {
                                    try { novelaCollection = activity.repo.getSeriesCategories(); } 
                                    catch (Exception ignored) { novelaCollection = EmptyList.INSTANCE; }
                                }
                                List allNovelaCats = (List) novelaCollection;

                                LinkedHashMap novelaLookup = new LinkedHashMap();
                                for (String rawN : (List<String>) allNovelaCats) {
                                    String clean = StringsKt.trim(rawN).toString();
                                    String keyN = ServerSessionManager.normalizeName(clean);
                                    if (StringsKt.isBlank(clean) || StringsKt.isBlank(keyN)) continue;
                                    String group2Check = ConfigActivity.normalizeText(clean);
                                    // A name that also passes isAnimeCategory is excluded here, so
                                    // a name matching both term sets can only appear under anime.
                                    if ((StringsKt.contains(group2Check, "novela", false) || StringsKt.contains(group2Check, "novelas", false) ||
                                        StringsKt.contains(group2Check, "globoplay", false) || StringsKt.contains(group2Check, "globo play", false) ||
                                        StringsKt.contains(group2Check, "drama", false) || StringsKt.contains(group2Check, "tele novela", false) ||
                                        StringsKt.contains(group2Check, "telenovela", false)) && !ConfigActivity.isAnimeCategory(clean)) {
                                        novelaLookup.putIfAbsent(keyN, clean);
                                    }
                                }

                                Collection novelaVals = novelaLookup.values();
                                ArrayList filteredNovelas = new ArrayList();
                                for (Object obj : novelaVals) {
                                    if (ContentAccess.isSeriesCategoryAllowed(activity, (String) obj)) filteredNovelas.add(obj);
                                }
                                // FileSortComparator(5) alone sets the novelas order.
                                aggregatedList = CollectionsKt.sortedWith(filteredNovelas, new FileSortComparator(5));
                                break buildList;
                            }
                            break;
                    }

                    // any other section shows the live categories
                    List savedLive;
                    // Here the saved order is merged after the full live list, the reverse of
                    // movies and series, so it only adds saved names that getOrderedLiveCategories
                    // lacks.
                    try { savedLive = activity.repo.getOrderedCategories("live_categories_order"); } 
                    catch (Exception ignored) { savedLive = EmptyList.INSTANCE; }

                    List fullLiveList;
                    try { fullLiveList = activity.repo.getOrderedLiveCategories(); } 
                    catch (Exception ignored) { fullLiveList = EmptyList.INSTANCE; }

                    LinkedHashMap liveLookup = new LinkedHashMap();
                    for (String rawL : (List<String>) fullLiveList) {
                        String clean = StringsKt.trim(rawL).toString();
                        String keyL = ServerSessionManager.normalizeName(clean);
                        if (!StringsKt.isBlank(clean) && !StringsKt.isBlank(keyL)) {
                            // putIfAbsent in both loops keeps the first name per key, so the
                            // spelling from getOrderedLiveCategories wins over a saved one.
                            liveLookup.putIfAbsent(keyL, clean);
                        }
                    }

                    // Saved names are not checked against the current list, so they can add
                    // entries. Example: full list [X, Y] and saved [Y, Z] give X, Y, Z.
                    for (String rawL : (List<String>) savedLive) {
                        String clean = StringsKt.trim(rawL).toString();
                        String keyL = ServerSessionManager.normalizeName(clean);
                        if (!StringsKt.isBlank(clean) && !StringsKt.isBlank(keyL)) {
                            liveLookup.putIfAbsent(keyL, clean);
                        }
                    }

                    Collection liveVals = liveLookup.values();
                    ArrayList filteredLive = new ArrayList();
                    for (Object obj : liveVals) {
                        // Live names are filtered with ContentAccess.isLiveCategoryAllowed.
                        if (ContentAccess.isLiveCategoryAllowed(activity, (String) obj)) filteredLive.add(obj);
                    }
                    FileSortComparator cmpLive = new FileSortComparator(3);
                    // FileSortComparator(3) is wrapped in a CatalogComparator with 2.
                    aggregatedList = CollectionsKt.sortedWith(filteredLive, new CatalogComparator(cmpLive, 2));
                }

                // The slots are recast for the state-1 constructor's types before they are handed
                // on with the built list.
                ListView listViewRef = (ListView) view;
                Ref.IntRef callbackRef = (Ref.IntRef) third;
                Dialog dialogRef = this.dialog;
                ArrayList hiddenRef = (ArrayList) second;
                Activity activityRef = (Activity) localizedActivity;
                String catRef = (String) first;
                CategoryListAdapter adapterRef = (CategoryListAdapter) fourth;
                Button btnRef = (Button) input;

                // runOnUiThread runs the task at once if invoke is already on the UI thread and
                // posts it otherwise, so the dialog, ListView, adapter and button are only touched
                // there.
                activityRef.runOnUiThread(new MultiStepUiTask(dialogRef, hiddenRef, activityRef, catRef, 
                        aggregatedList, listViewRef, callbackRef, adapterRef, btnRef, 0));

                return Unit.INSTANCE;
        }
    }
}
