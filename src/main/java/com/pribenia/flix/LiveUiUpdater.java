/*
 * A Runnable posted for three kinds of LiveActivity UI work, all driven by its single text field:
 * mode 0 treats the text as a logo URL and loads it with Glide, mode 1 shows it as a status, and
 * any other mode treats it as a search query. The search path either switches the activity into
 * its search pane, resets the channel selection, marks a refresh and reloads channels, or, when
 * the query is too short, clears the hint and returns to categories. Mode 0 and the search path
 * both check activity state first, so posted work that arrives late is skipped.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.text.StringsKt;

/**
 * Atualizações de UI de {@link LiveActivity} escolhidas por {@code mode}: 0 carrega a logo do
 * canal, 1 mostra um status e as demais aplicam o texto de busca.
 */
public final class LiveUiUpdater implements Runnable {
    public final LiveActivity activity;
    /**
     * Holds the logo URL, status text or search query, depending on mode.
     */
    public final String text;
    public final int mode;

    public LiveUiUpdater(LiveActivity activity, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override // Runnable
    public void run() {
        String text = this.text;
        LiveActivity activity = this.activity;
        switch (mode) {
            case 0: {
        final int defaultFlag = LiveActivity.defaultFlag;
        // Glide.with throws for a destroyed activity, so the load is skipped once the activity is
        // finishing or destroyed.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            try {
                String logoUrl = text;
                RequestBuilder requestBuilder = (RequestBuilder) Glide.with(activity).load(logoUrl)
                        .apply((RequestOptions) ((Lazy) activity.stateLazy).getValue()).timeout(10000);
                ImageView imageView = activity.imgPlayerChannelLogo;
                if (imageView != null) {
                    requestBuilder.into(imageView);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("imgPlayerChannelLogo");
                    throw null;
                }
            } catch (Exception ignored) {
                try {
                    ImageView imageView = activity.imgPlayerChannelLogo;
                    if (imageView != null) {
                        // Any exception while building or starting the load falls back to a fixed
                        // drawable resource. A failure in that fallback is ignored too.
                        imageView.setImageResource(2131231518);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("imgPlayerChannelLogo");
                        throw null;
                    }
                } catch (Exception ignored2) {
                }
            }
        }
        return;
            }
            case 1: {
        final int defaultFlag = LiveActivity.defaultFlag;
        LiveActivity activity2 = activity;
        // If StringsKt.isBlank holds for the text, "buffering" is shown instead.
        activity2.showStatus(StringsKt.isBlank(text) ? "buffering" : text, true);
        return;
            }
            default: {
        // Nothing happens unless the activity's active flag is set.
        if (activity.active) {
            LiveActivity activity2 = activity;
            String query = text;
            // Fewer than two characters counts as no search. For example, "a" clears the hint and,
            // only if the search pane is open, shows the categories again.
            if (query.length() < 2) {
                TextView txtBuscarHint = activity2.txtBuscarHint;
                if (txtBuscarHint != null) {
                    txtBuscarHint.setText("");
                    if (activity2.currentPane == BrowseSection.SEARCH) {
                        activity2.showCategoriesAnimated();
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                    throw null;
                }
            } else {
                String query1 = StringsKt.trim(query).toString();
                // The length is checked again after StringsKt.trim, so a query that passes the first
                // check can still fail here, and then nothing changes.
                if (query1.length() >= 2) {
                    // Example: " ab " trims to "ab" and passes. The pane, query, selection and
                    // refresh flag are all set before loadChannels(true), so the reload uses the
                    // new search.
                    activity2.currentPane = BrowseSection.SEARCH;
                    activity2.searchQuery = query1;
                    activity2.selectedChannelPos = 0;
                    activity2.needsRefresh = true;
                    TextView txtContentTitle = activity2.txtContentTitle;
                    if (txtContentTitle != null) {
                        txtContentTitle.setText("Resultados");
                        TextView txtContentEmpty = activity2.txtContentEmpty;
                        if (txtContentEmpty != null) {
                            // The empty view is set to this searching text and made visible before
                            // the reload starts.
                            txtContentEmpty.setText("Buscando...");
                            TextView view2 = activity2.txtContentEmpty;
                            if (view2 != null) {
                                view2.setVisibility(View.VISIBLE);
                                activity2.showContentAnimated();
                                activity2.loadChannels(true);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("txtContentEmpty");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("txtContentEmpty");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("txtContentTitle");
                        throw null;
                    }
                }
            }
        }
        return;
            }
        }
    }
}
