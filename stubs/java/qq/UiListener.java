package qq;

/**
 * Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth.IUiListener; not served): the
 * outcome of a login, share or user-info request.
 */
public interface UiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
