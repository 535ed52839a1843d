package com.evdarex.sliao.util;

/** Mobile number check of the bind-phone screen; the rule is ValidateUtils'. */
public final class PhoneUtil {

    private PhoneUtil() {
    }

    public static boolean isPhoneNumber(CharSequence phone) {
        return ValidateUtils.isPhoneNumber(phone);
    }
}
