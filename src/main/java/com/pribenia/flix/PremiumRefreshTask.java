package com.pribenia.flix;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.jvm.internal.Ref;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

/**
 * Fetches the games feed, then filters, caps and de-duplicates it, and posts the binding to the
 * main handler. A failed fetch or parse ends in an empty list, not an exception.
 */
public final class PremiumRefreshTask implements Runnable {
    public final Premium4UnifiedActivity activity;
    public final Ref.ObjectRef adapter;
    public final RecyclerView ref;
    public final TextView container;
    public final LinearLayout container2;
    public final LinearLayout card;
    public final SafeImageView channelIconView;
    public final SafeImageView brandView;
    public final TextView channelUrl;
    public final Ref.BooleanRef isEmpty;
    public final TextView channelSource;
    public final LinearLayout noData;

    public PremiumRefreshTask(
            Premium4UnifiedActivity specialOffersActivity,
            Ref.ObjectRef ref,
            RecyclerView recyclerView,
            TextView textView,
            LinearLayout linearLayout,
            LinearLayout linearLayout2,
            SafeImageView safeImageView,
            SafeImageView safeImageView2,
            TextView textView2,
            Ref.BooleanRef booleanRef,
            TextView textView3,
            LinearLayout linearLayout3) {
        this.activity = specialOffersActivity;
        this.adapter = ref;
        this.ref = recyclerView;
        this.container = textView;
        this.container2 = linearLayout;
        this.card = linearLayout2;
        this.channelIconView = safeImageView;
        this.brandView = safeImageView2;
        this.channelUrl = textView2;
        this.isEmpty = booleanRef;
        this.channelSource = textView3;
        this.noData = linearLayout3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int state = Premium4UnifiedActivity.DEFAULT_STATE;
        List listEmptyList;
        String str = "";
        try {
            OkHttpClient httpClient = (OkHttpClient) this.activity.httpClient.getValue();
            Request.Builder requestBuilder = new Request.Builder();
            PanelConfig.ensureInit(this.activity);
            PanelConfig panelConfig = PanelConfig.INSTANCE;
            // Config is initialised and reloaded on every run, so a changed sports URL is used on
            // the next refresh.
            PanelConfig.reload();
            String strSportsApiUrl = PanelConfig.sportsApiUrl;
            // A blank configured URL falls back to the built-in endpoint.
            requestBuilder.url(StringsKt.isBlank(strSportsApiUrl) ? AppConfig.sportsGamesUrl() : strSportsApiUrl);
            Request request = requestBuilder.build();
            Response response = httpClient.newCall(request).execute();
            String strP;
            try {
                ResponseBody responseBody = response.body();
                strP = responseBody != null ? responseBody.string() : null;
            } catch (Throwable th) {
                // The response is closed on both paths: here with the error before rethrowing, and
                // after a successful read with null.
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            // A missing body becomes "", which skips parsing below and yields an empty list.
            String str2 = strP == null ? "" : strP;
            CloseableKt.closeFinally(response, null);
            str = str2;
        } catch (Exception unused) {
        }
        listEmptyList = EmptyList.INSTANCE;
        if (!StringsKt.isBlank(str)) {
            try {
                listEmptyList = this.activity.parseGames(str);
            } catch (Exception unused2) {
            }
        }
        // The cap of 6 is applied before de-duplication, so duplicates can leave fewer than 6
        // games.
        Iterable listLimitList = (Iterable) Premium4UnifiedActivity.limitList(6, this.activity.filterGames(listEmptyList));
        // Keep only the first occurrence of each game
        HashSet seenKeys = new HashSet<>();
        ArrayList listDistinct = new ArrayList<>();
        for (Object item : listLimitList) {
            MatchInfo gameItem = (MatchInfo) item;
            // The key joins competition, date, time and both teams with "|". Games equal in all
            // five fields count once, and the first one is kept.
            if (seenKeys.add(gameItem.competicao + "|" + gameItem.dataJogo + "|" + gameItem.horario + "|" + gameItem.time1 + "|" + gameItem.time2)) {
                listDistinct.add(item);
            }
        }
        // Views are only touched inside the posted binder, which runs through mainHandler.
        this.activity.mainHandler.post(new ActivityActionRunnable(this.activity, listDistinct, this.adapter, this.ref, this.container,
                this.container2, this.card, this.channelIconView, this.brandView, this.channelUrl, this.isEmpty,
                this.channelSource, this.noData));
    }
}
