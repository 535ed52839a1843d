/*
 * Builds a ToastService whose methods all end in a short toast posted to the main looper, using
 * the application context. showTip behaves exactly like showToast(resId). showError logs first and
 * then shows the error's message, or its class's simple name when it has none.
 */
package serviceimpl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

import service.ToastService;

/**
 * Makes the app's ToastService: toasts on the main thread with the app context; errors are logged
 * and shown with their message (an ApiException carries the server's text).
 */
public final class ToastServiceFactory {

    private static final String TAG = "ToastService";

    private ToastServiceFactory() {
    }

    public static ToastService create() {
        return new AppToastService();
    }

    static final class AppToastService implements ToastService {
        /**
         * Bound to the main looper, so any thread may call these methods and the Toast itself is
         * always created on the main thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void showToast(int resId) {
            mainHandler.post(() -> Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_SHORT).show());
        }

        @Override
        public void showToast(CharSequence text) {
            // Null or empty text posts nothing, so no blank toast appears.
            if (text == null || text.length() == 0) {
                return;
            }
            mainHandler.post(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
        }

        @Override
        public void showTip(int resId) {
            showToast(resId);
        }

        @Override
        public void showError(Throwable error) {
            // Logging comes before the null check, so a null error is still logged but shows no
            // toast.
            Log.e(TAG, "failed", error);
            if (error == null) {
                return;
            }
            // For example, a NullPointerException with no message shows "NullPointerException".
            String message = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
            showToast(message);
        }
    }
}
