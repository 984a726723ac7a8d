/*
 * Packs many small jobs into one Runnable. A constructor records a kind code and up to three
 * untyped arguments, and run() switches on the kind to a private method that casts those arguments
 * back to the types it expects. The jobs include blocking HTTP calls to the panel (access rules,
 * message acknowledgement, general config and P2P node health), UI updates on activities (channel
 * lists, payment cards, dialogs, toasts, scrolling and slide-in animations) and a catalog warm-up
 * that publishes snapshots to SearchHelper.current. The kinds that own a static in-progress flag
 * clear it when they finish, and results go back through callbacks or by posting another task. A
 * value in the wrong argument slot surfaces only as a ClassCastException when run executes.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;



import com.bumptech.glide.RequestBuilder;
import kotlin.ResultKt;



import kotlin.jvm.functions.Function1;


import kotlin.Result;



import kotlin.jvm.internal.Intrinsics;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;


import app.worker.BackgroundTask;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;

/** Runnable whose work is chosen by {@code kind}; the three arguments are cast per kind. */
public final class QrCodeTask implements Runnable {

    /**
     * Kind code that run() switches on. Codes 0 to 26 each pick a named method, and any other
     * value runs the catalog warm-up.
     */
    public final int kind;
    /**
     * The three argument slots hold different types for each kind, and each private method casts
     * them back. The constructor used decides which slot a value lands in, so it must match the
     * slot the target method reads.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Mind the parameter order: the String comes last but is stored in secondArg, while the Object
     * named third goes to thirdArg.
     */
    public QrCodeTask(int kind, Object first, Object third, String second) {
        this.kind = kind;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
    }

    /**
     * Fixes kind 10, the node-health sync. It puts context in thirdArg, prefs in firstArg and the
     * callback in secondArg, which are exactly the slots syncNodeHealth reads.
     */
    public QrCodeTask(Context context, SharedPreferences prefs, Function1 callback) {
        this.kind = 10;
        this.thirdArg = context;
        this.firstArg = prefs;
        this.secondArg = callback;
    }

    /**
     * Fixes kind 2, the general config fetch. It differs from the kind 10 constructor only in the
     * order of the callback and prefs parameters, so swapping those two arguments at a call site
     * selects the other task.
     */
    public QrCodeTask(Context context, Function1 callback, SharedPreferences prefs) {
        this.kind = 2;
        this.thirdArg = context;
        // The callback is cast to Lambda because fetchGeneralConfig reads secondArg as Lambda. A
        // Function1 that is not a Kotlin Lambda subclass fails right here with a
        // ClassCastException.
        this.secondArg = (Lambda) callback;
        this.firstArg = prefs;
    }

    /**
     * Overload resolution picks this over the all-Object constructor whenever the first argument's
     * static type is a LocalizedActivity. This constructor stores the activity in firstArg rather
     * than secondArg.
     */
    public QrCodeTask(LocalizedActivity activity, Object third, String second, int kind) {
        this.kind = kind;
        this.firstArg = activity;
        this.thirdArg = third;
        this.secondArg = second;
    }

    /**
     * The first parameter lands in secondArg and the second in firstArg, the reverse of the
     * (LocalizedActivity, ...) constructor.
     */
    public QrCodeTask(Object second, Object first, Object third, int kind) {
        this.kind = kind;
        this.secondArg = second;
        this.firstArg = first;
        this.thirdArg = third;
    }

    /**
     * Kind 10: fetches the P2P config, applies the stored prefs and checks node health. It then
     * records the outcome under the p2p_node_last_* keys and posts the health value to the
     * callback. The flag becomes true when either the fetch or the apply returns true, and it
     * decides whether a refresh is scheduled.
     */
    private void syncNodeHealth() {
        Context context = (Context) this.thirdArg;
        SharedPreferences prefs2 = (SharedPreferences) this.firstArg;
        Function1 callback = (Function1) this.secondArg;
        // Shared static flag. Each of the three exits below clears it before posting the callback,
        // so another sync can start.
        AtomicBoolean syncInProgress = P2pConfigManager.syncInProgress;
        boolean availableAfterSync = true;
        boolean flag = false;
        boolean failed = false;
        try {
            flag = P2pConfigManager.fetchP2pConfig(context);
            // The apply sits left of the ||, so it always runs, and a true from the fetch survives
            // even when the apply returns false.
            flag = P2pConfigManager.applyP2pPrefs(context) || flag;
            // This is the last statement in the try, so if anything above throws,
            // availableAfterSync keeps its initial true.
            availableAfterSync = P2pConfigManager.checkNodeHealth(context);
        } catch (Throwable e) {
            // Any Throwable, errors included, is routed to the fallback path below instead of
            // escaping.
            failed = true;
        }
        if (!failed) {
            syncInProgress.set(false);
            // Writes the sync time, the health result and the node URL from AppConfig in one edit.
            // apply() updates memory at once and writes to disk in the background.
            prefs2.edit()
                    .putLong("p2p_node_last_panel_sync", System.currentTimeMillis())
                    .putBoolean("p2p_node_last_health", availableAfterSync)
                    .putString("p2p_node_last_health_url", AppConfig.getStoredNodeUrl(context))
                    .apply();
            if (flag) P2pConfigManager.scheduleRefresh(context);
            // The callback receives the same health value that was just stored.
            P2pConfigManager.postResult(callback, availableAfterSync);
            return;
        }
        // After a failed sync the prefs are applied again to decide whether a refresh is scheduled.
        boolean refresh;
        try {
            // If the fetch threw before flag was set, only this second apply decides. For example,
            // the fetch throws and the retry returns true, so a refresh is scheduled.
            refresh = (P2pConfigManager.applyP2pPrefs(context) || flag) && availableAfterSync;
        } catch (Throwable e) {
            // If the retry apply also throws, the same failure record is written and false is
            // posted before the throwable propagates. Scheduling then relies on the flag gathered
            // before the first failure.
            syncInProgress.set(false);
            prefs2.edit()
                    .putLong("p2p_node_last_panel_sync", System.currentTimeMillis())
                    .putBoolean("p2p_node_last_health", false)
                    .putString("p2p_node_last_health_url", AppConfig.getStoredNodeUrl(context))
                    .apply();
            if (flag) P2pConfigManager.scheduleRefresh(context);
            P2pConfigManager.postResult(callback, false);
            throw e;
        }
        // On this failure path, health is recorded and reported as false whatever the retry
        // returned.
        syncInProgress.set(false);
        prefs2.edit()
                .putLong("p2p_node_last_panel_sync", System.currentTimeMillis())
                .putBoolean("p2p_node_last_health", false)
                .putString("p2p_node_last_health_url", AppConfig.getStoredNodeUrl(context))
                .apply();
        if (refresh) P2pConfigManager.scheduleRefresh(context);
        P2pConfigManager.postResult(callback, false);
    }

