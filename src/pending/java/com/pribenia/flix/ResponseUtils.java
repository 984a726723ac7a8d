package com.pribenia.flix;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import http.JsonMediaType;
import loader.DrawableLoader;

/**
 * Helpers for turning loosely formatted JSON server replies into a status string.
 */
public abstract class ResponseUtils {

    public static final JsonMediaType JSON_MEDIA_TYPE;
    public static final Set SUCCESS_VALUES;

    static {
        Pattern pattern = JsonMediaType.TYPE_PATTERN;
        JSON_MEDIA_TYPE = DrawableLoader.mediaType("application/json; charset=utf-8");
        // Lookups compare trimmed, lower-cased text, so every entry here must stay lower case.
        SUCCESS_VALUES = com.bumptech.glide.f_2.j(new String[]{"true", "1", "ok", "success", "sucesso", "created", "criado"});
    }

    /**
     * Returns the first argument MiscUtils.isBlankTrimmed does not flag, trimmed. With no such
     * argument, including an empty list, the result is "" and never null.
     */
    public static final String firstNonBlank(String... strArr) {
        String str;
        String str2 = null;
        int i = 0;
        while (true) {
            if (i >= strArr.length) {
                str = null;
                break;
            }
            str = strArr[i];
            if (!MiscUtils.isBlankTrimmed(str)) {
                break;
            }
            i++;
        }
        if (str != null) {
            str2 = util.TextUtils2.trim(str).toString();
        }
        return str2 == null ? "" : str2;
    }

    /**
     * The first argument must equal "creating" or "busy" exactly, case included. The message is
     * lower-cased with Locale.US so the result does not depend on the device locale. Any single
     * substring hit returns true.
     */
    public static final boolean isBusyMessage(String str, String str2) {
        if (com.bumptech.glide.f_2.j(new String[]{"creating", "busy"}).contains(str)) {
            return true;
        }
        Locale locale = Locale.US;
        String lowerCase = str2.toLowerCase(locale);
        Guards.Intrinsics.checkNotNull(lowerCase, "toLowerCase(...)");
        if (!util.TextUtils2.contains(lowerCase, "database_busy", false)) {
            String lowerCase2 = str2.toLowerCase(locale);
            Guards.Intrinsics.checkNotNull(lowerCase2, "toLowerCase(...)");
            if (!util.TextUtils2.contains(lowerCase2, "database is locked", false)) {
                String lowerCase3 = str2.toLowerCase(locale);
                Guards.Intrinsics.checkNotNull(lowerCase3, "toLowerCase(...)");
                if (!util.TextUtils2.contains(lowerCase3, "busy", false)) {
                    String lowerCase4 = str2.toLowerCase(locale);
                    Guards.Intrinsics.checkNotNull(lowerCase4, "toLowerCase(...)");
                    if (!util.TextUtils2.contains(lowerCase4, "criacao", false)) {
                        String lowerCase5 = str2.toLowerCase(locale);
                        Guards.Intrinsics.checkNotNull(lowerCase5, "toLowerCase(...)");
                        if (!util.TextUtils2.contains(lowerCase5, "cria\u00e7\u00e3o", false)) {
                            String lowerCase6 = str2.toLowerCase(locale);
                            Guards.Intrinsics.checkNotNull(lowerCase6, "toLowerCase(...)");
                            if (!util.TextUtils2.contains(lowerCase6, "aguarde", false)) {
                                String lowerCase7 = str2.toLowerCase(locale);
                                Guards.Intrinsics.checkNotNull(lowerCase7, "toLowerCase(...)");
                                if (!util.TextUtils2.contains(lowerCase7, "timeout", false)) {
                                    String lowerCase8 = str2.toLowerCase(locale);
                                    Guards.Intrinsics.checkNotNull(lowerCase8, "toLowerCase(...)");
                                    return util.TextUtils2.contains(lowerCase8, "network", false);
                                }
                                return true;
                            }
                            return true;
                        }
                        return true;
                    }
                    return true;
                }
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * With z false the body is never read. A non-blank "status" is returned lower-cased even when
     * it is not "success": "Pending " gives "pending".
     */
    public static final String statusOf(JSONObject jSONObject, boolean z) {
        if (!z) {
            return "error";
        }
        Locale locale = Locale.US;
        String lowerCase = util.TextUtils2.trim(jSONObject.optString("status")).toString().toLowerCase(locale);
        Guards.Intrinsics.checkNotNull(lowerCase, "toLowerCase(...)");
        if (!util.StringUtils.isBlank(lowerCase)) {
            return lowerCase;
        }
        if (jSONObject.has("result")) {
            boolean z2 = true;
            Object opt = jSONObject.opt("result");
            if (opt instanceof Boolean) {
                z2 = ((Boolean) opt).booleanValue();
            } else if (opt instanceof Number) {
                if (((Number) opt).intValue() != 1) {
                    z2 = false;
                }
            } else if (opt instanceof String) {
                String lowerCase2 = util.TextUtils2.trim((String) opt).toString().toLowerCase(locale);
                Guards.Intrinsics.checkNotNull(lowerCase2, "toLowerCase(...)");
                z2 = SUCCESS_VALUES.contains(lowerCase2);
            } else {
                z2 = false;
            }
            return z2 ? "success" : "error";
        } else if (200 <= jSONObject.optInt("statusCode", 0) && jSONObject.optInt("statusCode", 0) < 300) {
            return "success";
        } else {
            return "error";
        }
    }

    /**
     * Never returns null. Blank input yields a status error object with message "empty_response".
     */
    public static final JSONObject parseJsonLenient(String str) throws JSONException {
        String obj = util.TextUtils2.trim(str).toString();
        if (util.StringUtils.isBlank(obj)) {
            return new JSONObject().put("status", "error").put("message", "empty_response");
        }
        try {
            return new JSONObject(obj);
        } catch (Exception unused) {
            // Retries on the span from the first '{' to the last '}', so "note<br>{\"a\":1}\n"
            // parses as {"a":1}.
            int F = util.TextUtils2.indexOf(obj, '{', 0, false, 6);
            int J = util.TextUtils2.lastIndexOf(obj, '}', 0, 6);
            if (F >= 0 && J > F) {
                try {
                    String substring = obj.substring(F, J + 1);
                    Guards.Intrinsics.checkNotNull(substring, "substring(...)");
                    return new JSONObject(substring);
                } catch (Exception unused2) {
                }
            }
            // Otherwise the raw body becomes the error message. Tags are replaced by spaces,
            // whitespace runs are collapsed and the text is shortened with take(220, ...).
            JSONObject put = new JSONObject().put("status", "error");
            String replaceAll = MiscUtils.replaceRegex("<[^>]*>", "compile(...)", obj, " ", "replaceAll(...)");
            Pattern compile = Pattern.compile("\\s+");
            Guards.Intrinsics.checkNotNull(compile, "compile(...)");
            String replaceAll2 = compile.matcher(replaceAll).replaceAll(" ");
            Guards.Intrinsics.checkNotNull(replaceAll2, "replaceAll(...)");
            return put.put("message", util.TextUtils2.take(220, util.TextUtils2.trim(replaceAll2).toString()));
        }
    }
}
