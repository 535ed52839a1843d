package qq;

/**
 * Stand-in for the QQ open SDK's UiError (com.tencent.tauth.UiError; com.tencent.tauth:qqopensdk is
 * not served): the error a QQ request reports to its UiListener.
 */
public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
