/*
 * Builds a dialog from the ban data of a LoginForbiddenException and fills three text views from
 * it. initView puts the user id and, when there is one, the end time into localized templates and
 * falls back to an empty reason. It then attaches a listener object, holding the dialog, to each
 * button. The static handlers take the dialog as a parameter. The first opens the help URL from
 * the server config in a web page when there is one and closes the dialog either way; the second
 * only closes it.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.LoginForbiddenFirstClickListener;
import app.dialog.LoginForbiddenSecondClickListener;
import app.navigation.ActivityNavigator;
import app.notice.ConfigManager;
import common.DateFormatter;
import text.StringFormatter;

/**
 * Tells why a login was refused: the banned account, the reason and when the ban ends (or that it
 * does not end). The first button opens the help page to appeal, the second closes the prompt.
 * Layout: R.layout.app_dialog_login_forbidden (R.id.tv_title, R.id.tv_user_id, R.id.tv_reason,
 * R.id.tv_end_time, R.id.btn_help, R.id.btn_confirm).
 */
public class LoginForbiddenDialog extends BaseDialog {

    /**
     * Read in initView through its getters with no null check, so it must be non-null when the
     * view is built.
     */
    public final LoginForbiddenException.Data data;

    public LoginForbiddenDialog(Activity activity, LoginForbiddenException.Data data) {
        super(activity);
        this.data = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_login_forbidden;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A tap outside does not close the dialog; the back key is left to BaseDialog.
        setCanceledOnTouchOutside(false);
        TextView userIdView = findViewById(R.id.tv_user_id);
        TextView reasonView = findViewById(R.id.tv_reason);
        TextView endTimeView = findViewById(R.id.tv_end_time);
        userIdView.setText(StringFormatter.format(getContext().getString(R.string.app_dialog_login_forbidden_user_id), data.getUserId()));
        // A null or empty reason becomes an empty string.
        reasonView.setText(TextUtils.isEmpty(data.getReason()) ? "" : data.getReason());
        // An end time of zero or less is shown as a ban without end; any positive value is
        // formatted in the pattern yyyy-MM-dd HH:mm.
        if (data.getEndTime() > 0) {
            endTimeView.setText(StringFormatter.format(getContext().getString(R.string.app_dialog_login_forbidden_end_time),
                    DateFormatter.format(data.getEndTime(), "yyyy-MM-dd HH:mm")));
        } else {
            endTimeView.setText(R.string.app_dialog_login_forbidden_forever);
        }
        findViewById(R.id.btn_help).setOnClickListener(new LoginForbiddenFirstClickListener(this));
        findViewById(R.id.btn_confirm).setOnClickListener(new LoginForbiddenSecondClickListener(this));
    }

    /** Opens the help page, where a ban can be appealed. */
    public static void handleFirstClick(LoginForbiddenDialog dialog, View v) {
        ServerConfigBean config = ConfigManager.getInstance().getServerConfig();
        // A missing config or missing config data gives a null URL, which TextUtils.isEmpty
        // rejects along with an empty string.
        String url = config == null || config.getData() == null ? null : config.getData().getHelpUrl();
        if (!TextUtils.isEmpty(url)) {
            ActivityNavigator.getInstance().openWeb(dialog.activity, url, dialog.getContext().getString(R.string.app_dialog_login_forbidden_help));
        }
        // Runs whether or not a page was opened, so this button always closes the dialog.
        dialog.dismiss();
    }

    public static void handleSecondClick(LoginForbiddenDialog dialog, View v) {
        dialog.dismiss();
    }
}
