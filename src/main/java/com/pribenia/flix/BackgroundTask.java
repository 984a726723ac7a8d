/*
 * A Runnable that carries one of two jobs, chosen by the constructor that built it: mode 0
 * refreshes the category-order list in a settings dialog, and mode 1 fetches items for a home
 * shelf of Premium4UnifiedActivity. The untyped fields are shared by both modes and cast back in
 * run according to mode, so each field's real type depends on which constructor filled it. Mode 1
 * does its fetch and storage work on the calling thread and posts every UI change to the
 * activity's main handler.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Tarefa escolhida por {@code mode}: 0 preenche a lista do diálogo se ele ainda estiver aberto;
 * 1 busca itens do TMDB para {@link Premium4UnifiedActivity}, grava no cache e atualiza a UI.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Holds a Ref.ObjectRef in mode 0 and the callback in mode 1. In mode 1 the callback must be a
     * Kotlin Lambda, or the cast in the constructor throws ClassCastException.
     */
    public final Serializable callback;
    public final Serializable extra;
    public final Activity activity;
    public final View view;
    public final View emptyView;
    /**
     * Holds the Dialog in mode 0 and the search text in mode 1.
     */
    public final Object payload;
    /**
     * Holds a Ref.IntRef in mode 0 and the logo ImageView in mode 1.
     */
    public final Object imageView;
    public final String category;
    public final int mode;

    public BackgroundTask(Activity activity, Dialog payload, ArrayList extra, ProgressBar view, LinearLayout emptyView, Ref.IntRef imageView, Ref.ObjectRef callback, String category) {
        this.mode = 0;
        this.activity = activity;
        this.payload = payload;
        this.extra = extra;
        this.view = view;
        this.emptyView = emptyView;
        this.imageView = imageView;
        this.callback = callback;
        this.category = category;
    }

    public BackgroundTask(Premium4UnifiedActivity activity, String category, String payload, String extra, TextView view, View emptyView, ImageView imageView, Function1 callback) {
        this.mode = 1;
        this.activity = activity;
        this.category = category;
        this.payload = payload;
        this.extra = extra;
        this.view = view;
        this.emptyView = emptyView;
        this.imageView = imageView;
        this.callback = (Lambda) (callback);
    }

    @Override // Runnable
    public void run() {
        final Activity activity = this.activity;
        final View view = this.view;
        final Object payload = this.payload;
        final Serializable extra = this.extra;
        final View emptyView = this.emptyView;
        final Object imageView = this.imageView;
        final Serializable callback = this.callback;
        final String category = this.category;
        // Only the first constructor sets mode 0. Any other value takes the shelf path.
        switch (mode) {
            case 0:
        // The refresh is skipped when the activity is finishing or destroyed, or when the dialog
        // was dismissed while this task waited, so the list is never filled into a closed window.
        if (!activity.isFinishing()
            && !activity.isDestroyed()
            && ((Dialog) payload).isShowing()) {
            SettingsDialogs.populateCategoryOrderList(
                (ProgressBar) view,
                (LinearLayout) emptyView,
                activity,
                (Ref.IntRef) imageView,
                (Ref.ObjectRef) callback,
                category,
                (ArrayList) extra
            );
        }
        return;
            default:
        final Premium4UnifiedActivity self = (Premium4UnifiedActivity) activity;
        final String query = (String) payload;
        final String shelfKey = (String) extra;
        final TextView textView = (TextView) view;
        final ImageView logoView = (ImageView) imageView;
        final Function1 callbackLambda = (Function1) callback;
        final int defaultValue = Premium4UnifiedActivity.DEFAULT_VALUE;
        try {
            // An exception anywhere in the fetch goes straight to the outer catch, which posts the
            // error task instead of ChannelTask.
            List posters = self.fetchTmdbItems(5, category, query);
            // An empty result skips both cache writes, but ChannelTask below still receives the
            // empty list.
            if (!((Collection) posters).isEmpty()) {
                try {
                    CatalogDatabase catalogDatabase = self.repository;
                    if (catalogDatabase != null) {
                        catalogDatabase.saveHomeShelf(shelfKey, posters);
                    } else {
                        // Throws UninitializedPropertyAccessException for repo. The catch just
                        // below swallows it, so a missing repository only skips the database
                        // write.
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception e) {
                }
                try {
                    // Only the first poster is cached, under the shelf key. A failure here is
                    // ignored, just like a failed database write.
                    HomeCache.INSTANCE.putItems(self, MapsKt.mapOf(new Pair(shelfKey, CollectionsKt.first(posters))));
                } catch (Exception e2) {
                }
            }
            // Posted for empty and non-empty results alike, so ChannelTask decides how an empty
            // shelf is shown.
            self.mainHandler.post(new ChannelTask(posters, textView, shelfKey, emptyView, self, logoView, callbackLambda));
        } catch (Exception ex) {
            // When the fetch throws, QrCodeTask is posted to the main thread in place of
            // ChannelTask, with the text view, container and shelf key.
            self.mainHandler.post(new QrCodeTask(16, textView, emptyView, shelfKey));
        }
        return;
        }
    }
}
