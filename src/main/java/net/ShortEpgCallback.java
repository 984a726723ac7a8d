package net;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribenia.flix.EpgEntry;
import com.pribenia.flix.EpgManager;
import com.pribenia.flix.EpgRequest;
import com.pribenia.flix.FetchSnapshot;
import com.pribenia.flix.RequestKey;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of one get_short_epg call for one candidate stream id. Listings become EpgEntry values
 * (timestamps in seconds, times as "HH:mm"); the entry is the first programme not yet ended, with
 * the one after it as next. No listings or a failed call move EpgManager on to the next
 * candidate.
 */
public final class ShortEpgCallback implements Callback<JsonObject> {
    public final int streamId;
    public final RequestKey key;
    public final int index;
    public final List<Integer> candidateIds;
    public final EpgRequest request;

    public ShortEpgCallback(int streamId, RequestKey key, int index, List<Integer> candidateIds, EpgRequest request) {
        this.streamId = streamId;
        this.key = key;
        this.index = index;
        this.candidateIds = candidateIds;
        this.request = request;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject body = response.body();
        JsonElement items = body != null ? body.get("epg_listings") : null;
        if (!response.isSuccessful() || items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            EpgManager.INSTANCE.onFetchFailed(streamId, index, candidateIds, request, key,
                    response.isSuccessful() ? "sem_listagem" : "http_" + response.code());
            return;
        }
        JsonArray array = items.getAsJsonArray();
        long fetchedAt = System.currentTimeMillis();
        List<JsonObject> programmes = new ArrayList<>();
        for (JsonElement item : array) {
            if (!item.isJsonObject()) continue;
            JsonObject o = item.getAsJsonObject();
            long start = number(o, "start_timestamp");
            long stop = number(o, "stop_timestamp");
            if (start > 0L && stop > start) programmes.add(o);
        }
        programmes.sort((a, b) -> Long.compare(number(a, "start_timestamp"), number(b, "start_timestamp")));

        List<EpgEntry> listings = new ArrayList<>();
        for (int i = 0; i < programmes.size(); i++) {
            JsonObject o = programmes.get(i);
            long start = number(o, "start_timestamp");
            long stop = number(o, "stop_timestamp");
            String next = i + 1 < programmes.size() ? decode(text(programmes.get(i + 1), "title")) : "";
            listings.add(new EpgEntry(decode(text(o, "title")), start, stop, next, clock(start), fetchedAt, clock(stop)));
        }
        if (listings.isEmpty()) {
            EpgManager.INSTANCE.onFetchFailed(streamId, index, candidateIds, request, key, "sem_listagem");
            return;
        }
        long now = fetchedAt / 1000L;
        EpgEntry current = null;
        for (EpgEntry entry : listings) {
            if (entry.stopTimestamp > now) {
                current = entry;
                break;
            }
        }
        EpgManager.INSTANCE.completeRequest(key, new FetchSnapshot(current, listings));
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        EpgManager.INSTANCE.onFetchFailed(streamId, index, candidateIds, request, key, t.getClass().getSimpleName());
    }

    static String text(JsonObject o, String name) {
        JsonElement value = o.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    static long number(JsonObject o, String name) {
        try {
            return Long.parseLong(text(o, name));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * The server sends titles in Base64; text that does not decode is kept as it came.
     */
    static String decode(String value) {
        if (value.isEmpty()) return value;
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    static String clock(long seconds) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
