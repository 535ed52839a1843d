/*
 * Keeps at most one cancelable loading dialog per Activity in a weak map. showDialog creates and
 * shows the dialog, and it is dropped again when dismissed or when its Activity is destroyed. The
 * first showDialog registers a single application-wide lifecycle listener, so destroyed Activities
 * leave the map even if their dialog was never dismissed.
 */
package app.ui2;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evdarex.uikit.dialog.CommonCancelableLoadingDialog;

import java.util.WeakHashMap;

public class CancelableLoadingDialogManager {
    public static CancelableLoadingDialogManager instance;
    public final WeakHashMap<Activity, CommonCancelableLoadingDialog> dialogs = new WeakHashMap<>();
    /**
     * Set on the first showDialog so that the lifecycle callbacks are added to the Application
     * only once, no matter how many Activities show dialogs.
     */
    private boolean lifecycleRegistered;

    public static CancelableLoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new CancelableLoadingDialogManager();
        }
        return instance;
    }

    // 移除一个弹窗
    private void removeDialog(Activity activity, DialogInterface dialog) {
        // Called from the dismiss listener. Whether the dialog is closed through dismissDialog or
        // cancelled by the user, which on Android also dismisses it, the next showDialog builds a
        // new one.
        dialogs.remove(activity);
    }

    public void dismissDialog(Activity activity) {
        CommonCancelableLoadingDialog dialog = dialogs.get(activity);
        if (dialog == null) {
            return;
        }
        // Only dismisses here; the map entry is removed by the dismiss listener that showDialog
        // registered.
        dialog.dismiss();
    }

    public void showDialog(Activity activity) {
        registerLifecycle(activity);
        CommonCancelableLoadingDialog dialog = dialogs.get(activity);
        // A second showDialog for the same Activity while its dialog is still tracked does
        // nothing.
        if (dialog == null) {
            dialog = new CommonCancelableLoadingDialog(activity);
            dialog.setOnDismissListener(dialog1 -> removeDialog(activity, dialog1));
            dialogs.put(activity, dialog);
            dialog.show();
        }
    }

    private void registerLifecycle(Activity activity) {
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                dialogs.remove(a);
            }
        });
    }
}
