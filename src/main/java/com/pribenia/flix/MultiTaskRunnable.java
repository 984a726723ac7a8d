/*
 * Bundles a set of small jobs into one Runnable. The constructor stores a target, an argument and
 * a kind, and run() switches on kind to cast both values to the types that job expects. Some jobs
 * block on disk, database or network work and then post follow-up work through the activity's
 * handler: warming Glide's cache, counting catalog rows per category, or fetching location and
 * weather. The other jobs touch views directly, so Android requires them to run on the main
 * thread. Pairing a kind with target or argument types it does not expect throws
 * ClassCastException.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/** Runs one of several small UI or background tasks, selected by {@code kind}. */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 28 each have a case, and any other value falls
     * through to the default splash prefetch.
     */
    public final int kind;
    /**
     * Object the chosen job acts on, cast per kind. It is usually an activity or adapter, but in
     * kinds 2, 7, 9, 10, 12, 23 and 24 it is a view or list and the activity arrives as argument.
     */
    public final Object target;
    /**
     * Second input of the job, such as a URL, item, list, dialog, exception, bitmap or
     * preferences. Its expected type depends entirely on kind.
     */
    public final Object argument;

    /**
     * Only stores the three values; no work happens until run() is called, on whatever thread the
     * caller posts it to.
     */
    public MultiTaskRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Only kind 16 assigns this. It stays null when any step of that lookup fails, and a null
        // value skips the cache write.
        WeatherInfo weather = null;
        // Set in kind 8 only if the system service really is an InputMethodManager. Otherwise it
        // stays null and the keyboard is not shown.
        InputMethodManager inputMethodManager = null;
        switch (this.kind) {
            // Blocking prefetch: submit().get() waits until Glide has downloaded the URL into its
            // disk cache, so this kind must not run on the main thread.
            case 0: {
                MoviePosterAdapter adapter = (MoviePosterAdapter) this.target;
                String url = (String) this.argument;

                try {
                    Glide.with(adapter.activity.getApplicationContext())
                            .downloadOnly()
                            .load(url)
                            .submit()
                            .get();
                    break;
                } catch (Exception ignored) {
                    break;
                } finally {
                    // The finally clause removes the URL from requestedUrls whether the download
                    // worked or threw. A failed URL can therefore be requested again instead of
                    // staying marked.
                    adapter.requestedUrls.remove(url);
                }
            }
            // Deletes the movie's continue-watching entry, then posts MoviesActivityAction kind 10
            // to the UI handler. The post happens whether or not the delete succeeded.
            case 1: {
                MoviesActivity activity = (MoviesActivity) this.target;
                MovieItem2 movie = (MovieItem2) this.argument;
                int stateNone = MoviesActivity.STATE_NONE;

                try {
                    CatalogDatabase repo = activity.repo;
                    if (repo == null) {
                        // An unset repo throws UninitializedPropertyAccessException here. The
                        // catch below swallows it, so the UI task is still posted.
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }

                    repo.removeContinueWatching("movie", movie.url);
                } catch (Exception ignored) {
                }

                activity.uiHandler.post(new MoviesActivityAction(activity, 10));
                break;
            }
            // Runs off the main thread over the category names in target, making one database
            // count per regular category not yet flagged in cacheMap. The MoviesActivity comes in
            // as argument.
            case 2: {
                int stateNone = MoviesActivity.STATE_NONE;
                Iterator iterator = ((ArrayList<String>) this.target).iterator();

                while (iterator.hasNext()) {
                    String category = (String) iterator.next();
                    MoviesActivity activity = (MoviesActivity) this.argument;
                    if (MoviesActivity.isRegularCategory(category)) {
                        ConcurrentHashMap cacheMap = activity.cacheMap;
                        // Categories whose cacheMap entry is already TRUE are skipped, so repeated
                        // runs over the same list query nothing. A missing or FALSE entry is
                        // counted.
                        if (!Intrinsics.areEqual(cacheMap.get(category), Boolean.TRUE)) {
                            int count = 0;

                            try {
                                if (Intrinsics.areEqual(category, "Todos")) {
                                    CatalogDatabase repo = activity.repo;
                                    if (repo == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }

                                    count = repo.countMovies();
                                } else if (Intrinsics.areEqual(category, "Adultos +18")) {
                                    CatalogDatabase repo = activity.repo;
                                    if (repo == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }

                                    count = repo.searchMovies("adult").size();
                                } else {
                                    CatalogDatabase repo = activity.repo;
                                    if (repo == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }

                                    count = repo.countMoviesInCategory(category);
                                }
                            } catch (Exception ignored) {
                                // A failed count is not stored, so a later load counts again.
                                continue;
                            }

                            // On success the count goes into recentCache, the flag is set, a
                            // CategoryPayload2 is cached and MoviesActivityAction kind 9 is
                            // posted. This happens once per counted category, so three newly
                            // counted categories post three UI tasks.
                            Integer boxedCount = count;
                            activity.recentCache.put(category, boxedCount);
                            cacheMap.put(category, Boolean.TRUE);
                            activity.putCache(category, new CategoryPayload2(count));
                            activity.uiHandler.post(new MoviesActivityAction(activity, 9));
                        }
                    }
                }
                break;
            }
            // Closes the dialog while ignoring any exception it throws, then opens
            // VxLauncherBridgeActivity and finishes PaymentActivity.
            case 3: {
                Dialog dialog = (Dialog) this.target;
                int initialState = PaymentActivity.INITIAL_STATE;

                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }

                PaymentActivity activity = (PaymentActivity) this.argument;
                // Starting or finishing is skipped when the activity is already finishing or
                // destroyed, for example when this runs after the screen was closed.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.startActivity(new Intent(activity, VxLauncherBridgeActivity.class));
                    activity.finish();
                }
                break;
            }
            // Shows a payment error: it hides the progress view (8 is View.GONE), writes the
            // exception message into the status text and resets the timer to --:--. Argument must
            // be an Exception, and a null message is concatenated as the text null.
            case 4: {
                PixActivity activity = (PixActivity) this.target;
                View progressView = activity.progressBar;
                if (progressView == null) {
                    // Each unset view property throws here, and nothing in this kind catches the
                    // exception.
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }

                progressView.setVisibility(8);
                TextView statusText = activity.statusText;
                if (statusText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                    throw null;
                }

                statusText.setText("Erro ao gerar pagamento: " + ((Exception) this.argument).getMessage());
                TextView timerText = activity.timerText;
                if (timerText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtTimer");
                    throw null;
                }

                timerText.setText("--:--");
                break;
            }
            // Shows the generated QR bitmap. It hides the progress view, makes the image visible
            // (0 is View.VISIBLE), sets the waiting status, hides the action button and then
            // starts PixCountdownTask kind 0.
            case 5: {
                PixActivity activity = (PixActivity) this.target;
                View progressView = activity.progressBar;
                if (progressView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }

                progressView.setVisibility(8);
                ImageView qrImage = activity.qrImage;
                if (qrImage == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imgQR");
                    throw null;
                }

                qrImage.setVisibility(0);
                qrImage = activity.qrImage;
                if (qrImage == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imgQR");
                    throw null;
                }

                qrImage.setImageBitmap((Bitmap) this.argument);
                TextView statusText = activity.statusText;
                if (statusText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                    throw null;
                }

                statusText.setText("Aguardando pagamento...");
                View actionButton = activity.actionButton;
                if (actionButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                    throw null;
                }

                actionButton.setVisibility(8);
                // The flag is set before the countdown task is posted, so it is already true
                // whenever that task runs.
                activity.awaitingPayPal = true;
                activity.handler.post(new PixCountdownTask(activity, 0));
                break;
            }
            // Dismisses the dialog, starts VxLauncherBridgeActivity and finishes PixActivity.
            // Unlike kind 3, dismiss is not wrapped in try and the activity state is not checked.
            case 6: {
                int flagsNone = PixActivity.FLAGS_NONE;
                ((Dialog) this.target).dismiss();
                PixActivity activity;
                (activity = (PixActivity) this.argument)
                        .startActivity(new Intent(activity, VxLauncherBridgeActivity.class));
                activity.finish();
                break;
            }
            // Makes the text view visible and fades it to full opacity over 120 ms. It first
            // cancels any running animation so an earlier fade cannot keep changing alpha.
            // ViewActionTask kind 2 is then scheduled on controlsHandler to run 4200 ms later.
            case 7: {
                int actionId = PlayerActivity.INITIAL_FLAGS;
                TextView view = (TextView) this.target;
                view.setVisibility(0);
                view.animate().cancel();
                view.animate().alpha(1.0F).setDuration(120L).start();
                ((PlayerActivity) this.argument).controlsHandler
                        .postDelayed(new ViewActionTask(view, 2), 4200L);
                break;
            }
            // Opens the soft keyboard for the EditText, where flag 1 is
            // InputMethodManager.SHOW_IMPLICIT. A missing or wrong-typed service leaves the
            // manager null and nothing happens, and any exception is ignored.
            case 8: {
                Context activity = (PlayerActivityTv) this.target;
                EditText input = (EditText) this.argument;
                AtomicInteger instanceCounter = PlayerActivityTv.instanceCounter;

                try {
                    Object service = activity.getSystemService("input_method");
                    if (service instanceof InputMethodManager) {
                        inputMethodManager = (InputMethodManager) service;
                    }

                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(input, 1);
                    }
                } catch (Exception ignored) {
                }
                break;
            }
            // Hides the frame (8 is GONE), then schedules a refresh only if the activity has not
            // requested finish and is neither finishing nor destroyed.
            case 9: {
                AtomicInteger instanceCounter = PlayerActivityTv.instanceCounter;
                ((FrameLayout) this.target).setVisibility(8);
                PlayerActivityTv activity = (PlayerActivityTv) this.argument;
                if (!activity.finishRequested && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.scheduleRefresh();
                }
                break;
            }
            // Acts only when the RecyclerView is idle (scroll state 0), so a list that is still
            // scrolling is left alone. resumeAfterSeek runs for any idle list, but
            // updateVisibleItems runs only when the list is channelList2, compared by reference.
            case 10: {
                RecyclerView recyclerView = (RecyclerView) this.target;
                if (recyclerView.getScrollState() == 0) {
                    PlayerActivityTv activity = (PlayerActivityTv) this.argument;
                    PlayerActivityTv.resumeAfterSeek(activity);
                    if (recyclerView == activity.channelList2) {
                        activity.updateVisibleItems();
                    }
                }
                break;
            }
            // Starts a non-blocking Glide preload of a local file using the poster request
            // options. Any exception while building the request is ignored.
            case 11: {
                Context context = (Context) this.target;
                File file = (File) this.argument;

                try {
                    Glide.with(context)
                            .load(file)
                            .apply(PosterLoader.buildRequestOptions(context))
                            .preload();
                    break;
                } catch (Exception ignored) {
                    break;
                }
            }
            // Hides the layout, ignoring failures. refreshLayout sits outside the try, so it
            // always runs and its own exceptions propagate.
            case 12: {
                View layout = (LinearLayout) this.target;
                int defaultState = Premium4UnifiedActivity.DEFAULT_STATE;

                try {
                    layout.setVisibility(8);
                } catch (Exception ignored) {
                }

                ((Premium4UnifiedActivity) this.argument).refreshLayout();
                break;
            }
            // Drops category names that contain an adult keyword and orders the rest through
            // ServerSessionManager with the section key "live". It then stores the result and
            // rebinds the channel-categories adapter.
            case 13: {
                int defaultState = Premium4UnifiedActivity.DEFAULT_STATE;
                Iterable items = (Iterable) this.argument;
                List adultKeywords = AdultAccess.ADULT_KEYWORDS;
                ArrayList list = new ArrayList();

                for (Object item : items) {
                    Object item1;
                    Object item2 = item1 = item;
                    // Each item is cast to String, and kept items are added in their original
                    // order before ordering. For example, [A, X, B] with X matching a keyword
                    // passes [A, B] on.
                    if (!AdultAccess.containsAdultKeyword((String) item1)) {
                        list.add(item2);
                    }
                }

                Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.target;
                List list1 = ServerSessionManager.orderVisibleCategories(activity, "live", list);
                activity.channelCategories = list1;
                ArrayAdapter adapter = activity.channelCategoriesAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelCategoriesAdapter");
                    throw null;
                }

                // The adapter is cleared, refilled with the ordered list and then notified, so
                // afterwards it holds exactly that list.
                adapter.clear();
                adapter = activity.channelCategoriesAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelCategoriesAdapter");
                    throw null;
                }

                Collection collection = (Collection) list1;
                adapter.addAll(collection);
                adapter = activity.channelCategoriesAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelCategoriesAdapter");
                    throw null;
                }

                adapter.notifyDataSetChanged();
                // With at least one category, the first becomes selected and row 0 is checked. An
                // empty list leaves the previous selectedChannelCategory unchanged, and
                // refreshChannelPanel runs either way.
                if (!collection.isEmpty()) {
                    activity.selectedChannelCategory = (String) CollectionsKt.first(list1);
                    AbsListView listChannelCategories = activity.listChannelCategories;
                    if (listChannelCategories == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listChannelCategories");
                        throw null;
                    }

                    listChannelCategories.setItemChecked(0, true);
                }

                activity.refreshChannelPanel();
                break;
            }
            // Keeps at most the first three items and joins their transformed strings with "#"
            // into a key; limit -1 means the join is never truncated. For example, [a, b, c, d]
            // builds the key from a, b and c only, and a second run with the same list finds an
            // equal key and size and changes nothing.
            case 14: {
                int defaultState = Premium4UnifiedActivity.DEFAULT_STATE;
                List items = CollectionsKt.take((ArrayList) this.target, 3);
                Premium4UnifiedActivity activity;
                String key =
                        CollectionsKt.joinToString(items, "#", "", "", -1, "...", new Premium4ActionContinuation(
                                        0, activity = (Premium4UnifiedActivity) this.argument));
                boolean same = key.equals(activity.lastCategoriesKey);

                ArrayList displayItems = activity.displayItems;
                // When the key or the item count differs, the new key is stored, displayItems is
                // replaced, the index resets to 0 and the list is refreshed with true.
                if (!same || displayItems.size() != items.size()) {
                    activity.lastCategoriesKey = key;
                    displayItems.clear();
                    displayItems.addAll((Collection) items);
                    activity.displayIndex = 0;
                    activity.refreshChannelList(true);
                }
                break;
            }
            // Passes the argument list straight to showChannelList; this case makes no copy.
            case 15: {
                int defaultState = Premium4UnifiedActivity.DEFAULT_STATE;
                List items = (List) this.argument;
                ((Premium4UnifiedActivity) this.target).showChannelList(items);
                break;
            }
            // Blocking network work. It looks up the device's location by IP, then fetches the
            // current weather for those coordinates, and on success sets weatherInfo and caches it
            // in prefs. Blank text, a missing field or NaN at any step, or any exception, silently
            // ends the chain and leaves the previous weatherInfo in place.
            case 16: {
                Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.target;
                SharedPreferences prefs = (SharedPreferences) this.argument;
                int defaultState = Premium4UnifiedActivity.DEFAULT_STATE;

                try {
                    String ipResponse = activity.fetchText(AppConfig.geoIpUrl());
                    if (!StringsKt.isBlank(ipResponse)) {
                        JSONObject ipObject = new JSONObject(ipResponse);
                        // A response without a success field counts as successful; only an
                        // explicit false stops here.
                        if (ipObject.optBoolean("success", true)) {
                            String rawCity =
                                    StringsKt.trim(ipObject.optString("city")).toString();
                            // A blank city falls back to region. regionCode also falls back to
                            // region, so the same text can fill both values.
                            String city =
                                    StringsKt.isBlank(rawCity)
                                            ? StringsKt.trim(ipObject.optString("region"))
                                                    .toString()
                                            : rawCity;

                            String regionCode =
                                    StringsKt.trim(ipObject.optString("region_code")).toString();
                            if (StringsKt.isBlank(regionCode)) {
                                regionCode =
                                        StringsKt.trim(ipObject.optString("region")).toString();
                            }

                            // NaN defaults mark missing coordinates. Both coordinates must be
                            // present and the city non-blank before the forecast request is made.
                            double latitude = ipObject.optDouble("latitude", Double.NaN);
                            double longitude = ipObject.optDouble("longitude", Double.NaN);
                            if (!StringsKt.isBlank(city)
                                    && !Double.isNaN(latitude)
                                    && !Double.isNaN(longitude)) {
                                // Coordinates are appended as Java formats a double, for example
                                // -23.5. The query asks for temperature, weather code and day flag
                                // for one day in the location's time zone.
                                String forecastResponse =
                                        activity.fetchText(
                                                AppConfig.weatherUrl() + "?latitude="
                                                        + latitude
                                                        + "&longitude="
                                                        + longitude
                                                        + "&current=temperature_2m,weather_code,is_day&timezone=auto&forecast_days=1");

                                if (!StringsKt.isBlank(forecastResponse)) {
                                    JSONObject weatherJson =
                                            new JSONObject(forecastResponse).optJSONObject("current");
                                    if (weatherJson != null) {
                                        double temperatureValue =
                                                weatherJson.optDouble(
                                                        "temperature_2m", Double.NaN);

                                        if (!Double.isNaN(temperatureValue)) {
                                            // A blank region code is shown as "--".
                                            String stateLabel =
                                                    StringsKt.isBlank(regionCode)
                                                            ? "--"
                                                            : regionCode;

                                            // Math.round rounds half up, so 21.5 becomes 22 and
                                            // -0.5 becomes 0. A missing weather_code defaults to
                                            // 3, and a missing is_day counts as day.
                                            int temperature = (int) Math.round(temperatureValue);
                                            int weatherCode =
                                                    weatherJson.optInt("weather_code", 3);

                                            boolean isDay = weatherJson.optInt("is_day", 1) == 1;
                                            weather =
                                                    new WeatherInfo(
                                                            city,
                                                            stateLabel,
                                                            temperature,
                                                            weatherCode,
                                                            isDay);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

                // Only a complete result is stored. cached_at gets the current epoch milliseconds
                // and payload a JSON object with the five fields, and apply() writes
                // asynchronously. If building the JSON throws, nothing is written, although
                // weatherInfo is already set.
                if (weather != null) {
                    activity.weatherInfo = weather;
                    try {
                        SharedPreferences.Editor editor =
                                prefs.edit()
                                        .putLong(
                                                "cached_at",
                                                System.currentTimeMillis());

                        JSONObject payloadObject = new JSONObject();
                        payloadObject.put("city", weather.city);
                        payloadObject.put("state", weather.state);
                        payloadObject.put("temperature", weather.temperature);
                        payloadObject.put("weatherCode", weather.weatherCode);
                        payloadObject.put("isDay", weather.isDay);

                        editor.putString("payload", payloadObject.toString()).apply();
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
            // Requests focus for the text view only while the SPORTS section is active and focus
            // is enabled; otherwise nothing happens.
            case 17: {
                Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.target;
                View focusTarget = (TextView) this.argument;
                int defaultState = Premium4UnifiedActivity.DEFAULT_STATE;

                try {
                    if (activity.section == Section.SPORTS && activity.focusEnabled) {
                        focusTarget.requestFocus();
                    }
                } catch (Exception ignored) {
                }
                break;
            }
            case 18: {
                ScrollView scroll = (ScrollView) this.argument;
                Premium4UnifiedActivity.scrollIntoView(
                        (Premium4UnifiedActivity) this.target, scroll);
                break;
            }
            // Shows a short toast (duration 0 is LENGTH_SHORT) anchored at bottom centre (81 is
            // Gravity.BOTTOM | CENTER_HORIZONTAL) and lifted 120 dp from the edge. Any failure is
            // ignored.
            case 19: {
                RecordingPlayerActivity activity = (RecordingPlayerActivity) this.target;
                String message = (String) this.argument;
                int defaultValue = RecordingPlayerActivity.defaultValue;

                try {
                    Toast toast = Toast.makeText((Context) activity, (CharSequence) message, 0);
                    toast.setGravity(81, 0, activity.dpToPx(120));
                    toast.show();
                    break;
                } catch (Exception ignored) {
                    break;
                }
            }
            // Switches the player to a new item in two stages. First it stops and clears, ignoring
            // errors so that a failed teardown does not block the new item. Then it sets the item,
            // prepares and plays, and any failure there shows "Erro ao abrir" and calls
            // exitToLive.
            case 20: {
                RecordingPlayerActivity activity = (RecordingPlayerActivity) this.target;
                MediaItem mediaSource = (MediaItem) this.argument;

                try {
                    ExoPlayer player = activity.player;
                    if (player == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }

                    player.stop();

                    ExoPlayer wrapper = activity.player;
                    if (wrapper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }

                    wrapper.clearMediaItems();
                } catch (Exception ignored) {
                }

                try {
                    ExoPlayer wrapper = activity.player;
                    if (wrapper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }

                    wrapper.setMediaItem(mediaSource);

                    ExoPlayer player = activity.player;
                    if (player == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }

                    player.prepare();

                    player = activity.player;
                    if (player == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }

                    player.setPlayWhenReady(true);
                    wrapper = activity.player;
                    if (wrapper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }

                    wrapper.play();
                } catch (Exception ignored) {
                    activity.showMessage("Erro ao abrir");
                    activity.exitToLive();
                }
                break;
            }
            // The same bottom-centre short toast as kind 19, offset with RecordingsActivity's dp
            // helper.
            case 21: {
                RecordingsActivity activity = (RecordingsActivity) this.target;
                String message = (String) this.argument;
                int maxVisibleRows = RecordingsActivity.MAX_VISIBLE_ROWS;

                try {
                    Toast toast = Toast.makeText((Context) activity, (CharSequence) message, 0);
                    toast.setGravity(81, 0, activity.dp(120));
                    toast.show();
                    break;
                } catch (Exception ignored) {
                    break;
                }
            }
            // Replaces the recordings, resets the selection to 0 and notifies the adapter. The
            // empty text and the list are toggled so exactly one is visible.
            case 22: {
                ArrayList recordings = (ArrayList) this.argument;
                RecordingsActivity activity = (RecordingsActivity) this.target;
                // The list is assigned by reference, so the activity and the caller hold the same
                // ArrayList afterwards.
                activity.recordings = recordings;
                activity.selectedIndex = 0;
                BaseAdapter adapter = activity.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }

                adapter.notifyDataSetChanged();
                View emptyTxt = activity.emptyTxt;
                if (emptyTxt == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("emptyTxt");
                    throw null;
                }

                emptyTxt.setVisibility(activity.recordings.isEmpty() ? 0 : 8);
                ListView listView = activity.listView;
                if (listView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listView");
                    throw null;
                }

                listView.setVisibility(activity.recordings.isEmpty() ? 8 : 0);
                // With recordings, row 0 is selected and the list takes focus. With none, focus is
                // left where it was.
                if (!activity.recordings.isEmpty()) {
                    listView = activity.listView;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listView");
                        throw null;
                    }

                    listView.setSelection(0);
                    listView = activity.listView;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listView");
                        throw null;
                    }

                    listView.requestFocus();
                }
                break;
            }
            case 23: {
                int defaultZero = SeriesActivity.defaultZero;
                Iterator iterator = ((ArrayList<String>) this.target).iterator();

                while (iterator.hasNext()) {
                    String category = (String) iterator.next();
                    SeriesActivity activity = (SeriesActivity) this.argument;
                    if (SeriesActivity.isRegularCategory(category)) {
                        ConcurrentHashMap requestMap = activity.requestMap;
                        // Same pattern as the movie counts: each category is counted once, and a
                        // failed count is not stored.
                        if (!Intrinsics.areEqual(requestMap.get(category), Boolean.TRUE)) {
                            int count = 0;

                            try {
                                if (Intrinsics.areEqual(category, "Todos")) {
                                    CatalogDatabase repo =
                                            activity.repo;
                                    if (repo == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    count = repo.countSeriesRows();
                                } else if (Intrinsics.areEqual(category, "Adultos +18")) {
                                    CatalogDatabase repo =
                                            activity.repo;
                                    if (repo == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    count = repo.searchSeries("adult").size();
                                } else {
                                    CatalogDatabase repo =
                                            activity.repo;
                                    if (repo == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                    count = repo.countSeriesInCategory(category);
                                }
                            } catch (Exception ignored) {
                                // A failed count is not stored, so a later load counts again.
                                continue;
                            }

                            Integer boxedCount = count;
                            activity.recentCache.put(category, boxedCount);
                            requestMap.put(category, Boolean.TRUE);
                            activity.putCache(category, new CategoryPayload(count));
                            activity.uiHandler.post(new SeriesActivityTask(activity, 6));
                        }
                    }
                }
                break;
            }
            // Scrolls the season strip so the target view sits 40 px from the left edge, clamped
            // at 0. A view at left 30 gives scrollX 0, and one at 300 gives 260.
            case 24: {
                int zeroIndex = SeriesDetailsActivity.ZERO_INDEX;
                int scrollX = ((View) this.target).getLeft() - 40;
                if (scrollX < 0) {
                    scrollX = 0;
                }

                HorizontalScrollView seasonScroll = ((SeriesDetailsActivity) this.argument).seasonScroll;
                if (seasonScroll == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seasonScroll");
                    throw null;
                }

                seasonScroll.smoothScrollTo(scrollX, 0);
                break;
            }
            // Only the size of the list reaches updateInfoBadges; its elements are not read here.
            case 25: {
                int size = ((List) this.argument).size();
                int zeroIndex = SeriesDetailsActivity.ZERO_INDEX;
                ((SeriesDetailsActivity) this.target).updateInfoBadges(size);
                break;
            }
            // Rebuilds one button per season number in argument, then restores a season selection
            // or focus. It returns at once if the activity is finishing or destroyed, so no views
            // are built for a closing screen.
            case 26: {
                SeriesDetailsActivity activity = (SeriesDetailsActivity) this.target;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                ArrayList itemList = activity.itemList;
                // Both the stored items and the old buttons are cleared before adding, so a
                // repeated run does not duplicate seasons.
                itemList.clear();
                ViewGroup seasonContainer = activity.seasonContainer;
                if (seasonContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                    throw null;
                }

                seasonContainer.removeAllViews();
                itemList.addAll((Collection) ((List) this.argument));
                Iterator iterator = itemList.iterator();

                int savedSeason = -1;
                while (iterator.hasNext()) {
                    int seasonNumber = ((Number) iterator.next()).intValue();
                    Button button = new Button((Context) activity);
                    // The label is T plus the number padded to two digits, so 3 gives T03 and 12
                    // gives T12.
                    button.setText((CharSequence) ("T" + StringsKt.padStart(String.valueOf(seasonNumber), 2, '0')));
                    button.setBackground(activity.getDrawable(2131231489));
                    button.setAllCaps(false);
                    // -1 is the ARGB int for opaque white.
                    button.setTextColor(-1);
                    button.setPadding(
                            activity.dp(16),
                            activity.dp(5),
                            activity.dp(16),
                            activity.dp(5));

                    button.setTextSize(13.0F);
                    ViewGroup.MarginLayoutParams params =
                            new LinearLayout.LayoutParams(activity.dp(82), activity.dp(42));

                    params.setMarginEnd(activity.dp(12));
                    button.setLayoutParams((ViewGroup.LayoutParams) params);
                    button.setFocusable(true);
                    // The button is focusable for key navigation, but not in touch mode, so a tap
                    // clicks it without first taking focus.
                    button.setFocusableInTouchMode(false);
                    // Each listener captures this button's season number, so focus, click and key
                    // events act on their own season.
                    button.setOnFocusChangeListener(
                            new FocusStyleListener3(activity, seasonNumber, 5));
                    button.setOnClickListener(new ClickActionListener(activity, button, seasonNumber, 6));
                    button.setOnKeyListener(new ButtonKeyListener(activity, button, seasonNumber));
                    seasonContainer = activity.seasonContainer;
                    if (seasonContainer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                        throw null;
                    }

                    seasonContainer.addView((View) button);
                }

                // Prefer the saved season, then the legacy per-series key, then the first season.
                savedSeason = activity.getPrefInt(activity.lastSeasonNumKey());
                // A stored value counts only if it is positive and still among the loaded seasons.
                // For example, a saved 5 for a show with seasons [1, 2] falls through to the next
                // key.
                if (savedSeason <= 0 || !itemList.contains(savedSeason)) {
                    savedSeason = activity.getPrefInt("series_last_season_" + activity.seriesKey());
                    if (savedSeason <= 0 || !itemList.contains(savedSeason)) {
                        Integer firstSeason = (Integer) CollectionsKt.firstOrNull(itemList);
                        savedSeason = firstSeason != null ? (int) firstSeason : -1;
                    }
                }

                // With no seasons at all, savedSeason stays -1 and focus goes to the favourite
                // button instead of a season. Both paths set hasRestoredFocus.
                if (savedSeason > 0) {
                    activity.selectSeason(savedSeason, true);
                    activity.hasRestoredFocus = true;
                    break;
                }

                View favButton = activity.btnFavHeartSerie;
                if (favButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
                    throw null;
                }

                favButton.requestFocus();
                activity.hasRestoredFocus = true;
                break;
            }
            // The same fade-in as kind 7, but the follow-up is ViewActionTask kind 4 on
            // SeriesPlayerActivity's uiHandler after 4200 ms.
            case 27: {
                int zeroIndex = SeriesPlayerActivity.ZERO_INDEX;
                TextView view = (TextView) this.target;
                view.setVisibility(0);
                view.animate().cancel();
                view.animate().alpha(1.0F).setDuration(120L).start();
                ((SeriesPlayerActivity) this.argument).uiHandler
                        .postDelayed(new ViewActionTask(view, 4), 4200L);
                break;
            }
            // The same blocking cache download as kind 0. The finally clause clears the URL from
            // prefetchQueued so it can be queued again after either outcome.
            case 28: {
                GridAdapter adapter = (GridAdapter) this.target;
                String url = (String) this.argument;

                try {
                    Glide.with(adapter.activity.getApplicationContext())
                            .downloadOnly()
                            .load(url)
                            .submit()
                            .get();
                    break;
                } catch (Exception ignored) {
                    break;
                } finally {
                    adapter.prefetchQueued.remove(url);
                }
            }
            // Handles every kind not listed above: non-blocking Glide preloads, run only while the
            // splash activity is active and neither finishing nor destroyed.
            default: {
                SplashActivity activity = (SplashActivity) this.target;
                LinkedHashSet urls = (LinkedHashSet) this.argument;
                if (activity.active && !activity.isFinishing() && !activity.isDestroyed()) {
                    // Only the part of the set returned by CollectionsKt.take(urls, 2) is iterated. The set keeps
                    // insertion order.
                    Iterator iterator = ((List) CollectionsKt.take(urls, 2)).iterator();

                    while (iterator.hasNext()) {
                        String url = (String) iterator.next();

                        try {
                            // Each URL has its own try, so one failing URL does not stop the next.
                            Glide.with(activity).downloadOnly().load(url).preload();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }
}
