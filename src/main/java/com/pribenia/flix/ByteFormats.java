/*
 * Packs 30 single-argument functions into one Function1 class, each exposed as a shared static
 * instance that fixes kind. invoke casts its argument to the type that kind expects and returns a
 * field, a hex string, a flag, a key or Unit. The groups are sort-key readers for CategorySortRow,
 * two-digit hex formatters for numbers, Intent extras, a server-count reader for JSON, and adult,
 * anime and identity checks for series and movies. Logo selectors and blank-string filters make up
 * the rest. An argument of the wrong type fails with ClassCastException.
 */
package com.pribenia.flix;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ByteFormats extends Lambda implements Function1 {
    public static final ByteFormats BY_FIRST_SORT_KEY = new ByteFormats(1, 0);
    public static final ByteFormats BY_SECOND_SORT_KEY = new ByteFormats(1, 1);
    public static final ByteFormats BY_THIRD_SORT_KEY = new ByteFormats(1, 2);
    public static final ByteFormats SKIP_AUTH_EXTRA = new ByteFormats(1, 3);
    public static final ByteFormats HEX_UPPER_BYTE = new ByteFormats(1, 4);
    public static final ByteFormats SKIP_AUTH_EXTRA_B = new ByteFormats(1, 5);
    public static final ByteFormats HEX_LOWER_BYTE = new ByteFormats(1, 6);
    public static final ByteFormats SERVER_COUNT = new ByteFormats(1, 7);
    public static final ByteFormats INTENT_CONFIG = new ByteFormats(1, 8);
    public static final ByteFormats HEX_UPPER_BYTE_B = new ByteFormats(1, 9);
    public static final ByteFormats HEX_UPPER_BYTE_C = new ByteFormats(1, 10);
    public static final ByteFormats HEX_LOWER_BYTE_B = new ByteFormats(1, 11);
    public static final ByteFormats UNSIGNED_HEX_LOWER = new ByteFormats(1, 12);
    public static final ByteFormats HEX_UPPER_BYTE_D = new ByteFormats(1, 13);
    public static final ByteFormats HEX_UPPER_BYTE_E = new ByteFormats(1, 14);
    public static final ByteFormats HEX_LOWER_BYTE_C = new ByteFormats(1, 15);
    public static final ByteFormats SERIES_IS_ADULT = new ByteFormats(1, 16);
    public static final ByteFormats SERIES_IS_ANIME = new ByteFormats(1, 17);
    public static final ByteFormats SERIES_KEY = new ByteFormats(1, 18);
    public static final ByteFormats MOVIE_IS_ADULT = new ByteFormats(1, 19);
    public static final ByteFormats MOVIE_KEY = new ByteFormats(1, 20);
    public static final ByteFormats ITEM_LOGO = new ByteFormats(1, 21);
    public static final ByteFormats MOVIE_LOGO = new ByteFormats(1, 22);
    public static final ByteFormats CONCURRENT_LOOKUP = new ByteFormats(1, 23);
    public static final ByteFormats NOT_BLANK = new ByteFormats(1, 24);
    public static final ByteFormats SERIES_LOGO = new ByteFormats(1, 25);
    public static final ByteFormats HEX_UPPER_BYTE_F = new ByteFormats(1, 26);
    public static final ByteFormats HEX_LOWER_BYTE_D = new ByteFormats(1, 27);
    public static final ByteFormats HEX_LOWER_BYTE_E = new ByteFormats(1, 28);
    public static final ByteFormats ENTRY_RAW_CATEGORY = new ByteFormats(1, 29);
    /**
     * Selects the branch in invoke; the constants use 0 to 29, and any value not listed as a case,
     * 29 included, reaches the AdultCatalogEntry branch.
     */
    public final int kind;

    /**
     * arity goes to Lambda; each constant passes 1 to match Function1.
     */
    public ByteFormats(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return ((CategorySortRow) obj).bucket;
            case 1:
                return ((CategorySortRow) obj).preferred;
            case 2:
                return ((CategorySortRow) obj).original;
            // Kinds 3 and 5 both set skip_auth_validation to true on the intent and return Unit.
            case 3:
                ((Intent) obj).putExtra("skip_auth_validation", true);
                return Unit.INSTANCE;
            case 4:
                // The number is narrowed to a byte, and Java's formatter prints a negative byte in
                // hex as unsigned, so 255 becomes byte -1 and prints FF, and 16 prints 10.
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 5:
                ((Intent) obj).putExtra("skip_auth_validation", true);
                return Unit.INSTANCE;
            case 6:
                // Lower-case counterpart of kind 4: 171 narrows to byte -85 and prints ab.
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 7:
                JSONObject json = (JSONObject) obj;
                // First non-negative count among the known key spellings
                for (String key : (List<String>) CollectionsKt.listOf(new String[]{"server_count", "servers_count", "total_servers", "servidores_total"})) {
                    if (json.has(key)) {
                        // optInt gives the fallback -1 when the value cannot be read as a number,
                        // and that value, like any negative count, moves the search to the next
                        // key; for {"server_count":-1,"total_servers":12} the result is 12.
                        int optInt = json.optInt(key, -1);
                        Integer count = Integer.valueOf(optInt);
                        if (optInt < 0) {
                            count = null;
                        }
                        if (count != null) {
                            return count;
                        }
                    }
                }
                // null means no listed key gave a count of zero or more.
                return null;
            case 8:
                Intent intent = (Intent) obj;
                return Unit.INSTANCE;
            case 9:
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 10:
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 11:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 12:
                // This kind masks the byte with 255 into an Integer before formatting, so the
                // value passed is 0 to 255; 200 narrows to -56, masks back to 200 and prints c8,
                // the same as kind 6 gives.
                return String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(((Number) obj).byteValue() & 255)}, 1));
            case 13:
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 14:
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 15:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 16: {
                SeriesItem seriesItem = (SeriesItem) obj;
                return Boolean.valueOf(AdultAccess.isAdultStrict(seriesItem.nome, seriesItem.category));
            }
            case 17: {
                SeriesItem seriesItem = (SeriesItem) obj;
                // A series counts as anime when either its nome or its category passes
                // HomeFeed.isAnimeTitle.
                return Boolean.valueOf(HomeFeed.isAnimeTitle(seriesItem.nome) || HomeFeed.isAnimeTitle(seriesItem.category));
            }
            case 18: {
                SeriesItem seriesItem = (SeriesItem) obj;
                String seriesId = seriesItem.seriesId;
                // A blank seriesId is replaced by the normalised nome, so series without an id
                // still get a key.
                if (StringsKt.isBlank(seriesId)) {
                    seriesId = HomeFeed.normalizeTitle(seriesItem.nome);
                }
                return seriesId;
            }
            case 19: {
                MovieItem2 movieItem = (MovieItem2) obj;
                return Boolean.valueOf(AdultAccess.isAdultStrict(movieItem.name, movieItem.category));
            }
            case 20: {
                MovieItem2 movieItem = (MovieItem2) obj;
                // The movie key falls back in order from movieId to url to the normalised name,
                // each used only when the one before is blank.
                String movieId = movieItem.movieId;
                if (StringsKt.isBlank(movieId)) {
                    movieId = movieItem.url;
                }
                if (StringsKt.isBlank(movieId)) {
                    movieId = HomeFeed.normalizeTitle(movieItem.name);
                }
                return movieId;
            }
            case 21: {
                ItemKey itemKey = (ItemKey) obj;
                // ItemKey is handled as one of three wrapper types, and any other subtype throws
                // NoWhenBranchMatchedException.
                if (itemKey instanceof MovieItem) {
                    return ((MovieItem) itemKey).item.logo;
                }
                if (itemKey instanceof SeriesWrapper) {
                    return ((SeriesWrapper) itemKey).item.logo;
                }
                if (itemKey instanceof LiveState) {
                    return ((LiveState) itemKey).item.logo;
                }
                throw new NoWhenBranchMatchedException();
            }
            case 22:
                return ((MovieItem2) obj).logo;
            case 23: {
                String url = (String) obj;
                // A url passes only when ArtworkCache.usablePosterUrl turns it into a non-blank
                // value.
                return Boolean.valueOf(!StringsKt.isBlank(ArtworkCache.usablePosterUrl(url)));
            }
            case 24:
                return Boolean.valueOf(!StringsKt.isBlank((String) obj));
            case 25:
                return ((SeriesItem) obj).logo;
            case 26:
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 27:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 28:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            default:
                // Reached by kind 29 and by any kind value not listed above.
                return ((AdultCatalogEntry) obj).rawCategory;
        }
    }
}
