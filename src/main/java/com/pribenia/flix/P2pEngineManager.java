/*
 * Connects playback to the GalviLor P2pEngine. resolveStreamUrl checks the player preferences, the
 * URL's shape and the stored credentials, then starts or reconfigures the engine and asks it for a
 * P2P stream URL; it returns an empty string whenever P2P is off or fails. Engine state lives in
 * static volatile fields: reset and startEngine change it under lock, while the other methods read
 * it without the lock. Engine methods are called through reflection, and failures are either
 * swallowed or handed to reportError, so callers only ever see an empty string or false.
 * restartEngine, stopP2p and the listener and interactor registrations do nothing until
 * startEngine has set engineClass and engineInstance.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.media3.exoplayer.ExoPlayer;

import com.galvilor.core.p2p.EngineExceptionListener;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.P2pStatisticsListener;
import com.galvilor.core.p2p.PlayerInteractor;
import com.galvilor.sdk.P2pEngine;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.text.StringsKt;
import kotlin.sequences.SequencesKt;

/**
 * Ponte para o SDK GalviLor (P2pEngine). O engine é chamado por reflexão e as falhas
 * são absorvidas ou apenas reportadas, sem propagar exceções.
 */
public final class P2pEngineManager {

    /**
     * Exists only to call the instance methods addStatisticsListener and
     * registerExceptionListener.
     */
    public static final P2pEngineManager instance = new P2pEngineManager();
    /**
     * Held by reset and by the init/config part of startEngine, so those two never interleave.
     */
    public static final Object lock = new Object();

    // Estado do engine GalviLor (referências reflexas + último stream resolvido)
    public static volatile Class engineClass;
    /**
     * Set by startEngine only when it is null, and not cleared by reset, so later starts reuse the
     * same engine.
     */
    public static volatile Object engineInstance;
    /**
     * The last token, tracker and signaler startEngine applied, compared on each start to decide
     * whether to call setConfig. reset keeps them, so restarting with unchanged credentials skips
     * setConfig.
     */
    public static volatile String lastToken = "";
    public static volatile String lastTracker = "";
    public static volatile String lastSignaler = "";
    public static volatile String currentStreamUrl = "";
    /**
     * Only ever set to 0 here, both on reset and after a config change.
     */
    public static volatile int configState = 0;

    /**
     * A non-null value means the listener is registered; the two listener methods return early
     * while theirs is set. reset clears the interactor and exception proxies but keeps
     * statisticsListenerProxy, so the statistics listener is not added again.
     */
    public static volatile Object playerInteractorProxy = null;
    public static volatile Object statisticsListenerProxy = null;
    public static volatile Object exceptionListenerProxy = null;

    /**
     * Zeroed by reset.
     */
    public static final AtomicLong downloadedBytes = new AtomicLong(0);
    public static final AtomicLong uploadedBytes = new AtomicLong(0);
    public static final AtomicLong peerSharedBytes = new AtomicLong(0);

    /**
     * Unregisters the exception listener, stops P2P and clears the interactor, each in its own try
     * so one failure does not skip the rest. The finally block clears the URL, proxies, config
     * state and counters even when a reflective lookup throws.
     */
    public static void reset() {
        synchronized (lock) {
            try {
                Class cls = engineClass;
                Object eng = engineInstance;
                if (cls != null && eng != null) {
                    try {
                        cls.getMethod("unregisterExceptionListener").invoke(eng);
                    } catch (Throwable t) {
                        // The failure object is discarded, so the exception is simply swallowed.
                        ResultKt.createFailure(t);
                    }
                    try {
                        cls.getMethod("stopP2p").invoke(eng);
                    } catch (Throwable t) {
                        ResultKt.createFailure(t);
                    }
                    try {
                        cls.getMethod("setPlayerInteractor", PlayerInteractor.class)
                                .invoke(eng, (Object) null);
                    } catch (Throwable t) {
                        ResultKt.createFailure(t);
                    }
                }
            } finally {
                currentStreamUrl = "";
                playerInteractorProxy = null;
                exceptionListenerProxy = null;
                configState = 0;
                downloadedBytes.set(0);
                uploadedBytes.set(0);
                peerSharedBytes.set(0);
            }
        }
    }

