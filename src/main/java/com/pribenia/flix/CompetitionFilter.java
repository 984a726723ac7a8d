package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;


import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.collections.SetsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;

public final class CompetitionFilter {

    /**
     * Stored in normalized form because blocked entries are compared against normalizeName output.
     */
    public static final Set<String> defaultBlockedCompetitions = SetsKt.setOf(new String[]{normalizeName("Campeonato Peruano"), normalizeName("Campeonato Uruguaio")});

    /**
     * Matches in both directions: a normalized team name containing str, or str containing it. str
     * itself is not normalized here, so callers must pass normalized text.
     */
    public static final boolean matchesCompetition(MatchInfo sportGameItem, String str) {
        return StringsKt.contains(normalizeName(sportGameItem.time1), str, false) || StringsKt.contains(normalizeName(sportGameItem.time2), str, false) || StringsKt.contains(str, normalizeName(sportGameItem.time1), false) || StringsKt.contains(str, normalizeName(sportGameItem.time2), false);
    }

    public static Set<String> getBlockedCompetitions(Context context) {
        // Defaults are seeded first so a first read returns the default blocked list rather than
        // an empty set.
        initDefaultCompetitions(context);
        Set<String> stringSet = context.getSharedPreferences("football_game_settings", 0).getStringSet("blocked_competitions", EmptySet.INSTANCE);
        if (stringSet == null) {
            stringSet = EmptySet.INSTANCE;
        }
        // Entries are normalized again on read, so any stored spelling still compares equal to
        // normalized league names. Entries that become blank are dropped.
        ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stringSet, 10));
        Iterator<String> it = stringSet.iterator();
        while (it.hasNext()) {
            arrayList.add(normalizeName(it.next()));
        }
        ArrayList<String> arrayList2 = new ArrayList<>();
        for (String name : arrayList) {
            if (!StringsKt.isBlank(name)) {
                arrayList2.add(name);
            }
        }
        return CollectionsKt.toSet(arrayList2);
    }

    public static void initDefaultCompetitions(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("football_game_settings", 0);
        // One-time flag. Once it is set, the defaults are never rewritten, so a default the user
        // unblocks stays unblocked.
        if (sharedPreferences.getBoolean("competitions_initialized_v2", false)) {
            return;
        }
        // Overwrites whatever blocked set already exists.
        SharedPreferences.Editor editor = sharedPreferences.edit()
                .putStringSet("blocked_competitions", new LinkedHashSet<>(defaultBlockedCompetitions));
        // Known competitions keep display spellings, while the blocked set keeps normalized ones.
        String[] knownNames = {"Campeonato Peruano", "Campeonato Uruguaio"};
        LinkedHashSet<String> knownCompetitions = new LinkedHashSet<>(MapsKt.mapCapacity(2));
        for (int i = 0; i < 2; i++) {
            knownCompetitions.add(knownNames[i]);
        }
        editor.putStringSet("known_competitions", knownCompetitions).putBoolean("competitions_initialized_v2", true).apply();
    }

    public static List<GameItem2> filterBlockedCompetitions(Context context, List<GameItem2> gameItems) {
        ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(gameItems, 10));
        Iterator<GameItem2> it = gameItems.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().league);
        }
        // Every league seen is recorded as known before filtering, blocked ones included, so
        // settings can still list them.
        saveKnownCompetitions(context, arrayList);
        Settings2 filterSettings = loadFilterSettings(context);
        Set<String> blockedCompetitions = getBlockedCompetitions(context);
        ArrayList<GameItem2> arrayList2 = new ArrayList<>();
        for (GameItem2 gameItem2 : gameItems) {
            // GameItem2 carries no route, so visibility here depends only on the league name.
            if (!blockedCompetitions.contains(normalizeName(gameItem2.league)) && isCompetitionVisible(filterSettings, gameItem2.league, "")) {
                arrayList2.add(gameItem2);
            }
        }
        String favoriteTeam = normalizeName(filterSettings.favoriteTeam);
        // With no favorite team, the filtered list keeps its input order.
        if (StringsKt.isBlank(favoriteTeam)) {
            return arrayList2;
        }
        // ordering is built around the normalized favorite team
        return CollectionsKt.sortedWith(arrayList2, new CatalogComparator(new CatalogComparator(new CatalogComparator(new MatchComparator2(favoriteTeam, 0), 5), 6), 7));
    }

    public static List<MatchInfo> filterVisibleCompetitions(Context context, List<MatchInfo> gameItems) {
        ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(gameItems, 10));
        Iterator<MatchInfo> it = gameItems.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().competicao);
        }
        saveKnownCompetitions(context, arrayList);
        Settings2 filterSettings = loadFilterSettings(context);
        Set<String> blockedCompetitions = getBlockedCompetitions(context);
        ArrayList<MatchInfo> arrayList2 = new ArrayList<>();
        for (MatchInfo sportGameItem : gameItems) {
            // The route name is joined to the competition, so a category keyword in either one
            // decides visibility.
            if (!blockedCompetitions.contains(normalizeName(sportGameItem.competicao)) && isCompetitionVisible(filterSettings, sportGameItem.competicao, sportGameItem.rotaOrigem)) {
                arrayList2.add(sportGameItem);
            }
        }
        String favoriteTeam = normalizeName(filterSettings.favoriteTeam);
        if (StringsKt.isBlank(favoriteTeam)) {
            return arrayList2;
        }
        // ordering is built around the normalized favorite team
        return CollectionsKt.sortedWith(arrayList2, new CatalogComparator(new CatalogComparator(new CatalogComparator(new MatchComparator2(favoriteTeam, 1), 8), 9), 10));
    }

    public static boolean matchesCompetitionRecord(GameItem2 gameItem2, String str) {
        return StringsKt.contains(normalizeName(gameItem2.homeTeam), str, false) || StringsKt.contains(normalizeName(gameItem2.awayTeam), str, false) || StringsKt.contains(str, normalizeName(gameItem2.homeTeam), false) || StringsKt.contains(str, normalizeName(gameItem2.awayTeam), false);
    }

    public static Settings2 loadFilterSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("football_game_settings", 0);
        initDefaultCompetitions(context);
        // Guarded for null even though a default is given.
        String favoriteTeam = sharedPreferences.getString("favorite_team", "");
        return new Settings2(sharedPreferences.getBoolean("show_brasileirao", true), sharedPreferences.getBoolean("show_copa", true), sharedPreferences.getBoolean("show_premier", true), sharedPreferences.getBoolean("show_basquete", true), sharedPreferences.getBoolean("show_outros", true), favoriteTeam == null ? "" : favoriteTeam);
    }

    /**
     * Throws on null input, since Normalizer rejects null. Example: "Brasileirão Série A" gives
     * "brasileirao serie a", and "Atlético & Cia." gives "atletico e cia".
     */
    public static String normalizeName(String str) {
        String normalized = Normalizer.normalize(str, Normalizer.Form.NFD);
        String withoutMarks = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(normalized).replaceAll("");
        String lowerCase = withoutMarks.toLowerCase(Locale.getDefault());
        // "&" becomes the word "e", so "A & B" and "A e B" normalize the same.
        String replaced = StringsKt.replace(lowerCase, "&", " e ", false);
        Pattern patternCompile = Pattern.compile("[^a-z0-9]+");
        // Each run of characters outside a-z0-9 becomes one space; trimming then removes the edge
        // spaces.
        String alphanumeric = patternCompile.matcher(replaced).replaceAll(" ");
        String trimmed = StringsKt.trim(alphanumeric).toString();
        return Pattern.compile("\\s+").matcher(trimmed).replaceAll(" ");
    }

    public static void saveKnownCompetitions(Context context, Collection<String> competitions) {
        initDefaultCompetitions(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("football_game_settings", 0);
        LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
        Set<String> stringSet = sharedPreferences.getStringSet("known_competitions", EmptySet.INSTANCE);
        if (stringSet == null) {
            stringSet = EmptySet.INSTANCE;
        }
        linkedHashSet.addAll(stringSet);
        ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(competitions, 10));
        Iterator<String> it = competitions.iterator();
        while (it.hasNext()) {
            // Only trimmed, not normalized, so the known list keeps readable spelling.
            arrayList.add(StringsKt.trim(it.next()).toString());
        }
        ArrayList<String> arrayList2 = new ArrayList<>();
        for (String name : arrayList) {
            if (!StringsKt.isBlank(name)) {
                arrayList2.add(name);
            }
        }
        for (String str : arrayList2) {
            String normalized = normalizeName(str);
            if (!StringsKt.isBlank(normalized)) {
                // drop an existing entry with the same normalized name before adding the new spelling
                Iterator<String> it3 = linkedHashSet.iterator();
                String existing;
                while (true) {
                    if (!it3.hasNext()) {
                        existing = null;
                        break;
                    }
                    existing = it3.next();
                    if (normalizeName(existing).equals(normalized)) {
                        break;
                    }
                }
                // Only the first entry with the same normalized name is removed. The newest
                // spelling wins and moves to the end of the insertion order.
                if (existing != null) {
                    linkedHashSet.remove(existing);
                }
                linkedHashSet.add(str);
            }
        }
        // A new set is written instead of changing the one getStringSet returned, because
        // SharedPreferences forbids modifying that instance.
        sharedPreferences.edit().putStringSet("known_competitions", linkedHashSet).apply();
    }

    public static void setCompetitionBlocked(Context context, String competition, boolean blocked) {
        String normalized = normalizeName(competition);
        // Names that normalize to blank, such as "---", are ignored and nothing is stored.
        if (StringsKt.isBlank(normalized)) {
            return;
        }
        initDefaultCompetitions(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("football_game_settings", 0);
        LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
        Set<String> stringSet = sharedPreferences.getStringSet("blocked_competitions", EmptySet.INSTANCE);
        if (stringSet == null) {
            stringSet = EmptySet.INSTANCE;
        }
        linkedHashSet.addAll(stringSet);
        if (blocked) {
            linkedHashSet.add(normalized);
        } else {
            linkedHashSet.remove(normalized);
        }
        sharedPreferences.edit().putStringSet("blocked_competitions", linkedHashSet).apply();
        // The raw name is also recorded as known, so a competition toggled here shows in the list.
        saveKnownCompetitions(context, (Collection) CollectionsKt.listOf(competition));
    }

    /**
     * Precedence is basketball, then Premier, then World Cup, then Brasileirão; anything else
     * falls under showOutros. For example, "NBA Premier" is treated as basketball, and any name
     * containing "serie a" uses the Brasileirão setting.
     */
    public static boolean isCompetitionVisible(Settings2 settings, String competition, String routeName) {
        String normalized = normalizeName(competition + " " + routeName);
        if (!StringsKt.contains(normalized, "basquete", false) && !StringsKt.contains(normalized, "basket", false) && !StringsKt.contains(normalized, "nba", false)) {
            if (StringsKt.contains(normalized, "premier", false) || StringsKt.contains(normalized, "english", false)) {
                return settings.showPremier;
            }
            if (!StringsKt.contains(normalized, "copa do mundo", false) && !StringsKt.contains(normalized, "world cup", false) && !StringsKt.contains(normalized, "copa 2026", false)) {
                return (StringsKt.contains(normalized, "brasileirao", false) || StringsKt.contains(normalized, "brasileir", false) || StringsKt.contains(normalized, "serie a", false) || StringsKt.contains(normalized, "brazilian", false)) ? settings.showBrasileirao : settings.showOutros;
            }
            return settings.showCopa;
        }
        return settings.showBasquete;
    }
}
