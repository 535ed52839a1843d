package util;

import app.common.UrlUtils;

/**
 * Small value helpers the media and gift code use under this name: joining the file server and a
 * path, and null guards.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * The file server address and a stored path joined with one slash; a full URL stays as it is.
     */
    public static String join(String base, String path) {
        return UrlUtils.join(base, path);
    }

    public static String joinUrl(String base, String path) {
        return UrlUtils.join(base, path);
    }

    public static String buildUrl(String base, String path) {
        return UrlUtils.join(base, path);
    }

    /**
     * The value itself; a missing value fails here at once.
     */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("required value is missing");
        }
        return value;
    }

    /**
     * A missing number counts as 0.
     */
    public static long orZero(Long value) {
        return value == null ? 0L : value;
    }
}
