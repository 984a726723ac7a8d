package com.pribenia.flix;

import org.json.JSONObject;

/**
 * Background task for LoginActivity: kind 0 looks up the MAC on the server,
 * any other kind keeps polling while the login attempt of the token is current.
 */
public final class MacLookupCoroutine extends n2.f_2 implements m2.a {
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
    public final Object l() {
        // Kind 0 runs one lookup and returns. Every other kind polls until the login attempt for
        // this token stops being current or a check fails.
        switch (this.kind) {
            case 0:
                long j = this.token;
                LoginActivity loginActivity = this.activity;
                // Default error message. It is replaced only when the exception is recognised as a
                // network error.
                String str = "Não foi possível consultar o MAC agora";
                try {
                    x2.x_2 client = (x2.x_2) ((a2.b_2) loginActivity.apiClientLazy).getValue();
                    x2.z_2 builder = new x2.z_2();
                    builder.i(loginActivity.macLookupUrl());
                    builder.d();
                    E2.h_2 request = builder.b();
                    x2.D_2 response = new B2.j_2(client, request).h();
                    try {
                        // A non-success response reports the default message with the token, so
                        // the activity can match it to the attempt that asked.
                        if (!response.k()) {
                            loginActivity.showLoginError(str, j);
                        } else {
                            x2.F_2 body = response.g;
                            String text = body != null ? s2.j_2.d0(body.p()).toString() : null;
                            JSONObject result;
                            try {
                                // A missing body or unparseable text falls back to an empty
                                // JSONObject, so handleMacLookupResult always receives an object.
                                result = new JSONObject(text == null ? "" : text);
                            } catch (Exception e) {
                                result = new JSONObject();
                            }
                            loginActivity.handleMacLookupResult(result, j, false);
                        }
                    } catch (Throwable th) {
                        // closes the response before rethrowing
                        com.bumptech.glide.e.h(response, th);
                        throw th;
                    }
                    // On the normal path the response is closed with no pending throwable. The
                    // catch above closes it on failure.
                    com.bumptech.glide.e.h(response, null);
                } catch (Exception e) {
                    // Exceptions rethrown after closing the response also land here. Errors are
                    // not caught.
                    if (LoginActivity.isNetworkError(e)) {
                        str = "Erro de conexão. Verifique sua internet";
                    }
                    loginActivity.showLoginError(str, j);
                }
                return a2.j_2.b;
            default:
                try {
                    while (LoginActivity.isAuthStillCurrent(this.activity, this.token)) {
                        try {
                            Thread.sleep(this.activity.requestTimeoutMs);
                        } catch (InterruptedException interrupted) {
                            // An interrupt ends the polling loop.
                            break;
                        }
                        // The attempt is checked again after sleeping because it may have changed
                        // during the wait.
                        if (!LoginActivity.isAuthStillCurrent(this.activity, this.token) || !LoginActivity.performAuthCheck(this.activity, this.token)) {
                            break;
                        }
                    }
                    // The flag is cleared only while macPollStamp still equals this token, so a
                    // newer poll keeps its flag set.
                    if (this.activity.macPollStamp == this.token) {
                        this.activity.macPollActive = false;
                    }
                    return a2.j_2.b;
                } catch (Throwable th) {
                    // Same stamp check on the failure path, so the flag is not left set by a poll
                    // that threw.
                    if (this.activity.macPollStamp == this.token) {
                        this.activity.macPollActive = false;
                    }
                    throw th;
                }
        }
    }
}
