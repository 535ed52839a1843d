/*
 * Shortens text longer than maxLength and appends the suffix. Text that already fits is returned
 * unchanged. Empty input, or a maxLength below 1, returns the suffix, or an empty string if there
 * is no suffix.
 */
package app.media;

import android.text.TextUtils;

public class StringTruncator {
    public static String truncateWithSuffix(String originalString, int maxLength, String suffix) {
        if (TextUtils.isEmpty(originalString) || maxLength < 1) {
            return TextUtils.isEmpty(suffix) ? "" : suffix;
        }

        String truncatedText = originalString;

        if (originalString.length() > maxLength) {
            int redunantChar = 1;

            // Normally keeps maxLength - 1 chars, but keeps maxLength when a surrogate pair starts
            // at maxLength - 2, so the pair stays whole. For example, "abcdef" with 4 and "..."
            // gives "abc...".
            if (maxLength >= 2 && Character.isSupplementaryCodePoint(
                    originalString.codePointAt(maxLength - 2))) {
                redunantChar = 0;
            }

            truncatedText = originalString.substring(0, maxLength - redunantChar);

            if (!TextUtils.isEmpty(suffix)) {
                truncatedText = truncatedText + suffix;
            }
        }

        return truncatedText;
    }
}
