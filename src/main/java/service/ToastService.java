package service;

/**
 * Short messages to the user. Registered in app.locator.ServiceLocator (implementation:
 * serviceimpl.ToastServiceFactory.create()).
 */
public interface ToastService {

    /** A string resource as a short toast. */
    void showToast(int resId);

    void showToast(CharSequence text);

    /** A hint, e.g. after a like; shown like showToast. */
    void showTip(int resId);

    /** The server's message for an ApiException, else the error's own message. */
    void showError(Throwable error);
}
