package com.pribenia.flix;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;

/**
 * Builds one value chosen by initCase. 0 gives a long-timeout client that retries. 1 gives a
 * short-timeout client that does not retry. 2 restores and schedules the session. Any other value
 * runs the warmup.
 */
public final class LoginClientFactory extends Lambda implements Function0 {
    public final int initCase;
    public final LoginActivity activity;

    public LoginClientFactory(LoginActivity activity, int initCase) {
        super(0);
        this.initCase = initCase;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.initCase) {
            case 0:
                Context appContext = this.activity.getApplicationContext();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.interceptors().add(FlixUtils.cacheInterceptor);
                // If the resolver cannot be created, the client is built without it instead of
                // failing.
                try {
                    builder.dns(new androidx.emoji2.text.l_2(appContext.getApplicationContext().getApplicationContext(), 1));
                } catch (Exception e) {
                }
                // All timeouts are in seconds. The 60 s call limit bounds the whole call, on top
                // of the 15 s connect and 35 s read and write limits.
                builder.connectTimeout(15, TimeUnit.SECONDS);
                builder.readTimeout(35, TimeUnit.SECONDS);
                builder.writeTimeout(35, TimeUnit.SECONDS);
                builder.callTimeout(60, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                return builder.build();
            case 1:
                Context appContext2 = this.activity.getApplicationContext();
                OkHttpClient.Builder builder2 = new OkHttpClient.Builder();
                builder2.interceptors().add(FlixUtils.cacheInterceptor);
                try {
                    builder2.dns(new androidx.emoji2.text.l_2(appContext2.getApplicationContext().getApplicationContext(), 1));
                } catch (Exception e2) {
                }
                // With a 5 s overall cap and no retry, a failed request is reported quickly.
                builder2.connectTimeout(3, TimeUnit.SECONDS);
                builder2.readTimeout(4, TimeUnit.SECONDS);
                builder2.writeTimeout(3, TimeUnit.SECONDS);
                builder2.callTimeout(5, TimeUnit.SECONDS);
                builder2.retryOnConnectionFailure(false);
                return builder2.build();
            case 2:
                final LoginActivity b = this.activity;
                // Each step has its own try, so a failed restore does not skip scheduling the
                // refresh.
                try {
                    ServerSessionManager.bootstrapVx(b.getApplicationContext());
                } catch (Exception e3) {
                }
                try {
                    ServerSessionManager.scheduleAutoUpdateAlarm(b.getApplicationContext());
                } catch (Exception e4) {
                }
                return Unit.INSTANCE;
            default:
                final LoginActivity b2 = this.activity;
                // Each cleanup step fails on its own without stopping the next. The flag is set
                // unless creating the database throws. warmupDone is set in finally, so it becomes
                // true on every path.
                try {
                    CatalogDatabase db = new CatalogDatabase(b2);
                    try {
                        db.pruneHistory(12);
                    } catch (Exception e5) {
                    }
                    try {
                        db.pruneCache(12);
                    } catch (Exception e6) {
                    }
                    try {
                        SyncScheduler.startSync(b2, false);
                    } catch (Exception e7) {
                    }
                    ServerSessionManager.tierGuard.setCachedTier("premium_4");
                } catch (Exception e8) {
                } finally {
                    b2.warmupDone = true;
                }
                return Unit.INSTANCE;
        }
    }
}
