/*
 * Shows short toasts through ToastUtils and makes each call land on the main thread. showToast and
 * showToastLogged check the thread first. Off the main thread they log with a stack trace and post
 * themselves to the UI thread, where the check passes and showToastNow displays the message. The
 * two paths differ only in which logger they use: the ServiceLocator Logger or android.util.Log.
 */
package app.ui2;

import android.util.Log;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.Utils;

import app.im.callbacks.Logger;
import app.locator.ServiceLocator;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;

//Toast
public class ToastManager {
    //记录日志
    public static final String TAG = "m";
    public static ToastManager instance;

    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    /**
     * Runs on the UI thread through runOnUiThread, so going back into showToast passes the thread
     * check this time.
     */
    private void postToast(String message) {
        showToast(message);
    }

    private void postToastLogged(String message) {
        showToastLogged(message);
    }
    //Toast
    public final void showToastNow(String message) {
        ToastUtils.showShort(message);
    }
    //Toast
    public void showToastRes(@StringRes int res) {
        // The string is resolved through the application context, so a resource id that does not
        // exist fails here, before any thread check.
        showToast(Utils.getApp().getString(res));
    }

    public void showToast(String message) {
        // 如果不是在UI线程的话，输出颜色不一样的Log，同时抛出延迟操作
        if (!ThreadUtils.isMainThread()) {
            ServiceLocator.getInstance(Logger.class).error(TAG, "toast not main thread", new Throwable());
            ThreadUtils.runOnUiThread(() -> postToast(message));
            return;
        }
        // 以后调用showToastNow
        showToastNow(message);
    }

    public void showToastResLogged(@StringRes int res) {
        // 以后调用showToastLogged
        showToastLogged(Utils.getApp().getString(res));
    }

    public void showToastLogged(String message) {
        // 如果不是在UI线程的话，输出颜色不一样的Log，同时抛出延迟操作
        if (!ThreadUtils.isMainThread()) {
            Log.w(TAG, "toast not main thread", new Throwable());
            ThreadUtils.runOnUiThread(() -> postToastLogged(message));
            return;
        }
        // 以后调用showToastNow
        showToastNow(message);
    }
}