    /**
     * Kind 12: switches a payment card into its error state. Each card view is optional and is
     * skipped when null.
     */
    private void showErrorState() {
        PaymentCardState card = (PaymentCardState) this.firstArg;
        PaymentActivity activity = (PaymentActivity) this.secondArg;
        // Leaves the views untouched once the activity is finishing or destroyed, since the task
        // can run after the screen has gone.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (card.progress != null) card.progress.setVisibility(View.GONE);
        if (card.txtStatus != null) {
            String msg = ((Exception) this.thirdArg).getMessage();
            // The exception in thirdArg supplies the message. A null message shows "Erro: Falha".
            card.txtStatus.setText("Erro: " + (msg != null ? msg : "Falha"));
        }
        // The timer shows a placeholder instead of a countdown.
        if (card.txtTimer != null) card.txtTimer.setText("--:--");
    }

    /**
     * Kind 14: encodes the bitmap as WEBP at quality 78 into a sibling .tmp file. The target is
     * replaced only when the temp file holds more than 1024 bytes, so a failed or near-empty
     * encode leaves any existing file untouched.
     */
    private void saveBitmapToFile() {
        File outFile = (File) this.firstArg;
        String loadingKey = (String) this.secondArg;
        Bitmap bitmap = (Bitmap) this.thirdArg;
        try {
            // The temp file sits next to the target, so the final rename stays within one
            // directory.
            File tmp = new File(outFile.getAbsolutePath() + ".tmp");
            OutputStream fos = new FileOutputStream(tmp);
            try {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 78, fos);
                fos.flush();
            } catch (Throwable e4) {
                // closeFinally behaves like Kotlin's use: it closes the stream and attaches any
                // close failure to e4 as suppressed before the rethrow.
                CloseableKt.closeFinally(fos, e4);
                throw e4;
            }
            CloseableKt.closeFinally(fos, null);
            // For example, a 900-byte encode is deleted and the old file kept, while a 40 KB
            // encode replaces it.
            if (tmp.exists() && tmp.length() > 1024L) {
                // The old file is deleted first. A failure there is ignored and the rename is
                // still attempted.
                try { if (outFile.exists()) outFile.delete(); } catch (Exception ignored) {}
                tmp.renameTo(outFile);
            } else {
                tmp.delete();
            }
        } catch (Exception ignored) {
        } finally {
            // Runs on every outcome, so the key is released and the same poster can be requested
            // again even after a failure.
            PosterLoader.inFlightKeys.remove(loadingKey);
        }
    }

    /**
     * Kind 15: opens the series screen with position -1 and the shelf item from thirdArg, or shows
     * a not-found toast when no catalog series was resolved.
     */
    private void openSeriesDetail() {
        SeriesItem item = (SeriesItem) this.secondArg;
        Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.firstArg;
        if (item != null) {
            activity.openSeries(item, -1, (TmdbShelfItem) this.thirdArg);
        } else {
            Toast.makeText(activity, "Série não encontrada no catálogo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Kind 16: fills the title only while it is null, blank or still the "Carregando..."
     * placeholder, so a real title already on screen is not overwritten.
     */
    private void setLoadingTitle() {
        TextView titleView = (TextView) this.firstArg;
        CharSequence current = titleView.getText();
        if (current == null || StringsKt.isBlank(current)
                || Intrinsics.areEqual(titleView.getText(), "Carregando...")) {
            // The new text is secondArg passed through DeviceProfileUtils.formatRating. In the
            // same branch, the view in thirdArg is dimmed to 55% opacity.
            titleView.setText(DeviceProfileUtils.formatRating((String) this.secondArg));
            // A selected TextView is what lets marquee ellipsizing scroll, if the view is set up
            // for it.
            titleView.setSelected(true);
            ((View) this.thirdArg).setAlpha(0.55f);
        }
    }

    /**
     * Kind 17: the movie counterpart of kind 15, calling openMovie with position -1 or showing a
     * not-found toast.
     */
    private void openMovieDetail() {
        MovieItem2 item = (MovieItem2) this.secondArg;
        Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.firstArg;
        if (item != null) {
            activity.openMovie(item, -1, (TmdbShelfItem) this.thirdArg);
        } else {
            Toast.makeText(activity, "Filme não encontrado no catálogo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Kind 18: installs a channel list in Premium4UnifiedActivity and fills the player header from
     * its first entry, or shows the empty state when the list is empty.
     */
    private void updateChannelList() {
        List items = (List) this.thirdArg;
        Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.firstArg;
        activity.channels = items;
        ChannelListAdapter2 adapter = activity.channelAdapter;
        // Each throwUninitializedPropertyAccessException block reproduces a Kotlin lateinit read.
        // If the field has not been set, the method throws here instead of continuing, and the
        // field is re-read before every use.
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
            throw null;
        }
        adapter.items = items;
        adapter.notifyDataSetChanged();
        ChannelListAdapter2 adapter2 = activity.channelAdapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
            throw null;
        }
        // The selection is -1 for an empty list and 0 otherwise, matching the first channel shown
        // in the header below.
        adapter2.selectedPosition = items.isEmpty() ? -1 : 0;
        adapter2.notifyDataSetChanged();
        View emptyView = activity.txtEmptyChannels;
        if (emptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtEmptyChannels");
            throw null;
        }
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // Empty branch: sets a header title, the caller's text from secondArg and the default
        // live-TV icon. It returns before first(), which would throw on an empty list.
        if (items.isEmpty()) {
            TextView title = activity.txtPlayerTitle;
            if (title == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtPlayerTitle");
                throw null;
            }
            title.setText("Nenhum canal encontrado");
            TextView meta = activity.txtPlayerMeta;
            if (meta == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtPlayerMeta");
                throw null;
            }
            meta.setText((String) this.secondArg);
            ImageView logo = activity.imgPlayerLogo;
            if (logo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgPlayerLogo");
                throw null;
            }
            logo.setImageResource(R.drawable.ic_live_tv);
            return;
        }
        ListView channels = activity.listChannels;
        if (channels == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listChannels");
            throw null;
        }
        // Moves both the list position and the focus to the first row.
        channels.setSelection(0);
        ListView channels2 = activity.listChannels;
        if (channels2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listChannels");
            throw null;
        }
        channels2.requestFocus();
        LiveItem first = (LiveItem) CollectionsKt.first(items);
        TextView title2 = activity.txtPlayerTitle;
        if (title2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtPlayerTitle");
            throw null;
        }
        String ch = first.name;
        // A blank channel name falls back to "Canal".
        title2.setText(StringsKt.isBlank(ch) ? "Canal" : ch);
        TextView meta2 = activity.txtPlayerMeta;
        if (meta2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtPlayerMeta");
            throw null;
        }
        // Category fallback chain: the channel's own category, then the activity's
        // currentCategoryName, then "Ao vivo".
        String category = first.category;
        if (StringsKt.isBlank(category)) {
            category = activity.currentCategoryName;
            if (StringsKt.isBlank(category)) category = "Ao vivo";
        }
        meta2.setText(category);
        ChannelListAdapter2 adapter3 = activity.channelAdapter;
        if (adapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
            throw null;
        }
        // Also records the first channel's URL, trimmed of surrounding whitespace, as the
        // adapter's selectedKey alongside the position set earlier.
        adapter3.selectedKey = StringsKt.trim(first.url).toString();
        adapter3.notifyDataSetChanged();
        // Only an exception thrown while building or starting the Glide request falls back to the
        // built-in icon.
        try {
            RequestBuilder request = Glide.with(activity).load(first.logo);
            ImageView logo = activity.imgPlayerLogo;
            if (logo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgPlayerLogo");
                throw null;
            }
            request.into(logo);
        } catch (Exception e) {
            ImageView logo = activity.imgPlayerLogo;
            if (logo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgPlayerLogo");
                throw null;
            }
            logo.setImageResource(R.drawable.ic_live_tv);
        }
    }

    /**
     * Kind 19: runs the update task, then slides every listed view in from 48dp to the right over
     * 300 ms at full opacity.
     */
    private void animateItemsIn() {
        PanelActionTask updateRunnable = (PanelActionTask) this.secondArg;
        Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.thirdArg;
        // A failing update is ignored so the animation still plays.
        try { updateRunnable.invoke(); } catch (Exception ignored) {}
        for (View view : (List<View>) this.firstArg) {
            // Each view has its own try, so one failing view does not stop the rest.
            try {
                view.setAlpha(1f);
                view.setTranslationX(activity.dpToPxF(48));
                view.animate().translationX(0f).setDuration(300L).start();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Kind 20: scrolls scrollView vertically just enough to show the focused row plus a 20dp
     * margin above and below. The row is cast to HorizontalScrollView and then used as a plain
     * View.
     */
    private void scrollToVisibleView() {
        View focused = (HorizontalScrollView) this.secondArg;
        ScrollView scrollView = (ScrollView) this.firstArg;
        Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.thirdArg;
        try {
            Rect rect = new Rect(0, 0, focused.getWidth(), focused.getHeight());
            // Converts the row's bounds into scrollView's content coordinates, the same space as
            // getScrollY.
            scrollView.offsetDescendantRectToMyCoords(focused, rect);
            int top = rect.top - activity.dpToPx(20);
            int bottom = rect.bottom + activity.dpToPx(20);
            int scrollY = scrollView.getScrollY();
            int scrollBottom = scrollView.getHeight() + scrollY;
            // Example with dpToPx(20) = 40: scrollY = 100 and height = 500 show 100..600. A row at
            // 80..200 gives top = 40, which is below 100, so the view scrolls to 40. A row at
            // 560..700 gives bottom = 740, above 600, so it scrolls to 740 - 500 = 240. A row
            // already inside the margins causes no scroll.
            if (top < scrollY) {
                // Negative targets are clamped to 0.
                scrollView.smoothScrollTo(0, top < 0 ? 0 : top);
            } else if (bottom > scrollBottom) {
                int target = bottom - scrollView.getHeight();
                scrollView.smoothScrollTo(0, target < 0 ? 0 : target);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Kind 21: offers the series' episodes in a picker dialog for downloading.
     */
    private void showEpisodeDownloadDialog() {
        Button button = (Button) this.secondArg;
        // Re-enables the trigger button first, so it is usable again even when the list turns out
        // empty.
        if (button != null) button.setEnabled(true);
        List items = (List) this.firstArg;
        SeriesDetailsActivity activity = (SeriesDetailsActivity) this.thirdArg;
        if (items.isEmpty()) {
            Toast.makeText(activity, "Nenhum episódio encontrado para baixar", Toast.LENGTH_SHORT).show();
            return;
        }
        Iterable iterable = items;
        // Labels are built in the same order as items, so index i in the label array and in items
        // refer to the same episode when both go to ChoiceClickListener.
        ArrayList<String> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Object item : iterable) {
            Episode episode = (Episode) item;
            String title = null;
            try {
                CatalogDatabase catalogDatabase = activity.repo;
                if (catalogDatabase == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                String seriesKey = activity.seriesId;
                // Lookups use seriesId and fall back to seriesName when seriesId is blank.
                if (StringsKt.isBlank(seriesKey)) {
                    seriesKey = activity.seriesName;
                }
                // A missing repo, a failed lookup or a missing row leaves the title null, and
                // buildEpisodeTitle builds the label without it.
                EpisodeTmdbInfo tmdb = catalogDatabase.getEpisode(seriesKey, episode.season, episode.episode);
                if (tmdb != null) title = tmdb.name;
            } catch (Exception ignored) {}
            String label = activity.buildEpisodeTitle(episode, title);
            // Fallback code: season 1, episode 5 gives "T01E05". padStart only pads, so season 123
            // gives "T123".
            if (StringsKt.isBlank(label)) {
                label = "T" + StringsKt.padStart(String.valueOf(episode.season), 2, '0') + "E" + StringsKt.padStart(String.valueOf(episode.episode), 2, '0');
            }
            labels.add(label);
        }
        String[] labelArray = labels.toArray(new String[0]);
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Escolher episódio para baixar")
                .setItems((CharSequence[]) labelArray, new ChoiceClickListener(items, labelArray, activity))
                .setNegativeButton("Cancelar", null).show();
    }

    /**
     * Kind 22: loads the poster for key into the ImageView registered under that key. It skips the
     * load when the activity is gone, the view has been garbage-collected, or the view is now
     * bound to another key.
     */
    private void loadImageIntoView() {
        GridAdapter adapter = (GridAdapter) this.firstArg;
        Activity activity = adapter.activity;
        // Stops before any registry lookup once the activity is finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        String key = (String) this.secondArg;
        Reference viewRef = (WeakReference) adapter.viewsByKey.get(key);
        if (viewRef == null) return;
        ImageView view = (ImageView) viewRef.get();
        // The bound-key check keeps a reused view that now shows a different item from receiving
        // this poster.
        if (view == null || !GridAdapter.getBoundKey(view).equals(key)) return;
        // The string in thirdArg goes to loadPoster as its last argument.
        adapter.loadPoster(view, key, (String) this.thirdArg);
    }

    /**
     * Kind 23: the VxCorePanelActivity version of kind 18. It also stores the list in
     * pendingResult, and it takes its fixed texts from FlixUtils.pickLocalized, given Portuguese,
     * English and Spanish variants.
     */
    private void updateChannelPanel() {
        List items = (List) this.thirdArg;
        VxCorePanelActivity activity = (VxCorePanelActivity) this.firstArg;
        activity.channels = items;
        activity.pendingResult = items;
        ChannelListAdapter2 adapter = activity.channelAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
            throw null;
        }
        adapter.items = items;
        adapter.notifyDataSetChanged();
        ChannelListAdapter2 adapter2 = activity.channelAdapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
            throw null;
        }
        adapter2.selectedPosition = items.isEmpty() ? -1 : 0;
        adapter2.notifyDataSetChanged();
        View emptyView = activity.txtEmptyChannels;
        if (emptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtEmptyChannels");
            throw null;
        }
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        if (items.isEmpty()) {
            TextView title = activity.txtPlayerTitle;
            if (title == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtPlayerTitle");
                throw null;
            }
            title.setText(FlixUtils.pickLocalized(activity,
                    "Nenhum canal encontrado",
                    "No channels found",
                    "No se encontraron canales"));
            TextView meta = activity.txtPlayerMeta;
            if (meta == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtPlayerMeta");
                throw null;
            }
            // The empty-state subtitle is the caller's own text from secondArg and is not passed
            // through pickLocalized.
            meta.setText((String) this.secondArg);
            ImageView logo = activity.imgPlayerLogo;
            if (logo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgPlayerLogo");
                throw null;
            }
            logo.setImageResource(R.drawable.ic_live_tv);
            return;
        }
        ListView channels = activity.listChannels;
        if (channels == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listChannels");
            throw null;
        }
        channels.setSelection(0);
        ListView channels2 = activity.listChannels;
        if (channels2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listChannels");
            throw null;
        }
        channels2.requestFocus();
        LiveItem first = (LiveItem) CollectionsKt.first(items);
        TextView title2 = activity.txtPlayerTitle;
        if (title2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtPlayerTitle");
            throw null;
        }
        String ch = first.name;
        title2.setText(StringsKt.isBlank(ch)
                ? FlixUtils.pickLocalized(activity, "Canal", "Channel", "Canal") : ch);
        TextView meta2 = activity.txtPlayerMeta;
        if (meta2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtPlayerMeta");
            throw null;
        }
        // Category fallback here is the channel's category, then the current search query, then a
        // localized live label. Kind 18 falls back to the category name instead.
        String category = first.category;
        if (StringsKt.isBlank(category)) {
            String searchQuery = activity.searchQuery;
            category = StringsKt.isBlank(searchQuery)
                    ? FlixUtils.pickLocalized(activity, "Ao vivo", "Live", "En vivo") : searchQuery;
        }
        meta2.setText(category);
        ChannelListAdapter2 adapter3 = activity.channelAdapter;
        if (adapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
            throw null;
        }
        adapter3.selectedKey = StringsKt.trim(first.url).toString();
        adapter3.notifyDataSetChanged();
        try {
            RequestBuilder request = Glide.with(activity).load(first.logo);
            ImageView logo = activity.imgPlayerLogo;
            if (logo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgPlayerLogo");
                throw null;
            }
            request.into(logo);
        } catch (Exception e) {
            ImageView logo = activity.imgPlayerLogo;
            if (logo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgPlayerLogo");
                throw null;
            }
            logo.setImageResource(R.drawable.ic_live_tv);
        }
    }

    /**
     * Kind 24: opens a series through openItem with position -1, or shows a not-found toast.
     */
    private void openSeriesFromPanel() {
        SeriesItem item = (SeriesItem) this.secondArg;
        VxCorePanelActivity activity = (VxCorePanelActivity) this.firstArg;
        if (item != null) {
            activity.openItem(item, -1, (TmdbShelfItem) this.thirdArg);
        } else {
            Toast.makeText(activity, "Série não encontrada no catálogo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Kind 25: the same slide-in as kind 19, using the panel activity's dp conversion.
     */
    private void animateItemsInPanel() {
        PanelActionTask updateRunnable = (PanelActionTask) this.secondArg;
        VxCorePanelActivity activity = (VxCorePanelActivity) this.thirdArg;
        try { updateRunnable.invoke(); } catch (Exception ignored) {}
        for (View view : (List<View>) this.firstArg) {
            try {
                view.setAlpha(1f);
                view.setTranslationX(activity.dpToPxF(48));
                view.animate().translationX(0f).setDuration(300L).start();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Kind 26: the same scroll rule as kind 20, for the panel activity, with the same 20dp margins
     * and clamping at 0.
     */
    private void scrollPanelToView() {
        View focused = (HorizontalScrollView) this.secondArg;
        ScrollView scrollView = (ScrollView) this.firstArg;
        VxCorePanelActivity activity = (VxCorePanelActivity) this.thirdArg;
        try {
            Rect rect = new Rect(0, 0, focused.getWidth(), focused.getHeight());
            scrollView.offsetDescendantRectToMyCoords(focused, rect);
            int top = rect.top - activity.dpToPx(20);
            int bottom = rect.bottom + activity.dpToPx(20);
            int scrollY = scrollView.getScrollY();
            int scrollBottom = scrollView.getHeight() + scrollY;
            if (top < scrollY) {
                scrollView.smoothScrollTo(0, top < 0 ? 0 : top);
            } else if (bottom > scrollBottom) {
                int target = bottom - scrollView.getHeight();
                scrollView.smoothScrollTo(0, target < 0 ? 0 : target);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void run() {
        // Any value outside 0 to 26 reaches the default, so an unexpected kind runs the catalog
        // warm-up rather than failing.
        switch (this.kind) {
            case 0: fetchAccessRules(); break;
            case 1: acknowledgeMessage(); break;
            case 2: fetchGeneralConfig(); break;
            case 3: translateView(); break;
            case 4: scheduleGameAlerts(); break;
            case 5: showAlertsScheduled(); break;
            case 6: onServerChanged(); break;
            case 7: onSettingsSaved(); break;
            case 8: validateSession(); break;
            case 9: showPairingCode(); break;
            case 10: syncNodeHealth(); break;
            case 11: showPaymentQr(); break;
            case 12: showErrorState(); break;
            case 13: switchChannel(); break;
            case 14: saveBitmapToFile(); break;
            case 15: openSeriesDetail(); break;
            case 16: setLoadingTitle(); break;
            case 17: openMovieDetail(); break;
            case 18: updateChannelList(); break;
            case 19: animateItemsIn(); break;
            case 20: scrollToVisibleView(); break;
            case 21: showEpisodeDownloadDialog(); break;
            case 22: loadImageIntoView(); break;
            case 23: updateChannelPanel(); break;
            case 24: openSeriesFromPanel(); break;
            case 25: animateItemsInPanel(); break;
            case 26: scrollPanelToView(); break;
            default: warmHomeCatalog(); break;
        }
    }

    /**
     * Kind 0: posts the device MAC to the panel's access-rules endpoint. On a successful,
     * non-blank reply it caches the rules in memory, in prefs and through ContentAccess.saveRules.
     */
    private void fetchAccessRules() {
        String mac = (String) this.secondArg;
        SharedPreferences prefs = (SharedPreferences) this.firstArg;
        Context context = (Context) this.thirdArg;
        String jsonRaw = "";
        try {
            FormBody.Builder params = new FormBody.Builder();
            params.add("mac", mac);
            params.add("device_type", "tv");
            FormBody body = params.build();
            Request.Builder requestBuilder = new Request.Builder();
            // The endpoint path comes from VxEndpointRuntime.NativeConfig.getFile, and
            // buildVxPanelUrl joins it to the panel base.
            requestBuilder.url(ServerSessionManager.buildVxPanelUrl(
                    VxEndpointRuntime.NativeConfig.getFile(19, "get_access_rules.php")));
            requestBuilder.method("POST", body);
            // A no-cache request header asks HTTP caches along the way to revalidate instead of
            // serving a stored reply.
            requestBuilder.header("Cache-Control", "no-cache");
            Request request = requestBuilder.build();
            OkHttpClient httpClient = ContentAccess.httpClient;
            // execute() blocks the calling thread until the reply arrives. The response is closed
            // through closeFinally on both paths below.
            Response response = httpClient.newCall(request).execute();
            try {
                ResponseBody responseBody = response.body();
                // The body is read before the status check. A null body leaves jsonRaw as the
                // empty string, which the blank check then rejects.
                String result = responseBody != null ? responseBody.string() : null;
                if (result != null) {
                    jsonRaw = result;
                }
                if (response.isSuccessful() && !StringsKt.isBlank(jsonRaw)) {
                    // Parsing comes before any write. If parseRules throws, the outer catch takes
                    // it and the stored JSON, fetch time and cached rules stay as they were.
                    AccessRules parsed = ContentAccess.parseRules(jsonRaw);
                    prefs.edit().putString("json", jsonRaw).putLong("fetch_at", System.currentTimeMillis()).apply();
                    ContentAccess.cachedRules = parsed;
                    ContentAccess.saveRules(context, parsed);
                }
            } catch (Throwable e) {
                CloseableKt.closeFinally(response, e);
                throw e;
            }
            CloseableKt.closeFinally(response, null);
        } catch (Exception ignored) {
        } finally {
            // Cleared on every outcome so a later call can start a new fetch.
            ContentAccess.fetchInProgress = false;
        }
    }

    /**
     * Kind 1: acknowledges a panel message by posting the MAC, message id, token and device type.
     * The reply is closed unread and any failure is dropped, so callers get no result.
     */
    private void acknowledgeMessage() {
        String macc = (String) this.secondArg;
        String messageId = (String) this.firstArg;
        String token = (String) this.thirdArg;
        try {
            FormBody.Builder p = new FormBody.Builder();
            p.add("mac", macc);
            p.add("message_id", messageId);
            p.add("message_token", token);
            p.add("device_type", "tv");
            FormBody body = p.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(ServerSessionManager.buildVxPanelUrl(
                    VxEndpointRuntime.NativeConfig.getFile(18, "ack_mac_message.php")));
            requestBuilder.method("POST", body);
            Request ackRequest = requestBuilder.build();
            OkHttpClient httpClient = RemoteMessageChecker.httpClient;
            httpClient.newCall(ackRequest).execute().close();
        } catch (Exception e) {
        }
    }

    /**
     * Kind 2: downloads the panel's general_config JSON, applies it through
     * PanelConfig.applyConfig and always reports a SyncResult to the callback. The result stays
     * (false, false) unless a config was applied.
     */
    private void fetchGeneralConfig() {
        Lambda callback = (Lambda) this.secondArg;
        SharedPreferences prefs = (SharedPreferences) this.firstArg;
        AtomicBoolean fetching = PanelConfig.fetching;
        SyncResult result = new SyncResult(false, false);
        try {
            Context context = (Context) this.thirdArg;
            // The base is bootstrapped only while vxBuildBase is blank. A bootstrap failure is
            // wrapped as a Result failure and discarded, and buildVxRequestUrl below then decides
            // whether a URL exists.
            if (StringsKt.isBlank(ServerSessionManager.vxBuildBase)) {
                try {
                    ServerSessionManager.bootstrapVx(context);
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
            }
            String url = ServerSessionManager.buildVxRequestUrl("general_config", MapsKt.emptyMap());
            // A blank URL skips the request, and the default result is posted.
            if (!StringsKt.isBlank(url)) {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.header("Accept", "application/json");
                Request request = requestBuilder.build();
                OkHttpClient httpClient = PanelConfig.buildClient(context);
                Response response = httpClient.newCall(request).execute();
                try {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        String bodyText = responseBody != null ? responseBody.string() : null;
                        String json = bodyText != null ? bodyText : "";
                        if (!StringsKt.isBlank(json)) {
                            JSONObject object = new JSONObject(json);
                            JSONObject data = object.optJSONObject("data");
                            // Settings are read from the "data" object when the reply nests them
                            // there, otherwise from the top-level object.
                            result = PanelConfig.applyConfig(context, data != null ? data : object);
                            // The fetch time is stored only after a non-blank reply was applied,
                            // not on HTTP errors or empty bodies.
                            prefs.edit().putLong("last_fetch_at", System.currentTimeMillis()).apply();
                        }
                    }
                } catch (Throwable e) {
                    CloseableKt.closeFinally(response, e);
                    throw e;
                }
                CloseableKt.closeFinally(response, null);
            }
        } catch (Throwable ignored) {
        }
        // Reached after any failure too, since the outer catch takes every Throwable. The flag is
        // cleared before the callback is posted.
        fetching.set(false);
        PanelConfig.postResult((Function1) callback, result);
    }

    /**
     * Kind 3: resets the shared boolean holder in secondArg, then translates the weakly held view
     * into the activity's app language if the view still exists.
     */
    private void translateView() {
        Ref.BooleanRef fallbackApplied = (Ref.BooleanRef) this.secondArg;
        fallbackApplied.element = false;
        View view = (View) ((WeakReference) this.firstArg).get();
        if (view != null) {
            Translator.translateView(view, FlixUtils.getAppLanguage((LocalizedActivity) this.thirdArg));
        }
    }

    /**
     * Kind 4: gathers games from the jogos_hoje, jogos_amanha, copa_do_mundo and basquete
     * sections. It keeps the favourite team's games that start in the future and have a channel
     * with a stream URL, schedules an alarm for each and reports the count.
     */
    private void scheduleGameAlerts() {
        ClassificacaoActivity activity = (ClassificacaoActivity) this.firstArg;
        JSONObject json = (JSONObject) this.thirdArg;
        Ref.IntRef count = new Ref.IntRef();
        try {
            ArrayList games = new ArrayList<>();
            games.addAll((Collection) activity.parseGames(json.optJSONObject("jogos_hoje")));
            games.addAll((Collection) activity.parseGames(json.optJSONObject("jogos_amanha")));
            games.addAll((Collection) activity.parseGames(json.optJSONObject("copa_do_mundo")));
            games.addAll((Collection) activity.parseGames(json.optJSONObject("basquete")));
            // Blocked competitions are removed before the favourite-team match.
            Iterable allowed = (Iterable) CompetitionFilter.filterBlockedCompetitions(activity, games);
            ArrayList favoriteGames = new ArrayList<>();
            for (Object item : allowed) {
                GameItem2 game = (GameItem2) item;
                // The favourite team is reloaded and normalized for every game. A blank team
                // matches nothing, so no alarm is scheduled.
                String team = CompetitionFilter.normalizeName(CompetitionFilter.loadFilterSettings(activity).favoriteTeam);
                if (!StringsKt.isBlank(team) && CompetitionFilter.matchesCompetitionRecord(game, team)) {
                    favoriteGames.add(item);
                }
            }
            for (Object item : favoriteGames) {
                GameItem2 game = (GameItem2) item;
                Long startTime = ClassificacaoActivity.startTimeOf(game);
                // A null start time or one already passed skips the game.
                if (startTime != null && startTime > System.currentTimeMillis()) {
                    SportChannel channel = activity.findTeamStanding(game);
                    if (channel != null && !StringsKt.isBlank(channel.streamUrl)) {
                        FlixUtils.scheduleGameAlarm(activity, game, channel, startTime);
                        // Example: three favourite games, one already started and one without a
                        // channel URL, give a count of 1.
                        count.element++;
                    }
                }
            }
        } catch (Exception ignored) {}
        // An exception ends the loop, but alarms scheduled before it stay counted. With a count of
        // 0, nothing is posted.
        if (count.element > 0) {
            Handler handler = activity.handler;
            String sportTitle = (String) this.secondArg;
            // This resolves to the (LocalizedActivity, third, second, kind) constructor, which
            // matches what showAlertsScheduled reads back: activity in firstArg, title in
            // secondArg, the Ref.IntRef count in thirdArg. The all-Object constructor stores its
            // arguments in a different order, so passing the activity as a plain Object would make
            // kind 5 cast the count to ClassificacaoActivity.
            handler.post(new QrCodeTask(activity, count, sportTitle, 5));
        }
    }

    /**
     * Kind 5: toasts the alarm count. For example, count 2 with title "Futebol" gives "2 alerta(s)
     * do Futebol programado(s)".
     */
    private void showAlertsScheduled() {
        ClassificacaoActivity activity = (ClassificacaoActivity) this.firstArg;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Toast.makeText(activity,
                ((Ref.IntRef) this.thirdArg).element + " alerta(s) do " + (String) this.secondArg + " programado(s)",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Kind 6: after a server change, refreshes the server button, closes the dialog and picks the
     * toast text by whether ApplyResult reports a DNS change.
     */
    private void onServerChanged() {
        ConfigActivity activity = (ConfigActivity) this.secondArg;
        activity.updateServerButton();
        ((AlertDialog) this.firstArg).dismiss();
        ApplyResult result = (ApplyResult) this.thirdArg;
        String message;
        if (result.dnsChanged) {
            message = "Servidor alterado. O catálogo anterior foi limpo e está sendo atualizado.";
        } else {
            message = "Servidor alterado. Atualizando o catálogo...";
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Kind 7: copies the saved client name and WhatsApp number onto the activity before
     * setButtonLabels runs, so the labels are rebuilt from the new values.
     */
    private void onSettingsSaved() {
        ConfigActivity activity = (ConfigActivity) this.firstArg;
        activity.clientName = (String) this.secondArg;
        activity.clientWhatsapp = (String) this.thirdArg;
        activity.setButtonLabels();
        Toast.makeText(activity, "Salvo", Toast.LENGTH_SHORT).show();
    }

    /**
     * Kind 8: revalidates the stored credentials on the calling thread. It then hands the result
     * to BackgroundTask kind 1 on the UI thread, together with the credentials and the status
     * view; the result is null if revalidation threw.
     */
    private void validateSession() {
        LocalizedActivity activity = (LocalizedActivity) this.secondArg;
        ValidationResult result = null;
        try {
            result = ServerSessionManager.revalidateCredentials(activity);
        } catch (Exception e) {
        }
        TextView statusView = (TextView) this.thirdArg;
        Credentials credentials = (Credentials) this.firstArg;
        activity.runOnUiThread(new BackgroundTask(activity, result, credentials, statusView, 1));
    }

    /**
     * Kind 9: when the panel answered ok, shows a non-cancelable dialog with a four-character
     * pairing code and wires up its poller. Otherwise it writes the failure into the status text.
     */
    private void showPairingCode() {
        LoginActivity activity = (LoginActivity) this.firstArg;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Pairing pairing = (Pairing) this.thirdArg;
        // The code must be exactly four characters long. Any other length falls through to the
        // status message below.
        if (pairing != null && Intrinsics.areEqual(pairing.status, "ok") && pairing.code.length() == 4) {
            // These Ref holders are shared by reference with PairingPoller,
            // LoginDialogShowListener and DismissCallback, so a change made through one is seen by
            // the others.
            Ref.ObjectRef labelRef = new Ref.ObjectRef();
            labelRef.element = pairing.code;
            Ref.BooleanRef pairingDone = new Ref.BooleanRef();
            Ref.BooleanRef isCancelled = new Ref.BooleanRef();
            Handler handler = new Handler(Looper.getMainLooper());
            TextView labelView = new TextView(activity);
            int padding24 = 24;
            labelView.setText((CharSequence) labelRef.element);
            labelView.setTextSize(46f);
            // Gravity 17 is Gravity.CENTER.
            labelView.setGravity(17);
            labelView.setTextColor(Color.WHITE);
            labelView.setTypeface(Typeface.MONOSPACE);
            // This padding is in raw pixels, unlike the dp-converted padding of the container.
            labelView.setPadding(24, padding24, 24, 14);
            labelView.setBackgroundColor(Color.TRANSPARENT);
            TextView statusLabel = new TextView(activity);
            statusLabel.setText("Aguardando o revendedor digitar este código no painel...");
            statusLabel.setTextSize(15f);
            statusLabel.setGravity(17);
            statusLabel.setTextColor(Color.parseColor("#C9D7F2"));
            statusLabel.setPadding(24, 8, 24, 26);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            int bottomGap = 16;
            int topGap = 8;
            // Container padding is 16dp left and right, 8dp top and 4dp bottom.
            content.setPadding(activity.dpToPx(bottomGap), activity.dpToPx(topGap), activity.dpToPx(bottomGap), activity.dpToPx(4));
            content.addView(labelView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content.addView(statusLabel, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            String title = "Código do revendedor";
            String message = "Envie o código abaixo ao seu revendedor. Ele continuará aparecendo até a ativação ser concluída.";
            String cancel = "Cancelar";
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setView(content)
                    .setNegativeButton(cancel, null)
                    .create();
            // Neither Back nor a tap outside closes the dialog, so the Cancelar button is the exit
            // offered here.
            boolean cancellable = false;
            dialog.setCancelable(cancellable);
            dialog.setCanceledOnTouchOutside(cancellable);
            Ref.ObjectRef pollerRef = new Ref.ObjectRef();
            String cpfOrCode = (String) this.secondArg;
            // pollerRef is filled before the listeners are built and is also passed to the poller
            // itself, so the poller, the show listener and the dismiss callback hold the same
            // holder.
            pollerRef.element = new PairingPoller(pairingDone, isCancelled, dialog, activity,
                    labelRef, cpfOrCode, statusLabel, handler, pollerRef, labelView);
            dialog.setOnShowListener(new LoginDialogShowListener(
                    dialog, handler, activity, cpfOrCode, pairingDone, pollerRef, labelRef));
            // The dismiss callback gets the same handler and poller holder that were given to the
            // poller.
            dialog.setOnDismissListener(new DismissCallback(handler, pollerRef, 1));
            dialog.show();
            return;
        }
        TextView statusView = activity.statusText;
        if (statusView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textStatus");
            throw null;
        }
        // Status text: the panel's message when present and non-blank, a could-not-generate text
        // when it is blank, and a connection-failure text when the reply or its message is null.
        statusView.setText(pairing != null && pairing.message != null
                ? (StringsKt.isBlank(pairing.message) ? "Não foi possível gerar o código" : pairing.message)
                : "Falha de conexão com o painel");
    }

    /**
     * Kind 11: the success counterpart of kind 12. It shows the QR bitmap and a
     * waiting-for-payment status and hides the action button, skipping any view that is null.
     */
    private void showPaymentQr() {
        PaymentCardState card = (PaymentCardState) this.firstArg;
        PaymentActivity activity = (PaymentActivity) this.secondArg;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (card.progress != null) card.progress.setVisibility(View.GONE);
        if (card.imgQR != null) card.imgQR.setImageBitmap((Bitmap) this.thirdArg);
        if (card.txtStatus != null) card.txtStatus.setText("Aguardando pagamento...");
        if (card.btnAcao != null) card.btnAcao.setVisibility(View.GONE);
    }

    /**
     * Kind 13: asks the player to switch from the old channel to the new one, ignoring any
     * exception it throws.
     */
    private void switchChannel() {
        PlayerActivityTv player = (PlayerActivityTv) this.secondArg;
        LiveItem newItem = (LiveItem) this.firstArg;
        LiveItem oldItem = (LiveItem) this.thirdArg;
        try {
            player.playChannel(newItem, oldItem);
        } catch (Exception e) {
        }
    }

    /**
     * Default kind: warms the home-screen caches and publishes a catalog snapshot to
     * SearchHelper.current in two stages. Most steps catch their own failure so the next one still
     * runs.
     */
    private void warmHomeCatalog() {
        TvPerformanceProfile warmProfile = (TvPerformanceProfile) this.secondArg;
        CatalogDatabase repo = (CatalogDatabase) this.firstArg;
        Context appContext = (Context) this.thirdArg;
        try {
            try {
                FlixUtils.warmHomeCache(appContext);
            } catch (Throwable error) {
                // createFailure only wraps the error, and its value is discarded, which turns a
                // failed step into a no-op.
                ResultKt.createFailure(error);
            }
            try {
                HomeCache.INSTANCE.restore(appContext, false);
            } catch (Throwable error) {
                ResultKt.createFailure(error);
            }
            try {
                FlixUtils.loadRecentMovies(appContext);
            } catch (Throwable error) {
                ResultKt.createFailure(error);
            }
            try {
                repo.getCategoryCache(true);
            } catch (Throwable error) {
                ResultKt.createFailure(error);
            }
            try {
                SharedPreferences diskPrefs = appContext.getApplicationContext().getSharedPreferences(
                        "home_disk_cache", Context.MODE_PRIVATE);
                long sportsCachedAt = diskPrefs.getLong("games_at", 0L);
                if (sportsCachedAt > 0L) {
                    long sportsAgeMs = System.currentTimeMillis() - sportsCachedAt;
                    if (0L <= sportsAgeMs && sportsAgeMs < 1_800_001L) {
                        String diskRawCachedSportsJson = diskPrefs.getString("games", null);
                        if (diskRawCachedSportsJson != null) {
                            StringsKt.isBlank(diskRawCachedSportsJson);
                        }
                    }
                }
            } catch (Throwable error) {
                ResultKt.createFailure(error);
            }

            try {
                RequestBuilder posterFallbackRequest = Glide.with(appContext)
                        .load(R.drawable.ic_vs_tv_posters)
                        .thumbnail(0.1f);
                // Integer.MIN_VALUE for width and height is Glide's original-size marker, so the
                // fallback poster is loaded at full size into Glide's cache ahead of use.
                posterFallbackRequest.preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
            } catch (Throwable error) {
                ResultKt.createFailure(error);
            }

            // Every list size below derives from the profile's catalogWarmPageSize.
            int targetFillCount = warmProfile.catalogWarmPageSize;
            Object dbMovieCategories;
            try {
                dbMovieCategories = repo.getMovieCategories();
            } catch (Throwable error) {
                dbMovieCategories = ResultKt.createFailure(error);
            }
            EmptyList emptyList = EmptyList.INSTANCE;
            Object empty = emptyList;
            // A query that threw leaves a Result.Failure, which is replaced by the shared empty
            // list. The same pattern repeats for each query below.
            List movieCategoriesSnapshot = (List) (dbMovieCategories instanceof Result.Failure ? empty : dbMovieCategories);

            Object dbSeriesCategories;
            try {
                dbSeriesCategories = repo.getSeriesCategories();
            } catch (Throwable error) {
                dbSeriesCategories = ResultKt.createFailure(error);
            }
            List seriesCategoriesSnapshot = (List) (dbSeriesCategories instanceof Result.Failure ? empty : dbSeriesCategories);

            Object dbRecentMovies;
            try {
                dbRecentMovies = repo.getRecentMovies(targetFillCount);
            } catch (Throwable error) {
                dbRecentMovies = ResultKt.createFailure(error);
            }
            Collection recentMovies = (Collection) (dbRecentMovies instanceof Result.Failure ? empty : dbRecentMovies);
            if (recentMovies.isEmpty()) {
                Object dbWarmContinue;
                try {
                    dbWarmContinue = repo.getRecentMovies(targetFillCount);
                } catch (Throwable error) {
                    dbWarmContinue = ResultKt.createFailure(error);
                }
                recentMovies = (List) (dbWarmContinue instanceof Result.Failure ? empty : dbWarmContinue);
            }
            List recentViewsSnapshot = (List) recentMovies;

            Object dbRecentSeries;
            try {
                dbRecentSeries = repo.getRecentSeries(targetFillCount);
            } catch (Throwable error) {
                dbRecentSeries = ResultKt.createFailure(error);
            }
            Collection recentSeries = (Collection) (dbRecentSeries instanceof Result.Failure ? empty : dbRecentSeries);
            if (recentSeries.isEmpty()) {
                Object dbWarmSeriesContinue;
                try {
                    dbWarmSeriesContinue = repo.getRecentSeries(targetFillCount);
                } catch (Throwable error) {
                    dbWarmSeriesContinue = ResultKt.createFailure(error);
                }
                recentSeries = (List) (dbWarmSeriesContinue instanceof Result.Failure ? empty : dbWarmSeriesContinue);
            }
            List recentSeriesSnapshot = (List) recentSeries;
            // A first snapshot is published with only recents and categories, using empty lists
            // for the mixed, anime and featured rows, so readers see data before the remaining
            // queries run.
            SearchHelper.current = new CatalogSnapshot(recentViewsSnapshot, recentSeriesSnapshot,
                    emptyList, emptyList, emptyList, movieCategoriesSnapshot, seriesCategoriesSnapshot);

            Object dbLatestMovies;
            try {
                // Movies get the larger half and series the smaller: a target of 15 gives 8 movies
                // and 7 series.
                dbLatestMovies = repo.getMoviesPage(0, (targetFillCount + 1) / 2);
            } catch (Throwable error) {
                dbLatestMovies = ResultKt.createFailure(error);
            }
            List movies = (List) (dbLatestMovies instanceof Result.Failure ? empty : dbLatestMovies);
            Object dbLatestSeries;
            try {
                dbLatestSeries = repo.getSeriesPageWithFallback(0, targetFillCount / 2);
            } catch (Throwable error) {
                dbLatestSeries = ResultKt.createFailure(error);
            }
            List series = (List) (dbLatestSeries instanceof Result.Failure ? empty : dbLatestSeries);
            ArrayList recentAllItems = new ArrayList<>(targetFillCount);
            int maxIndex = Math.max(movies.size(), series.size());
            // Interleaves movie, series, movie and so on. With 8 movies and 7 series, the seventh
            // pass reaches 14 items, and the eighth adds the last movie to reach 15 before the
            // size check ends the loop.
            for (int index = 0; index < maxIndex; index++) {
                MovieItem2 movie = (MovieItem2) CollectionsKt.getOrNull(movies, index);
                if (movie != null) {
                    recentAllItems.add(new MovieItem(movie));
                }
                SeriesItem serie = (SeriesItem) CollectionsKt.getOrNull(series, index);
                if (serie != null) {
                    recentAllItems.add(new SeriesWrapper(serie));
                }
                // The size is checked only after both items of a pass, so a pass that starts one
                // below the target can add two items.
                if (recentAllItems.size() >= targetFillCount) {
                    break;
                }
            }

            ArrayList animeCategories = new ArrayList<>();
            Iterator seriesCategoryIterator = ((Iterable) seriesCategoriesSnapshot).iterator();
            while (seriesCategoryIterator.hasNext()) {
                Object raw = seriesCategoryIterator.next();
                String normalizedName = CatalogDatabase.normalizeSearchText((String) raw);
                // A series category counts as anime when its normalized name contains anime,
                // crunchyroll or otaku.
                if (StringsKt.contains(normalizedName, "anime", false)
                        || StringsKt.contains(normalizedName, "crunchyroll", false)
                        || StringsKt.contains(normalizedName, "otaku", false)) {
                    animeCategories.add(raw);
                }
            }

            // This query has no try of its own. A throw here goes to the outer catch and leaves
            // only the first snapshot published.
            Collection animeItems = (Collection) repo.seriesPageForNames(0, targetFillCount, animeCategories);
            // With no matching categories or no rows, it falls back to series suggestions for the
            // word anime.
            if (animeItems.isEmpty()) {
                Object dbFallbackAnime;
                try {
                    dbFallbackAnime = repo.searchSeriesSuggestions(targetFillCount, "anime");
                } catch (Throwable error) {
                    dbFallbackAnime = ResultKt.createFailure(error);
                }
                animeItems = (List) (dbFallbackAnime instanceof Result.Failure ? empty : dbFallbackAnime);
            }
            List animeCached = (List) animeItems;

            Object dbFeatured;
            try {
                dbFeatured = repo.getNovelaSeries(0, targetFillCount);
            } catch (Throwable error) {
                dbFeatured = ResultKt.createFailure(error);
            }
            // The same failure-to-empty rule, written with the test inverted.
            List featured = (List) (!(dbFeatured instanceof Result.Failure) ? dbFeatured : empty);

            CatalogSnapshot latestSnapshot = new CatalogSnapshot(recentViewsSnapshot, recentSeriesSnapshot,
                    recentAllItems, animeCached, featured, movieCategoriesSnapshot, seriesCategoriesSnapshot);
            // The full snapshot replaces the first one, and poster prefetching is then started
            // with the profile's posterPreloadCount.
            SearchHelper.current = latestSnapshot;
            SearchHelper.prefetchImages(appContext, latestSnapshot, warmProfile.posterPreloadCount);
        } catch (Throwable ignored) {
        } finally {
            // Cleared on every outcome so another warm-up can start.
            SearchHelper.running.set(false);
        }
    }
}
