/*
 * Bundles several deferred jobs behind one zero-argument function: invoke switches on kind and
 * casts host to the type that branch expects, and a mismatched host makes the cast throw
 * ClassCastException, which only kind 6 swallows. Some branches act and return Unit, such as
 * fetching and saving a remote theme, resetting a thumbnail or posting a recordings list to the
 * activity handler. Others return a value, such as a focus color, Glide request options, an API
 * factory, an OkHttp client tuned per screen, or host itself. Kind 0 makes a blocking network
 * call, so it belongs on a worker thread.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.BaseRequestOptions;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;

public final class LazyValueProvider extends Lambda implements Function0 {
    /**
     * Selects the branch in invoke; values 0 to 10 have their own cases, and any other value falls
     * to the default, which returns host as a List.
     */
    public final int kind;
    /**
     * Object the branch works on; its runtime type is fixed by kind, for example an Activity for 0
     * and a PosterGridAdapter for 3.
     */
    public final Object host;

    public LazyValueProvider(Object host, int kind) {
        super(0);
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ThemeUtils themeUtils = ThemeUtils.instance;
                Palette theme = null;
                // Fetch the remote theme; any failure leaves the current theme untouched.
                try {
                    // Request URL for the theme endpoint with no extra parameters; a blank result
                    // skips the request, so theme stays null and nothing below runs.
                    String url = ServerSessionManager.buildVxRequestUrl("app_theme", MapsKt.emptyMap());
                    if (!StringsKt.isBlank(url)) {
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(url);
                        requestBuilder.get();
                        requestBuilder.header("User-Agent", "THEFULLTV/Accent");
                        Request request = requestBuilder.build();
                        OkHttpClient client = (OkHttpClient) ThemeUtils.httpClient.getValue();
                        Response response = client.newCall(request).execute();
                        // Both paths pass the response to CloseableKt.closeFinally. On failure the
                        // throwable goes along and is then rethrown to the outer catch.
                        try {
                            // A non-2xx status or a missing body leaves theme null, so the cached
                            // theme and the stored colors keep their previous values.
                            if (response.isSuccessful()) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    theme = ThemeUtils.parseThemeJson(body.string());
                                }
                            }
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(response, t);
                            throw t;
                        }
                        CloseableKt.closeFinally(response, null);
                    }
                } catch (Exception ignored) {
                }
                if (theme != null) {
                    ThemeUtils currentThemeUtils = ThemeUtils.instance;
                    Context context = (Activity) this.host;
                    ThemeUtils.cachedTheme = theme;
                    // Saves every palette value in the app_theme_remote file in private mode (0),
                    // colors as hex strings and opacities as integer percents; apply() writes
                    // asynchronously and does not wait for disk.
                    context.getApplicationContext().getSharedPreferences("app_theme_remote", 0).edit()
                            .putString("accent_color", theme.accentHex).putString("border_color", theme.borderHex)
                            .putString("button_color", theme.buttonHex).putString("focus_color", theme.focusHex)
                            .putString("text_on_accent", theme.textOnAccentHex).putInt("button_opacity", theme.buttonOpacityPercent)
                            .putInt("button_pressed_opacity", theme.buttonPressedOpacityPercent)
                            .putInt("button_pill_opacity", theme.buttonPillOpacityPercent)
                            .putString("button_transparency_mode", theme.buttonTransparencyMode).apply();
                    // Views may be touched only on the main thread, so the UiTask carrying the new
                    // palette is posted to the main looper rather than run here.
                    Handler handler = new Handler(Looper.getMainLooper());
                    Activity activity = (Activity) this.host;
                    handler.post(new UiTask(activity, theme, 5));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                DownloadsActivity activity = (DownloadsActivity) this.host;
                Object result;
                try {
                    ThemeUtils themeUtils = ThemeUtils.instance;
                    result = ThemeUtils.getFocusColor(activity);
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                // ResultKt.createFailure wraps any throwable from getFocusColor. A result of type Result.Failure is replaced
                // by the fixed color rgb(47, 123, 255).
                Integer fallback = Color.rgb(47, 123, 255);
                return (Integer) (result instanceof Result.Failure ? fallback : result);
            }
            case 2: {
                // The client is built from the service's application context, and the same
                // interceptor and DNS steps repeat in kinds 4, 5 and 8, each with its own
                // timeouts.
                Context applicationContext = ((EPGCacheService) this.host).getApplicationContext();
                OkHttpClient.Builder x = new OkHttpClient.Builder();
                ApiHeadersInterceptor apiHeadersInterceptor = FlixUtils.cacheInterceptor;
                // The shared header interceptor is added as an application interceptor, so it runs
                // once for every call made with this client.
                x.interceptors().add(apiHeadersInterceptor);
                // If building the DNS object throws, the catch drops the error and the builder
                // keeps OkHttp's default lookup, so a client is still returned.
                try {
                    ConcurrentHashMap instances = DnsLookup.cache;
                    Context appContext = applicationContext.getApplicationContext().getApplicationContext();
                    x.dns(new androidx.emoji2.text.l_2(appContext, 1));
                } catch (Exception unused) {
                }
                // Values in seconds are 10, 20, 20, with ConnectionPool(8, 5 minutes). The M3U client uses
                // 15, 180, 40 and ConnectionPool(2, 2 minutes), so edit each separately.
                TimeUnit timeUnit = TimeUnit.SECONDS;
                x.connectTimeout(10L, timeUnit);
                x.readTimeout(20L, timeUnit);
                x.writeTimeout(20L, timeUnit);
                x.retryOnConnectionFailure(true);
                x.connectionPool(new ConnectionPool(8, 5L, TimeUnit.MINUTES));
                return x.build();
            }
            case 3: {
                // RGB_565 decodes at 2 bytes per pixel instead of 4, halving bitmap memory for
                // grid posters.
                BaseRequestOptions options = (RequestOptions) new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
                PosterGridAdapter adapter = (PosterGridAdapter) this.host;
                // Target size is 176 by 264 in compact mode and 260 by 390 otherwise, both 2:3,
                // converted through toPx. RESOURCE disk caching keeps the decoded, transformed
                // image, so reloads skip decoding and cropping. CenterCrop runs before
                // RoundedCorners, so the toPx(20) corners are cut from the cropped image.
                return (RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) options.override(
                        adapter.toPx(adapter.compact ? 176 : 260),
                        adapter.toPx(adapter.compact ? 264 : 390))).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).skipMemoryCache(false)).dontAnimate())
                        .transform(new CenterCrop(), new RoundedCorners(adapter.toPx(20)));
            }
            case 4: {
                Context applicationContext2 = ((M3UCacheService) this.host).getApplicationContext();
                OkHttpClient.Builder x2 = new OkHttpClient.Builder();
                ApiHeadersInterceptor apiHeadersInterceptor = FlixUtils.cacheInterceptor;
                x2.interceptors().add(apiHeadersInterceptor);
                try {
                    ConcurrentHashMap instances = DnsLookup.cache;
                    Context appContext = applicationContext2.getApplicationContext().getApplicationContext();
                    x2.dns(new androidx.emoji2.text.l_2(appContext, 1));
                } catch (Exception unused2) {
                }
                TimeUnit timeUnit2 = TimeUnit.SECONDS;
                // Built like kind 2, but with 15, 180 and 40 seconds and ConnectionPool(2, 2 minutes).
                x2.connectTimeout(15L, timeUnit2);
                x2.readTimeout(180L, timeUnit2);
                x2.writeTimeout(40L, timeUnit2);
                x2.retryOnConnectionFailure(true);
                x2.connectionPool(new ConnectionPool(2, 2L, TimeUnit.MINUTES));
                return x2.build();
            }
            case 5: {
                Context applicationContext3 = ((PlayerActivity) this.host).getApplicationContext();
                OkHttpClient.Builder x3 = new OkHttpClient.Builder();
                ApiHeadersInterceptor apiHeadersInterceptor2 = FlixUtils.cacheInterceptor;
                x3.interceptors().add(apiHeadersInterceptor2);
                try {
                    ConcurrentHashMap instances = DnsLookup.cache;
                    Context appContext = applicationContext3.getApplicationContext().getApplicationContext();
                    x3.dns(new androidx.emoji2.text.l_2(appContext, 1));
                } catch (Exception unused3) {
                }
                TimeUnit timeUnit3 = TimeUnit.SECONDS;
                // These are the shortest values of all the clients: 4, 5 and 5 seconds plus a
                // fourth of 7 seconds. No ConnectionPool is set, so the builder's own stays.
                x3.connectTimeout(4L, timeUnit3);
                x3.readTimeout(5L, timeUnit3);
                x3.writeTimeout(5L, timeUnit3);
                // The call timeout spans the whole call, from connecting through reading the body,
                // so a response whose reads each stay under 5 seconds is still cut off at 7
                // seconds in total.
                x3.callTimeout(7L, timeUnit3);
                x3.retryOnConnectionFailure(true);
                return x3.build();
            }
            case 6:
                // Resets the card thumbnail to the splash logo; any exception from the cast or the
                // view call is swallowed, so this branch always returns Unit.
                try {
                    ((ContentCardHolder) this.host).thumbnail.setImageResource(R.drawable.splash_logo);
                } catch (Exception unused4) {
                }
                return Unit.INSTANCE;
            case 7: {
                ArrayList arrayList = new ArrayList<>();
                // One formatter serves both groups: day/month/year with a 24-hour clock in the
                // pt-BR locale.
                final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR"));
                final RecordingsActivity recordingsActivity = (RecordingsActivity) this.host;
                // Cloud recordings come from loadRecordings, sorted with FileSortComparator(22);
                // this loop sits outside the try, so an exception here leaves invoke and nothing
                // is posted.
                for (Recording recording : (List<Recording>) CollectionsKt.sortedWith((Iterable) ServerSessionManager.loadRecordings(recordingsActivity), new FileSortComparator(22))) {
                    String str = recording.fileName;
                    if (StringsKt.isBlank(str)) {
                        str = recording.channelName;
                    }
                    String subtitle = MiscUtils.concat4("Google Drive • ", dateFormat.format(new Date(recording.createdAt)),
                            " • ", RecordingsActivity.formatSize(recordingsActivity, recording.sizeBytes));
                    // Cloud rows fill the uri slot and leave the path slot null; local rows below
                    // do the reverse.
                    arrayList.add(new RowItem(str, subtitle, null, recording.uri, 4));
                }
                try {
                    int stable = RecordingsActivity.STABLE;
                    File dir = new File(recordingsActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Recordings");
                    // If creating the folder fails, listFiles returns null below and the empty
                    // array takes over.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File[] files = dir.listFiles();
                    // listFiles returns null when the path is not a readable directory; the empty
                    // array lets the loop run without a null check.
                    if (files == null) {
                        files = new File[0];
                    }
                    ArrayList arrayList2 = new ArrayList<>();
                    for (File file : files) {
                        // Only regular files larger than 64 bytes count, so subfolders and
                        // near-empty files are left out; a 64-byte file is skipped and a 65-byte
                        // one is kept.
                        if (file.isFile() && file.length() > 64L) {
                            arrayList2.add(file);
                        }
                    }
                    for (File file2 : (List<File>) CollectionsKt.sortedWith(arrayList2, new FileSortComparator(23))) {
                        arrayList.add(new RowItem(file2.getName(),
                                "Local • " + dateFormat.format(new Date(file2.lastModified())) + " • "
                                        + RecordingsActivity.formatSize(recordingsActivity, file2.length()),
                                file2.getAbsolutePath(), null, 8));
                    }
                } catch (Exception unused5) {
                }
                // The finished list goes to the activity's handler, so the screen update runs on
                // that handler's thread, not here.
                recordingsActivity.handler.post(new MultiTaskRunnable(recordingsActivity, arrayList, 22));
                return Unit.INSTANCE;
            }
            case 8: {
                // Series player client: only connect and read timeouts of 7 and 10 seconds are
                // set, while write timeout, call timeout, retry and connection pool keep the
                // builder's values.
                Context applicationContext4 = ((SeriesPlayerActivity) this.host).getApplicationContext();
                OkHttpClient.Builder x4 = new OkHttpClient.Builder();
                ApiHeadersInterceptor apiHeadersInterceptor3 = FlixUtils.cacheInterceptor;
                x4.interceptors().add(apiHeadersInterceptor3);
                try {
                    ConcurrentHashMap instances = DnsLookup.cache;
                    Context appContext = applicationContext4.getApplicationContext().getApplicationContext();
                    x4.dns(new androidx.emoji2.text.l_2(appContext, 1));
                } catch (Exception unused6) {
                }
                TimeUnit timeUnit4 = TimeUnit.SECONDS;
                x4.connectTimeout(7L, timeUnit4);
                x4.readTimeout(10L, timeUnit4);
                return x4.build();
            }
            case 9:
                return new XtreamApiFactory(((TheFullTvApp) this.host).getApplicationContext());
            // Kinds 10 and default do no work and return host as it is, cast to Throwable or List.
            case 10:
                return (Throwable) this.host;
            default:
                return (List) this.host;
        }
    }
}
