/*
 * Zero-argument factory for objects SplashActivity builds lazily. Every mode other than 0 returns
 * an OkHttpClient that carries the application's cache interceptor, a DNS object set through
 * builder.dns and short timeouts. Both branches build from the application context rather than the
 * activity itself.
 */
package com.pribenia.flix;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

// Fábricas preguiçosas da SplashActivity: modo 0 cria DnsServerPrefs, os demais o cliente HTTP
public final class LazyInitSupplier extends Lambda implements Function0 {
    public final int mode;
    public final SplashActivity activity;

    public LazyInitSupplier(SplashActivity splashActivity, int i) {
        super(0);
        this.mode = i;
        this.activity = splashActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return new DnsServerPrefs(this.activity.getApplicationContext());
            default: {
                Context applicationContext = this.activity.getApplicationContext();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // interceptor de cache da aplicação
                builder.interceptors().add(FlixUtils.cacheInterceptor);
                try {
                    ConcurrentHashMap cache = DnsLookup.cache;
                    Context appContext = applicationContext.getApplicationContext().getApplicationContext();
                    // If creating or installing the DNS object throws, the exception is swallowed
                    // and the builder keeps OkHttp's default DNS.
                    builder.dns(new androidx.emoji2.text.l_2(appContext, 1));
                } catch (Exception exception) {
                }
                final TimeUnit unit = TimeUnit.SECONDS;
                // A connect attempt gives up after 4 s, and reads or writes after 6 s;
                // retryOnConnectionFailure lets OkHttp retry some failed connections silently.
                builder.connectTimeout(4L, unit);
                builder.readTimeout(6L, unit);
                builder.writeTimeout(6L, unit);
                builder.retryOnConnectionFailure(true);
                return builder.build();
            }
        }
    }
}
