/*
 * Builds one OkHttp client at construction, and every Retrofit service that createApi returns
 * reuses it. All APIs therefore share its connection pool, dispatcher limits and interceptor
 * chain. The constructor opens DnsServerPrefs for the context and passes itself to
 * XtreamRetryInterceptor before httpClient is assigned.
 */
package com.pribenia.flix;

import android.content.Context;

import com.google.gson.Gson;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Builds the HTTP clients and creates the Retrofit {@link XtreamApiService}.
 */
public final class XtreamApiFactory
{
    public final DnsServerPrefs localStore;
    public final OkHttpClient httpClient;

    public XtreamApiFactory(Context context)
    {
        this.localStore = new DnsServerPrefs(context);
        Dispatcher dispatcher = new Dispatcher();
        // At most 32 calls run at once overall and 8 per host; further calls wait in the
        // dispatcher's queue.
        dispatcher.setMaxRequests(32);
        dispatcher.setMaxRequestsPerHost(8);
        Dispatcher playerDispatcher = new Dispatcher();
        playerDispatcher.setMaxRequests(64);
        playerDispatcher.setMaxRequestsPerHost(16);
        // The same apiHeaders instance is added to both builders.
        ApiHeadersInterceptor apiHeaders = new ApiHeadersInterceptor(2);
        XtreamRetryInterceptor checkInterceptor = new XtreamRetryInterceptor(this);
        OkHttpClient.Builder builder = FlixUtils.newClientBuilder(context.getApplicationContext());
        builder.dispatcher(dispatcher);
        // Up to 10 idle connections are kept, and each is closed after 5 minutes unused.
        builder.connectionPool(new ConnectionPool(10, 5L, TimeUnit.MINUTES));
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        // A read may wait up to 90s before timing out.
        builder.readTimeout(90L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        // Only HTTP/1.1 is offered, so HTTP/2 is never negotiated.
        builder.protocols(CollectionsKt.listOf(Protocol.HTTP_1_1));
        List interceptors = builder.interceptors();
        // Interceptors run in the order added, so apiHeaders runs before checkInterceptor on every
        // call.
        interceptors.add(apiHeaders);
        interceptors.add(checkInterceptor);
        this.httpClient = builder.build();
        OkHttpClient.Builder playerBuilder = FlixUtils.newClientBuilder(context.getApplicationContext());
        playerBuilder.dispatcher(playerDispatcher);
        playerBuilder.connectionPool(new ConnectionPool(20, 5L, TimeUnit.MINUTES));
        playerBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        playerBuilder.readTimeout(60L, TimeUnit.SECONDS);
        playerBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        playerBuilder.retryOnConnectionFailure(true);
        playerBuilder.protocols(CollectionsKt.listOf(Protocol.HTTP_1_1));
        playerBuilder.interceptors().add(apiHeaders);
        playerBuilder.build();
    }

    public final XtreamApiService createApi(String baseUrl)
    {
        // A base such as "host/api" becomes "host/api/", as Retrofit requires of a base URL.
        if (!StringsKt.endsWith(baseUrl, "/", false)) {
            baseUrl = baseUrl.concat("/");
        }
        // Each call builds a new Retrofit and Gson converter. Retrofit's baseUrl throws
        // IllegalArgumentException if the text is not a valid absolute http or https URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(this.httpClient)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        return retrofit.create(XtreamApiService.class);
    }
}
