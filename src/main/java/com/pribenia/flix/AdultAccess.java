/*
 * Classifies entries as adult by matching their normalized name and category against keyword
 * lists. It also keeps the adult switch, PIN and unlock state in the "player" SharedPreferences
 * file. Each matcher first passes text through normalizeText, so input and keywords are compared
 * as lowercase, accent-free words. The isBlocked* methods skip entries the matchers flag and
 * otherwise defer to ServerSessionManager category visibility. setAdultPin and
 * setAdultContentEnabled(false) clear the unlock flag and the recorded PIN, which ends any open
 * session.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.Normalizer;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class AdultAccess {

    /**
     * Normalized at match time, so "conteúdo adulto" and "conteudo adulto" end up identical.
     * "sex", "hot" and the 18 forms get word-boundary handling in containsAdultKeyword, and every
     * other keyword matches as a substring.
     */
    public static final List ADULT_KEYWORDS = CollectionsKt.listOf(new String[]{
            "adult",
            "adulto",
            "adultos",
            "18+",
            "+18",
            "xxx",
            "porn",
            "porno",
            "pornografia",
            "sex",
            "sexo",
            "sexy",
            "erotic",
            "erotico",
            "erotica",
            "hentai",
            "hot",
            "playboy",
            "onlyfans",
            "brazzers",
            "redlight",
            "penthouse",
            "hustler",
            "dorcel",
            "sextreme",
            "vivid",
            "venus",
            "conteudo adulto",
            "conteúdo adulto",
            "18 anos",
            "prive",
            "privê",
            "mature",
            "hardcore",
            "pornhub",
            "xvideos",
            "xnxx",
            "xhamster",
            "redtube",
            "youjizz"
    });

    public static boolean isAdultContent(String name, String category) {
        return containsAdultKeyword(category) || containsAdultKeyword(name);
    }

    /**
     * The category still gets the full ADULT_KEYWORDS check, but the name uses a narrower list
     * without "sex", "sexy", "hot", "erotic", "mature", "hardcore", "venus" or "prive", and "xxx"
     * must stand alone. Example: the name "Sexy Beast" with a neutral category gives true from
     * isAdultContent (substring "sexy") but false here.
     */
    public static boolean isAdultStrict(String name, String category) {
        if (containsAdultKeyword(category)) {
            return true;
        }
        String textNorm = normalizeText(name);
        if (StringsKt.isBlank(textNorm)) {
            return false;
        }
        // Every entry is already in the form normalizeText leaves unchanged, so the normalization
        // in the loop does not alter it.
        Iterable<String> iterable = (Iterable) CollectionsKt.listOf(new String[]{
                "xxx",
                "adult",
                "adulto",
                "adultos",
                "18+",
                "+18",
                "18 anos",
                "porn",
                "porno",
                "pornografia",
                "erotico",
                "erotica",
                "hentai",
                "playboy",
                "onlyfans",
                "brazzers",
                "redlight",
                "penthouse",
                "hustler",
                "dorcel",
                "sextreme",
                "vivid",
                "pornhub",
                "xvideos",
                "xnxx",
                "xhamster",
                "redtube",
                "youjizz",
                "conteudo adulto"
        });
        if ((iterable instanceof Collection) && ((Collection) iterable).isEmpty()) {
            return false;
        }
        for (String rawKeyword : iterable) {
            String keyword = normalizeText(rawKeyword);
            boolean matchesKeyword;
            switch (keyword) {
                case "xxx":
                    // A whole-word match, so "xxxl" is ignored. Spaces and string ends are the
                    // only separators left after normalization.
                    matchesKeyword = Pattern.compile("(^|\\s)xxx($|\\s)").matcher(textNorm).find();
                    break;
                case "18+":
                case "+18":
                case "18":
                    // "18" variants match as 18+, +18 or a standalone word
                    if (!StringsKt.contains(textNorm, "18+", false) && !StringsKt.contains(textNorm, "+18", false)) {
                        // A bare 18 counts only as its own word: "top 18" matches, "2018" does
                        // not.
                        matchesKeyword = Pattern.compile("(^|\\s)18($|\\s)").matcher(textNorm).find();
                        break;
                    } else {
                        matchesKeyword = true;

                        break;
                    }
                default:
                    matchesKeyword = StringsKt.contains(textNorm, keyword, false);
                    break;
            }
            if (matchesKeyword) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns on the first matching keyword. Null or blank text returns false before any keyword
     * is tried.
     */
    public static boolean containsAdultKeyword(String text) {
        String textNorm = normalizeText(text);
        if (StringsKt.isBlank(textNorm)) {
            return false;
        }
        Iterable<String> iterable = (Iterable) ADULT_KEYWORDS;
        if ((iterable instanceof Collection) && ((Collection) iterable).isEmpty()) {
            return false;
        }
        for (String rawKeyword : iterable) {
            String keyword = normalizeText(rawKeyword);
            boolean matches;
            switch (keyword) {
                case "sex":
                    // A standalone "sex" matches, and so does any text containing "sexo" or
                    // "sexy". "sexta" matches none of the three tests.
                    matches = Pattern.compile("(^|\\s)sex($|\\s)").matcher(textNorm).find()
                            || StringsKt.contains(textNorm, "sexo", false)
                            || StringsKt.contains(textNorm, "sexy", false);

                    break;
                case "hot":
                    // Whole word only: "hot shots" matches, while "photo" and "shot" do not.
                    matches = Pattern.compile("(^|\\s)hot($|\\s)").matcher(textNorm).find();
                    break;
                case "18+":
                case "+18":
                case "18":
                    // "18+" or "+18" anywhere counts; otherwise 18 must stand alone, as in "filmes
                    // 18" but not "1980".
                    if (!StringsKt.contains(textNorm, "18+", false) && !StringsKt.contains(textNorm, "+18", false)) {
                        Pattern p = Pattern.compile("(^|\\s)18($|\\s)");

                        matches = p.matcher(textNorm).find();

                    } else {
                        matches = true;
                    }
                    break;
                default:
                    matches = StringsKt.contains(textNorm, keyword, false);
                    break;
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    /**
     * On first use, copies adult_block_enabled (default true) into adult_content_enabled and
     * adult_area_enabled, so every later call reads the stored key directly.
     */
    public static boolean isAdultContentEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("player", 0);
        if (prefs.contains("adult_content_enabled")) {
            return prefs.getBoolean("adult_content_enabled", false);
        }
        boolean enabled = prefs.getBoolean("adult_block_enabled", true);
        prefs.edit()
                .putBoolean("adult_content_enabled", enabled)
                .putBoolean("adult_area_enabled", enabled)
                .apply();
        return enabled;
    }

    /**
     * The stored PIN must still equal the current one. A missing stored PIN becomes "", which
     * never matches because getAdultPin never returns blank.
     */
    public static boolean isAdultSessionUnlocked(LocalizedActivity baseActivity) {
        SharedPreferences prefs = baseActivity.getSharedPreferences("player", 0);
        String currentPin = getAdultPin(baseActivity);
        if (!prefs.getBoolean("adult_session_unlocked", false)) {
            return false;
        }
        String lastPin = prefs.getString("adult_last_pin_used", "");
        if (lastPin == null) {
            lastPin = "";
        }
        return lastPin.equals(currentPin);
    }

    /**
     * Input is trimmed, so " 1234 " matches "1234", and blank input is rejected. Nothing is
     * written to preferences.
     */
    public static boolean isPinMatch(Context context, String input) {
        String pin = StringsKt.trim(input).toString();
        String value = pin != null ? pin : "";
        if (value.length() <= 0) {
            return false;
        }
        return value.equals(getAdultPin(context));
    }

    /**
     * An entry flagged as adult is never reported blocked here. Any other entry is blocked exactly
     * when its category is hidden for the section.
     */
    public static boolean isBlockedEntry(Context context, String section, MovieItem2 movieItem2) {
        String name = movieItem2.name;
        String category = movieItem2.category;
        if (isAdultContent(name, category)) {
            return false;
        }
        return !ServerSessionManager.isCategoryVisible(context, section, category);
    }

    public static boolean isBlockedItem(Context context, String section, SeriesItem seriesItem) {
        String name = seriesItem.nome;
        String category = seriesItem.category;
        if (isAdultContent(name, category)) {
            return false;
        }
        return !ServerSessionManager.isCategoryVisible(context, section, category);
    }

    /**
     * Same rule as the other isBlocked methods, with the section fixed to "live".
     */
    public static boolean isBlockedLive(Context context, LiveItem channelItem) {

        if (isAdultContent(channelItem.name,channelItem.category)) {
            return false;
        }
        return !ServerSessionManager.isCategoryVisible(context, "live", channelItem.category);
    }

    /**
     * Trims, lowercases with Locale.ROOT, decomposes to NFD and strips combining marks. It then
     * turns every character outside a-z, 0-9, '+' and space into a space, collapses runs of spaces
     * and trims. Example: "  Conteúdo-Adulto! " becomes "conteudo adulto". Null or blank input
     * gives "", and an exception falls back to the trimmed lowercase text.
     */
    public static String normalizeText(String text) {
        String normalized = text != null ? StringsKt.trim(text).toString() : null;
        String lowerText = normalized != null ? normalized : "";
        String safeLowerText = lowerText.toLowerCase(Locale.ROOT);
        if (StringsKt.isBlank(safeLowerText)) {
            return "";
        }
        try {
            String normalized_form = Normalizer.normalize(safeLowerText, Normalizer.Form.NFD);
            Pattern pattern2 = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
            String removedDiacritics = pattern2.matcher(normalized_form).replaceAll("");

            // Keeping '+' lets "18+" and "+18" survive for the 18 checks.
            String cleaned = Pattern.compile("[^a-z0-9+ ]").matcher(removedDiacritics).replaceAll(" ");

            String collapsedSpaces = Pattern.compile("\\s+").matcher(cleaned).replaceAll(" ");
            return StringsKt.trim(collapsedSpaces).toString();
        } catch (Exception e) {
            return safeLowerText;
        }
    }

    /**
     * Returns "0000" when no PIN is stored or the stored one is blank.
     */
    public static String getAdultPin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("player", 0);
        String pin = prefs.getString("adult_pin", "0000");
        if (pin == null) {
            pin = "";
        }
        return !StringsKt.isBlank(pin) ? pin : "0000";
    }

    /**
     * Writes one value to all three flags. Disabling also locks the session and forgets the PIN
     * recorded at unlock.
     */
    public static void setAdultContentEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences("player", 0).edit()
                .putBoolean("adult_content_enabled", enabled)
                .putBoolean("adult_area_enabled", enabled)
                .putBoolean("adult_block_enabled", enabled);
        if (!enabled) {
            editor.putBoolean("adult_session_unlocked", false).remove("adult_last_pin_used");
        }
        editor.apply();
    }

    /**
     * The PIN is stored trimmed. The session stays locked until unlockAdultSession succeeds with
     * the new PIN.
     */
    public static void setAdultPin(Context context, String pin) {
        context.getSharedPreferences("player", 0).edit()
                .putString("adult_pin", StringsKt.trim(pin).toString())
                .putBoolean("adult_session_unlocked", false)
                .remove("adult_last_pin_used")
                .apply();
    }

    /**
     * Compares the untrimmed input exactly. On success, it records the flag and the PIN used,
     * which isAdultSessionUnlocked later checks against the current PIN.
     */
    public static boolean unlockAdultSession(Context context, String input) {
        String pin = getAdultPin(context);
        if (!input.equals(pin)) {
            return false;
        }
        context.getSharedPreferences("player", 0).edit()
                .putBoolean("adult_session_unlocked", true)
                .putString("adult_last_pin_used", pin)
                .apply();
        return true;
    }
}
