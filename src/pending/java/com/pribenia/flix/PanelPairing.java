package com.pribenia.flix;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Sends a pairing request to the panel, trying each known endpoint in turn until one
 * gives a usable answer.
 */
public abstract class PanelPairing {

    public static final a2.h_2 httpClient = p2.d_2.k(ServiceFactory.fixedPool);

    public static Pairing requestPairing(Context context, String rawMac, String apiAction,
                                         String publicId) {
        b2.t_2 emptyParams = b2.t_2.a;

        String formattedMac = FlixUtils.formatMacAddress(rawMac);
        // When s2.r_2.u(formattedMac) holds, the error is returned before any bootstrap or network
        // call.
        if (s2.r_2.u(formattedMac)) {
            return new Pairing("MAC inválido");
        } else {

            try {
                // A bootstrap failure is handed to p2.e.c and pairing continues.
                ServerSessionManager.bootstrapVx(context.getApplicationContext());
            } catch (Throwable th) {
                p2.e.c(th);
            }

            // Candidate endpoints; a failed lookup counts as an empty entry.
            String[] fallbacks = new String[2];
            // A throwing buildVxRequestUrl yields the p2.e.c result. An a2.e value there becomes
            // "", which the filter below drops.
            Object pairingUrl;
            try {
                pairingUrl = ServerSessionManager.buildVxRequestUrl("pairing", emptyParams);
            } catch (Throwable th) {
                pairingUrl = p2.e.c(th);
            }
            fallbacks[0] = pairingUrl instanceof a2.e ? "" : (String) pairingUrl;
            Object usersUrl;
            try {
                usersUrl = ServerSessionManager.buildVxRequestUrl("users", emptyParams);
            } catch (Throwable th) {
                usersUrl = p2.e.c(th);
            }
            fallbacks[1] = usersUrl instanceof a2.e ? "" : (String) usersUrl;
            ArrayList rawFallbacks = new ArrayList();
            for (Object value : (Iterable) b2.l_2.A(fallbacks)) {
                if (!s2.r_2.u((String) value)) {
                    rawFallbacks.add(value);
                }
            }
            List endpoints = b2.k_2.g0(b2.k_2.j0(rawFallbacks));
            // attempt advances once per endpoint on every path. Comparing it with
            // b2.l_2.z(endpoints) decides when a reply must be returned instead of trying the next
            // endpoint.
            int attempt = 0;
            String lastErrorMessage = "";
            for (Object endpointObj : endpoints) {
                String endpoint = (String) endpointObj;
                try {
                    B1.c_2 params = new B1.c_2(23);
                    params.k("api_action", apiAction);
                    params.k("mac", formattedMac);
                    params.k("device_type", "tv");
                    // The code field is sent only when publicId passes the s2.r_2.u check.
                    if (!s2.r_2.u(publicId)) {
                        params.k("code", publicId);
                    }
                    x2.m_2 body = params.n();

                    x2.z_2 requestBuilder = new x2.z_2();
                    requestBuilder.i(endpoint);
                    requestBuilder.f("POST", body);
                    requestBuilder.e("Accept", "application/json");
                    requestBuilder.e("Cache-Control", "no-cache, no-store");
                    requestBuilder.e("Pragma", "no-cache");
                    E2.h_2 request = requestBuilder.b();
                    // The shared client is obtained through httpClient.getValue() on every
                    // attempt.
                    x2.x_2 client = (x2.x_2) httpClient.getValue();
                    x2.D_2 response = new B2.j_2(client, request).h();

                    Pairing result = null;
                    // The response is closed after reading, also when reading fails.
                    try {
                        x2.F_2 body2 = response.g;
                        String str = body2 != null ? body2.p() : null;
                        if (str == null) {
                            str = "";
                        }
                        String raw = s2.j_2.d0(str).toString();
                        JSONObject payload = null;
                        if (!s2.r_2.u(raw)) {
                            try {
                                JSONObject parsed = new JSONObject(raw);
                                payload = parsed;
                            } catch (Throwable parseError) {
                                p2.e.c(parseError);
                                int start = s2.j_2.F(raw, '{', 0, false, 6);
                                int end = s2.j_2.J(raw, '}', 0, 6);
                                if (start >= 0 && end > start) {
                                    Object sliced;
                                    try {
                                        String objSlice = raw.substring(start, end + 1);
                                        sliced = new JSONObject(objSlice);
                                    } catch (Throwable sliceError) {
                                        sliced = p2.e.c(sliceError);
                                    }
                                    if (sliced instanceof a2.e) {
                                        sliced = null;
                                    }
                                    payload = (JSONObject) sliced;
                                }
                            }
                        }

                        int statusCode = response.d;
                        // With no JSON, response.k() picks between the two messages. Only the
                        // final attempt returns them; earlier ones move on.
                        if (payload == null) {
                            lastErrorMessage = response.k()
                                            ? "Resposta inválida do painel"
                                            : "Painel respondeu HTTP " + statusCode;
                            if (attempt >= b2.l_2.z(endpoints)) {
                                result = new Pairing(lastErrorMessage);
                            }
                        } else {
                            String statusValue = s2.j_2.d0(payload.optString("status")).toString().toLowerCase(Locale.ROOT);
                            // The message comes from "message", then "mensagem", then "error",
                            // stopping at the first that passes s2.r_2.u.
                            String statusMessage = s2.j_2.d0(payload.optString("message")).toString();
                            if (s2.r_2.u(statusMessage)) {
                                statusMessage = s2.j_2.d0(payload.optString("mensagem")).toString();
                            }
                            if (s2.r_2.u(statusMessage)) {
                                statusMessage = s2.j_2.d0(payload.optString("error")).toString();
                            }

                            // An unknown route moves on to the next endpoint, unless this is the last one.
                            if (statusCode != 404 && !s2.r_2.t(statusMessage, "rota_invalida") && !s2.r_2.t(payload.optString("error_code"), "route_not_found") || attempt >= b2.l_2.z(endpoints)) {
                                // Defaults: an empty status becomes "ok" or "error" by
                                // response.k(), claimed follows a "claimed" status, revendedor_id
                                // falls back to owner_id and then 0, and expires_in falls back to
                                // 0.
                                result =
                                        new Pairing(
                                                s2.r_2.u(statusValue)
                                                        ? (response.k() ? "ok" : "error")
                                                        : statusValue,
                                                s2.j_2.d0(payload.optString("code")).toString(),
                                                payload.optInt("expires_in", 0),
                                                payload.optBoolean("claimed", statusValue.equals("claimed")),
                                                statusMessage,
                                                payload.optInt("revendedor_id", payload.optInt("owner_id", 0)),
                                                payload.optBoolean("access_ready", false),
                                                payload
                                        );
                            }
                        }
                    } catch (Throwable th) {
                        com.bumptech.glide.e.h(response, th);
                        throw th;
                    }
                    com.bumptech.glide.e.h(response, null);
                    // A null result means this endpoint gave no final answer, so the loop moves to
                    // the next one.
                    if (result != null) {
                        return result;
                    }
                    attempt++;
                    continue;
                } catch (Exception e) {
                    String msg = e.getMessage();
                    // Host-lookup and timeout failures get fixed messages. Otherwise the trimmed
                    // exception text is used, and a generic message replaces empty text.
                    if (msg != null && s2.j_2.A(msg, "Unable to resolve host", true)) {
                        lastErrorMessage = "Não foi possível localizar o endereço do painel";
                    } else if (msg != null && s2.j_2.A(msg, "timeout", true)) {
                        lastErrorMessage = "O painel demorou para responder";
                    } else {
                        String safeMsg = msg != null ? s2.j_2.d0(msg).toString() : null;
                        if (safeMsg == null) {
                            safeMsg = "";
                        }
                        if (!s2.r_2.u(safeMsg)) {
                            lastErrorMessage = safeMsg;
                        } else {
                            lastErrorMessage = "Falha de conexão com o painel";
                        }
                    }
                }
                attempt++;
            }

            // Reached when every endpoint failed, or when none were left after filtering. In that
            // case lastErrorMessage is still "", so the generic message is returned.
            String finalError = lastErrorMessage;
            if (s2.r_2.u(finalError)) {
                finalError = "Falha de conexão com o painel";
            }
            return
                    new Pairing(finalError);
        }
    }
}
