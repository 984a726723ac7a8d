package com.pribenia.flix;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.text.StringsKt;

/**
 * Request interceptor. Mode 0 adds the app token to /api paths, mode 1 adds the bridge token to
 * /api/app.php, and any other mode sets fixed browser-like headers.
 */
public final class ApiHeadersInterceptor implements Interceptor {

    public final int mode;

    public ApiHeadersInterceptor(int i) {
        this.mode = i;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Response httpResponse;
        Object token;
        Object tokenResult;
        switch (this.mode) {
            case 0:
                Interceptor.Chain realChain = chain;
                Request httpRequest = realChain.request();
                Request.Builder requestBuilder = httpRequest.newBuilder();
                String path = httpRequest.url().encodedPath();
                // Only "/api" and the "/api/" check get a token. Other requests go on with an
                // unmodified copy of the request.
                if (path.equals("/api") || StringsKt.startsWith(path, "/api/", false)) {
                    try {
                        String str = ServerSessionManager.appToken;
                        // Fall back to the native token when none is stored
                        if (StringsKt.isBlank(str)) {
                            str = BaseUrl.NativeConfig.getAppToken();
                        }
                        tokenResult = StringsKt.trim(str).toString();
                    } catch (Throwable th) {
                        tokenResult = ResultKt.createFailure(th);
                    }
                    // A Result.Failure result becomes "". An empty value adds no auth headers.
                    String str2 = (String) (!(tokenResult instanceof Result.Failure) ? tokenResult : "");
                    if (!StringsKt.isBlank(str2)) {
                        // The same value is sent as X-App-Token and as "Bearer <value>" in
                        // Authorization.
                        requestBuilder.header("X-App-Token", str2);
                        requestBuilder.header("Authorization", "Bearer ".concat(str2));
                    }
                }
                return realChain.proceed(requestBuilder.build());
            case 1:
                Interceptor.Chain realChain2 = chain;
                Request httpRequest2 = realChain2.request();
                if (StringsKt.endsWith(httpRequest2.url().encodedPath(), "/api/app.php", true)) {
                    try {
                        String str3 = ServerSessionManager.vxAppToken;
                        if (StringsKt.isBlank(str3)) {
                            str3 = VxEndpointRuntime.NativeConfig.appToken();
                        }
                        token = StringsKt.trim(str3).toString();
                    } catch (Throwable th2) {
                        token = ResultKt.createFailure(th2);
                    }
                    String str4 = (String) (!(token instanceof Result.Failure) ? token : "");
                    // With no value, the original request goes on as it is.
                    if (StringsKt.isBlank(str4)) {
                        httpResponse = realChain2.proceed(httpRequest2);
                    } else {
                        Request.Builder requestBuilder2 = httpRequest2.newBuilder();
                        // All three headers carry the same value.
                        requestBuilder2.header("X-TF-Bridge", str4);
                        requestBuilder2.header("X-App-Token", str4);
                        requestBuilder2.header("Authorization", "Bearer ".concat(str4));
                        httpResponse = realChain2.proceed(requestBuilder2.build());
                    }
                } else {
                    httpResponse = realChain2.proceed(httpRequest2);
                }
                return httpResponse;
            default:
                Interceptor.Chain realChain3 = chain;
                Request.Builder requestBuilder3 = realChain3.request().newBuilder();
                // These four headers are applied to every request in this mode.
                requestBuilder3.header("User-Agent", "Mozilla/5.0 (Linux; Android TV) AppleWebKit/537.36 Chrome/120 Safari/537.36");
                requestBuilder3.header("Accept", "application/json, text/plain, */*");
                requestBuilder3.header("Accept-Language", FlixUtils.acceptLanguage());
                requestBuilder3.header("Connection", "keep-alive");
                return realChain3.proceed(requestBuilder3.build());
        }
    }
}
