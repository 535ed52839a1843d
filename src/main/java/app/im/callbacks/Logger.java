/*
 * Logging sink with verbose, warning, error and info levels, plus errors carrying a Throwable.
 */
package app.im.callbacks;

public interface Logger {

    void v(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void error(String tag, String msg, Throwable throwable);
}
