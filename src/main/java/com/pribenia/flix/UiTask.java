/*
 * Runs one of twelve small actions chosen by taskId, each casting target and argument to the types
 * that branch needs. Most branches change state on the browse, boot-gate or core-panel activities:
 * moving focus, starting a search, preloading images, starting the post-login work once, refilling
 * the category list, hiding an overlay or focusing the sports view. Branch 7 clears a database
 * table and posts its count through the panel's main handler. Branch 10 makes two network requests
 * and caches the weather in the given preferences. A target or argument of the wrong type makes
 * the cast throw ClassCastException.
 */
package com.pribenia.flix;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class UiTask implements Runnable {
    /**
     * Values 0 to 10 pick a named branch; every other value runs the default sports-focus branch.
     */
    public final int taskId;
    public final Object argument;
    /**
     * Typed as KeyEvent.Callback so that both views and activities fit; each branch casts it.
     */
    public final KeyEvent.Callback target;

    public UiTask(KeyEvent.Callback callback, Object obj, int i) {
        this.taskId = i;
        this.target = callback;
        this.argument = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            case 0:
                Button button = (Button) this.target;
                Button button2 = (Button) this.argument;
                // A null target falls back to the argument button. If both are null, the
                // NullPointerException is swallowed and nothing happens.
                Button button3 = button == null ? button2 : button;
                try {
                    button3.requestFocus();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                StreamingBrowseActivity streamingBrowseActivity = (StreamingBrowseActivity) this.target;
                streamingBrowseActivity.searchQuery = (String) this.argument;
                // The query is stored, the session snapshot saved and a search started with false,
                // in that order; branch 4 follows the same order for VxBrowseNodeActivity.
                streamingBrowseActivity.saveSessionSnapshot();
                streamingBrowseActivity.startSearch(false);
                return;
            case 2:
                VxBootGateActivity vxBootGateActivity = (VxBootGateActivity) this.target;
                LinkedHashSet linkedHashSet = (LinkedHashSet) this.argument;
                // Skipped when the activity is inactive, finishing or destroyed, since Glide.with
                // throws for a destroyed activity.
                if (vxBootGateActivity.active && !vxBootGateActivity.isFinishing() && !vxBootGateActivity.isDestroyed()) {
                    // Preload the first two images only
                    for (String str : (List<String>) CollectionsKt.take(linkedHashSet, 2)) {
                        // Each preload has its own catch, so one failing URL does not stop the
                        // other. The set's insertion order decides which two are taken, and a
                        // smaller set yields fewer.
                        try {
                            Glide.with(vxBootGateActivity).downloadOnly().load(str).preload();
                        } catch (Exception unused2) {
                        }
                    }
                    return;
                }
                return;
            case 3:
                VxBootGateActivity vxBootGateActivity2 = (VxBootGateActivity) this.target;
                DeviceAuthorizationResult2 deviceAuthorizationResult2 = (DeviceAuthorizationResult2) this.argument;
                if (vxBootGateActivity2.active && !vxBootGateActivity2.isFinishing() && !vxBootGateActivity2.isDestroyed()) {
                    String str2 = deviceAuthorizationResult2.dns;
                    String str3 = deviceAuthorizationResult2.user;
                    String str4 = deviceAuthorizationResult2.pass;
                    String str5 = deviceAuthorizationResult2.nome;
                    String str6 = deviceAuthorizationResult2.whatsapp;
                    String str7 = deviceAuthorizationResult2.vencimento;
                    ArrayList arrayList = deviceAuthorizationResult2.dnsList;
                    int i5 = deviceAuthorizationResult2.revendedorId;
                    // launched makes the hand-off happen once: a second run after it is set does
                    // nothing. The work runs on a newly started, unnamed daemon thread, and
                    // priority -1 leaves the default priority.
                    if (!vxBootGateActivity2.launched) {
                        vxBootGateActivity2.launched = true;
                        ThreadsKt.thread(true, true, null, null, -1, new PostLoginAction(vxBootGateActivity2, str2, str3, str4, str5, str6, str7, i5, arrayList, 3));
                    }
                }
                return;
            case 4:
                VxBrowseNodeActivity vxBrowseNodeActivity = (VxBrowseNodeActivity) this.target;
                vxBrowseNodeActivity.searchQuery = (String) this.argument;
                vxBrowseNodeActivity.cacheCurrentSession();
                vxBrowseNodeActivity.startSearch(false);
                return;
            case 5:
                VxCorePanelActivity.updateHeaderFade((VxCorePanelActivity) this.target, (ScrollView) this.argument);
                return;
            case 6:
                // Categories for "live" are reordered by ServerSessionManager and kept in
                // pendingPayload before the adapter is refilled.
                List list = ServerSessionManager.orderVisibleCategories((VxCorePanelActivity) this.target, "live", (List) this.argument);
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) this.target;
                vxCorePanelActivity.pendingPayload = list;
                ArrayAdapter arrayAdapter = vxCorePanelActivity.homeController;
                if (arrayAdapter == null) {
                    // An unset adapter throws UninitializedPropertyAccessException naming
                    // channelCategoriesAdapter; the three checks guard the clear, addAll and
                    // notify steps.
                    Intrinsics.throwUninitializedPropertyAccessException("channelCategoriesAdapter");
                    throw null;
                }
                arrayAdapter.clear();
                ArrayAdapter arrayAdapter2 = vxCorePanelActivity.homeController;
                if (arrayAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelCategoriesAdapter");
                    throw null;
                }
                arrayAdapter2.addAll(list);
                ArrayAdapter arrayAdapter3 = vxCorePanelActivity.homeController;
                if (arrayAdapter3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelCategoriesAdapter");
                    throw null;
                }
                arrayAdapter3.notifyDataSetChanged();
                // With a non-empty list, the first category becomes searchQuery and row 0 is
                // checked. An empty list leaves searchQuery as it was, and the list is shown
                // either way.
                if (!list.isEmpty()) {
                    vxCorePanelActivity.searchQuery = (String) CollectionsKt.first(list);
                    AbsListView absListView = vxCorePanelActivity.categoryListView;
                    if (absListView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listChannelCategories");
                        throw null;
                    }
                    absListView.setItemChecked(0, true);
                }
                vxCorePanelActivity.showCategoryList();
                return;
            case 7:
                VxCorePanelActivity vxCorePanelActivity2 = (VxCorePanelActivity) this.target;
                // Stays 0 when the repository is unset (its exception is caught) or the delete
                // fails, so ImageButtonTask always receives a count.
                int iDelete = 0;
                try {
                    CatalogDatabase catalogDatabase = vxCorePanelActivity2.repository;
                    if (catalogDatabase == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // A null where clause deletes every row of continue_watching and returns how
                    // many rows were removed.
                    iDelete = catalogDatabase.dbHelper.getWritableDatabase().delete("continue_watching", null, null);
                } catch (Exception unused3) {
                }
                vxCorePanelActivity2.mainHandler.post(new ImageButtonTask(vxCorePanelActivity2, (ImageButton) this.argument, iDelete));
                return;
            case 8:
                ((VxCorePanelActivity) this.target).bindPremiumItems((List) this.argument);
                return;
            case 9:
                LinearLayout linearLayout = (LinearLayout) this.target;
                try {
                    // 8 is View.GONE. A failure here is ignored so that onOverlayHidden still
                    // runs.
                    linearLayout.setVisibility(8);
                } catch (Exception unused4) {
                }
                ((VxCorePanelActivity) this.argument).onOverlayHidden();
                return;
            case 10:
                VxCorePanelActivity vxCorePanelActivity3 = (VxCorePanelActivity) this.target;
                SharedPreferences sharedPreferences = (SharedPreferences) this.argument;
                WeatherInfo weatherInfo2 = null;
                // Resolve location from the IP, then fetch the current weather for it
                try {
                    String locationResponse = vxCorePanelActivity3.fetchText(AppConfig.geoIpUrl());
                    if (!StringsKt.isBlank(locationResponse)) {
                        JSONObject jSONObject = new JSONObject(locationResponse);
                        // success defaults to true when absent, so only an explicit false rejects
                        // the response.
                        if (jSONObject.optBoolean("success", true)) {
                            // City falls back to region when blank, while state prefers
                            // region_code and falls back to region; all values are trimmed.
                            String city = StringsKt.trim(jSONObject.optString("city")).toString();
                            if (StringsKt.isBlank(city)) {
                                city = StringsKt.trim(jSONObject.optString("region")).toString();
                            }
                            String state = StringsKt.trim(jSONObject.optString("region_code")).toString();
                            if (StringsKt.isBlank(state)) {
                                state = StringsKt.trim(jSONObject.optString("region")).toString();
                            }
                            double latitude = jSONObject.optDouble("latitude", Double.NaN);
                            double longitude = jSONObject.optDouble("longitude", Double.NaN);
                            // Without a non-blank city and both coordinates, the forecast request
                            // is not made and weatherInfo2 stays null.
                            if (!StringsKt.isBlank(city) && !Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                                // Coordinates are appended as Java double strings before the fixed
                                // query fields; for example, latitude 10.5 and longitude -20.25
                                // give ?latitude=10.5&longitude=-20.25.
                                String forecastResponse = vxCorePanelActivity3.fetchText(AppConfig.weatherUrl() + "?latitude=" + latitude + "&longitude=" + longitude + "&current=temperature_2m,weather_code,is_day&timezone=auto&forecast_days=1");
                                if (!StringsKt.isBlank(forecastResponse)) {
                                    JSONObject current = new JSONObject(forecastResponse).optJSONObject("current");
                                    if (current != null) {
                                        double temperature = current.optDouble("temperature_2m", Double.NaN);
                                        if (!Double.isNaN(temperature)) {
                                            String stateLabel = StringsKt.isBlank(state) ? "--" : state;
                                            // Math.round rounds halves up, so 21.5 becomes 22 and
                                            // -2.5 becomes -2. A missing weather_code defaults to
                                            // 3, and a missing is_day counts as day.
                                            int roundedTemperature = (int) Math.round(temperature);
                                            int weatherCode = current.optInt("weather_code", 3);
                                            boolean isDay = current.optInt("is_day", 1) == 1;
                                            weatherInfo2 = new WeatherInfo(city, stateLabel, roundedTemperature, weatherCode, isDay);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception unused5) {
                }
                if (weatherInfo2 != null) {
                    vxCorePanelActivity3.playbackSession = weatherInfo2;
                    try {
                        // cached_at (epoch ms) and the JSON payload with five keys are written
                        // together in a single apply.
                        SharedPreferences.Editor editorPutLong = sharedPreferences.edit().putLong("cached_at", System.currentTimeMillis());
                        JSONObject jSONObject3 = new JSONObject();
                        jSONObject3.put("city", weatherInfo2.city);
                        jSONObject3.put("state", weatherInfo2.state);
                        jSONObject3.put("temperature", weatherInfo2.temperature);
                        jSONObject3.put("weatherCode", weatherInfo2.weatherCode);
                        jSONObject3.put("isDay", weatherInfo2.isDay);
                        editorPutLong.putString("payload", jSONObject3.toString()).apply();
                        return;
                    } catch (Exception unused7) {
                        return;
                    }
                }
                return;
            default:
                VxCorePanelActivity vxCorePanelActivity4 = (VxCorePanelActivity) this.target;
                // Acts only when the sports section is current and the catalog is shown. The focus
                // task is posted to openChannelButton's queue rather than run inline.
                if (vxCorePanelActivity4.currentSection2 == MainSection.SPORTS && vxCorePanelActivity4.catalogShown) {
                    SportsDashboardView sportsDashboardView = (SportsDashboardView) this.argument;
                    sportsDashboardView.openChannelButton.post(new SportsFocusTask(sportsDashboardView, 1));
                    return;
                }
                return;
        }
    }
}