    public static String resolveStreamUrl(
            final Context ctx,
            final ExoPlayer player,
            final String originalUrl,
            final String cacheKeyHint
    ) {

        SharedPreferences prefs = ctx.getSharedPreferences("player", Context.MODE_PRIVATE);
        // p2p_enabled defaults to whether playback_mode is "p2p". Because playback_mode "p2p" also
        // passes the next check, that mode enables P2P even when p2p_enabled is stored as false.
        boolean p2pEnabled = prefs.getBoolean(
                "p2p_enabled",
                Intrinsics.areEqual(prefs.getString("playback_mode", "iptv"), "p2p")
        );
        if (!p2pEnabled && !Intrinsics.areEqual(prefs.getString("playback_mode", "iptv"), "p2p")) {
            return "";
        }

        String norm = StringsKt.trim(originalUrl).toString().toLowerCase(Locale.ROOT);
        boolean looksLikeM3u8 =
                norm.contains(".m3u8")
                        || norm.contains("output=m3u8")
                        || norm.contains("type=m3u8")
                        || norm.contains("format=m3u8")
                        || norm.contains("extension=m3u8");

        if (!looksLikeM3u8) return "";

        // Missing credentials or an unsupported engine mode make the method return an empty string
        // before the engine is touched.
        if (!hasP2pSettings(ctx)) return "";

        String engineMode = getEngineMode(ctx);
        if (!engineMode.equals("galvilor") && !engineMode.equals("auto")) return "";

        try {
            // startEngine already attaches the interactor on success; the next call repeats this
            // for the current player.
            if (!startEngine(ctx.getApplicationContext(), player)) {
                return "";
            }

            // Volta a registar o interactor para o player atual.
            attachPlayerInteractor(player);

            // Read again after starting, because startEngine may have just created the engine.
            Class cls = engineClass;
            Object eng = engineInstance;
            if (cls == null || eng == null) return "";

            // With a blank key, the two-argument parse is skipped and only the single-argument
            // form is tried.
            String cacheKey = buildCacheKey(cacheKeyHint);
            String parsed = null;

            if (!StringsKt.isBlank(cacheKey)) {
                Object result;
                try {
                    Object value = cls.getMethod("parseStreamUrl", String.class, String.class)
                            .invoke(eng, originalUrl, cacheKey);
                    // Any non-String return counts as no result, the same as a thrown exception.
                    result = value instanceof String ? value : null;
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                parsed = (String) (result instanceof Result.Failure ? null : result);
            }

            if (parsed == null) parsed = "";
            // Falls back to parsing without a cache key when the keyed call gave nothing usable.
            if (StringsKt.isBlank(parsed)) {
                Object result;
                try {
                    Object value = cls.getMethod("parseStreamUrl", String.class)
                            .invoke(eng, originalUrl);
                    result = value instanceof String ? value : null;
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                parsed = (String) (result instanceof Result.Failure ? null : result);
                if (parsed == null) parsed = "";
            }

            // Saved for restartEngine even if the parsed result is rejected below.
            currentStreamUrl = originalUrl;

            String p = parsed;
            // Only an http or https result, in any case, is returned; anything else yields an
            // empty string.
            if (!(StringsKt.startsWith(p, "http://", true) || StringsKt.startsWith(p, "https://", true))) return "";
            return parsed;

        } catch (Throwable e) {
            reportError(e);
            return "";
        }
    }

    /**
     * Reinicia o P2P para o último stream resolvido.
     */
    public static void restartEngine(Context ctx) {
        // Restarts nothing when no stream has been resolved or after reset cleared the URL. A
        // malformed URL makes new URL throw, and that is swallowed like the reflective failures.
        String url = StringsKt.trim(currentStreamUrl).toString();
        if (StringsKt.isBlank(url)) return;

        try {
            Class cls = engineClass;
            Object eng = engineInstance;
            if (cls != null && eng != null) {
                cls.getMethod("restartP2p", Context.class, URL.class)
                        .invoke(eng, ctx.getApplicationContext(), new URL(url));
            }
        } catch (Throwable t) {
            ResultKt.createFailure(t);
        }
    }

    public static String buildCacheKey(String originalName) {
        String name = StringsKt.trim(originalName).toString();

        // 1) remover esquema: xyz://
        name = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://").matcher(name)
                .replaceAll("");

        // 2) remover credenciais na querystring
        Pattern credentials = Pattern.compile("[?&](username|password)=[^&]*",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        // Removes only the pair itself: "?username=x&foo=1" becomes "&foo=1", keeping the leading
        // ampersand.
        name = credentials.matcher(name).replaceAll("");

        // 3) normalizar caracteres para uma cache key segura
        name = MiscUtils.replaceAll("_+", "compile(...)",
                MiscUtils.replaceAll("[^A-Za-z0-9._-]+", "compile(...)", name, "_", "replaceAll(...)"),
                "_", "replaceAll(...)");
        // Strips underscores from both ends only; inner runs are left to the MiscUtils steps
        // above.
        name = StringsKt.trim(name, '_');

        // 4) limitar aos primeiros 96 caracteres
        return StringsKt.take(name, 96);
    }

    /* Modo do engine: "auto" ou "galvilor"; qualquer outro valor passa a "auto". */
    public static String getEngineMode(Context ctx) {
        // Trims and lowercases before comparing, so " GalviLor " yields "galvilor". A missing key
        // reads as "auto".
        SharedPreferences prefs = ctx.getSharedPreferences("player", Context.MODE_PRIVATE);
        String value = prefs.getString("p2p_engine", "auto");
        if (value == null) value = "auto";
        value = StringsKt.trim(value).toString().toLowerCase(Locale.ROOT);
        if (value.equals("auto") || value.equals("galvilor")) {
            return value;
        }
        return "auto";
    }

    /**
     * Returns false as soon as token, tracker or signaler is judged blank by
     * MiscUtils.isBlankTrimmed; a missing key reads as an empty string.
     */
    public static boolean hasP2pSettings(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("player", Context.MODE_PRIVATE);
        String token = prefs.getString("galvilor_token", "");
        if (MiscUtils.isBlankTrimmed(token == null ? "" : token)) return false;
        String tracker = prefs.getString("galvilor_tracker", "");
        if (MiscUtils.isBlankTrimmed(tracker == null ? "" : tracker)) return false;
        String signaler = prefs.getString("galvilor_signaler", "");
        if (MiscUtils.isBlankTrimmed(signaler == null ? "" : signaler)) return false;
        return true;
    }

    /**
     * Stops without taking lock and keeps the engine, listeners and resolved URL.
     */
    public static void stopP2p() {
        try {
            Class cls = engineClass;
            if (cls != null) {
                Object eng = engineInstance;
                if (eng != null) {
                    cls.getMethod("stopP2p").invoke(eng);
                }
            }
        } catch (Throwable t) {
            ResultKt.createFailure(t);
        }
    }

    /**
     * Takes the last element of the sequence built from LazyValueProvider(t, 10) stepped by
     * StringTransform.CAUSE_OF, or t when that sequence is empty. It then derives a text of at
     * most 240 characters, using the class's simple name when the message is null.
     */
    public static void reportError(Throwable t) {
        // Usa o último elemento da sequência gerada a partir do erro
        StringTransform step = StringTransform.CAUSE_OF;
        Iterator iterator = SequencesKt.<Throwable>generateSequence(new LazyValueProvider(t, 10), step).iterator();
        Object last;
        if (!iterator.hasNext()) {
            last = null;
        } else {
            last = iterator.next();
            while (iterator.hasNext()) {
                last = iterator.next();
            }
        }
        Throwable resolved = (Throwable) last;
        Throwable toDisplay = (resolved != null) ? resolved : t;

        String msg = toDisplay.getMessage();
        StringsKt.take(msg == null ? toDisplay.getClass().getSimpleName() : msg, 240);
    }

    /**
     * Wraps the given player in a PlayerInteractor proxy and sets it on the engine, replacing any
     * earlier one. There is no already-set check, so every call re-registers.
     */
    public static void attachPlayerInteractor(ExoPlayer player) {
        Class cls = engineClass;
        if (cls == null) return;

        Object eng = engineInstance;
        if (eng == null) return;

        Object result;
        try {
            InvocationHandler handler = new PlayerProxyHandler(player);
            Object proxy = Proxy.newProxyInstance(
                    PlayerInteractor.class.getClassLoader(),
                    new Class[]{PlayerInteractor.class},
                    handler
            );

            cls.getMethod("setPlayerInteractor", PlayerInteractor.class)
                    .invoke(eng, proxy);

            // Recorded only after setPlayerInteractor succeeded.
            playerInteractorProxy = proxy;
            result = Unit.INSTANCE;
        } catch (Throwable t) {
            result = ResultKt.createFailure(t);
        }
        // Pulls the exception out of the Result failure wrapper, so only real failures reach
        // reportError.
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            reportError(failure);
        }
    }

    /**
     * Reads and trims the three credentials; if any is blank it returns false without touching the
     * engine or shared state.
     */
    public static boolean startEngine(Context ctx, ExoPlayer playerForInteractor) {
        SharedPreferences prefs = ctx.getSharedPreferences("player", Context.MODE_PRIVATE);
        String rawToken = prefs.getString("galvilor_token", "");
        String token = StringsKt.trim(rawToken != null ? rawToken : "").toString();
        String rawTracker = prefs.getString("galvilor_tracker", "");
        String tracker = StringsKt.trim(rawTracker != null ? rawTracker : "").toString();
        String rawSignaler = prefs.getString("galvilor_signaler", "");
        String signaler = StringsKt.trim(rawSignaler != null ? rawSignaler : "").toString();

        // Não inicializar sem configuração mínima
        if (StringsKt.isBlank(token)) return false;
        if (StringsKt.isBlank(tracker)) return false;
        if (StringsKt.isBlank(signaler)) return false;

        synchronized (lock) {
            try {
                final String expectedVersion = P2pEngine.Version;
                // On the first start lastToken and the others are empty while the new values are
                // not blank, so a freshly created engine also goes through stopP2p and setConfig.
                final boolean configChanged =
                        !token.equals(lastToken)
                                || !tracker.equals(lastTracker)
                                || !signaler.equals(lastSignaler);

                // Built on every call, even when the credentials did not change.
                Object config = buildConfig(ctx, tracker, signaler);
                Object engine = engineInstance;

                // Calls the static init only when no engine exists yet; a null return gives false
                // with no state stored.
                if (engine == null) {
                    // 1) init(context, token, config)
                    Method initMethod = P2pEngine.class.getMethod(
                            "init",
                            Context.class,
                            String.class,
                            P2pConfig.class
                    );
                    engine = initMethod.invoke(null, ctx.getApplicationContext(), token, config);
                    if (engine == null) return false;

                    engineClass = P2pEngine.class;
                    engineInstance = engine;
                }

                // A failed stopP2p is ignored, but a failed setConfig jumps to the outer catch.
                // That leaves lastToken and the others unchanged, so the next call tries the
                // change again.
                if (configChanged) {
                    try {
                        P2pEngine.class.getMethod("stopP2p").invoke(engine);
                    } catch (Throwable t2) {
                        ResultKt.createFailure(t2);
                    }
                    P2pEngine.class.getMethod("setConfig", P2pConfig.class).invoke(engine, config);
                    configState = 0;
                }

                // Stored only after init and config succeeded.
                lastToken = token;
                lastTracker = tracker;
                lastSignaler = signaler;

                P2pEngineManager mgr = instance;

                // The interactor is re-attached each time, while the two listeners are added only
                // once, guarded by their proxy fields.
                attachPlayerInteractor(playerForInteractor);
                mgr.addStatisticsListener();
                mgr.registerExceptionListener();

                return true;

            } catch (Throwable e) {
                reportError(e);
                return false;
            }
        }
    }

    /**
     * Constrói o P2pConfig via P2pConfig.Builder (reflexão), encontrando o método público
     * com assinatura compatível (um argumento único e tipo compatível com autoboxing).
     */
    public static Object buildConfig(
            Context ctx,
            String tracker,
            String signaler
    ) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

        // Creates the builder through its no-argument constructor. Each option then goes through
        // setBuilderOption, which silently skips names the builder lacks.
        Class builderClass = P2pConfig.Builder.class;
        Constructor<?> ctor = builderClass.getDeclaredConstructor();
        Object builder = ctor.newInstance();

        // === LOG desligado ===
        setBuilderOption(builder, "logEnabled", false);

        // === P2P ativo ===
        setBuilderOption(builder, "p2pEnabled", true);

        // === Tag derivada do ID do dispositivo (ou do nome do pacote) ===
        Object deviceIdResult;
        // If reading the device id throws or gives a blank value, the package name is used
        // instead. The tag is "tv-" plus the first 16 characters of CryptoUtils.sha256Hex, so it
        // is at most 19 characters long.
        try {
            deviceIdResult = FlixUtils.getDeviceId(ctx);
        } catch (Throwable t) {
            deviceIdResult = ResultKt.createFailure(t);
        }
        CharSequence deviceId = (CharSequence) (deviceIdResult instanceof Result.Failure ? "" : deviceIdResult);
        String tagSource = (String) (StringsKt.isBlank(deviceId) ? ctx.getPackageName() : deviceId);
        String tagValue = "tv-" + StringsKt.take(CryptoUtils.sha256Hex(tagSource), 16);
        setBuilderOption(builder, "withTag", tagValue);

        // === waitForPeer desligado ===
        setBuilderOption(builder, "waitForPeer", false);

        // === isSetTopBox ligado ===
        setBuilderOption(builder, "isSetTopBox", true);

        // === wifiOnly desligado ===
        setBuilderOption(builder, "wifiOnly", false);

        // === maxPeerConnections ===
        setBuilderOption(builder, "maxPeerConnections", 6);

        // === Memory cache: 18 segmentos ===
        setBuilderOption(builder, "memoryCacheCountLimit", 18);

        // === Disco: 64MB ===
        setBuilderOption(builder, "diskCacheLimit", 64L * 1024L * 1024L);

        // === URLs de infraestrutura (só aplicadas com o esquema esperado) ===
        if (StringsKt.startsWith(tracker, "http://", true) || StringsKt.startsWith(tracker, "https://", true)) {
            // Tracker and signaler are applied only with http/https and ws/wss schemes
            // respectively; otherwise the builder keeps its own defaults.
            setBuilderOption(builder, "announce", tracker);
        }
        if (StringsKt.startsWith(signaler, "ws://", true) || StringsKt.startsWith(signaler, "wss://", true)) {
            setBuilderOption(builder, "wsSignalerAddr", signaler);
        }

        // build()
        Method build = builderClass.getMethod("build");
        // A failure in build propagates to startEngine, which reports it and returns false.
        Object cfg = build.invoke(builder);
        return cfg;
    }

    /**
     * Helper genérico de reflexão para builders: procura e chama um método público do Builder
     * que receba um único argumento compatível com o valor (inclui primitivos via autoboxing).
     */
    public static void setBuilderOption(
            Object builderObj,
            String methodName,
            Object value
    ) {
        // Uses the first public method with that name and one parameter that accepts the value.
        // Boxed values also match their primitive: 6 (Integer) fits an int parameter, and 64L *
        // 1024L * 1024L = 67108864 (Long) fits a long. An Integer never matches a long parameter.
        // value must be non-null, because getClass runs outside the try.
        Class builderClass = P2pConfig.Builder.class;

        Method best = null;
        for (Method m : builderClass.getMethods()) {
            if (!Intrinsics.areEqual(m.getName(), methodName)) continue;

            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1) continue;

            Class<?> p = params[0];
            Class<?> v = value.getClass(); // boxed para primitivos

            boolean ok;
            if (p.isAssignableFrom(v)) {
                ok = true;
            } else if (p.equals(boolean.class)) {
                ok = v.equals(Boolean.class);
            } else if (p.equals(int.class)) {
                ok = v.equals(Integer.class);
            } else if (p.equals(long.class)) {
                ok = v.equals(Long.class);
            } else {
                ok = false;
            }

            if (ok) {
                best = m;
                break;
            }
        }

        // A missing or incompatible method leaves the option unset with no report.
        if (best == null) {
            // Nenhum método compatível no Builder
            return;
        }

        // Invocation failures are swallowed, so the config is still built without that option.
        try {
            best.invoke(builderObj, value);
        } catch (Throwable t) {
            ResultKt.createFailure(t);
        }
    }

