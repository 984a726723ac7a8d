package com.pribenia.flix;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.concurrent.ConcurrentHashMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.text.StringsKt;

// Limpa a imagem de uma view enquanto ela ainda aponta para o mesmo item e URL
public final class ImageTagClearTask extends Lambda implements Function0 {
    /**
     * Mode 0 clears the poster and its URL map entry. Any other mode hides the overlay image next
     * to the poster.
     */
    public final int mode;
    public final MoviePosterAdapter adapter;
    public final ImageView view;
    public final String imageKey;
    public final String url;

    public ImageTagClearTask(MoviePosterAdapter adapter, ImageView view, String imageKey, String url, int mode) {
        super(0);
        this.mode = mode;
        this.adapter = adapter;
        this.view = view;
        this.imageKey = imageKey;
        this.url = url;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                // Lógica de limpeza de tag
                Object tag = view.getTag(R.id.tag_movie_id);
                String currentKey = tag instanceof String ? (String) tag : null;
                if (currentKey == null) currentKey = "";
                // Views are reused, so the poster is cleared only while the view's tags still name
                // this item and this URL. A view rebound to another item is left alone.
                if (currentKey.equals(imageKey)) {
                    Object urlTag = view.getTag(R.id.tag_title_raw);
                    String currentUrl = urlTag instanceof String ? (String) urlTag : null;
                    if (currentUrl == null) currentUrl = "";
                    if (currentUrl.equals(url)) {
                        // The URL tag is blanked first, so a repeat run for the same URL no longer
                        // matches this view.
                        view.setTag(R.id.tag_title_raw, "");
                        adapter.clearPoster(view);
                    }
                }

                // Limpeza de mapas de URL
                ConcurrentHashMap cache = ArtworkCache.posterFailures;
                String safeUrl = ArtworkCache.normalizePosterUrl(url);
                if (!StringsKt.isBlank(safeUrl)) {
                    ConcurrentHashMap map = adapter.imageUrls;
                    // The entry is removed only if it still holds this normalized URL, so a newer
                    // URL stored for the key survives.
                    if (Intrinsics.areEqual(map.get(imageKey), safeUrl)) {
                        map.remove(imageKey);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Object tag = view.getTag(R.id.tag_movie_id);
                String currentKey = tag instanceof String ? (String) tag : null;
                if (currentKey == null) currentKey = "";
                if (currentKey.equals(imageKey)) {
                    Object urlTag = view.getTag(R.id.tag_title_raw);
                    String currentUrl = urlTag instanceof String ? (String) urlTag : null;
                    if (currentUrl == null) currentUrl = "";
                    if (currentUrl.equals(url)) {
                        // Esconde a imagem sobreposta ao pôster, se existir
                        try {
                            // Failures while hiding the overlay are swallowed, so the task still
                            // returns normally.
                            ImageView overlay = null;
                            ViewParent parent = view.getParent();
                            // The overlay is looked up through the parent. A view whose parent is
                            // not a ViewGroup has nothing to hide.
                            if (parent instanceof ViewGroup) {
                                overlay = (ImageView) ((ViewGroup) parent).findViewById(2131427826);
                            }
                            if (overlay != null) {
                                RequestManager requests = Glide.with(overlay);
                                requests.clear(overlay);
                                // 8 is View.GONE, so the hidden overlay takes no space.
                                overlay.setVisibility(8);
                            }
                        } catch (Exception e) {
                            // Ignore
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
