/*
 * Hands out OkHttp client builders that share one ApiHeadersInterceptor created at class load.
 * Each call returns a new builder with that interceptor added and connection-failure retry
 * switched on.
 */
package com.pribenia.flix;

import okhttp3.OkHttpClient;
import kotlin.LazyKt;

public abstract class ModuleConfig {
    public static final ApiHeadersInterceptor defaultInterceptor;

    static {
        defaultInterceptor = new ApiHeadersInterceptor(0);

        LazyKt.lazy(ServiceFactory.httpLong);
    }

    public static OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().add(defaultInterceptor);
        builder.retryOnConnectionFailure(true);
        return builder;
    }
}
