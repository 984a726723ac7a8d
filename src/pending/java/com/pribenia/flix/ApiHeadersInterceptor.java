package com.pribenia.flix;

/**
 * Request interceptor. Mode 0 adds the app token to /api paths, mode 1 adds the bridge token to
 * /api/app.php, and any other mode sets fixed browser-like headers.
 */
public final class ApiHeadersInterceptor implements x2.s_2 {

    public final int mode;

    public ApiHeadersInterceptor(int i) {
        this.mode = i;
    }

    @Override
    public final x2.D_2 intercept(x2.r_2 chain) {
        x2.D_2 httpResponse;
        Object token;
        Object tokenResult;
        switch (this.mode) {
            case 0:
                C2.g_2 realChain = (C2.g_2) chain;
                E2.h_2 httpRequest = realChain.e_2;
                x2.z_2 requestBuilder = httpRequest.h();
                String path = ((x2.q_2) httpRequest.b).b();
                // Only "/api" and the "/api/" check get a token. Other requests go on with an
                // unmodified copy of the request.
                if (path.equals("/api") || s2.r_2.y(path, false, "/api/")) {
                    try {
                        String str = ServerSessionManager.apiToken;
                        // Fall back to the native token when none is stored
                        if (s2.r_2.u(str)) {
                            str = BaseUrl$NativeConfig.a();
                        }
                        tokenResult = s2.j_2.d0(str).toString();
                    } catch (Throwable th) {
                        tokenResult = p2.e.c(th);
                    }
                    // An a2.e result becomes "". An empty value adds no auth headers.
                    String str2 = (String) (!(tokenResult instanceof a2.e) ? tokenResult : "");
                    if (!s2.r_2.u(str2)) {
                        // The same value is sent as X-App-Token and as "Bearer <value>" in
                        // Authorization.
                        requestBuilder.e("X-App-Token", str2);
                        requestBuilder.e("Authorization", "Bearer ".concat(str2));
                    }
                }
                return realChain.b(requestBuilder.b());
            case 1:
                C2.g_2 realChain2 = (C2.g_2) chain;
                E2.h_2 httpRequest2 = realChain2.e_2;
                if (s2.r_2.s(((x2.q_2) httpRequest2.b).b(), true, "/api/app.php")) {
                    try {
                        String str3 = ServerSessionManager.bridgeToken;
                        if (s2.r_2.u(str3)) {
                            str3 = VxEndpointRuntime$NativeConfig.a();
                        }
                        token = s2.j_2.d0(str3).toString();
                    } catch (Throwable th2) {
                        token = p2.e.c(th2);
                    }
                    String str4 = (String) (!(token instanceof a2.e) ? token : "");
                    // With no value, the original request goes on as it is.
                    if (s2.r_2.u(str4)) {
                        httpResponse = realChain2.b(httpRequest2);
                    } else {
                        x2.z_2 requestBuilder2 = httpRequest2.h();
                        // All three headers carry the same value.
                        requestBuilder2.e("X-TF-Bridge", str4);
                        requestBuilder2.e("X-App-Token", str4);
                        requestBuilder2.e("Authorization", "Bearer ".concat(str4));
                        httpResponse = realChain2.b(requestBuilder2.b());
                    }
                } else {
                    httpResponse = realChain2.b(httpRequest2);
                }
                return httpResponse;
            default:
                C2.g_2 realChain3 = (C2.g_2) chain;
                x2.z_2 requestBuilder3 = realChain3.e_2.h();
                // These four headers are applied to every request in this mode.
                requestBuilder3.e("User-Agent", "Mozilla/5.0 (Linux; Android TV) AppleWebKit/537.36 Chrome/120 Safari/537.36");
                requestBuilder3.e("Accept", "application/json, text/plain, */*");
                requestBuilder3.e("Accept-Language", FlixUtils.acceptLanguage());
                requestBuilder3.e("Connection", "keep-alive");
                return realChain3.b(requestBuilder3.b());
        }
    }
}