    /**
     * Registers once: returns while a proxy is already stored or the engine is absent. The proxy
     * is built on TrackerProxyHandler(0) and stored only after registration succeeds.
     */
    public final void registerExceptionListener() {
        if (exceptionListenerProxy != null) return;

        Class cls = engineClass;
        if (cls == null) return;

        Object eng = engineInstance;
        if (eng == null) return;

        Object result;
        try {
            InvocationHandler handler = new TrackerProxyHandler(0);
            Object proxy = Proxy.newProxyInstance(
                    EngineExceptionListener.class.getClassLoader(),
                    new Class[]{EngineExceptionListener.class},
                    handler
            );

            cls.getMethod("registerExceptionListener", EngineExceptionListener.class)
                    .invoke(eng, proxy);

            exceptionListenerProxy = proxy;
            result = Unit.INSTANCE;
        } catch (Throwable t) {
            result = ResultKt.createFailure(t);
        }
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            reportError(failure);
        }
    }

    /**
     * Same once-only pattern as registerExceptionListener, using TrackerProxyHandler(1) and
     * addP2pStatisticsListener.
     */
    public final void addStatisticsListener() {
        if (statisticsListenerProxy != null) return;

        Class cls = engineClass;
        if (cls == null) return;

        Object eng = engineInstance;
        if (eng == null) return;

        Object result;
        try {
            Class<?> listenerClass = P2pStatisticsListener.class;
            InvocationHandler handler = new TrackerProxyHandler(1);
            Object proxy = Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class[]{listenerClass},
                    handler
            );

            Method add = cls.getMethod("addP2pStatisticsListener", listenerClass);
            add.invoke(eng, proxy);

            statisticsListenerProxy = proxy;
            result = Unit.INSTANCE;
        } catch (Throwable t) {
            result = ResultKt.createFailure(t);
        }
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            reportError(failure);
        }
    }
}
