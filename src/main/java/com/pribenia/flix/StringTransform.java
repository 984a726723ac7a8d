/*
 * Holds thirty single-argument functions in one class: each constant is built with function arity
 * 1 and its own index, and invoke switches on that index to pick a behaviour. Branches format a
 * number's low byte as two hex digits, return a Throwable's cause, trim or trim and change case,
 * add update extras to an Intent, or filter movies and series and map them to SearchResultItem.
 * Others test a string for content or return "?". Each branch casts its argument to the type it
 * needs, so giving a constant the wrong kind of value throws ClassCastException.
 */
package com.pribenia.flix;

import android.content.Intent;

import java.util.Arrays;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.text.MatchResult;

public final class StringTransform extends Lambda implements Function1 {
    public static final StringTransform BYTE_HEX_LOWER;
    public static final StringTransform CAUSE_OF;
    public static final StringTransform BYTE_HEX_UPPER;
    public static final StringTransform TRIM_LOWER;
    public static final StringTransform MANUAL_CONFIG_UPDATE;
    public static final StringTransform VALID_MOVIE;
    public static final StringTransform MOVIE_TO_SEARCH_ITEM;
    public static final StringTransform VALID_SERIES;
    public static final StringTransform SERIES_TO_SEARCH_ITEM;
    public static final StringTransform SETTINGS_UPDATE;
    public static final StringTransform BYTE_HEX_UPPER_10;
    public static final StringTransform PLACEHOLDER_11;
    public static final StringTransform PLACEHOLDER_12;
    public static final StringTransform PLACEHOLDER_13;
    public static final StringTransform PLACEHOLDER_14;
    public static final StringTransform PLACEHOLDER_15;
    public static final StringTransform TRIM_16;
    public static final StringTransform PLACEHOLDER_17;
    public static final StringTransform TRIM_18;
    public static final StringTransform PLACEHOLDER_19;
    public static final StringTransform PLACEHOLDER_20;
    public static final StringTransform NUMBER_PLACEHOLDER;
    public static final StringTransform PLACEHOLDER_22;
    public static final StringTransform PLACEHOLDER_23;
    public static final StringTransform BYTE_HEX_UPPER_24;
    public static final StringTransform BYTE_HEX_LOWER_25;
    public static final StringTransform BYTE_HEX_LOWER_26;
    public static final StringTransform SECOND_GROUP_UPPER;
    public static final StringTransform TRIM_28;
    public static final StringTransform NOT_BLANK;
    /**
     * Holds the branch index read by invoke, taken from the constructor's second argument, not the
     * arity passed to Lambda.
     */
    public final int arity;

    static {
        // Each index has to equal its matching case in invoke; NOT_BLANK's 29 has no case of its
        // own and reaches default.
        BYTE_HEX_LOWER = new StringTransform(1, 0);
        CAUSE_OF = new StringTransform(1, 1);
        BYTE_HEX_UPPER = new StringTransform(1, 2);
        TRIM_LOWER = new StringTransform(1, 3);
        MANUAL_CONFIG_UPDATE = new StringTransform(1, 4);
        VALID_MOVIE = new StringTransform(1, 5);
        MOVIE_TO_SEARCH_ITEM = new StringTransform(1, 6);
        VALID_SERIES = new StringTransform(1, 7);
        SERIES_TO_SEARCH_ITEM = new StringTransform(1, 8);
        SETTINGS_UPDATE = new StringTransform(1, 9);
        BYTE_HEX_UPPER_10 = new StringTransform(1, 10);
        PLACEHOLDER_11 = new StringTransform(1, 11);
        PLACEHOLDER_12 = new StringTransform(1, 12);
        PLACEHOLDER_13 = new StringTransform(1, 13);
        PLACEHOLDER_14 = new StringTransform(1, 14);
        PLACEHOLDER_15 = new StringTransform(1, 15);
        TRIM_16 = new StringTransform(1, 16);
        PLACEHOLDER_17 = new StringTransform(1, 17);
        TRIM_18 = new StringTransform(1, 18);
        PLACEHOLDER_19 = new StringTransform(1, 19);
        PLACEHOLDER_20 = new StringTransform(1, 20);
        NUMBER_PLACEHOLDER = new StringTransform(1, 21);
        PLACEHOLDER_22 = new StringTransform(1, 22);
        PLACEHOLDER_23 = new StringTransform(1, 23);
        BYTE_HEX_UPPER_24 = new StringTransform(1, 24);
        BYTE_HEX_LOWER_25 = new StringTransform(1, 25);
        BYTE_HEX_LOWER_26 = new StringTransform(1, 26);
        SECOND_GROUP_UPPER = new StringTransform(1, 27);
        TRIM_28 = new StringTransform(1, 28);
        NOT_BLANK = new StringTransform(1, 29);
    }

