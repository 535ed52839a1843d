package app.im.callbacks;

/**
 * Tag-and-message logger. The error method also takes the throwable.
 */
public interface Logger {

    void v(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void error(String tag, String msg, Throwable throwable);

    /**
     * The same levels under the longer names some callers use; debug goes to the verbose level.
     */
    default void warn(String tag, String msg) {
        w(tag, msg);
    }

    default void verbose(String tag, String msg) {
        v(tag, msg);
    }

    default void debug(String tag, String msg) {
        v(tag, msg);
    }
}
