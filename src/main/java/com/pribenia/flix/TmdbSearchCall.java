/*
 * Runs one blocking HTTP GET through the shared client from HomeFeed, parses the body as JSON and
 * walks its results array in order. An entry is kept only if it is not adult, has a title and at
 * least one image path, and does not repeat a title already seen for the same media type. Each
 * kept entry becomes a TmdbShelfItem with full image URLs, a year, a genre name and a clamped
 * rating. The apiKey value goes into each item as its second constructor argument.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.collections.EmptyList;

/**
 * Fetches a search result page from the given URL and turns it into shelf items. It returns at
 * most limit entries, and any exception gives EmptyList.INSTANCE.
 */
public final class TmdbSearchCall implements Callable {
    public final String url;
    public final String apiKey;
    public final int limit;

    /**
     * The arguments come in the order limit, url, key. A limit of 0 or less still admits one item,
     * because the size check runs after each add.
     */
    public TmdbSearchCall(int i, String str, String str2) {
        this.url = str;
        this.apiKey = str2;
        this.limit = i;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        String str = this.url;
        String str2 = this.apiKey;
        try {
            OkHttpClient httpClient = (OkHttpClient) HomeFeed.httpClient.getValue();
            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(str);
            // execute blocks the calling thread until the response arrives, so call must run on a
            // background thread.
            Response httpResponse = httpClient.newCall(httpRequestBuilder.build()).execute();
            String string;
            try {
                ResponseBody responseBody = httpResponse.body();
                string = responseBody != null ? responseBody.string() : null;
            } catch (Throwable th) {
                // Close the response before passing the failure on
                CloseableKt.closeFinally(httpResponse, th);
                throw th;
            }
            // A missing body becomes an empty string, which makes the JSONObject constructor
            // throw, so the catch returns the empty list.
            if (string == null) {
                string = "";
            }
            // Closes the response once the body has been read; passing null as the cause just
            // closes it.
            CloseableKt.closeFinally(httpResponse, null);
            JSONArray optJSONArray = new JSONObject(string).optJSONArray("results");
            // A response without a results array gives an empty list rather than an error.
            if (optJSONArray == null) {
                optJSONArray = new JSONArray();
            }
            ArrayList arrayList = new ArrayList();
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            int length = optJSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                if (optJSONObject != null && !optJSONObject.optBoolean("adult", false)) {
                    // The media type is tv when the entry has first_air_date or name, and movie
                    // otherwise. The title field read follows the type, with name and then title
                    // as fallbacks.
                    String str3 = (optJSONObject.has("first_air_date") || optJSONObject.has("name")) ? "tv" : "movie";
                    String optString = optJSONObject.optString(str3.equals("tv") ? "name" : "title");
                    if (StringsKt.isBlank(optString)) {
                        optString = optJSONObject.optString("name");
                    }
                    if (StringsKt.isBlank(optString)) {
                        optString = optJSONObject.optString("title");
                    }
                    String nullToEmpty = StringsKt.trim(optString).toString();
                    String nullToEmpty2 = StringsKt.trim(optJSONObject.optString("poster_path")).toString();
                    String nullToEmpty3 = StringsKt.trim(optJSONObject.optString("backdrop_path")).toString();
                    // An entry needs a non-blank title and at least one of a poster or a backdrop.
                    if (!StringsKt.isBlank(nullToEmpty) && (!StringsKt.isBlank(nullToEmpty2) || !StringsKt.isBlank(nullToEmpty3))) {
                        String lowerCase = nullToEmpty.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                        // The dedup key is the type, a bar and the lower-cased title, e.g.
                        // tv|lost. A second entry with the same key is skipped even if its id
                        // differs.
                        if (!linkedHashSet.add(str3 + "|" + lowerCase)) {
                            continue;
                        } else {
                            String optString2 = optJSONObject.optString(str3.equals("tv") ? "first_air_date" : "release_date");
                            // The poster URL prefers the poster at w500 and falls back to the
                            // backdrop at w780. The wide image prefers the backdrop at w1280 and
                            // falls back to the poster at w780.
                            String str4 = !StringsKt.isBlank(nullToEmpty2) ? (AppConfig.tmdbImageUrl() + "/w500").concat(nullToEmpty2) : (AppConfig.tmdbImageUrl() + "/w780").concat(nullToEmpty3);
                            StringBuilder sb = !StringsKt.isBlank(nullToEmpty3) ? new StringBuilder(AppConfig.tmdbImageUrl() + "/w1280") : new StringBuilder(AppConfig.tmdbImageUrl() + "/w780");
                            sb.append(!StringsKt.isBlank(nullToEmpty3) ? nullToEmpty3 : nullToEmpty2);
                            String sb2 = sb.toString();
                            String optString3 = optJSONObject.optString("overview");
                            String str5 = str3.equals("tv") ? "series" : "movies";
                            int optInt = optJSONObject.optInt("id", 0);
                            String genreName = HomeFeed.genreName(str3, optJSONObject.optJSONArray("genre_ids"));
                            // The year is the first four characters of the date, or empty when the
                            // date is shorter, e.g. 2019-05-01 gives 2019 and an empty date gives
                            // an empty year.
                            String firstChars = StringsKt.take(optString2, 4);
                            if (!(firstChars.length() == 4)) {
                                firstChars = null;
                            }
                            if (firstChars == null) {
                                firstChars = "";
                            }
                            // The rating is vote_average clamped to 0..10, and a missing value
                            // gives 0.
                            arrayList.add(new TmdbShelfItem(nullToEmpty, str2, str4, sb2, optString3, str3, str5, optInt, "", genreName, firstChars, RangesKt.coerceIn((float) optJSONObject.optDouble("vote_average", 0.0d), 0.0f, 10.0f), 0L, 0L, "", "", ""));
                            // Stops once limit items are collected; entries that were skipped do
                            // not count.
                            if (arrayList.size() >= this.limit) {
                                break;
                            }
                        }
                    }
                }
            }
            return arrayList;
        } catch (Exception unused) {
            return EmptyList.INSTANCE;
        }
    }
}
