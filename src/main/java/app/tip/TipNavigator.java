/*
 * Shows the server's chat tips in a one-button dialog, reading the text from the config held by
 * ApiClient at the moment of the tap. Nothing is shown when no config is loaded, when the tips
 * text is empty, or when the activity is finishing.
 */
package app.tip;

import android.app.Activity;
import android.text.TextUtils;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.lingxinapp.live.R;

import app.notice.ApiClient;

/**
 * Shows the chat tips of the server config (the text of the chat announcement bar) in a dialog
 * when a chat's tip is tapped (any chat type).
 */
public final class TipNavigator {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final TipNavigator INSTANCE = new TipNavigator();

    public static TipNavigator getInstance() {
        return INSTANCE;
    }

    private TipNavigator() {
    }

    public void openTip(Activity activity, int chatType) {
        ConfigBean config = ApiClient.getInstance().getConfig();
        String tips = config == null ? null : config.getChatTips();
        // A finishing activity can no longer host a new dialog window, so showing one is skipped
        // in that case.
        if (TextUtils.isEmpty(tips) || activity.isFinishing()) {
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setTitle(activity.getString(R.string.app_common_dialog_title));
        dialog.setContent(tips);
        dialog.setSingleButton();
        // Confirm and cancel do the same thing: each only dismisses the dialog.
        dialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog d) {
                d.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog d) {
                d.dismiss();
            }
        });
        dialog.show();
    }
}
