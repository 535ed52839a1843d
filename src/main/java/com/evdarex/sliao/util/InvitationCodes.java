package com.evdarex.sliao.util;

import java.util.regex.Pattern;

/**
 * Format check of the invitation code typed at registration: letters and digits only, 4 to 16 of
 * them. Whether the code belongs to a user is decided by the server.
 */
public final class InvitationCodes {
    private static final Pattern CODE = Pattern.compile("^[A-Za-z0-9]{4,16}$");

    private InvitationCodes() {
    }

    public static boolean isValid(CharSequence code) {
        return code != null && CODE.matcher(code.toString().trim()).matches();
    }
}
