package com.evdarex.sliao.util;

/** Mobile number check of the bind-phone dialog; the rule is ValidateUtils'. */
public final class PhoneValidator {

    private PhoneValidator() {
    }

    public static boolean isValid(CharSequence phone) {
        return ValidateUtils.isPhoneNumber(phone);
    }
}