    public StringTransform(int arity, int innerIndex) {
        super(arity);
        this.arity = innerIndex;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.arity) {
            case 0:
                // byteValue keeps the low 8 bits, and Formatter prints a negative Byte as its
                // value plus 256, so 255 gives ff, 10 gives 0a and 256 gives 00. Cases 2, 10 and
                // 24 do the same in upper case, and cases 25 and 26 in lower case.
                Object[] copyOf = Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1);
                return String.format("%02x", copyOf);
            case 1:
                Throwable th = (Throwable) obj;
                // Returns null when the Throwable has no cause.
                return th.getCause();
            case 2:
                Object[] argues = Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1);
                return String.format("%02X", argues);
            case 3:
                String lower = StringsKt.trim((String) obj).toString();
                Locale locale = Locale.ROOT;
                String name = lower.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(name, "toLowerCase(...)");
                return name;
            case 4:
                Intent intent = (Intent) obj;
                // Mutates the Intent it is given and returns Unit; case 9 adds the same flags with
                // a different update_reason.
                intent.putExtra("skip_auth_validation", true);
                intent.putExtra("manual_update", true);
                intent.putExtra("update_reason", "manual_config_modal");
                return Unit.INSTANCE;
            case 5:
                MovieItem2 item = (MovieItem2) obj;
                // A movie passes only when both name and url contain a non-whitespace character.
                return !StringsKt.isBlank(item.name) && !StringsKt.isBlank(item.url);
            case 6:
                MovieItem2 item2 = (MovieItem2) obj;

                String title = item2.name;
                float rating = 0.0F;
                String movieId = item2.movieId;
                String link = item2.url;
                String image = item2.logo;
                String desc = item2.category;
                Float score = item2.tmdbRating;
                // A missing tmdbRating becomes 0; movieId fills the id slot and url the link.
                if (score != null) {
                    rating = score.floatValue();
                }

                return new SearchResultItem(
                        "movie",
                        title,
                        image,
                        desc,
                        movieId,
                        link,
                        rating
                );


            case 7:
                SeriesItem item3 = (SeriesItem) obj;
                // A series passes only when both nome and seriesId contain a non-whitespace
                // character.
                return !StringsKt.isBlank(item3.nome) && !StringsKt.isBlank(item3.seriesId);
            case 8:
                SeriesItem item4 = (SeriesItem) obj;

                String seriesTitle = item4.nome;
                Float seriesScore = item4.tmdbRating;
                float seriesRating = 0.0F;
                String seriesId = item4.seriesId;
                String seriesImage = item4.logo;
                String seriesDesc = item4.category;
                if (seriesScore != null) {
                    seriesRating = seriesScore.floatValue();
                }

                // Series results carry an empty link, with seriesId in the id slot.
                return new SearchResultItem(
                        "series",
                        seriesTitle,
                        seriesImage,
                        seriesDesc,
                        seriesId,
                        "",
                        seriesRating
                );

            case 9:
                Intent intent2 = (Intent) obj;
                intent2.putExtra("skip_auth_validation", true);
                intent2.putExtra("manual_update", true);
                intent2.putExtra("update_reason", "settings_screen");
                return Unit.INSTANCE;
            case 10:
                Object[] realocation = Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1);
                return String.format("%02X", realocation);
            case 11:
                // Cases 11 to 15, 17, 19, 20, 22 and 23 ignore their argument and always return ?.
                return "?";
            case 12:
                return "?";
            case 13:
                return "?";
            case 14:
                return "?";
            case 15:
                return "?";
            case 16:
                // Cases 16, 18 and 28 only trim and leave case unchanged.
                return StringsKt.trim((String) obj).toString();
            case 17:
                return "?";
            case 18:
                return StringsKt.trim((String) obj).toString();
            case 19:
                return "?";
            case 20:
                return "?";
            // Also returns ?, but casts its argument to Number first, so a non-number throws.
            case 21:
                ((Number) obj).longValue();
                return "?";
            case 22:
                return "?";
            case 23:
                return "?";
            case 24:
                Object[] hexArgs = Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1);
                return String.format("%02X", hexArgs);
            case 25:
                Object[] grana = Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1);
                return String.format("%02x", grana);
            case 26:
                byte _b = ((Number) obj).byteValue();
                Object[] argvex = new Object[]{Byte.valueOf(_b)};
                return String.format("%02x", Arrays.copyOf(argvex, 1));
            case 27:
                // Takes capture group 1 of a regex match, or an empty string when the match has no
                // such group, then trims it and upper-cases it in Locale.ROOT: a group of " hd "
                // gives HD.
                String group = (String) CollectionsKt.getOrNull(((MatchResult) obj).getGroupValues(), 1);
                if (group == null) {
                    group = "";
                }
                String upperCase = StringsKt.trim(group).toString();
                Locale locale2 = Locale.ROOT;
                String upper = upperCase.toUpperCase(locale2);
                Intrinsics.checkNotNullExpressionValue(upper, "toUpperCase(...)");
                return upper;
            case 28:
                return StringsKt.trim((String) obj).toString();
            default:
                // Covers index 29 and any other unmatched index: returns true when the string has
                // at least one non-whitespace character.
                return !StringsKt.isBlank((String) obj);
        }
    }
}
