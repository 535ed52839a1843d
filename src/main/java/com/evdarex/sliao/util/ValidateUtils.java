package com.evdarex.sliao.util;

import java.util.regex.Pattern;

/**
 * Format checks of what the login and account screens let the user type: a mainland mobile number
 * (11 digits starting with 1) and a password of 6 to 16 letters or digits (the rule the screens'
 * hint "密码为6～16位字母或数字" states).
 */
public final class ValidateUtils {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    private ValidateUtils() {
    }

    public static boolean isPhoneNumber(CharSequence phone) {
        return phone != null && PHONE.matcher(phone.toString().trim()).matches();
    }

    public static boolean isPassword(CharSequence password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isPasswordValid(CharSequence password) {
        return isPassword(password);
    }
}
