/*
 * Normalizes poster URLs and keeps a shared, process-wide record of URLs that recently failed, so
 * callers can skip them. normalizePosterUrl trims the input and turns null, blank or the
 * "__NO_POSTER__" marker (any case) into "", and every other method runs its input through it
 * first. recordPosterFailure stores the time of a failure, and isRecentlyFailed and
 * usablePosterUrl read it back within a five-minute window. URLs that contain either of the two
 * image-host substrings are never recorded and never count as failed. newPoster and
 * newPosterWithDefaults build a DrawableLoadCallback around the normalized URL.
 */
package com.pribenia.flix;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;

public final class ArtworkCache {
    // Poster URLs that failed to load, mapped to the time of the failure
    public static final ConcurrentHashMap posterFailures = new ConcurrentHashMap();

    /**
     * The callback always receives the normalized URL, so a null, blank or marker input arrives as
     * "" rather than as null.
     */
    public static DrawableLoadCallback newPoster(String str, Function0 primaryCallback, Function0 secondaryCallback) {
        return new DrawableLoadCallback(normalizePosterUrl(str), primaryCallback, secondaryCallback);
    }

    /**
     * Bit 2 of defaultsMask drops primaryCallback and the secondary callback is always null; for
     * example mask 2 gives (url, null, null), and mask 1 gives (url, primaryCallback, null).
     */
    public static DrawableLoadCallback newPosterWithDefaults(int defaultsMask, String str, Function0 primaryCallback) {
        return newPoster(str, (defaultsMask & 2) != 0 ? null : primaryCallback, null);
    }

    public static String normalizePosterUrl(String str) {
        String strTrim;
        if (str != null) {
            strTrim = StringsKt.trim(str).toString();
        } else {
            strTrim = null;
        }
        if (strTrim == null) {
            strTrim = "";
        }
        if (StringsKt.isBlank(strTrim)) {
            return "";
        }
        if (strTrim.equalsIgnoreCase("__NO_POSTER__")) {
            return "";
        }
        return strTrim;
    }

    public static void recordPosterFailure(String str) {
        String url = normalizePosterUrl(str);
        // An empty or marker URL is not recorded, so no key "" can enter the map.
        if (StringsKt.isBlank(url)) {
            return;
        }
        // Lower-casing with Locale.ROOT makes the host test case-insensitive and independent of
        // the device locale.
        String lowerUrl = url.toLowerCase(Locale.ROOT);
        if (StringsKt.contains(lowerUrl, "image.tmdb.org", false) || StringsKt.contains(lowerUrl, "themoviedb.org/t/p", false)) {
            return;
        }
        // put replaces any earlier entry, so a repeated failure restarts the five-minute window
        // from now.
        posterFailures.put(url, Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Returns "" both for an unusable input and for a URL inside its failure window, so a caller
     * needs just one blank check before loading.
     */
    public static String usablePosterUrl(String str) {
        String url = normalizePosterUrl(str);
        if (StringsKt.isBlank(url)) {
            return "";
        }
        return isRecentlyFailed(url) ? "" : url;
    }

    public static boolean isRecentlyFailed(String str) {
        String url = normalizePosterUrl(str);
        if (StringsKt.isBlank(url)) {
            // A blank URL counts as failed, so a direct caller never tries to load "".
            return true;
        }
        String lowerUrl = url.toLowerCase(Locale.ROOT);
        if (StringsKt.contains(lowerUrl, "image.tmdb.org", false) || StringsKt.contains(lowerUrl, "themoviedb.org/t/p", false)) {
            return false;
        }
        Long l = (Long) posterFailures.get(url);
        if (l == null) {
            return false;
        }
        // Example: a failure stored at 1,000,000 ms still counts at 1,299,999 ms (difference
        // 299,999 < 300,000) and stops counting at 1,300,000 ms, with no removal needed.
        long failedAt = l.longValue();
        // A failure counts for five minutes
        return System.currentTimeMillis() - failedAt < 300000;
    }
}
