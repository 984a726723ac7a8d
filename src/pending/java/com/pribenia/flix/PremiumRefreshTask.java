package com.pribenia.flix;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Fetches the games feed, then filters, caps and de-duplicates it, and posts the binding to the
 * main handler. A failed fetch or parse ends in an empty list, not an exception.
 */
public final class PremiumRefreshTask implements Runnable {
    public final Premium4UnifiedActivity activity;
    public final n2.l_2 adapter;
    public final RecyclerView ref;
    public final TextView container;
    public final LinearLayout container2;
    public final LinearLayout card;
    public final SafeImageView channelIconView;
    public final SafeImageView brandView;
    public final TextView channelUrl;
    public final n2.h_2 isEmpty;
    public final TextView channelSource;
    public final LinearLayout noData;

    public PremiumRefreshTask(
            Premium4UnifiedActivity specialOffersActivity,
            n2.l_2 ref,
            RecyclerView recyclerView,
            TextView textView,
            LinearLayout linearLayout,
            LinearLayout linearLayout2,
            SafeImageView safeImageView,
            SafeImageView safeImageView2,
            TextView textView2,
            n2.h_2 booleanRef,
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
            x2.x_2 httpClient = (x2.x_2) this.activity.httpClient.getValue();
            x2.z_2 requestBuilder = new x2.z_2();
            PanelConfig.ensureInit(this.activity);
            PanelConfig panelConfig = PanelConfig.INSTANCE;
            // Config is initialised and reloaded on every run, so a changed sports URL is used on
            // the next refresh.
            PanelConfig.reload();
            String strSportsApiUrl = PanelConfig.sportsApiUrl;
            // A blank configured URL falls back to the built-in endpoint.
            requestBuilder.i(s2.r_2.u(strSportsApiUrl) ? "https://api.example/jogos" : strSportsApiUrl);
            E2.h_2 request = requestBuilder.b();
            x2.D_2 response = new B2.j_2(httpClient, request).h();
            String strP;
            try {
                x2.F_2 responseBody = response.g;
                strP = responseBody != null ? responseBody.p() : null;
            } catch (Throwable th) {
                // The response is closed on both paths: here with the error before rethrowing, and
                // after a successful read with null.
                com.bumptech.glide.e.h(response, th);
                throw th;
            }
            // A missing body becomes "", which skips parsing below and yields an empty list.
            String str2 = strP == null ? "" : strP;
            com.bumptech.glide.e.h(response, null);
            str = str2;
        } catch (Exception unused) {
        }
        listEmptyList = b2.s_2.a;
        if (!s2.r_2.u(str)) {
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
            GameItem gameItem = (GameItem) item;
            // The key joins competition, date, time and both teams with "|". Games equal in all
            // five fields count once, and the first one is kept.
            if (seenKeys.add(gameItem.competicao + "|" + gameItem.dataJogo + "|" + gameItem.horario + "|" + gameItem.time1 + "|" + gameItem.time2)) {
                listDistinct.add(item);
            }
        }
        // Views are only touched inside the posted binder, which runs through mainHandler.
        this.activity.mainHandler.post(new SportsCardBinder(this.activity, listDistinct, this.adapter, this.ref, this.container,
                this.container2, this.card, this.channelIconView, this.brandView, this.channelUrl, this.isEmpty,
                this.channelSource, this.noData));
    }
}
