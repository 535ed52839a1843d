/*
 * Stateless singleton. Each call to showVerifyDialog builds a new CommonWhiteDialog with texts
 * taken from the app resources, and both of its buttons dismiss it.
 */
package app.notification;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.lingxinapp.live.R;

import app.navigation.ActivityNavigator;

/**
 * Prompts the screens show when an action needs something of the user first. showVerifyDialog:
 * the action needs real-person verification; confirming opens the verification screen.
 */
public final class NotificationHelper {
    private static volatile NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private NotificationHelper() {
    }

    public void showVerifyDialog(Activity activity) {
        // A dialog needs a live window, so a null or finishing activity gets no dialog and the
        // call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setTitleText(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_title));
        dialog.setContentText(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_content));
        dialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dlg) {
                // The dialog is dismissed before navigating so it is not left attached to the
                // activity behind the newly opened verification screen.
                dlg.dismiss();
                ActivityNavigator.getInstance().openMyRealRGAuthentication(activity);
            }

            @Override
            public void onCancel(CommonWhiteDialog dlg) {
                // Cancel only closes the dialog, and the action that needed verification is not
                // carried out.
                dlg.dismiss();
            }
        });
        dialog.show();
    }
}
