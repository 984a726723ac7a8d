/*
 * Stateless static helpers for building strings, one hash step, naming stage numbers and raising
 * Kotlin's null-check exceptions. None depends on another or keeps state. The Intrinsics checks
 * throw if a platform call returns null, and they use the given expression text in the message.
 */
package com.pribenia.flix;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.text.StringsKt;

/** Small shared helpers for string building, hashing and null checks. */
public abstract class MiscUtils {

    public static int addThenSubtract(int first, int second, int third, int fourth) {
        // Overflow wraps as plain int arithmetic. For example, (10, 5, 3, 2) gives 10.
        return first + second - third - fourth;
    }

    public static int hashStep(long value, int seed, int multiplier) {
        // Adds seed to the long's hash (its high and low 32 bits XORed), then multiplies. Value 5,
        // seed 2 and multiplier 31 give 217.
        return (Long.hashCode(value) + seed) * multiplier;
    }

    public static ClassCastException castFailure(Iterator iterator) {
        // Consumes one element and calls getClass on it. An empty iterator throws
        // NoSuchElementException and a null element throws NullPointerException. Otherwise the
        // exception is returned, not thrown.
        iterator.next().getClass();
        return new ClassCastException();
    }

    public static String joinInts(int first, int second, String prefix, String separator) {
        // For example, (3, 4, "v", ".") gives "v3.4".
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }

    public static String appendRecyclerInfo(RecyclerView view, StringBuilder builder) {
        // Appends to the caller's builder, which stays modified, and returns the builder's whole
        // text, not just the appended part.
        builder.append(" ").append(view).append(", adapter:").append(view.getAdapter()).append(", layout:")
                .append(view.getLayoutManager()).append(", context:").append(view.getContext());
        return builder.toString();
    }

    public static String lowerCase(String value, String expression) {
        // Lowercasing follows the device's default locale, so results can differ by locale;
        // Turkish, for example, maps "I" to a dotless i.
        String lower = value.toLowerCase(Locale.getDefault());
        Intrinsics.checkNotNullExpressionValue(lower, expression);
        return lower;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat4(String first, String second, String third, String fourth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).toString();
    }

    public static String replaceAll(String regex, String patternExpression, String input, String replacement, String resultExpression) {
        // The regex is compiled on every call. The two expression strings only label the
        // null-check messages.
        Pattern pattern = Pattern.compile(regex);
        Intrinsics.checkNotNullExpressionValue(pattern, patternExpression);
        String result = pattern.matcher(input).replaceAll(replacement);
        Intrinsics.checkNotNullExpressionValue(result, resultExpression);
        return result;
    }

    public static String replaceAllAndTrim(Matcher matcher, String replacement, String expression) {
        String result = matcher.replaceAll(replacement);
        Intrinsics.checkNotNullExpressionValue(result, expression);
        // Trims whitespace after the replacement, so replacing with a space at either end leaves
        // no leading or trailing space.
        return StringsKt.trim(result).toString();
    }

    public static StringBuilder builderWithLong(String prefix, long value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /** Throws a NullPointerException when the flag is zero. */
    public static void requireNonZero(int flag) {
        // Any nonzero flag, including negative values, passes without effect.
        if (flag == 0) {
            Intrinsics.throwJavaNpe();
        }
    }

    /** Throws a NullPointerException naming the parameter when the flag is zero. */
    public static void requireNonZeroParameter(int flag, String parameterName) {
        if (flag == 0) {
            // checkNotNullParameter with a null value always throws, which gives the exception its
            // parameter-named message.
            Intrinsics.checkNotNullParameter(null, parameterName);
        }
    }

    public static boolean isBlankTrimmed(String value) {
        // Empty and whitespace-only strings return true. A null value throws.
        return StringsKt.isBlank(StringsKt.trim(value).toString());
    }

    public static String concat2(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    public static String join3(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    public static String stageName(int stage) {
        // Only stages 1 to 6 have names. Any other number, 0 included, returns the four-letter
        // text "null", not a null reference.
        switch (stage) {
            case 1:
                return "INITIALIZE";
            case 2:
                return "RESOURCE_CACHE";
            case 3:
                return "DATA_CACHE";
            case 4:
                return "SOURCE";
            case 5:
                return "ENCODE";
            case 6:
                return "FINISHED";
            default:
                return "null";
        }
    }
}
