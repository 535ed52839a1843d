package util;

import android.text.TextUtils;

/**
 * Null-or-empty checks for text input.
 */
public final class EmptyChecker {

    private EmptyChecker() {
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when both are null or both hold the same characters.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }
}
