package com.pribenia.flix;

import android.content.Context;

import converter.JsonConverterFactory;
import dispatch.RequestDispatcher;
import http.HttpClient;
import http.HttpClientBuilder;
import http.HttpProtocol;
import http.ParsedUrl;
import http.UrlBuilder;
import json.JsonMapper;
import pool.HttpConnectionPool;
import rest.BuiltInConverterFactory;
import rest.CallAdapterFactory;
import rest.CallbackAdapterFactory;
import rest.FutureCallAdapterFactory;
import rest.OptionalValueConverterFactory;
import rest.RestClient;
import rest.RuntimePlatform;
import rest.ServiceInvocationHandler;
import text.StringUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Builds the HTTP clients and creates the proxy-backed {@link XtreamApiService}.
 */
public final class XtreamApiFactory
{
    public final DnsServerPrefs localStore;
    public final HttpClient httpClient;

    public XtreamApiFactory(Context context)
    {
        this.localStore = new DnsServerPrefs(context);
        RequestDispatcher dispatcher = new RequestDispatcher();
        // The API client allows at most 32 requests in total and 8 per host.
        dispatcher.setMaxRequests(32);
        dispatcher.setMaxRequestsPerHost(8);
        // The second client has its own dispatcher and pool with higher limits, so the two clients
        // never share request slots or connections.
        RequestDispatcher playerDispatcher = new RequestDispatcher();
        playerDispatcher.setMaxRequests(64);
        playerDispatcher.setMaxRequestsPerHost(16);
        // One apiHeaders instance goes on both clients. checkInterceptor, which receives this
        // factory, is added only to the API client.
        ApiHeadersInterceptor apiHeaders = new ApiHeadersInterceptor(2);
        APICheckInterceptor checkInterceptor = new APICheckInterceptor(this);
        HttpClientBuilder builder = FlixUtils.newClientBuilder(context.getApplicationContext());
        builder.dispatcher = dispatcher;
        builder.connectionPool = new HttpConnectionPool(10, 5L, TimeUnit.MINUTES);
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        // The API client waits up to 90s per read. The second client waits up to 60s.
        builder.readTimeout(90L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure = true;
        builder.protocols(com.bumptech.glide.d_2.u(HttpProtocol.HTTP_1_1));
        ArrayList interceptors = builder.interceptors;
        interceptors.add(apiHeaders);
        interceptors.add(checkInterceptor);
        this.httpClient = new HttpClient(builder);
        HttpClientBuilder playerBuilder = FlixUtils.newClientBuilder(context.getApplicationContext());
        playerBuilder.dispatcher = playerDispatcher;
        playerBuilder.connectionPool = new HttpConnectionPool(20, 5L, TimeUnit.MINUTES);
        playerBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        playerBuilder.readTimeout(60L, TimeUnit.SECONDS);
        playerBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        playerBuilder.retryOnConnectionFailure = true;
        playerBuilder.protocols(com.bumptech.glide.d_2.u(HttpProtocol.HTTP_1_1));
        playerBuilder.interceptors.add(apiHeaders);
        new HttpClient(playerBuilder);
    }

    public final XtreamApiService createApi(String baseUrl)
    {
        // A base such as "host/api" becomes "host/api/", so the path check below passes.
        if (!StringUtils.endsWith(baseUrl, false, "/")) {
            baseUrl = baseUrl.concat("/");
        }
        RuntimePlatform platform = RuntimePlatform.current;
        ArrayList converterFactories = new ArrayList<>();
        ArrayList adapterFactories = new ArrayList<>();
        Objects.requireNonNull(baseUrl, "baseUrl == null");
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.parse(null, baseUrl);
        ParsedUrl url = urlBuilder.build();
        ArrayList pathSegments = url.pathSegments;
        // A URL ending in "/" has an empty last path segment, so any other last segment is
        // rejected.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + url);
        }
        HttpClient client = this.httpClient;
        Objects.requireNonNull(client, "client == null");
        JsonMapper mapper = new JsonMapper();
        converterFactories.add(new JsonConverterFactory(mapper));
        Executor executor = platform.callbackExecutor();
        // Call adapters go in order: caller-supplied ones (none here), then future-based, then
        // callback-based. The callback-based adapter delivers on the platform's callback executor.
        ArrayList callAdapters = new ArrayList<>(adapterFactories);
        CallbackAdapterFactory callbackAdapter = new CallbackAdapterFactory(executor);
        callAdapters.addAll(Arrays.asList(new CallAdapterFactory[]{FutureCallAdapterFactory.INSTANCE, callbackAdapter}));
        // Built-in converters come first and the optional-value factory comes last. The JSON
        // converter sits between them and sees only types the built-ins pass over.
        ArrayList converters = new ArrayList<>(converterFactories.size() + 2);
        BuiltInConverterFactory builtIns = new BuiltInConverterFactory();
        builtIns.checkForKotlinUnit = true;
        converters.add(builtIns);
        converters.addAll(converterFactories);
        converters.addAll(Collections.singletonList(OptionalValueConverterFactory.INSTANCE));
        RestClient restClient = new RestClient(client, url, Collections.unmodifiableList(converters), Collections.unmodifiableList(callAdapters));
        if (!XtreamApiService.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Reject generic service interfaces, including inherited ones.
        ArrayDeque deque = new ArrayDeque<>(1);
        deque.add(XtreamApiService.class);
        // Breadth-first walk over every super-interface. A generic ancestor is reported together
        // with the XtreamApiService name.
        while (!deque.isEmpty()) {
            Class type = (Class) deque.removeFirst();
            if (type.getTypeParameters().length != 0) {
                StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                message.append(type.getName());
                if (type != XtreamApiService.class) {
                    message.append(" which is an interface of ");
                    message.append(XtreamApiService.class.getName());
                }
                throw new IllegalArgumentException(message.toString());
            }
            Collections.addAll(deque, type.getInterfaces());
        }
        // Every interface method call is routed to the handler that wraps restClient.
        return (XtreamApiService) Proxy.newProxyInstance(XtreamApiService.class.getClassLoader(),
                new Class[]{XtreamApiService.class}, new ServiceInvocationHandler(restClient));
    }
}
