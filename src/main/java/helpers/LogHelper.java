package helpers;

import app.log.LogUtil;

/**
 * Error logging for helpers that catch and go on: the message with its cause goes to the app log.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void logError(Throwable error, String tag, String message) {
        LogUtil.logErrorWithCause(tag == null ? "" : tag, message == null ? String.valueOf(error) : message, error);
    }
}
