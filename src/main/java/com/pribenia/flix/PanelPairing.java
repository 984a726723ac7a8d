/*
 * Builds a form POST from the MAC, the action and an optional code, and sends it to up to two
 * endpoints from ServerSessionManager, in order. The first acceptable JSON reply becomes a
 * Pairing; every other outcome ends as a Pairing that carries only an error message. One lazily
 * created OkHttpClient is shared by all calls. Because execute is synchronous, the call blocks on
 * the network and must run off the Android main thread.
 */
package com.pribenia.flix;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;
import java.util.Map;

/**
 * Sends a pairing request to the panel, trying each known endpoint in turn until one
 * gives a usable answer.
 */
public abstract class PanelPairing {

    /**
     * Created on the first getValue and reused by every later requestPairing call.
     */
    public static final Lazy httpClient = LazyKt.lazy(ServiceFactory.fixedPool);

    public static Pairing requestPairing(Context context, String rawMac, String apiAction,
                                         String publicId) {
        Map emptyParams = MapsKt.emptyMap();

        String formattedMac = FlixUtils.formatMacAddress(rawMac);
        // When StringsKt.isBlank(formattedMac) holds, the error is returned before any bootstrap or network
        // call.
        if (StringsKt.isBlank(formattedMac)) {
            // The returned Pairing carries only the message; formatMacAddress decides what counts
            // as invalid.
            return new Pairing("MAC inválido");
        } else {

            try {
                // A bootstrap failure is handed to ResultKt.createFailure and pairing continues.
                ServerSessionManager.bootstrapVx(context.getApplicationContext());
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }

            // Candidate endpoints; a failed lookup counts as an empty entry.
            String[] fallbacks = new String[2];
            // A throwing buildVxRequestUrl yields the ResultKt.createFailure result. A Result.Failure value there becomes
            // "", which the filter below drops.
            Object pairingUrl;
            try {
                // The two calls differ only in the route name, and they run pairing first and
                // users second, which fixes the order the endpoints are tried in.
                pairingUrl = ServerSessionManager.buildVxRequestUrl("pairing", emptyParams);
            } catch (Throwable th) {
                pairingUrl = ResultKt.createFailure(th);
            }
            fallbacks[0] = pairingUrl instanceof Result.Failure ? "" : (String) pairingUrl;
            Object usersUrl;
            try {
                usersUrl = ServerSessionManager.buildVxRequestUrl("users", emptyParams);
            } catch (Throwable th) {
                usersUrl = ResultKt.createFailure(th);
            }
            fallbacks[1] = usersUrl instanceof Result.Failure ? "" : (String) usersUrl;
            ArrayList rawFallbacks = new ArrayList();
            for (Object value : (Iterable) CollectionsKt.listOf(fallbacks)) {
                if (!StringsKt.isBlank((String) value)) {
                    rawFallbacks.add(value);
                }
            }
            // The set drops a duplicate URL while keeping the order, so identical pairing and
            // users URLs are tried once. If both are blank the list is empty, the loop never runs,
            // and the generic connection failure is returned.
            List endpoints = CollectionsKt.toList(CollectionsKt.toMutableSet(rawFallbacks));
            // attempt advances once per endpoint on every path. Comparing it with
            // CollectionsKt.getLastIndex(endpoints) decides when a reply must be returned instead of trying the next
            // endpoint.
            int attempt = 0;
            String lastErrorMessage = "";
            for (Object endpointObj : endpoints) {
                String endpoint = (String) endpointObj;
                try {
                    FormBody.Builder params = new FormBody.Builder();
                    params.add("api_action", apiAction);
                    params.add("mac", formattedMac);
                    params.add("device_type", "tv");
                    // The code field is sent only when publicId passes the StringsKt.isBlank check.
                    if (!StringsKt.isBlank(publicId)) {
                        params.add("code", publicId);
                    }
                    FormBody body = params.build();

                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(endpoint);
                    requestBuilder.method("POST", body);
                    requestBuilder.header("Accept", "application/json");
                    requestBuilder.header("Cache-Control", "no-cache, no-store");
                    requestBuilder.header("Pragma", "no-cache");
                    Request request = requestBuilder.build();
                    OkHttpClient client = (OkHttpClient) httpClient.getValue();
                    // A network exception from execute goes to the outer catch, which records a
                    // message; the loop then tries the next endpoint.
                    Response response = client.newCall(request).execute();

                    Pairing result = null;
                    // The response is closed after reading, also when reading fails.
                    try {
                        ResponseBody body2 = response.body();
                        // A missing body is treated like an empty one. Parsing is skipped, and the
                        // no-JSON messages below apply.
                        String str = body2 != null ? body2.string() : null;
                        if (str == null) {
                            str = "";
                        }
                        String raw = StringsKt.trim(str).toString();
                        JSONObject payload = null;
                        if (!StringsKt.isBlank(raw)) {
                            try {
                                JSONObject parsed = new JSONObject(raw);
                                payload = parsed;
                            } catch (Throwable parseError) {
                                ResultKt.createFailure(parseError);
                                // Fallback for a body with text around the JSON. For example,
                                // warning {"status":"ok"} done is sliced from the first { to the
                                // last } and parsed again. If that also fails, payload stays null.
                                int start = StringsKt.indexOf(raw, '{', 0, false);
                                int end = StringsKt.lastIndexOf(raw, '}', StringsKt.getLastIndex(raw), false);
                                if (start >= 0 && end > start) {
                                    Object sliced;
                                    try {
                                        String objSlice = raw.substring(start, end + 1);
                                        sliced = new JSONObject(objSlice);
                                    } catch (Throwable sliceError) {
                                        sliced = ResultKt.createFailure(sliceError);
                                    }
                                    if (sliced instanceof Result.Failure) {
                                        sliced = null;
                                    }
                                    payload = (JSONObject) sliced;
                                }
                            }
                        }

                        int statusCode = response.code();
                        // With no JSON, response.isSuccessful() picks between the two messages. Only the
                        // final attempt returns them; earlier ones move on.
                        if (payload == null) {
                            lastErrorMessage = response.isSuccessful()
                                            ? "Resposta inválida do painel"
                                            : "Painel respondeu HTTP " + statusCode;
                            // With two endpoints the last index is 1. Attempt 0 only records the
                            // message and the loop goes on, while attempt 1 returns it.
                            if (attempt >= CollectionsKt.getLastIndex(endpoints)) {
                                result = new Pairing(lastErrorMessage);
                            }
                        } else {
                            // optString yields an empty string for a missing key, so a reply
                            // without a status falls to the default below.
                            String statusValue = StringsKt.trim(payload.optString("status")).toString().toLowerCase(Locale.ROOT);
                            // The message comes from "message", then "mensagem", then "error",
                            // stopping at the first that passes StringsKt.isBlank.
                            String statusMessage = StringsKt.trim(payload.optString("message")).toString();
                            if (StringsKt.isBlank(statusMessage)) {
                                statusMessage = StringsKt.trim(payload.optString("mensagem")).toString();
                            }
                            if (StringsKt.isBlank(statusMessage)) {
                                statusMessage = StringsKt.trim(payload.optString("error")).toString();
                            }

                            // An unknown route moves on to the next endpoint, unless this is the last one.
                            if (statusCode != 404 && !StringsKt.equals(statusMessage, "rota_invalida", true) && !StringsKt.equals(payload.optString("error_code"), "route_not_found", true) || attempt >= CollectionsKt.getLastIndex(endpoints)) {
                                // Defaults: an empty status becomes "ok" or "error" by
                                // response.isSuccessful(), claimed follows a "claimed" status, revendedor_id
                                // falls back to owner_id and then 0, and expires_in falls back to
                                // 0.
                                result =
                                        new Pairing(
                                                StringsKt.isBlank(statusValue)
                                                        ? (response.isSuccessful() ? "ok" : "error")
                                                        : statusValue,
                                                StringsKt.trim(payload.optString("code")).toString(),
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
                        // Closes the response, attaching any close failure to th, before th is
                        // rethrown to the outer catch.
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(response, null);
                    // result stays null in two cases on a non-final endpoint: the reply had no
                    // JSON, or it signalled an unknown route by a 404, a rota_invalida message or
                    // a route_not_found error_code. Example: a 404 from the pairing URL followed
                    // by a JSON reply from the users URL returns that reply's Pairing.
                    if (result != null) {
                        return result;
                    }
                    attempt++;
                    continue;
                } catch (Exception e) {
                    String msg = e.getMessage();
                    // Messages are matched case-insensitively. Host-resolution and timeout
                    // failures get fixed messages, any other non-blank message is kept as it is,
                    // and a blank one gets the generic connection message. Each failure overwrites
                    // lastErrorMessage, so the message returned at the end comes from the last
                    // endpoint that set it.
                    if (msg != null && StringsKt.contains(msg, "Unable to resolve host", true)) {
                        lastErrorMessage = "Não foi possível localizar o endereço do painel";
                    } else if (msg != null && StringsKt.contains(msg, "timeout", true)) {
                        lastErrorMessage = "O painel demorou para responder";
                    } else {
                        String safeMsg = msg != null ? StringsKt.trim(msg).toString() : null;
                        if (safeMsg == null) {
                            safeMsg = "";
                        }
                        if (!StringsKt.isBlank(safeMsg)) {
                            lastErrorMessage = safeMsg;
                        } else {
                            lastErrorMessage = "Falha de conexão com o painel";
                        }
                    }
                }
                attempt++;
            }

            String finalError = lastErrorMessage;
            // Blank only when no endpoint ran or none set a message.
            if (StringsKt.isBlank(finalError)) {
                finalError = "Falha de conexão com o painel";
            }
            return
                    new Pairing(finalError);
        }
    }
}
