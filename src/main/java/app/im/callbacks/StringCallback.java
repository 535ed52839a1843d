/*
 * Receives either one string result or an error Throwable.
 */
package app.im.callbacks;

public interface StringCallback {
    void onResult(String value);

    void onError(Throwable throwable);
}
