/*
 * Runs one of several panel jobs chosen by taskId, each using the shared activity and a notifyUser
 * flag. Jobs 0 and 1 fetch an update check and a device message over HTTP and post the results to
 * the activity's mainHandler; when either fails, it posts job 4 or job 2, which only show a toast
 * if notifyUser is set. Job 5 reads the category cache into continueCache. Job 6 loads the two
 * trending cards and then queues job 3 on backgroundExecutor; job 3 fills the match list from the
 * in-memory cache, then the database, then loadFootballCards, in that order. Any other id restores
 * focus on the home section.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import app.playback.VersionCheckTask;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

public final class BackgroundTask2 implements Runnable {
    /**
     * Selects the branch in run; ids 0 to 6 have their own cases, and every other value falls to
     * the default focus-restoring branch.
     */
    public final int taskId;
    public final VxCorePanelActivity activity;
    /**
     * Read per branch: it gates the failure toasts in jobs 2 and 4, is passed on to
     * VersionCheckTask, PanelMessageUpdater, getCategoryCache, loadCard and loadFootballCards, and
     * in the default branch decides whether restoreHomeFocus is tried.
     */
    public final boolean notifyUser;

    public BackgroundTask2(VxCorePanelActivity activity, boolean notifyUser, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
        this.notifyUser = notifyUser;
    }

    /**
     * Stores the same fields as the other constructor with the first two parameters swapped; the
     * failure posts in run use this form, and job 6 uses the other one when it queues job 3.
     */
    public BackgroundTask2(boolean notifyUser, VxCorePanelActivity activity, int taskId) {
        this.taskId = taskId;
        this.notifyUser = notifyUser;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // str is the empty-body fallback for job 1, and viewGroup holds the recommended shelf's
        // inner row in the default branch; both are declared before the switch.
        String str = "";
        ViewGroup viewGroup = null;
        switch (this.taskId) {
            case 0: {
                VxCorePanelActivity panel = this.activity;
                boolean notify = this.notifyUser;
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    VxEndpointRuntime.NativeConfig config = VxEndpointRuntime.NativeConfig.instance;
                    // The check_update.php path comes from NativeConfig.getFile, is turned into a
                    // panel URL and gets &device_type=tv appended; execute() below blocks, so this
                    // job has to run off the main thread, where Android rejects network calls.
                    String url = ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(3, "check_update.php")) + "&device_type=tv";
                    OkHttpClient httpClient = panel.getHttpClient();
                    Request.Builder httpRequestBuilder = new Request.Builder();
                    httpRequestBuilder.url(url);
                    Request request = httpRequestBuilder.build();
                    httpClient.getClass();
                    Response response = httpClient.newCall(request).execute();
                    String body;
                    // A throw while reading the body ends up in the outer catch, so a read failure
                    // is reported through job 4 just like a network failure.
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            body = responseBody.string();
                        } else {
                            body = null;
                        }
                    } catch (Throwable th) {
                        // close the response before rethrowing
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    if (body == null) {
                        body = "";
                    }
                    // The response is closed only after the body string has been read in full; a
                    // null body was already mapped to an empty string.
                    CloseableKt.closeFinally(response, null);
                    // A blank body returns without any toast, unlike a request or parse failure,
                    // so an empty server reply stays silent even when notifyUser is set.
                    if (StringsKt.isBlank(body)) {
                        return;
                    }
                    JSONObject jSONObject = new JSONObject(body);
                    // An update is offered only when status equals "ok" and active is true; for
                    // example {"status":"ok"} with no active key returns quietly, because
                    // optBoolean defaults to false.
                    if (Intrinsics.areEqual(jSONObject.optString("status"), "ok") && jSONObject.optBoolean("active", false)) {
                        String latestVersion = StringsKt.trim(jSONObject.optString("version_name", "")).toString();
                        String currentVersion = "";
                        try {
                            // If the app's own package cannot be looked up, currentVersion stays
                            // empty and VersionCheckTask still receives it.
                            String versionName = panel.getPackageManager().getPackageInfo(panel.getPackageName(), 0).versionName;
                            currentVersion = versionName == null ? "" : versionName;
                        } catch (Exception e) {
                        }
                        String apkUrl = StringsKt.trim(jSONObject.optString("apk_url", "")).toString();
                        // Result handling is posted to mainHandler so that VersionCheckTask runs
                        // on the main thread; the trimmed version_name and apk_url default to
                        // empty strings when absent.
                        panel.mainHandler.post(new VersionCheckTask(currentVersion, latestVersion, panel, jSONObject, apkUrl, notify, 1));
                    }
                    return;
                } catch (Exception e) {
                }
                // Reached only after an exception; job 4 runs on the main thread and shows a toast
                // only if notify is true.
                panel.mainHandler.post(new BackgroundTask2(notify, panel, 4));
                return;
            }
            case 1: {
                VxCorePanelActivity panel = this.activity;
                boolean notify = this.notifyUser;
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                // A device id failure is swallowed so the request still goes out; the mac
                // parameter is then an empty encoded value.
                String deviceId = "";
                try {
                    deviceId = FlixUtils.getDeviceId(panel);
                } catch (Exception e) {
                }
                try {
                    VxEndpointRuntime.NativeConfig config = VxEndpointRuntime.NativeConfig.instance;
                    String url = ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(17, "get_mac_message.php")) + "&mac=" + URLEncoder.encode(deviceId, "UTF-8") + "&device_type=tv";
                    OkHttpClient httpClient = panel.getHttpClient();
                    Request.Builder httpRequestBuilder = new Request.Builder();
                    httpRequestBuilder.url(url);
                    Request request = httpRequestBuilder.build();
                    httpClient.getClass();
                    Response response = httpClient.newCall(request).execute();
                    String body;
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            body = responseBody.string();
                        } else {
                            body = null;
                        }
                    } catch (Throwable th) {
                        // close the response before rethrowing
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    // Unlike job 0, there is no blank check here: an empty or missing body makes
                    // new JSONObject("") throw, which lands in the catch and posts job 2.
                    String json = body != null ? body : str;
                    CloseableKt.closeFinally(response, null);
                    JSONObject jSONObject = new JSONObject(json);
                    // show_message wins when present, and exibir is only its fallback default:
                    // {"exibir":true} gives true, while {"show_message":false,"exibir":true} gives
                    // false.
                    boolean showMessage = jSONObject.optBoolean("show_message", jSONObject.optBoolean("exibir", false));
                    // PanelMessageUpdater gets the whole JSON object plus notify and runs on the
                    // main thread.
                    panel.mainHandler.post(new PanelMessageUpdater(showMessage, panel, jSONObject, notify));
                    return;
                } catch (Exception e) {
                }
                panel.mainHandler.post(new BackgroundTask2(notify, panel, 2));
                return;
            }
            case 2: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                if (notifyUser) {
                    Toast.makeText(this.activity, "Não foi possível buscar mensagens", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 3: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                // Starts as the shared empty list and is replaced only by a successful parse of
                // the fresh cards further down.
                List fallbackList = EmptyList.INSTANCE;
                // The same flag object goes to every applyMatchList call and is read afterwards,
                // both to decide whether the fresh cards are applied and whether DeferredAction2
                // is posted.
                Ref.BooleanRef booleanRef = new Ref.BooleanRef();
                List cachedList;
                try {
                    // The in-memory tertiary cache is applied first; a missing cache or any throw
                    // falls back to an empty list, which is still passed to applyMatchList.
                    if (ServerSessionManager.hasTertiaryCache()) {
                        cachedList = ServerSessionManager.tertiaryCache;
                    } else {
                        cachedList = null;
                    }
                    if (cachedList == null) {
                        cachedList = fallbackList;
                    }
                } catch (Exception e) {
                    cachedList = fallbackList;
                }
                VxCorePanelActivity panel = this.activity;
                VxCorePanelActivity.applyMatchList(panel, booleanRef, cachedList);
                CatalogDatabase repo = panel.repo;
                // This check is not caught, so an unset repo ends the job with
                // UninitializedPropertyAccessException before any database read.
                if (repo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                String cachedCards = null;
                try {
                    cachedCards = repo.getFootballHomeCards(true);
                } catch (Exception e) {
                }
                // Database cards are parsed and applied only when non-blank; if parsing fails, an
                // empty list is applied instead.
                if (cachedCards != null && !StringsKt.isBlank(cachedCards)) {
                    List parsedList;
                    try {
                        parsedList = panel.parseMatchList(cachedCards);
                    } catch (Exception e) {
                        parsedList = fallbackList;
                    }
                    VxCorePanelActivity.applyMatchList(panel, booleanRef, parsedList);
                }
                CatalogDatabase repo2 = panel.repo;
                if (repo2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                String loadFootballCards = FlixUtils.loadFootballCards(panel, repo2, this.notifyUser);
                // Fresh cards are applied when they are non-blank and either differ from the
                // database copy or the flag is still false; for example, identical text with the
                // flag already set skips a second apply. A parse failure leaves fallbackList
                // empty, and that empty list is still applied.
                if (loadFootballCards != null && !StringsKt.isBlank(loadFootballCards) && (!loadFootballCards.equals(cachedCards) || !booleanRef.element)) {
                    try {
                        fallbackList = panel.parseMatchList(loadFootballCards);
                    } catch (Exception e) {
                    }
                    VxCorePanelActivity.applyMatchList(panel, booleanRef, fallbackList);
                }
                // When no applyMatchList call has set the flag, DeferredAction2 is posted to the
                // main thread.
                if (!booleanRef.element) {
                    panel.mainHandler.post(new DeferredAction2(15, panel));
                }
                return;
            }
            case 4: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                if (notifyUser) {
                    Toast.makeText(this.activity, "Não foi possível verificar atualização", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A repo that is not yet set, or any throw from getCategoryCache, becomes a Result.Failure. A
            // Result.Failure is replaced by an empty snapshot, so continueCache never holds a Result.Failure.
            case 5: {
                VxCorePanelActivity panel = this.activity;
                boolean notify = this.notifyUser;
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                Object result;
                try {
                    CatalogDatabase repo = panel.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    result = repo.getCategoryCache(notify);
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                AdultCatalogSnapshot emptySnapshot = new AdultCatalogSnapshot();
                if (result instanceof Result.Failure) {
                    result = emptySnapshot;
                }
                // continueCache is assigned first and then passed, so loadInitialLists and any
                // later reader of continueCache see the same snapshot.
                panel.continueCache = (AdultCatalogSnapshot) result;
                panel.loadInitialLists(panel.continueCache);
                return;
            }
            case 6: {
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity panel = this.activity;
                // Nothing is loaded once the activity is finishing or destroyed, because every
                // card view used below belongs to it.
                if (!(panel.isFinishing() || panel.isDestroyed())) {
                    // Both URLs ask TMDB for the weekly trending list, with adult titles excluded
                    // and the device locale as language; only movie versus tv differs between
                    // them.
                    String movieUrl = AppConfig.tmdbApiUrl() + "/trending/movie/week?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&include_adult=false";
                    // Each bound view is checked before use; an unset one throws here, outside any
                    // try, and aborts the rest of the job, including the queuing of job 3.
                    View view = panel.cardTrendingMovie;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cardTrendingMovie");
                        throw null;
                    }
                    ImageView imageView = panel.imgTrendingMovie;
                    if (imageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imgTrendingMovie");
                        throw null;
                    }
                    TextView textView = panel.txtTrendingMovieTitle;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtTrendingMovieTitle");
                        throw null;
                    }
                    boolean notify = this.notifyUser;
                    // loadCard receives a cache key, the URL, the three card views, a section
                    // name, notify, and a CorePanelAction built for this activity.
                    panel.loadCard("trending_movie", movieUrl, view, imageView, textView, "movies", notify, new CorePanelAction(4, panel));
                    String seriesUrl = AppConfig.tmdbApiUrl() + "/trending/tv/week?api_key=" + PanelConfig.getTmdbApiKey() + "&language=" + FlixUtils.getLocaleTag() + "&include_adult=false";
                    View view2 = panel.cardTrendingSeries;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cardTrendingSeries");
                        throw null;
                    }
                    ImageView imageView2 = panel.imgTrendingSeries;
                    if (imageView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imgTrendingSeries");
                        throw null;
                    }
                    TextView textView2 = panel.txtTrendingSeriesTitle;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtTrendingSeriesTitle");
                        throw null;
                    }
                    panel.loadCard("trending_series", seriesUrl, view2, imageView2, textView2, "series", notify, new CorePanelAction(5, panel));
                    // configureViews and the hand-off of job 3 are guarded separately, so a
                    // failure in one still lets the other run; job 3 goes to backgroundExecutor
                    // because it does blocking cache and database reads.
                    try {
                        panel.configureViews();
                    } catch (Exception e) {
                    }
                    try {
                        BackgroundTask2 task = new BackgroundTask2(panel, notify, 3);
                        panel.backgroundExecutor.execute(task);
                    } catch (Exception e) {
                    }
                }
                return;
            }
            default: {
                VxCorePanelActivity panel = this.activity;
                int defaultIndex = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    // The default branch acts only while the home section is current; a failure
                    // while reading the section also ends the job.
                    if (panel.currentSection2 != MainSection.HOME) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                try {
                    View premiumPanel = panel.getPremiumPanel();
                    // Only a panel tagged premium4_inline_panel is reset to visible, fully opaque
                    // and unshifted, and focusMode is set along with it.
                    if (Intrinsics.areEqual(premiumPanel.getTag(), "premium4_inline_panel")) {
                        premiumPanel.setVisibility(0);
                        premiumPanel.setAlpha(1.0f);
                        premiumPanel.setTranslationY(0.0f);
                        panel.focusMode = true;
                    }
                    // The recommended shelf is reloaded only when its first child is a ViewGroup
                    // with no children; a missing shelf or a child that is not a group leaves
                    // viewGroup null and skips the load.
                    ViewGroup findShelf = panel.findShelf("premium4_recommended_shelf");
                    View childAt;
                    if (findShelf != null) {
                        childAt = findShelf.getChildAt(0);
                    } else {
                        childAt = null;
                    }
                    if (childAt instanceof ViewGroup) {
                        viewGroup = (ViewGroup) childAt;
                    }
                    if (viewGroup != null && viewGroup.getChildCount() == 0) {
                        panel.loadRecommendedShelf();
                    }
                } catch (Exception e) {
                }
                boolean restore = this.notifyUser;
                try {
                    // Focus is tried in order: restoreHomeFocus when notifyUser is true, then
                    // focusStreamingShelf, then focusHomeFallback if both return false; when
                    // notifyUser is false, the restore step is skipped.
                    if ((!restore || !panel.restoreHomeFocus()) && !panel.focusStreamingShelf(0, 66)) {
                        panel.focusHomeFallback();
                    }
                } catch (Exception e) {
                }
                return;
            }
        }
    }
}
