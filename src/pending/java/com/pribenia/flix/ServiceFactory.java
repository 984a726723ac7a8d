package com.pribenia.flix;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each instance only records which object l() builds. Since l() returns Object, callers must cast
 * to the type that matches factoryId.
 */
public final class ServiceFactory extends n2.f_2 implements m2.a {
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
     * Selects the branch in l(). Ids outside 0 to 28, including 29, take the default branch.
     */
    public final int factoryId;

    public ServiceFactory(int arity, int id) {
        // Every constant here passes 0 to n2.f_2.
        super(arity);
        this.factoryId = id;
    }

    @Override
    public final Object l() {
        // All x2.w_2 durations below are in seconds. For example, case 0 passes 8, 10 and 10
        // seconds.
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Every branch but 6 builds a new object on each call. Callers that need one shared
        // executor or client must keep the first result.
        switch (this.factoryId) {
            case 0:
                x2.w_2 builder = new x2.w_2();
                builder.b(8L, timeUnit);
                builder.e(10L, timeUnit);
                builder.f(10L, timeUnit);
                return new x2.x_2(builder);
            case 1:
                // Starts from ModuleConfig.createClientBuilder() instead of a new x2.w_2. Anything
                // that builder already holds stays in place except the three values set here.
                x2.w_2 sharedBuilder = ModuleConfig.createClientBuilder();
                sharedBuilder.b(15L, timeUnit);
                sharedBuilder.e(20L, timeUnit);
                sharedBuilder.f(20L, timeUnit);
                return new x2.x_2(sharedBuilder);
            case 2:
                x2.w_2 builder2 = new x2.w_2();
                builder2.b(8L, timeUnit);
                builder2.e(12L, timeUnit);
                builder2.f(12L, timeUnit);
                return new x2.x_2(builder2);
            case 3:
                x2.w_2 builder3 = new x2.w_2();
                builder3.b(3L, timeUnit);
                builder3.e(4L, timeUnit);
                builder3.f(4L, timeUnit);
                // Field f is set only in some branches. Branches that skip it keep whatever value
                // the builder starts with.
                builder3.f = false;
                return new x2.x_2(builder3);
            case 4:
                // Work posted to this Handler runs on the main thread.
                return new Handler(Looper.getMainLooper());
            case 5:
                return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1));
            case 6:
                // Returns the same static field each time, not a new object.
                return a2.j_2.b;
            case 7:
                // Ids 7, 17, 26 and 27 build the same option chain. It differs from ids 12, 13, 14
                // and 16 only by the PREFER_RGB_565 call.
                return (F1.g_2) ((F1.g_2) ((F1.g_2) ((F1.g_2) new F1.g_2().s(n1.a.PREFER_RGB_565)).l(p1.k_2.f)).I(false)).m();
            case 8:
                // One worker with an unbounded queue, so tasks run one at a time in submission
                // order and the queue never fills. The returned ThreadPoolExecutor can still be
                // resized, which the wrapper from newSingleThreadExecutor does not allow.
                return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(3));
            case 9:
                return Executors.newSingleThreadExecutor(new NamedThreadFactory(5));
            case 10:
                x2.w_2 builder4 = new x2.w_2();
                builder4.b(12L, timeUnit);
                builder4.e(15L, timeUnit);
                builder4.f(15L, timeUnit);
                builder4.a(0L, timeUnit);
                builder4.f = true;
                return new x2.x_2(builder4);
            case 11:
                x2.w_2 builder5 = new x2.w_2();
                builder5.b(6L, timeUnit);
                builder5.e(8L, timeUnit);
                builder5.f(8L, timeUnit);
                builder5.f = false;
                return new x2.x_2(builder5);
            case 12:
                return (F1.g_2) ((F1.g_2) ((F1.g_2) new F1.g_2().l(p1.k_2.f)).I(false)).m();
            case 13:
                return (F1.g_2) ((F1.g_2) ((F1.g_2) new F1.g_2().l(p1.k_2.f)).I(false)).m();
            case 14:
                return (F1.g_2) ((F1.g_2) ((F1.g_2) new F1.g_2().l(p1.k_2.f)).I(false)).m();
            case 15:
                x2.w_2 builder6 = new x2.w_2();
                builder6.b(4L, timeUnit);
                builder6.e(6L, timeUnit);
                builder6.f(6L, timeUnit);
                builder6.a(8L, timeUnit);
                builder6.f = true;
                return new x2.x_2(builder6);
            case 16:
                return (F1.g_2) ((F1.g_2) ((F1.g_2) new F1.g_2().l(p1.k_2.f)).I(false)).m();
            case 17:
                return (F1.g_2) ((F1.g_2) ((F1.g_2) ((F1.g_2) new F1.g_2().s(n1.a.PREFER_RGB_565)).l(p1.k_2.f)).I(false)).m();
            case 18:
                return Executors.newSingleThreadExecutor(new NamedThreadFactory(9));
            case 19:
                x2.w_2 sharedBuilder2 = ModuleConfig.createClientBuilder();
                sharedBuilder2.b(12L, timeUnit);
                sharedBuilder2.e(30L, timeUnit);
                sharedBuilder2.f(45L, timeUnit);
                sharedBuilder2.f = true;
                return new x2.x_2(sharedBuilder2);
            case 20:
                x2.w_2 builder7 = new x2.w_2();
                builder7.b(6L, timeUnit);
                builder7.e(10L, timeUnit);
                builder7.f(6L, timeUnit);
                builder7.a(12L, timeUnit);
                builder7.f = true;
                return new x2.x_2(builder7);
            case 21:
                // At most two tasks run at once, and the rest wait in the queue.
                return Executors.newFixedThreadPool(2, new NamedThreadFactory(13));
            case 22:
                x2.w_2 builder8 = new x2.w_2();
                builder8.b(4L, timeUnit);
                builder8.e(5L, timeUnit);
                builder8.f(4L, timeUnit);
                builder8.a(7L, timeUnit);
                builder8.f = true;
                return new x2.x_2(builder8);
            case 23:
                x2.w_2 builder9 = new x2.w_2();
                builder9.b(4L, timeUnit);
                builder9.e(6L, timeUnit);
                builder9.f(4L, timeUnit);
                builder9.a(8L, timeUnit);
                builder9.f = true;
                return new x2.x_2(builder9);
            case 24:
                // Built with the no-argument constructor, with none of the duration settings used
                // in the other branches.
                return new x2.x_2();
            case 25:
                x2.w_2 sharedBuilder3 = ModuleConfig.createClientBuilder();
                sharedBuilder3.b(10L, timeUnit);
                sharedBuilder3.e(15L, timeUnit);
                sharedBuilder3.f(10L, timeUnit);
                return new x2.x_2(sharedBuilder3);
            case 26:
                // Despite the constant name httpSecure, id 26 returns image options, not an
                // x2.x_2.
                return (F1.g_2) ((F1.g_2) ((F1.g_2) ((F1.g_2) new F1.g_2().s(n1.a.PREFER_RGB_565)).l(p1.k_2.f)).I(false)).m();
            case 27:
                return (F1.g_2) ((F1.g_2) ((F1.g_2) ((F1.g_2) new F1.g_2().s(n1.a.PREFER_RGB_565)).l(p1.k_2.f)).I(false)).m();
            case 28:
                return Executors.newSingleThreadExecutor(new NamedThreadFactory(18));
            default:
                x2.w_2 builder10 = new x2.w_2();
                builder10.b(20L, timeUnit);
                builder10.e(60L, timeUnit);
                builder10.f(30L, timeUnit);
                builder10.f = true;
                return new x2.x_2(builder10);
        }
    }

}
