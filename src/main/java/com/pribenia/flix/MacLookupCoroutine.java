/*
 * Zero-argument function run for LoginActivity, with its behaviour picked by kind. Kind 0 makes
 * one blocking HTTP GET to the activity's MAC lookup URL and hands either the parsed JSON or an
 * error message to the activity, together with the token. Any other kind loops while the token's
 * login attempt is still current, sleeping requestTimeoutMs between auth checks, and clears
 * macPollActive when it exits. Both kinds block the calling thread.
 */
package com.pribenia.flix;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.Lazy;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

/**
 * Background task for LoginActivity: kind 0 looks up the MAC on the server,
 * any other kind keeps polling while the login attempt of the token is current.
 */
public final class MacLookupCoroutine extends Lambda implements Function0 {
    public final int kind;
    public final LoginActivity activity;
    public final long token;

    public MacLookupCoroutine(int i, long j, LoginActivity loginActivity) {
        super(0);
        this.kind = i;
        this.activity = loginActivity;
        this.token = j;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                long j = this.token;
                LoginActivity loginActivity = this.activity;
                // Default error text, replaced only when the failure is recognised as a network
                // error.
                String str = "Não foi possível consultar o MAC agora";
                try {
                    OkHttpClient client = (OkHttpClient) ((Lazy) loginActivity.apiClientLazy).getValue();
                    Request.Builder builder = new Request.Builder();
                    builder.url(loginActivity.macLookupUrl());
                    builder.get();
                    Request request = builder.build();
                    // execute is synchronous, so this call blocks until the server answers or the
                    // client fails.
                    Response response = client.newCall(request).execute();
                    try {
                        if (!response.isSuccessful()) {
                            loginActivity.showLoginError(str, j);
                        } else {
                            ResponseBody body = response.body();
                            String text = body != null ? StringsKt.trim(body.string()).toString() : null;
                            JSONObject result;
                            // A null, empty or malformed body becomes an empty JSONObject instead
                            // of an error, so handleMacLookupResult always receives an object on
                            // this path.
                            try {
                                result = new JSONObject(text == null ? "" : text);
                            } catch (Exception e) {
                                result = new JSONObject();
                            }
                            loginActivity.handleMacLookupResult(result, j, false);
                        }
                    } catch (Throwable th) {
                        // closes the response before rethrowing
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(response, null);
                } catch (Exception e) {
                    // Exceptions from building, sending, reading or handling the request end up
                    // here and are reported with the token.
                    if (LoginActivity.isNetworkError(e)) {
                        str = "Erro de conexão. Verifique sua internet";
                    }
                    loginActivity.showLoginError(str, j);
                }
                return Unit.INSTANCE;
            default:
                try {
                    // Currency is checked both before and after each sleep, so a login attempt
                    // replaced during the sleep stops the loop without another auth check.
                    while (LoginActivity.isAuthStillCurrent(this.activity, this.token)) {
                        try {
                            Thread.sleep(this.activity.requestTimeoutMs);
                        } catch (InterruptedException interrupted) {
                            // An interruption ends polling instead of being rethrown.
                            break;
                        }
                        if (!LoginActivity.isAuthStillCurrent(this.activity, this.token) || !LoginActivity.performAuthCheck(this.activity, this.token)) {
                            break;
                        }
                    }
                    // The flag is cleared only while macPollStamp still equals this token, so a
                    // poll started later under a new stamp keeps its active flag.
                    if (this.activity.macPollStamp == this.token) {
                        this.activity.macPollActive = false;
                    }
                    return Unit.INSTANCE;
                } catch (Throwable th) {
                    // The same guarded clear runs when the loop throws, before the throwable is
                    // rethrown.
                    if (this.activity.macPollStamp == this.token) {
                        this.activity.macPollActive = false;
                    }
                    throw th;
                }
        }
    }
}
