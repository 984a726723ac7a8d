/*
 * Turns loosely formatted server replies into predictable values. Response text becomes a
 * JSONObject even when it is empty or wrapped in other text, and that object is reduced to a
 * lowercase status string. A status plus message can also be tested for busy, locked, timeout or
 * network markers. The helpers are static and share only immutable constants, and all lowercasing
 * uses Locale.US so results do not change with the device language.
 */
package com.pribenia.flix;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public abstract class ResponseUtils {

    public static final MediaType JSON_MEDIA_TYPE;
    /**
     * Lowercase success markers, matched in statusOf against a string result after it is trimmed
     * and lowercased.
     */
    public static final Set SUCCESS_VALUES;

    static {
        JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
        SUCCESS_VALUES = SetsKt.setOf(new String[]{"true", "1", "ok", "success", "sucesso", "created", "criado"});
    }

    /**
     * Scans left to right for the first argument MiscUtils.isBlankTrimmed does not flag and
     * returns it trimmed. With no such argument, or none at all, it returns the empty string
     * rather than null.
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
            str2 = StringsKt.trim(str).toString();
        }
        return str2 == null ? "" : str2;
    }

    public static final boolean isBusyMessage(String str, String str2) {
        // This status check is exact and case-sensitive, unlike the message checks below, and a
        // null message throws on lowercasing unless the status already matched. Example: ("ok",
        // "Request Timeout") lowercases to "request timeout", which contains "timeout", so the
        // result is true.
        if (SetsKt.setOf(new String[]{"creating", "busy"}).contains(str)) {
            return true;
        }
        Locale locale = Locale.US;
        String lowerCase = str2.toLowerCase(locale);
        Intrinsics.checkNotNull(lowerCase, "toLowerCase(...)");
        if (!StringsKt.contains(lowerCase, "database_busy", false)) {
            String lowerCase2 = str2.toLowerCase(locale);
            Intrinsics.checkNotNull(lowerCase2, "toLowerCase(...)");
            if (!StringsKt.contains(lowerCase2, "database is locked", false)) {
                String lowerCase3 = str2.toLowerCase(locale);
                Intrinsics.checkNotNull(lowerCase3, "toLowerCase(...)");
                if (!StringsKt.contains(lowerCase3, "busy", false)) {
                    String lowerCase4 = str2.toLowerCase(locale);
                    Intrinsics.checkNotNull(lowerCase4, "toLowerCase(...)");
                    if (!StringsKt.contains(lowerCase4, "criacao", false)) {
                        String lowerCase5 = str2.toLowerCase(locale);
                        Intrinsics.checkNotNull(lowerCase5, "toLowerCase(...)");
                        if (!StringsKt.contains(lowerCase5, "cria\u00e7\u00e3o", false)) {
                            String lowerCase6 = str2.toLowerCase(locale);
                            Intrinsics.checkNotNull(lowerCase6, "toLowerCase(...)");
                            if (!StringsKt.contains(lowerCase6, "aguarde", false)) {
                                String lowerCase7 = str2.toLowerCase(locale);
                                Intrinsics.checkNotNull(lowerCase7, "toLowerCase(...)");
                                if (!StringsKt.contains(lowerCase7, "timeout", false)) {
                                    String lowerCase8 = str2.toLowerCase(locale);
                                    Intrinsics.checkNotNull(lowerCase8, "toLowerCase(...)");
                                    return StringsKt.contains(lowerCase8, "network", false);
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

    public static final String statusOf(JSONObject jSONObject, boolean z) {
        if (!z) {
            return "error";
        }
        Locale locale = Locale.US;
        // A non-blank status field wins and is returned only trimmed and lowercased, so a value
        // such as "failed" passes through rather than becoming "error".
        String lowerCase = StringsKt.trim(jSONObject.optString("status")).toString().toLowerCase(locale);
        Intrinsics.checkNotNull(lowerCase, "toLowerCase(...)");
        if (!StringsKt.isBlank(lowerCase)) {
            return lowerCase;
        }
        if (jSONObject.has("result")) {
            boolean z2 = true;
            Object opt = jSONObject.opt("result");
            if (opt instanceof Boolean) {
                z2 = ((Boolean) opt).booleanValue();
            } else if (opt instanceof Number) {
                // intValue truncates, so 1.9 counts as success while 2 or 0 do not.
                if (((Number) opt).intValue() != 1) {
                    z2 = false;
                }
            } else if (opt instanceof String) {
                String lowerCase2 = StringsKt.trim((String) opt).toString().toLowerCase(locale);
                Intrinsics.checkNotNull(lowerCase2, "toLowerCase(...)");
                z2 = SUCCESS_VALUES.contains(lowerCase2);
            } else {
                // Any other type, including JSONObject.NULL, counts as error.
                z2 = false;
            }
            return z2 ? "success" : "error";
        } else if (200 <= jSONObject.optInt("statusCode", 0) && jSONObject.optInt("statusCode", 0) < 300) {
            return "success";
        } else {
            return "error";
        }
    }

    public static final JSONObject parseJsonLenient(String str) throws JSONException {
        String obj = StringsKt.trim(str).toString();
        // Blank input yields an error object with message "empty_response" instead of throwing.
        if (StringsKt.isBlank(obj)) {
            return new JSONObject().put("status", "error").put("message", "empty_response");
        }
        try {
            return new JSONObject(obj);
        } catch (Exception unused) {
            // Fallback for JSON wrapped in other text: it keeps everything from the first '{' to
            // the last '}' inclusive, so cb({"a":1}); parses as {"a":1}.
            int F = StringsKt.indexOf(obj, '{', 0, false);
            int J = StringsKt.lastIndexOf(obj, '}', StringsKt.getLastIndex(obj), false);
            if (F >= 0 && J > F) {
                try {
                    String substring = obj.substring(F, J + 1);
                    Intrinsics.checkNotNull(substring, "substring(...)");
                    return new JSONObject(substring);
                } catch (Exception unused2) {
                }
            }
            JSONObject put = new JSONObject().put("status", "error");
            // Text that still fails to parse becomes an error whose message is that text after
            // MiscUtils.replaceAll with the tag pattern and a space. Whitespace runs are then
            // collapsed to one space, and the result is trimmed and cut to at most 220 characters.
            String replaceAll = MiscUtils.replaceAll("<[^>]*>", "compile(...)", obj, " ", "replaceAll(...)");
            Pattern compile = Pattern.compile("\\s+");
            Intrinsics.checkNotNull(compile, "compile(...)");
            String replaceAll2 = compile.matcher(replaceAll).replaceAll(" ");
            Intrinsics.checkNotNull(replaceAll2, "replaceAll(...)");
            return put.put("message", StringsKt.take(StringsKt.trim(replaceAll2).toString(), 220));
        }
    }
}
