/*
 * Callback contract for a share action: completion, cancellation, and a success flag with an error
 * code.
 */
package third.callback;

public interface ShareEventListener {
    void onComplete();

    void onCancel();

    void onResult(boolean isSuccess,int error);
}
