package com.pribenia.flix;

import java.io.IOException;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Makes up to 3 attempts per host. A 429 or 503 response waits and retries, and any other status
 * is returned unchanged. After the third exception, the request moves to the backup server when
 * one is configured.
 */
public final class XtreamRetryInterceptor implements Interceptor {
    public final XtreamApiFactory provider;

    public XtreamRetryInterceptor(XtreamApiFactory provider) {
        this.provider = provider;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) {
        try {
            Request request = chain.request();
            int attempt = 0;
            Exception last = null;
            while (attempt < 3) {
                try {
                    Response response = chain.proceed(request);
                    int code = response.code();
                    // The response is closed before sleeping. A numeric Retry-After value counts
                    // as seconds, so "2" gives 2000 ms. A missing or non-numeric value gives 800,
                    // 1600 or 2400 ms, by attempt.
                    if (code == 429 || code == 503) {
                        String retryAfter = response.headers().get("Retry-After");
                        if (retryAfter == null) {
                            retryAfter = null;
                        }
                        Long waitSec = retryAfter != null ? StringsKt.toLongOrNull(StringsKt.trim(retryAfter).toString()) : null;
                        response.close();
                        long wait = waitSec != null ? waitSec * 1000 : ((long) (attempt + 1)) * 800;
                        Thread.sleep(RangesKt.coerceIn(wait, 500, 5000));
                        attempt++;
                    } else {
                        return response;
                    }
                } catch (Exception e) {
                    last = e;
                    attempt++;
                    // After the last failed attempt, point the request at the backup server and start over
                    if (attempt >= 3) {
                        XtreamApiFactory xtreamApiFactory = this.provider;
                        if (xtreamApiFactory.localStore.rotateDns()) {
                            String c2 = xtreamApiFactory.localStore.currentDns;
                            if (c2 == null) {
                                c2 = "";
                            }
                            String rootFlix = StringsKt.trimEnd(c2, '/');
                            if (!StringsKt.isBlank(rootFlix)) {
                                HttpUrl.Builder builder = request.url().newBuilder();
                                String str = "https";
                                if (!StringsKt.startsWith(rootFlix, "https", true)) {
                                    str = "http";
                                }
                                builder.scheme(str);
                                String hostPart = StringsKt.removePrefix(StringsKt.removePrefix(rootFlix, "https://"), "http://");
                                builder.host(StringsKt.substringBefore(hostPart, '/', hostPart));
                                HttpUrl url = builder.build();
                                Request.Builder requestBuilder = request.newBuilder();
                                requestBuilder.url(url);
                                request = requestBuilder.build();
                                attempt = 0;
                            }
                        }
                    }
                }
            }
            // When every attempt ended in 429 or 503, no exception was recorded, so an IOException
            // is thrown instead.
            Exception e2 = last;
            throw (e2 != null ? e2 : new IOException("Falha de rede Xtream"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
