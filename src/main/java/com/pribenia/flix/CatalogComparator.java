/*
 * Orders match, channel, live, episode and series items in one of many ways, picked by the mode
 * given at construction. Most modes first ask the owner comparator and compare one more key only
 * on a tie, so a multi-key order is built by nesting instances, with an earlier CatalogComparator
 * as owner of the next. What owner must be depends on the mode: a comparator, a rank map or a
 * MatchAdapter. A mismatched owner or element type fails with ClassCastException when compare
 * runs.
 */
package com.pribenia.flix;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CatalogComparator implements Comparator {
    /**
     * Any value outside 0 to 24, negatives included, falls to the default branch that compares
     * SeriesItem names.
     */
    public final int mode;
    /**
     * Its meaning depends on mode: the first-stage comparator, a rank map (modes 11 and 12) or a
     * MatchAdapter (mode 20); modes 0, 24 and the default ignore it.
     */
    public final Object owner;

    public CatalogComparator(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compareValues;
        switch (this.mode) {
            case 0:
                GameItem2 gameItem2 = (GameItem2) obj;
                int i = ClassificacaoActivity.DEFAULT_VALUE;
                // Matches are ordered only by the sort key that matchStatus derives for each;
                // equal keys return 0, so their relative order is left to the sort that uses this
                // comparator.
                compareValues = ComparisonsKt.compareValues(ClassificacaoActivity.matchStatus(gameItem2).sort, ClassificacaoActivity.matchStatus((GameItem2) obj2).sort);
                return compareValues;
            case 1:
                compareValues = ((ComparatorChain) this.owner).compare(obj, obj2);
                if (compareValues == 0) {
                    GameItem2 gameItem = (GameItem2) obj;
                    Set set = CompetitionFilter.defaultBlockedCompetitions;
                    // Ties from the owner chain are broken by league names after
                    // CompetitionFilter.normalizeName, so names that normalize to the same text
                    // stay tied.
                    compareValues = ComparisonsKt.compareValues(CompetitionFilter.normalizeName(gameItem.league), CompetitionFilter.normalizeName(((GameItem2) obj2).league));
                }
                return compareValues;
            case 2:
                Object obj4 = this.owner;
                compareValues = ((FileSortComparator) obj4).compare(obj, obj2);
                if (compareValues == 0) {
                    // Lower-casing with Locale.ROOT keeps the tie-break independent of the device
                    // language; for example, Drama and drama tie here.
                    compareValues = ComparisonsKt.compareValues(((String) obj).toLowerCase(Locale.ROOT), ((String) obj2).toLowerCase(Locale.ROOT));
                }
                return compareValues;
            case 3:
                Object obj5 = this.owner;
                // Modes 3 and 4 are identical: the category comparator decides first, then the
                // strings compare case-insensitively as in mode 2.
                compareValues = ((CategoryComparator) obj5).compare((String) obj, (String) obj2);
                if (compareValues == 0) {
                    compareValues = ComparisonsKt.compareValues(((String) obj).toLowerCase(Locale.ROOT), ((String) obj2).toLowerCase(Locale.ROOT));
                }
                return compareValues;
            case 4:
                Object obj6 = this.owner;
                compareValues = ((CategoryComparator) obj6).compare((String) obj, (String) obj2);
                if (compareValues == 0) {
                    compareValues = ComparisonsKt.compareValues(((String) obj).toLowerCase(Locale.ROOT), ((String) obj2).toLowerCase(Locale.ROOT));
                }
                return compareValues;
            case 5:
                Object obj7 = this.owner;
                compareValues = ((MatchComparator2) obj7).compare(obj, obj2);
                if (compareValues == 0) {
                    String str = ((GameItem2) obj).date;
                    // A blank date is replaced by 9999-12-31 before the text comparison, so an
                    // undated match sorts after dated ones written in year-month-day form, whose
                    // text is smaller.
                    if (StringsKt.isBlank(str)) {
                        str = "9999-12-31";
                    }
                    String str2 = ((GameItem2) obj2).date;
                    if (StringsKt.isBlank(str2)) {
                        str2 = "9999-12-31";
                    }
                    compareValues = ComparisonsKt.compareValues(str, str2);
                }
                return compareValues;
            case 6:
                Object obj8 = this.owner;
                compareValues = ((CatalogComparator) obj8).compare(obj, obj2);
                if (compareValues == 0) {
                    String str3 = ((GameItem2) obj).time;
                    if (StringsKt.isBlank(str3)) {
                        // Blank times become 99:99, which sorts above real HH:MM text; for
                        // example, 20:30 against a blank time puts 20:30 first.
                        str3 = "99:99";
                    }
                    String str4 = ((GameItem2) obj2).time;
                    if (StringsKt.isBlank(str4)) {
                        str4 = "99:99";
                    }
                    compareValues = ComparisonsKt.compareValues(str3, str4);
                }
                return compareValues;
            case 7:
                Object obj9 = this.owner;
                compareValues = ((CatalogComparator) obj9).compare(obj, obj2);
                if (compareValues == 0) {
                    // Unlike mode 1, this league tie-break is case-sensitive and uses the raw
                    // names in plain text order.
                    compareValues = ComparisonsKt.compareValues(((GameItem2) obj).league, ((GameItem2) obj2).league);
                }
                return compareValues;
            case 8:
                Object obj10 = this.owner;
                compareValues = ((MatchComparator2) obj10).compare(obj, obj2);
                if (compareValues == 0) {
                    // Mode 8 mirrors mode 5 for MatchInfo.dataJogo.
                    String str5 = ((MatchInfo) obj).dataJogo;
                    if (StringsKt.isBlank(str5)) {
                        str5 = "9999-12-31";
                    }
                    String str6 = ((MatchInfo) obj2).dataJogo;
                    if (StringsKt.isBlank(str6)) {
                        str6 = "9999-12-31";
                    }
                    compareValues = ComparisonsKt.compareValues(str5, str6);
                }
                return compareValues;
            case 9:
                Object obj11 = this.owner;
                compareValues = ((CatalogComparator) obj11).compare(obj, obj2);
                if (compareValues == 0) {
                    String str7 = ((MatchInfo) obj).horario;
                    if (StringsKt.isBlank(str7)) {
                        // Mode 9 repeats mode 6 for MatchInfo.horario, with the same 99:99
                        // placeholder for blank times.
                        str7 = "99:99";
                    }
                    String str8 = ((MatchInfo) obj2).horario;
                    if (StringsKt.isBlank(str8)) {
                        str8 = "99:99";
                    }
                    compareValues = ComparisonsKt.compareValues(str7, str8);
                }
                return compareValues;
            case 10:
                Object obj12 = this.owner;
                compareValues = ((CatalogComparator) obj12).compare(obj, obj2);
                if (compareValues == 0) {
                    // Mode 10 breaks ties by competition name, case-sensitive, as the MatchInfo
                    // counterpart of mode 7.
                    compareValues = ComparisonsKt.compareValues(((MatchInfo) obj).competicao, ((MatchInfo) obj2).competicao);
                }
                return compareValues;
            case 11:
                LinkedHashMap map = (LinkedHashMap) this.owner;
                // The owner map gives each string a rank and absent keys rank 999. With a map of
                // A=0 and B=2, A comes before B, which comes before any unknown C; a key ranked
                // exactly 999 ties with unknown ones.
                Integer num = (Integer) map.get((String) obj);
                if (num == null) {
                    num = 999;
                }
                Integer num2 = (Integer) map.get((String) obj2);
                if (num2 == null) {
                    num2 = 999;
                }
                return ComparisonsKt.compareValues(num, num2);
            case 12:
                Map map2 = (Map) this.owner;
                // Categories are normalized with ServerSessionManager.normalizeName before lookup,
                // so map keys must be stored in the same normalized form or every lookup misses.
                String normalizeName = ServerSessionManager.normalizeName(((ChannelEntry) obj).category);
                // Integer.MAX_VALUE is the rank for unknown categories, so those channels go after
                // every ranked one and tie among themselves; num3 also serves as the second value
                // once the second lookup finds a rank.
                Integer num3 = Integer.MAX_VALUE;
                Integer obj13 = (Integer) map2.get(normalizeName);
                if (obj13 == null) {
                    obj13 = num3;
                }
                String normalizeName2 = ServerSessionManager.normalizeName(((ChannelEntry) obj2).category);
                Integer obj14 = (Integer) map2.get(normalizeName2);
                if (obj14 != null) {
                    num3 = obj14;
                }
                return ComparisonsKt.compareValues(obj13, num3);
            case 13:
                Object obj15 = this.owner;
                // Modes 13 and 14 share this logic: quality order first, then LiveItem names in
                // plain text order.
                compareValues = ((QualityComparator) obj15).compare(obj, obj2);
                if (compareValues == 0) {
                    compareValues = ComparisonsKt.compareValues(((LiveItem) obj).name, ((LiveItem) obj2).name);
                }
                return compareValues;
            case 14:
                Object obj16 = this.owner;
                compareValues = ((QualityComparator) obj16).compare(obj, obj2);
                if (compareValues == 0) {
                    compareValues = ComparisonsKt.compareValues(((LiveItem) obj).name, ((LiveItem) obj2).name);
                }
                return compareValues;
            case 15:
                Object obj17 = this.owner;
                // Modes 15 to 19 behave the same way: the owner comparator first, then episode
                // numbers compared as integers, so episode 2 precedes episode 10, unlike text
                // order.
                compareValues = ((FileSortComparator) obj17).compare(obj, obj2);
                if (compareValues == 0) {
                    compareValues = ComparisonsKt.compareValues(Integer.valueOf(((Episode) obj).episode), Integer.valueOf(((Episode) obj2).episode));
                }
                return compareValues;
            case 16:
                Object obj18 = this.owner;
                compareValues = ((FileSortComparator) obj18).compare(obj, obj2);
                if (compareValues == 0) {
                    compareValues = ComparisonsKt.compareValues(Integer.valueOf(((Episode) obj).episode), Integer.valueOf(((Episode) obj2).episode));
                }
                return compareValues;
            case 17:
                Object obj19 = this.owner;
                compareValues = ((FileSortComparator) obj19).compare(obj, obj2);
                if (compareValues == 0) {
                    compareValues = ComparisonsKt.compareValues(Integer.valueOf(((Episode) obj).episode), Integer.valueOf(((Episode) obj2).episode));
                }
                return compareValues;
            case 18:
                Object obj20 = this.owner;
                compareValues = ((FileSortComparator) obj20).compare(obj, obj2);
                if (compareValues == 0) {
                    compareValues = ComparisonsKt.compareValues(Integer.valueOf(((Episode) obj).episode), Integer.valueOf(((Episode) obj2).episode));
                }
                return compareValues;
            case 19:
                Object obj21 = this.owner;
                compareValues = ((FileSortComparator) obj21).compare(obj, obj2);
                if (compareValues == 0) {
                    compareValues = ComparisonsKt.compareValues(Integer.valueOf(((Episode) obj).episode), Integer.valueOf(((Episode) obj2).episode));
                }
                return compareValues;
            case 20:
                Object obj22 = this.owner;
                // Only the day bucket that the adapter assigns to each match is compared, with no
                // tie-break, so owner must be the MatchAdapter.
                return ComparisonsKt.compareValues(MatchAdapter.getDayBucket((MatchAdapter) obj22, (MatchInfo) obj), MatchAdapter.getDayBucket((MatchAdapter) obj22, (MatchInfo) obj2));
            case 21:
                Object obj23 = this.owner;
                compareValues = ((ComparatorChain) obj23).compare(obj, obj2);
                if (compareValues == 0) {
                    // Competition names are lower-cased with the device's default locale, so this
                    // order can shift with language settings, unlike the Locale.ROOT modes.
                    String lowerCase = ((MatchInfo) obj).competicao.toLowerCase(Locale.getDefault());
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    String lowerCase2 = ((MatchInfo) obj2).competicao.toLowerCase(Locale.getDefault());
                    Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                    compareValues = ComparisonsKt.compareValues(lowerCase, lowerCase2);
                }
                return compareValues;
            case 22:
                Object obj24 = this.owner;
                compareValues = ((CatalogComparator) obj24).compare(obj, obj2);
                if (compareValues == 0) {
                    // Modes 22 and 23 apply the same lower-cased comparison to the first and
                    // second team names.
                    String lowerCase3 = ((MatchInfo) obj).time1.toLowerCase(Locale.getDefault());
                    Intrinsics.checkNotNullExpressionValue(lowerCase3, "toLowerCase(...)");
                    String lowerCase4 = ((MatchInfo) obj2).time1.toLowerCase(Locale.getDefault());
                    Intrinsics.checkNotNullExpressionValue(lowerCase4, "toLowerCase(...)");
                    compareValues = ComparisonsKt.compareValues(lowerCase3, lowerCase4);
                }
                return compareValues;
            case 23:
                Object obj25 = this.owner;
                compareValues = ((CatalogComparator) obj25).compare(obj, obj2);
                if (compareValues == 0) {
                    String lowerCase5 = ((MatchInfo) obj).time2.toLowerCase(Locale.getDefault());
                    Intrinsics.checkNotNullExpressionValue(lowerCase5, "toLowerCase(...)");
                    String lowerCase6 = ((MatchInfo) obj2).time2.toLowerCase(Locale.getDefault());
                    Intrinsics.checkNotNullExpressionValue(lowerCase6, "toLowerCase(...)");
                    compareValues = ComparisonsKt.compareValues(lowerCase5, lowerCase6);
                }
                return compareValues;
            case 24:
                int i1 = StreamingBrowseActivity.DEFAULT_VALUE;
                SeriesItem seriesItem = (SeriesItem) obj;
                // Series names compare after StreamingBrowseActivity.normalizeText, with no
                // further tie-break.
                return ComparisonsKt.compareValues(StreamingBrowseActivity.normalizeText(seriesItem.nome), StreamingBrowseActivity.normalizeText(((SeriesItem) obj2).nome));
            default:
                int i2 = VxBrowseNodeActivity.DEFAULT_VALUE;
                SeriesItem seriesItem2 = (SeriesItem) obj;
                // The default branch does the same with VxBrowseNodeActivity.normalizeName applied
                // to SeriesItem.nome.
                return ComparisonsKt.compareValues(VxBrowseNodeActivity.normalizeName(seriesItem2.nome), VxBrowseNodeActivity.normalizeName(((SeriesItem) obj2).nome));
        }
    }
}
