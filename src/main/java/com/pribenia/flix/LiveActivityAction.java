package com.pribenia.flix;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.functions.Function1;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import java.util.Iterator;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.comparisons.ComparisonsKt;

/**
 * Runs one step of the live-channel screen, chosen by actionId, so a single Runnable type can be
 * posted for many steps. Ids 6 and 19, and ids 14 and 21, share a branch. Id 26 and every unlisted
 * id reload the stream with true.
 */
public final class LiveActivityAction implements Runnable {
    public final int actionId;
    public final LiveActivity activity;

    public LiveActivityAction(LiveActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.actionId) {
            case 0:
                this.activity.reloadStream(false);
                return;
            case 1:
                LiveActivity b = this.activity;
                // Runs only while the activity is active. Any failure while setting the background
                // falls back to a fixed drawable, and if that also fails the image is cleared, so
                // this branch never throws out of the handler.
                if (b.active) {
                    try {
                        ImageView imageView = b.bgFundo;
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgFundo");
                            throw null;
                        }
                        imageView.setVisibility(0);
                        View view = b.bgFundo;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgFundo");
                            throw null;
                        }
                        view.setAlpha(1.0f);
                        view = b.bgFundo;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgFundo");
                            throw null;
                        }
                        view.setBackgroundColor(0);
                        RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(b).load(DeviceProfileUtils.getBackgroundImageUrl()).dontAnimate()).thumbnail(0.03f).centerCrop();
                        ImageView target = b.bgFundo;
                        if (target == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bgFundo");
                            throw null;
                        }
                        request.into(target);
                    } catch (Exception e) {
                        try {
                            ImageView imageView = b.bgFundo;
                            if (imageView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("bgFundo");
                                throw null;
                            }
                            imageView.setImageResource(2131231518);
                        } catch (Exception e2) {
                            ImageView imageView = b.bgFundo;
                            if (imageView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("bgFundo");
                                throw null;
                            }
                            imageView.setImageDrawable(null);
                        }
                    }
                    // The tint is cleared in its own try, so a failure here does not stop the
                    // config icon below from being shown.
                    try {
                        ImageView imageView = b.btnConfigHome;
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnConfigHome");
                            throw null;
                        }
                        imageView.setImageTintList(null);
                    } catch (Exception e3) {
                    }
                    ImageView imageView = b.btnConfigHome;
                    if (imageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnConfigHome");
                        throw null;
                    }
                    // If the icon cannot be applied, a fixed resource is used instead, and any
                    // further failure is swallowed.
                    try {
                        imageView.setVisibility(0);
                        PanelBranding.loadLogo(imageView.getContext(), imageView, false);
                        return;
                    } catch (Exception e4) {
                        try {
                            imageView.setImageResource(2131231444);
                            return;
                        } catch (Exception e5) {
                            return;
                        }
                    }
                }
                return;
            case 2:
                LiveActivity b2 = this.activity;
                // Skipped while closing or inactive. The shared player is released first, then
                // detached from the view, so the view is not left holding the released player.
                if (!b2.isClosing && b2.active) {
                    try {
                        PlayerManager.pausePlayback();
                        PlayerView playerView = b2.playerView;
                        if (playerView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("playerView");
                            throw null;
                        }
                        playerView.setPlayer(null);
                        SystemClock.elapsedRealtime();
                        return;
                    } catch (Exception e6) {
                        return;
                    }
                }
                return;
            case 3:
                LiveActivity b3 = this.activity;
                if (b3.active && !b3.isClosing) {
                    // With a blank stream URL there is nothing to reattach, so a full reload runs
                    // instead.
                    if (StringsKt.isBlank(PlayerManager.currentUrl)) {
                        b3.reloadStream(true);
                        return;
                    }
                    try {
                        PlayerView playerView2 = b3.playerView;
                        if (playerView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("playerView");
                            throw null;
                        }
                        // Any failure on this path, including attach or resume, falls back to
                        // reloadStream(true).
                        PlayerManager.attachPlayerView(b3, playerView2, false);
                        ExoPlayer player = PlayerManager.getOrCreatePlayer(b3);
                        player.setPlayWhenReady(true);
                        player.play();
                        // currentStreamKey is emptied before playCurrentChannel here and in ids
                        // 11, 12 and 16; keep that order. retryCount grows by one each time this
                        // path runs.
                        b3.currentStreamKey = "";
                        b3.resetPlaybackState();
                        b3.clearPendingCallbacks();
                        b3.retryCount++;
                        b3.playCurrentChannel();
                        return;
                    } catch (Exception e7) {
                        b3.reloadStream(true);
                        return;
                    }
                }
                return;
            case 4:
                this.activity.refreshPanels(true);
                return;
            case 5:
                LiveActivity b4 = this.activity;
                if (b4.active) {
                    PlayerView playerView3 = b4.playerView;
                    if (playerView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerView");
                        throw null;
                    }
                    // This branch passes the keepContentOnReset setting, while id 3 always passes
                    // false.
                    PlayerManager.attachPlayerView(b4, playerView3, PlayerManager.keepContentOnReset);
                    return;
                }
                return;
            case 6:
            case 19:
                this.activity.hideControls();
                return;
            case 7:
                LiveActivity b5 = this.activity;
                View view2 = b5.contentPanel;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentPanel");
                    throw null;
                }
                // The panel being hidden gets its translation and alpha reset, so the next time it
                // is shown it starts from rest. The other panel then slides in over 220 ms, and id
                // 15 focuses the category list when the slide ends. Id 18 mirrors this and ends
                // with id 21.
                view2.setVisibility(8);
                view2 = b5.contentPanel;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentPanel");
                    throw null;
                }
                view2.setTranslationX(0.0f);
                view2 = b5.contentPanel;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentPanel");
                    throw null;
                }
                view2.setAlpha(1.0f);
                view2 = b5.categoriesPanel;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriesPanel");
                    throw null;
                }
                view2.animate().translationX(0.0f).alpha(1.0f).setDuration(220).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new LiveActivityAction(b5, 15)).start();
                return;
            case 8:
                this.activity.playCurrentChannel();
                return;
            case 9:
                LiveActivity b6 = this.activity;
                View view3 = b6.playerView;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                // The view is laid out and redrawn before refreshPlayerSurface runs.
                view3.requestLayout();
                view3 = b6.playerView;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                view3.invalidate();
                b6.refreshPlayerSurface();
                return;
            case 10:
                // Builds the category list: the two fixed labels first, then the remaining
                // categories ordered by priority, saved order and original position.
                LiveActivity b7 = this.activity;
                // If reading the categories fails, the result is just the two fixed labels. If
                // reading the saved order fails, every name gets the position Integer.MAX_VALUE.
                List orderList = EmptyList.INSTANCE;
                Object groups;
                try {
                    CatalogDatabase catalogDatabase = b7.repo;
                    if (catalogDatabase == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    groups = catalogDatabase.getOrderedLiveCategories();
                } catch (Exception e8) {
                    groups = orderList;
                }
                try {
                    CatalogDatabase catalogDatabase2 = b7.repo;
                    if (catalogDatabase2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    orderList = catalogDatabase2.getOrderedCategories("live_categories_order");
                } catch (Exception e9) {
                }
                // Both lists pass through isLiveCategoryAllowed, so saved positions count only allowed
                // names. For example, the saved order [A, X, B] with X disallowed gives A=0 and
                // B=1.
                ArrayList filteredGroups = new ArrayList();
                for (Object next : (Iterable) groups) {
                    if (ContentAccess.isLiveCategoryAllowed(b7, (String) next)) {
                        filteredGroups.add(next);
                    }
                }
                ArrayList filteredOrder = new ArrayList();
                for (Object next2 : (Iterable) orderList) {
                    if (ContentAccess.isLiveCategoryAllowed(b7, (String) next2)) {
                        filteredOrder.add(next2);
                    }
                }
                // Duplicates are detected case-insensitively with Locale.ROOT, so the result does
                // not depend on the device locale. The first spelling is kept, so "News" followed
                // by "NEWS" keeps only "News".
                ArrayList unique = new ArrayList(filteredGroups.size());
                Set set = new LinkedHashSet();
                Sequence mapped = SequencesKt.map(CollectionsKt.asSequence(filteredGroups), StringTransform.TRIM_28);
                Iterator it = SequencesKt.filter(mapped, StringTransform.NOT_BLANK).iterator();
                while (it.hasNext()) {
                    String next3 = (String) it.next();
                    String lowerCase = next3.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    if (set.add(lowerCase)) {
                        unique.add(next3);
                    }
                }
                // Maps each normalized name to its first index in the saved order. Blank and
                // repeated keys are ignored, so [A, B, A] gives A→0 and B→1.
                Map linkedHashMap = new LinkedHashMap();
                int i = 0;
                for (Object next4 : filteredOrder) {
                    int i2 = i + 1;
                    // The index can only go negative after Integer.MAX_VALUE elements.
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    String key = LiveActivity.normalizeCategoryName((String) next4);
                    if (!(StringsKt.isBlank(key) || linkedHashMap.containsKey(key))) {
                        linkedHashMap.put(key, Integer.valueOf(i));
                    }
                    i = i2;
                }
                ArrayList visible = new ArrayList();
                for (Object next5 : unique) {
                    if (!b7.isPinnedCategory((String) next5)) {
                        visible.add(next5);
                    }
                }
                ArrayList rows = new ArrayList(CollectionsKt.collectionSizeOrDefault(visible, 10));
                int index = 0;
                for (Object next6 : visible) {
                    int nextIndex = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    String str3 = (String) next6;
                    int intValue;
                    // Intrinsics run in order: top gives 4, featured 3, preferred 2, and anything else
                    // 0. A name that matches several checks gets the first match.
                    if (LiveActivity.isTopCategory(str3)) {
                        intValue = 4;
                    } else if (LiveActivity.isFeaturedCategory(str3)) {
                        intValue = 3;
                    } else if (LiveActivity.isPreferredCategory(str3)) {
                        intValue = 2;
                    } else {
                        intValue = 0;
                    }
                    // Names missing from the saved order get Integer.MAX_VALUE, placing them at
                    // the far end of the saved-position key.
                    Integer num = (Integer) linkedHashMap.get(LiveActivity.normalizeCategoryName(str3));
                    if (num == null) {
                        num = Integer.valueOf(Integer.MAX_VALUE);
                    }
                    rows.add(new CategorySortRow(str3, intValue, num.intValue(), index));
                    index = nextIndex;
                }
                // Keys are compared in turn: priority, then saved position, then original index.
                // The original index is unique per row, so ties always resolve the same way.
                Function1[] selectors = new Function1[]{CategorySortKeys.PRIORITY, CategorySortKeys.PREFERRED_POSITION, CategorySortKeys.ORIGINAL_POSITION};
                Iterable sorted = (Iterable) CollectionsKt.sortedWith(rows, ComparisonsKt.compareBy(selectors));
                ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(sorted, 10));
                for (Object row : sorted) {
                    names.add(((CategorySortRow) row).nome);
                }
                // The two fixed labels always take slots 0 and 1, which is why the capacity is
                // names.size() + 2.
                List arrayList6 = new ArrayList(names.size() + 2);
                arrayList6.add(b7.continueLabel);
                arrayList6.add(b7.favoritesLabel);
                arrayList6.addAll(names);
                // The finished list is handed to mainHandler with id 21, so the view update
                // happens on the handler's thread rather than here.
                b7.mainHandler.post(() -> b7.applyCategories(arrayList6));
                return;
            case 11:
                LiveActivity b15 = this.activity;
                // Ids 11 and 12 run identical steps. A failed surface refresh is ignored, so the
                // category reload and the resume still happen.
                if (b15.active) {
                    try {
                        b15.refreshPlayerSurface();
                    } catch (Exception e12) {
                    }
                    b15.currentStreamKey = "";
                    b15.loadCategory(b15.currentCategory);
                    b15.updateHeader();
                    b15.resumePlayback();
                }
                return;
            case 12:
                LiveActivity b16 = this.activity;
                if (b16.active) {
                    try {
                        b16.refreshPlayerSurface();
                    } catch (Exception e13) {
                    }
                    b16.currentStreamKey = "";
                    b16.loadCategory(b16.currentCategory);
                    b16.updateHeader();
                    b16.resumePlayback();
                }
                return;
            case 13:
                LiveActivity b8 = this.activity;
                if (b8.active) {
                    // While the list is in the middle of a layout pass, the list is focused
                    // through id 14 after 48 ms instead. If isInLayout throws, the list is treated
                    // as not in layout.
                    View view4 = b8.listContents;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listContents");
                        throw null;
                    }
                    boolean z = false;
                    try {
                        z = view4.isInLayout();
                    } catch (Exception e10) {
                    }
                    if (z) {
                        view4.postDelayed(new LiveActivityAction(b8, 14), 48);
                        return;
                    }
                    AdapterView adapterView = b8.listContents;
                    if (adapterView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listContents");
                        throw null;
                    }
                    int selectedItemPosition = adapterView.getSelectedItemPosition();
                    // The list's own selection wins. When it reports -1 (nothing selected), the
                    // stored selectedChannelPos is used instead. The resulting index is written
                    // back and pushed to the adapter.
                    int o = RangesKt.coerceIn(selectedItemPosition != -1 ? selectedItemPosition : b8.selectedChannelPos, 0, CollectionsKt.getLastIndex(b8.channels));
                    b8.selectedChannelPos = o;
                    ChannelListAdapter3 contentRowView = b8.channelsAdapter;
                    if (contentRowView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                        throw null;
                    }
                    contentRowView.setSelectedPosition(o);
                    adapterView = b8.listContents;
                    if (adapterView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listContents");
                        throw null;
                    }
                    // setSelection is called only when the position differs, and focus is
                    // requested only when the list lacks it.
                    if (adapterView.getSelectedItemPosition() != o) {
                        AdapterView listView = b8.listContents;
                        if (listView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listContents");
                            throw null;
                        }
                        listView.setSelection(o);
                    }
                    View listView2 = b8.listContents;
                    if (listView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listContents");
                        throw null;
                    }
                    if (!listView2.hasFocus()) {
                        listView2 = b8.listContents;
                        if (listView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listContents");
                            throw null;
                        }
                        listView2.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            case 14:
            case 21:
                this.activity.focusChannelList();
                return;
            case 15:
                this.activity.focusCategoryList();
                return;
            case 16:
                LiveActivity b17 = this.activity;
                // Any failure is swallowed, so this step never stops the handler.
                try {
                    b17.currentStreamKey = "";
                    b17.resetPlaybackState();
                    b17.playCurrentChannel();
                } catch (Exception e14) {
                }
                return;
            case 17:
                LiveActivity b9 = this.activity;
                FrameLayout frameLayout = b9.playerFrame;
                if (frameLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                    throw null;
                }
                // A corner radius of 22 is applied here, then applied again by ids 22 and 23 after
                // 120 ms and 600 ms, once the layout requested below has had time to run.
                b9.applyCornerRadius(frameLayout, 22);
                PlayerView playerView4 = b9.playerView;
                if (playerView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                b9.applyCornerRadius(playerView4, 22);
                b9.refreshPlayerOutline();
                try {
                    PlayerView playerView5 = b9.playerView;
                    if (playerView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerView");
                        throw null;
                    }
                    playerView5.requestLayout();
                    playerView5 = b9.playerView;
                    if (playerView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerView");
                        throw null;
                    }
                    playerView5.invalidate();
                    frameLayout = b9.playerFrame;
                    if (frameLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                        throw null;
                    }
                    frameLayout.requestLayout();
                    frameLayout = b9.playerFrame;
                    if (frameLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                        throw null;
                    }
                    frameLayout.invalidate();
                } catch (Exception e11) {
                }
                PlayerView playerView8 = b9.playerView;
                if (playerView8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                playerView8.postDelayed(new LiveActivityAction(b9, 22), 120);
                playerView8 = b9.playerView;
                if (playerView8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                playerView8.postDelayed(new LiveActivityAction(b9, 23), 600);
                return;
            case 18:
                LiveActivity b10 = this.activity;
                View view5 = b10.categoriesPanel;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriesPanel");
                    throw null;
                }
                view5.setVisibility(8);
                view5 = b10.categoriesPanel;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriesPanel");
                    throw null;
                }
                view5.setTranslationX(0.0f);
                view5 = b10.categoriesPanel;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriesPanel");
                    throw null;
                }
                view5.setAlpha(1.0f);
                view5 = b10.contentPanel;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentPanel");
                    throw null;
                }
                view5.animate().translationX(0.0f).alpha(1.0f).setDuration(220).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new LiveActivityAction(b10, 21)).start();
                return;
            case 20:
                LiveActivity b11 = this.activity;
                ListView listView3 = b11.listCategories;
                if (listView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategories");
                    throw null;
                }
                listView3.setSelection(RangesKt.coerceIn(b11.selectedCategoryPos, 0, CollectionsKt.getLastIndex(b11.categories)));
                return;
            case 22:
                LiveActivity b12 = this.activity;
                FrameLayout frameLayout2 = b12.playerFrame;
                if (frameLayout2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                    throw null;
                }
                b12.applyCornerRadius(frameLayout2, 22);
                PlayerView playerView6 = b12.playerView;
                if (playerView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                b12.applyCornerRadius(playerView6, 22);
                b12.refreshPlayerOutline();
                return;
            case 23:
                LiveActivity b13 = this.activity;
                FrameLayout frameLayout3 = b13.playerFrame;
                if (frameLayout3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                    throw null;
                }
                b13.applyCornerRadius(frameLayout3, 22);
                PlayerView playerView7 = b13.playerView;
                if (playerView7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                b13.applyCornerRadius(playerView7, 22);
                b13.refreshPlayerOutline();
                return;
            case 24:
                LiveActivity b14 = this.activity;
                // The flag is cleared before runPendingRefresh, so a refresh requested during that
                // run is not seen as already scheduled.
                b14.refreshScheduled = false;
                b14.runPendingRefresh();
                return;
            case 25:
                this.activity.refreshPanels(false);
                return;
            case 26:
            default:
                this.activity.reloadStream(true);
                return;
        }
    }
}
