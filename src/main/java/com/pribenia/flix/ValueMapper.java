/*
 * Packs eighteen one-argument functions into a single Kotlin Lambda class, each a static singleton
 * whose kind selects the branch in invoke. The branches extract fields from catalog and grid
 * items, normalise or test strings, look up poster URLs in ArtworkCache, format bytes as two hex
 * digits or URL-encode a map entry as key=value. The argument type is fixed per kind by a cast, so
 * passing the wrong type throws ClassCastException.
 */
package com.pribenia.flix;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

public final class ValueMapper extends Lambda implements Function1 {
    public static final ValueMapper RECORD_KEY;
    public static final ValueMapper TRIM_LOWERCASE;
    public static final ValueMapper SERIES_FALSE;
    public static final ValueMapper MOVIE_FALSE;
    public static final ValueMapper GRID_ITEM_LOGO;
    public static final ValueMapper MOVIE_LOGO;
    public static final ValueMapper RESOLVE_CACHED;
    public static final ValueMapper NOT_BLANK;
    public static final ValueMapper SERIES_LOGO;
    public static final ValueMapper IS_MOVIES_KEY;
    public static final ValueMapper IS_SERIES_KEY;
    public static final ValueMapper IS_SERIES_KEY_SECONDARY;
    public static final ValueMapper RESOLVE_CACHED_SECONDARY;
    public static final ValueMapper NOT_BLANK_SECONDARY;
    public static final ValueMapper HEX_LOWER;
    public static final ValueMapper URL_ENCODE_ENTRY;
    public static final ValueMapper RECORD_VALUE;
    public static final ValueMapper HEX_UPPER;
    /**
     * Selects the branch of invoke: values 0 to 16 match cases, and anything else, including 17,
     * takes the uppercase hex default.
     */
    public final int kind;

    public ValueMapper(int n, int n2) {
        super(n);
        this.kind = n2;
    }

    @Override
    public final Object invoke(Object o) {
        switch (this.kind) {
            case 0:
                return ((AdultCatalogEntry) o).rawCategory;
            case 1:
                return MiscUtils.lowerCase(StringsKt.trim((String) o).toString(), "toLowerCase(...)");
            case 2: {
                SeriesItem series = (SeriesItem) o;
                // Kinds 2 and 3 ignore the item after the cast and always return FALSE, acting as
                // predicates that match nothing.
                return Boolean.FALSE;
            }
            case 3: {
                MovieItem2 movie = (MovieItem2) o;
                return Boolean.FALSE;
            }
            // Only MovieItem, SeriesWrapper and LiveState are handled; any other ItemKey throws
            // NoWhenBranchMatchedException.
            case 4: {
                ItemKey gridItem = (ItemKey) o;
                String logo;
                if (gridItem instanceof MovieItem) {
                    logo = ((MovieItem) gridItem).item.logo;
                } else if (gridItem instanceof SeriesWrapper) {
                    logo = ((SeriesWrapper) gridItem).item.logo;
                } else {
                    if (!(gridItem instanceof LiveState)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    logo = ((LiveState) gridItem).item.logo;
                }
                return logo;
            }
            case 5:
                return ((MovieItem2) o).logo;
            case 6: {
                String key = (String) o;
                ConcurrentHashMap cache = ArtworkCache.posterFailures;
                // Kinds 6 and 12 both delegate to ArtworkCache.usablePosterUrl with the key.
                return ArtworkCache.usablePosterUrl(key);
            }
            case 7:
                // Kinds 7 and 13 return true for any string with a non-whitespace character; an
                // empty string gives false.
                return !StringsKt.isBlank((String) o);
            case 8:
                return ((SeriesItem) o).logo;
            case 9:
                // Prefix tests are case-sensitive, so "Movies|x" fails kind 9; kinds 10 and 11 run
                // the same test.
                return StringsKt.startsWith((String) o, "movies|", false);
            case 10:
                return StringsKt.startsWith((String) o, "series|", false);
            case 11:
                return StringsKt.startsWith((String) o, "series|", false);
            case 12: {
                String key = (String) o;
                ConcurrentHashMap cache = ArtworkCache.posterFailures;
                return ArtworkCache.usablePosterUrl(key);
            }
            case 13:
                return !StringsKt.isBlank((String) o);
            case 14:
                // The number is narrowed to a byte first, and the formatter treats a negative byte
                // as unsigned: 255 becomes byte -1 and prints ff, and 10 prints 0a.
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) o).byteValue())}, 1));
            case 15: {
                Map.Entry entry = (Map.Entry) o;
                String key = (String) entry.getKey();
                try {
                    // An encoding failure leaves the raw key in place rather than aborting the
                    // mapping.
                    key = URLEncoder.encode(key, "UTF-8");
                } catch (Exception e) {
                }
                String value = (String) entry.getValue();
                // A null value becomes an empty string, so key "a b" with value null yields
                // "a+b=", as URLEncoder writes spaces as +.
                if (value == null) {
                    value = "";
                }
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                }
                return MiscUtils.concat3(key, "=", value);
            }
            case 16:
                return ((AdultCategory) o).rawCategory;
            default:
                // Same narrowing as kind 14 but with uppercase digits: 10 prints 0A and 255 prints
                // FF.
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) o).byteValue())}, 1));
        }
    }

    static {
        // The first constructor argument is the Lambda arity, 1 for every instance; the second is
        // the kind.
        RECORD_KEY = new ValueMapper(1, 0);
        TRIM_LOWERCASE = new ValueMapper(1, 1);
        SERIES_FALSE = new ValueMapper(1, 2);
        MOVIE_FALSE = new ValueMapper(1, 3);
        GRID_ITEM_LOGO = new ValueMapper(1, 4);
        MOVIE_LOGO = new ValueMapper(1, 5);
        RESOLVE_CACHED = new ValueMapper(1, 6);
        NOT_BLANK = new ValueMapper(1, 7);
        SERIES_LOGO = new ValueMapper(1, 8);
        IS_MOVIES_KEY = new ValueMapper(1, 9);
        IS_SERIES_KEY = new ValueMapper(1, 10);
        IS_SERIES_KEY_SECONDARY = new ValueMapper(1, 11);
        RESOLVE_CACHED_SECONDARY = new ValueMapper(1, 12);
        NOT_BLANK_SECONDARY = new ValueMapper(1, 13);
        HEX_LOWER = new ValueMapper(1, 14);
        URL_ENCODE_ENTRY = new ValueMapper(1, 15);
        RECORD_VALUE = new ValueMapper(1, 16);
        HEX_UPPER = new ValueMapper(1, 17);
    }
}
