/*
 * Rotates the item shown on one card of either Premium4UnifiedActivity or VxCorePanelActivity, and
 * the constructor used decides which. Each run looks up the card's item list by view id and
 * advances a per-view index kept in a map on the activity. It slides and fades the image and text,
 * and builds an ItemClickAction for the new index. That action goes to a BackgroundTask set as the
 * image animation's end action. The runnable reposts itself on the activity's main handler every
 * 14.5 s and stops reposting once the list holds fewer than two items.
 */
package com.pribenia.flix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public final class ImageRotator implements Runnable {
    /**
     * 0 comes from the Premium4UnifiedActivity constructor and 1 from the VxCorePanelActivity one;
     * run casts activity to match.
     */
    public final int kind;
    public final LocalizedActivity activity;
    public final View view;
    public final ImageView imageView;
    public final TextView textView;
    public final Lambda itemCallback;

    public ImageRotator(Premium4UnifiedActivity premium4UnifiedActivity, View view, ImageView imageView, TextView textView, Function1 callback) {
        this.kind = 0;
        this.activity = premium4UnifiedActivity;
        this.view = view;
        this.imageView = imageView;
        this.textView = textView;
        // The callback must be an Lambda subclass, or this cast throws.
        this.itemCallback = (Lambda) callback;
    }

    @Override
    public final void run() {
        List items;
        final View view = this.view;
        LocalizedActivity localizedActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int id = view.getId();
                Premium4UnifiedActivity premium4UnifiedActivity = (Premium4UnifiedActivity) localizedActivity;
                // A card with no list is treated as empty, and a list of zero or one item leaves
                // the views untouched and ends the reposting.
                List list = (List) premium4UnifiedActivity.cardsByKey.get(Integer.valueOf(id));
                if (list == null) {
                    items = EmptyList.INSTANCE;
                } else {
                    items = list;
                }
                if (items.size() > 1) {
                    HashMap hashMap = premium4UnifiedActivity.rotationIndexByView;
                    // A view with no stored index starts at 0, so the first run moves to index 1.
                    Object current = hashMap.get(Integer.valueOf(view.getId()));
                    if (current == null) {
                        current = 0;
                    }
                    // Advance to the next item, wrapping around
                    final int nextIndex = (((Number) current).intValue() + 1) % items.size();
                    // Storing the new index under the view id lets the next run continue from it;
                    // with 3 items successive runs show 1, 2, 0, 1.
                    hashMap.put(Integer.valueOf(view.getId()), Integer.valueOf(nextIndex));
                    Object callback = this.itemCallback;
                    ImageView imageView = this.imageView;
                    TextView textView = this.textView;
                    final ItemClickAction itemClickAction = new ItemClickAction(premium4UnifiedActivity, view, imageView, textView, items, nextIndex, (Function1) callback);
                    premium4UnifiedActivity.getClass();
                    try {
                        // Cancels any animation still running on either view before the new slide
                        // starts.
                        for (View animated : (List<View>) CollectionsKt.listOf(new View[]{imageView, textView})) {
                            animated.animate().cancel();
                        }
                        // The image moves 28 dp left and fades to 0.22 alpha over 130 ms with the
                        // ItemClickAction carried by its end action, while the text moves 18 dp
                        // left and fades to 0.35 alongside it.
                        imageView.animate().translationX((float) (-premium4UnifiedActivity.dpToPx(28))).alpha(0.22f).setDuration(130).withEndAction(new app.worker.BackgroundTask(itemClickAction, imageView, premium4UnifiedActivity, textView, 8)).start();
                        textView.animate().translationX((float) (-premium4UnifiedActivity.dpToPx(18))).alpha(0.35f).setDuration(130).start();
                    } catch (Exception ignored) {
                        // If starting the animations throws, ItemClickAction is invoked directly
                        // instead.
                        itemClickAction.invoke();
                    }
                    // Reposting follows either path, keeping one 14500 ms cycle per card.
                    premium4UnifiedActivity.mainHandler.postDelayed(this, 14500L);
                }
                return;
            }
            default: {
                int id = view.getId();
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) localizedActivity;
                List list = (List) vxCorePanelActivity.cardsByKey.get(Integer.valueOf(id));
                if (list == null) {
                    items = EmptyList.INSTANCE;
                } else {
                    items = list;
                }
                if (items.size() > 1) {
                    // This variant keeps its per-view index in clubInfoByName, keyed by view id.
                    HashMap hashMap = vxCorePanelActivity.clubInfoByName;
                    Integer key = Integer.valueOf(view.getId());
                    Object current = hashMap.get(key);
                    if (current == null) {
                        current = 0;
                    }
                    // Advance to the next item, wrapping around
                    final int nextIndex = (((Number) current).intValue() + 1) % items.size();
                    hashMap.put(Integer.valueOf(view.getId()), Integer.valueOf(nextIndex));
                    Object callback = this.itemCallback;
                    ImageView imageView = this.imageView;
                    TextView textView = this.textView;
                    final ItemClickAction itemClickAction = new ItemClickAction(vxCorePanelActivity, view, imageView, textView, items, nextIndex, (Function1) callback);
                    vxCorePanelActivity.getClass();
                    try {
                        for (View animated : (List<View>) CollectionsKt.listOf(new View[]{imageView, textView})) {
                            animated.animate().cancel();
                        }
                        // Same slide as kind 0, but the distances come from dpToPxMin and
                        // BackgroundTask receives 11 instead of 8.
                        imageView.animate().translationX((float) (-vxCorePanelActivity.dpToPxMin(28))).alpha(0.22f).setDuration(130).withEndAction(new app.worker.BackgroundTask(itemClickAction, imageView, vxCorePanelActivity, textView, 11)).start();
                        textView.animate().translationX((float) (-vxCorePanelActivity.dpToPxMin(18))).alpha(0.35f).setDuration(130).start();
                    } catch (Exception ignored) {
                        itemClickAction.invoke();
                    }
                    vxCorePanelActivity.mainHandler.postDelayed(this, 14500L);
                }
                return;
            }
        }
    }

    public ImageRotator(VxCorePanelActivity vxCorePanelActivity, View view, ImageView imageView, TextView textView, Function1 callback) {
        this.kind = 1;
        this.activity = vxCorePanelActivity;
        this.view = view;
        this.imageView = imageView;
        this.textView = textView;
        this.itemCallback = (Lambda) callback;
    }
}
