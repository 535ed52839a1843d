/*
 * Reference-counts requests for a blocking loading dialog and shows it on the top BaseActivity
 * while the count is positive. show() and hide() move pendingCount: going from 0 to 1 shows the
 * dialog and going from 1 to 0 dismisses it, but only when the top Activity is a resumed
 * BaseActivity. The lifecycle callbacks, registered on the Application in the constructor, carry
 * the dialog across screens. Pausing a BaseActivity dismisses its dialog, and resuming one while
 * the count is still positive shows a new one.
 */
package app.ui2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.uikit.dialog.CommonLoadingDialog;

import java.util.WeakHashMap;

import app.base.ui.BaseActivity;
import app.im.callbacks.Logger;
import app.im.callbacks.Startable;
import app.locator.ServiceLocator;

public class LoadingDialogManager implements Application.ActivityLifecycleCallbacks, Startable {

    public static final String TAG = "j";
    public static LoadingDialogManager instance;
    public final WeakHashMap<Activity, CommonLoadingDialog> dialogs = new WeakHashMap<>();
    /**
     * show() calls minus hide() calls. It can drop below 0 when hide is called more often, which
     * is logged but not corrected. Example: at -1, a show brings it only to 0, so no dialog
     * appears.
     */
    public int pendingCount;

    /**
     * Each new instance registers itself with the Application; getInstance reuses one instance, so
     * repeated calls add no further registrations.
     */
    public LoadingDialogManager() {
        Utils.getApp().registerActivityLifecycleCallbacks(this);
    }

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Brings the dialog back on whichever BaseActivity comes to the front while requests are
        // still pending, for example after returning from another screen.
        if (activity instanceof BaseActivity && pendingCount > 0) {
            showDialog(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Dismissing on pause keeps the dialog off a screen that is leaving; onActivityResumed
        // shows it again if the count is still positive.
        if (activity instanceof BaseActivity) {
            dismissDialog(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    //关闭加载对话框
    public void hide() {
        // Example: two show() calls give a count of 2. The first hide leaves 1 and keeps the
        // dialog; the second reaches 0 and dismisses it.
        --pendingCount;
        if (pendingCount == 0) {
            // 获取栈顶界面，如果当前界面正在显示，那么可以取消弹窗显示
            Activity activity = ActivityUtils.getTopActivity();
            // If the top screen is not resumed, nothing is dismissed here, because
            // onActivityPaused has already dismissed its dialog.
            if (activity instanceof BaseActivity && ((BaseActivity) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                dismissDialog(activity);
            }
        } else if (pendingCount < 0) {
            ServiceLocator.getInstance(Logger.class).w(TAG, "Loading not hide, because count < 0");
        }
    }

    //关闭加载对话框
    public final void dismissDialog(Activity activity) {
        Dialog dialog = dialogs.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            // Removing the entry lets the next showDialog for this Activity build a fresh dialog.
            dialogs.remove(activity);
        }
    }

    //显示加载对话框
    public void show() {
        ++pendingCount;
        if (pendingCount == 1) {
            // 获取栈顶界面，如果当前界面正在显示，那么可以弹窗显示
            Activity activity = ActivityUtils.getTopActivity();
            if (activity instanceof BaseActivity && ((BaseActivity) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                showDialog(activity);
            }
        } else if (pendingCount <= 0) {
            ServiceLocator.getInstance(Logger.class).w(TAG, "Loading not show");
        }

    }

    //显示加载对话框
    public final void showDialog(Activity activity) {
        //一个弹窗
        CommonLoadingDialog dialog = dialogs.get(activity);
        // One dialog per Activity: a dialog that is already tracked is left as it is.
        if (dialog == null) {
            dialog = new CommonLoadingDialog(activity);
            dialog.show();
            dialogs.put(activity, dialog);
        }
    }

    /**
     * Startable face of the blocking loading indicator: callers call stop() before a request and
     * start() when it finishes, so stop shows the dialog and start hides it again.
     */
    @Override
    public void start() {
        hide();
    }

    @Override
    public void stop() {
        show();
    }
}
