package verification;

import android.app.Activity;

import app.notification.RouteManager;

/**
 * Checks the SMS code typed on the code screen. A complete code logs the user in with the phone
 * and the code (RouteManager shows progress, errors and the next screen); a partial one waits.
 */
public final class VerificationManager {

    /** Length of the SMS codes the server sends. */
    public static final int CODE_LENGTH = 6;

    private static final VerificationManager INSTANCE = new VerificationManager();

    private String lastSubmitted;

    private VerificationManager() {
    }

    public static VerificationManager getInstance() {
        return INSTANCE;
    }

    public void verifyCode(Activity activity, String phone, String code) {
        if (code == null || code.length() < CODE_LENGTH) {
            lastSubmitted = null;
            return;
        }
        // The input reports every change; the same complete code is sent once.
        String key = phone + ":" + code;
        if (key.equals(lastSubmitted)) {
            return;
        }
        lastSubmitted = key;
        RouteManager.getInstance().loginBySmsCode(activity, phone, code);
    }
}
