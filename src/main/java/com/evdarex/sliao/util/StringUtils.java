package com.evdarex.sliao.util;

/** The login screen's input checks (phone number, password format); the rules are ValidateUtils'. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isValidPhone(CharSequence phone) {
        return ValidateUtils.isPhoneNumber(phone);
    }

    public static boolean isValidPassword(CharSequence password) {
        return ValidateUtils.isPassword(password);
    }
}
