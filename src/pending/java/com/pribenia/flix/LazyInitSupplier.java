package com.pribenia.flix;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

// Fábricas preguiçosas da SplashActivity: modo 0 cria DnsServerPrefs, os demais o cliente HTTP
public final class LazyInitSupplier extends n2.f_2 implements m2.a {
    public final int mode;
    public final SplashActivity activity;

    public LazyInitSupplier(SplashActivity splashActivity, int i) {
        super(0);
        this.mode = i;
        this.activity = splashActivity;
    }

    @Override
    public final Object l() {
        // Each call builds a new instance. Nothing here caches the result, so reuse depends on the
        // caller.
        switch (this.mode) {
            case 0:
                return new DnsServerPrefs(this.activity.getApplicationContext());
            default: {
                Context applicationContext = this.activity.getApplicationContext();
                x2.w_2 builder = new x2.w_2();
                // interceptor de cache da aplicação
                builder.c.add(FlixUtils.cacheInterceptor);
                // If this step throws, the builder is still finished without it.
                try {
                    ConcurrentHashMap cache = DnsLookup.cache;
                    Context appContext = applicationContext.getApplicationContext().getApplicationContext();
                    builder.c(new androidx.emoji2.text.l_2(appContext, 1));
                } catch (Exception exception) {
                }
                // The three durations below are all in seconds: 4, 6 and 6.
                final TimeUnit unit = TimeUnit.SECONDS;
                builder.b(4L, unit);
                builder.e(6L, unit);
                builder.f(6L, unit);
                builder.f = true;
                return new x2.x_2(builder);
            }
        }
    }
}
