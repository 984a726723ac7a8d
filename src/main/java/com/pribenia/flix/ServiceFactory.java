/*
 * Supplies shared infrastructure objects through one Kotlin Function0 class: each static constant
 * carries an id, and invoke() switches on that id. Depending on the id, it builds an OkHttpClient
 * with its own timeouts and retry setting, a Glide RequestOptions set, a main-looper Handler or an
 * executor, or returns Unit. Every branch except id 6 creates a new object on each call, so
 * sharing one instance depends on how callers hold the result. The client branches for ids 1, 19
 * and 25 start from ModuleConfig.createClientBuilder(); the others start from a fresh builder or
 * plain defaults.
 */
package com.pribenia.flix;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ServiceFactory extends Lambda implements Function0 {
    public static final ServiceFactory httpDefault = new ServiceFactory(0, 0);
    public static final ServiceFactory httpLong = new ServiceFactory(0, 1);
    public static final ServiceFactory httpMedium = new ServiceFactory(0, 2);
    public static final ServiceFactory httpShort = new ServiceFactory(0, 3);
    public static final ServiceFactory mainHandler = new ServiceFactory(0, 4);
    public static final ServiceFactory scheduledExecutor = new ServiceFactory(0, 5);
    public static final ServiceFactory sharedInstance = new ServiceFactory(0, 6);
    public static final ServiceFactory imageOptionsRgb = new ServiceFactory(0, 7);
    public static final ServiceFactory singleThreadPool = new ServiceFactory(0, 8);
    public static final ServiceFactory singleExecutor = new ServiceFactory(0, 9);
    public static final ServiceFactory httpRetry = new ServiceFactory(0, 10);
    public static final ServiceFactory httpQuick = new ServiceFactory(0, 11);
    public static final ServiceFactory imageOptions = new ServiceFactory(0, 12);
    public static final ServiceFactory imageOptionsAlt = new ServiceFactory(0, 13);
    public static final ServiceFactory imageOptionsCached = new ServiceFactory(0, 14);
    public static final ServiceFactory imageOptionsFallback = new ServiceFactory(0, 15);
    public static final ServiceFactory imageOptionsThumb = new ServiceFactory(0, 16);
    public static final ServiceFactory imageOptionsRgbLarge = new ServiceFactory(0, 17);
    public static final ServiceFactory workerExecutor = new ServiceFactory(0, 18);
    public static final ServiceFactory httpLongTimeout = new ServiceFactory(0, 19);
    public static final ServiceFactory httpCallTimeout = new ServiceFactory(0, 20);
    public static final ServiceFactory blockingExecutorPool = new ServiceFactory(0, 21);
    public static final ServiceFactory httpStreaming = new ServiceFactory(0, 22);
    public static final ServiceFactory httpStreamingAlt = new ServiceFactory(0, 23);
    public static final ServiceFactory emptyHttpClient = new ServiceFactory(0, 24);
    public static final ServiceFactory fixedPool = new ServiceFactory(0, 25);
    public static final ServiceFactory httpSecure = new ServiceFactory(0, 26);
    public static final ServiceFactory imageOptionsSecure = new ServiceFactory(0, 27);
    public static final ServiceFactory singleExecutorAlt = new ServiceFactory(0, 28);
    public static final ServiceFactory httpDefaultAlt = new ServiceFactory(0, 29);
    /**
     * Selects the branch of invoke(). The constants use ids 0 through 29, and id 29 and any
     * unlisted value reach the default branch.
     */
    public final int factoryId;

    /**
     * arity is passed to Lambda unchanged; factoryId alone decides what invoke() returns.
     */
    public ServiceFactory(int arity, int id) {
        // Every constant here passes 0 to Lambda.
        super(arity);
        this.factoryId = id;
    }

    @Override
    public final Object invoke() {
        // All OkHttpClient.Builder durations below are in seconds. For example, case 0 passes 8, 10 and 10
        // seconds.
        TimeUnit timeUnit = TimeUnit.SECONDS;
        switch (this.factoryId) {
            case 0:
                // Retry on connection failure is left at the builder's default here, unlike the
                // branches that set it explicitly.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(8L, timeUnit);
                builder.readTimeout(10L, timeUnit);
                builder.writeTimeout(10L, timeUnit);
                return builder.build();
            case 1:
                // Starts from ModuleConfig.createClientBuilder() instead of a new OkHttpClient.Builder. Anything
                // that builder already holds stays in place except the three values set here.
                OkHttpClient.Builder sharedBuilder = ModuleConfig.createClientBuilder();
                sharedBuilder.connectTimeout(15L, timeUnit);
                sharedBuilder.readTimeout(20L, timeUnit);
                sharedBuilder.writeTimeout(20L, timeUnit);
                return sharedBuilder.build();
            case 2:
                OkHttpClient.Builder builder2 = new OkHttpClient.Builder();
                builder2.connectTimeout(8L, timeUnit);
                builder2.readTimeout(12L, timeUnit);
                builder2.writeTimeout(12L, timeUnit);
                return builder2.build();
            case 3:
                OkHttpClient.Builder builder3 = new OkHttpClient.Builder();
                builder3.connectTimeout(3L, timeUnit);
                builder3.readTimeout(4L, timeUnit);
                builder3.writeTimeout(4L, timeUnit);
                // This is the tightest budget of all the clients: 3 s connect, 4 s read or write,
                // and no retry on connection failure, so a failed connect is reported to the
                // caller rather than tried on another route.
                builder3.retryOnConnectionFailure(false);
                return builder3.build();
            case 4:
                // Runnables posted to this Handler run on the main thread's looper.
                return new Handler(Looper.getMainLooper());
            case 5:
                // A single worker thread runs scheduled and delayed tasks one after another.
                return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1));
            case 6:
                // Id 6 returns the Unit singleton instead of building anything, acting as a no-op
                // supplier.
                return Unit.INSTANCE;
            case 7:
                // PREFER_RGB_565 asks Glide to decode without alpha at 2 bytes per pixel instead
                // of 4. Disk caching is left to Glide's AUTOMATIC choice, the memory cache stays
                // on and transitions are off. Ids 17, 26 and 27 build the same options.
                return (RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).skipMemoryCache(false)).dontAnimate();
            case 8:
                // One core thread, one maximum thread and an unbounded queue mean tasks run one at
                // a time in submission order and are never rejected for lack of room. The 0 ms
                // keep-alive does not apply to the core thread.
                return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(3));
            case 9:
                // Ids 9, 18 and 28 each make a single-thread executor; they differ only in the
                // argument given to NamedThreadFactory.
                return Executors.newSingleThreadExecutor(new NamedThreadFactory(5));
            case 10:
                OkHttpClient.Builder builder4 = new OkHttpClient.Builder();
                builder4.connectTimeout(12L, timeUnit);
                builder4.readTimeout(15L, timeUnit);
                builder4.writeTimeout(15L, timeUnit);
                // A call timeout of 0 places no limit on the whole call, so only the per-phase
                // timeouts of 12, 15 and 15 s apply.
                builder4.callTimeout(0L, timeUnit);
                builder4.retryOnConnectionFailure(true);
                return builder4.build();
            case 11:
                OkHttpClient.Builder builder5 = new OkHttpClient.Builder();
                builder5.connectTimeout(6L, timeUnit);
                builder5.readTimeout(8L, timeUnit);
                builder5.writeTimeout(8L, timeUnit);
                builder5.retryOnConnectionFailure(false);
                return builder5.build();
            case 12:
                // Without a format call, decoding stays at Glide's default. Ids 13, 14 and 16
                // build the same options.
                return (RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).skipMemoryCache(false)).dontAnimate();
            case 13:
                return (RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).skipMemoryCache(false)).dontAnimate();
            case 14:
                return (RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).skipMemoryCache(false)).dontAnimate();
            case 15:
                OkHttpClient.Builder builder6 = new OkHttpClient.Builder();
                builder6.connectTimeout(4L, timeUnit);
                builder6.readTimeout(6L, timeUnit);
                builder6.writeTimeout(6L, timeUnit);
                // The 8 s call timeout bounds the whole call, including retries and redirects. It
                // can therefore end a request before the 4 s connect plus 6 s read (10 s in total)
                // have run out.
                builder6.callTimeout(8L, timeUnit);
                builder6.retryOnConnectionFailure(true);
                return builder6.build();
            case 16:
                return (RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).skipMemoryCache(false)).dontAnimate();
            case 17:
                return (RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).skipMemoryCache(false)).dontAnimate();
            case 18:
                return Executors.newSingleThreadExecutor(new NamedThreadFactory(9));
            case 19:
                OkHttpClient.Builder sharedBuilder2 = ModuleConfig.createClientBuilder();
                sharedBuilder2.connectTimeout(12L, timeUnit);
                sharedBuilder2.readTimeout(30L, timeUnit);
                // This is the longest write timeout of any branch (45 s), with reads up to 30 s,
                // set on top of the shared builder's settings.
                sharedBuilder2.writeTimeout(45L, timeUnit);
                sharedBuilder2.retryOnConnectionFailure(true);
                return sharedBuilder2.build();
            case 20:
                OkHttpClient.Builder builder7 = new OkHttpClient.Builder();
                builder7.connectTimeout(6L, timeUnit);
                builder7.readTimeout(10L, timeUnit);
                builder7.writeTimeout(6L, timeUnit);
                // Here the 12 s call limit caps a request whose read would otherwise run its full
                // 10 s after a 6 s connect.
                builder7.callTimeout(12L, timeUnit);
                builder7.retryOnConnectionFailure(true);
                return builder7.build();
            case 21:
                // Two threads serve all tasks, and further tasks wait in the pool's unbounded
                // queue.
                return Executors.newFixedThreadPool(2, new NamedThreadFactory(13));
            case 22:
                OkHttpClient.Builder builder8 = new OkHttpClient.Builder();
                builder8.connectTimeout(4L, timeUnit);
                builder8.readTimeout(5L, timeUnit);
                builder8.writeTimeout(4L, timeUnit);
                // Ids 22 and 23 differ only in read timeout (5 vs 6 s) and call timeout (7 vs 8
                // s). Id 15 matches id 23 except for a 6 s write timeout.
                builder8.callTimeout(7L, timeUnit);
                builder8.retryOnConnectionFailure(true);
                return builder8.build();
            case 23:
                OkHttpClient.Builder builder9 = new OkHttpClient.Builder();
                builder9.connectTimeout(4L, timeUnit);
                builder9.readTimeout(6L, timeUnit);
                builder9.writeTimeout(4L, timeUnit);
                builder9.callTimeout(8L, timeUnit);
                builder9.retryOnConnectionFailure(true);
                return builder9.build();
            case 24:
                // Uses every OkHttp default and ignores ModuleConfig's shared builder.
                return new OkHttpClient();
            case 25:
                OkHttpClient.Builder sharedBuilder3 = ModuleConfig.createClientBuilder();
                sharedBuilder3.connectTimeout(10L, timeUnit);
                sharedBuilder3.readTimeout(15L, timeUnit);
                sharedBuilder3.writeTimeout(10L, timeUnit);
                return sharedBuilder3.build();
            case 26:
                // Despite the constant name httpSecure, id 26 returns image options, not an
                // OkHttpClient.
                return (RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).skipMemoryCache(false)).dontAnimate();
            case 27:
                return (RequestOptions) ((RequestOptions) ((RequestOptions) ((RequestOptions) new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).skipMemoryCache(false)).dontAnimate();
            case 28:
                return Executors.newSingleThreadExecutor(new NamedThreadFactory(18));
            // Reached by id 29 and by any id not listed. It has the longest read timeout here, 60
            // s, with a 20 s connect and a 30 s write.
            default:
                OkHttpClient.Builder builder10 = new OkHttpClient.Builder();
                builder10.connectTimeout(20L, timeUnit);
                builder10.readTimeout(60L, timeUnit);
                builder10.writeTimeout(30L, timeUnit);
                builder10.retryOnConnectionFailure(true);
                return builder10.build();
        }
    }

}
