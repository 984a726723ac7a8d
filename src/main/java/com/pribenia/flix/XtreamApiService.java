package com.pribenia.flix;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Xtream player API of one server, created by {@link XtreamApiFactory#createApi(String)}.
 */
public interface XtreamApiService {

    /**
     * The current and next programmes of a live stream: {"epg_listings": [...]}, with title and
     * description in Base64.
     */
    @GET("player_api.php?action=get_short_epg")
    Call<JsonObject> getShortEpg(@Query("username") String username, @Query("password") String password,
            @Query("stream_id") int streamId);
}
