package serviceimpl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

import app.error.ApiException;
import app.im.callbacks.TransferCallback;

/**
 * Makes the app's TransferCallback: the one place that tells the user how an action went. Texts
 * and string resources are shown as toasts on the main thread; failures show the server's message
 * (ApiException) or the error's own message, and are logged.
 */
public final class TransferCallbackFactory {

    private static final String TAG = "TransferCallback";

    private TransferCallbackFactory() {
    }

    public static TransferCallback create() {
        return new ToastTransferCallback();
    }

    static final class ToastTransferCallback implements TransferCallback {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private void show(CharSequence text) {
            if (text == null || text.length() == 0) {
                return;
            }
            mainHandler.post(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
        }

        private void showRes(int resId) {
            mainHandler.post(() -> Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_SHORT).show());
        }

        /** Shows the string resource that announces the start of an action. */
        @Override
        public void onStart(int resId) {
            showRes(resId);
        }

        /** Shows the string resource that reports how an action went. */
        @Override
        public void onProgress(int resId) {
            showRes(resId);
        }

        @Override
        public void onSuccess(String result) {
            show(result);
        }

        @Override
        public void onFailure(Throwable throwable) {
            Log.e(TAG, "request failed", throwable);
            String message = throwable instanceof ApiException || throwable.getMessage() != null
                    ? throwable.getMessage() : throwable.getClass().getSimpleName();
            show(message);
        }

        @Override
        public void onCancel(String message) {
            show(message);
        }
    }
}
