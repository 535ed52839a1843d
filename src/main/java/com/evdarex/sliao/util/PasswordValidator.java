package com.evdarex.sliao.util;

/** Password format check of the change-password screen; the rule is ValidateUtils'. */
public final class PasswordValidator {

    private PasswordValidator() {
    }

    public static boolean isValid(CharSequence password) {
        return ValidateUtils.isPassword(password);
    }
}
