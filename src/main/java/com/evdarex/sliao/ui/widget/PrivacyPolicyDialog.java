/*
 * Shows a modal prompt whose body is built from five string resources, two of them links. The
 * constructor makes back presses and outside taps do nothing, so the dialog goes away only through
 * its buttons. Each link calls openPolicy, which looks up the matching URL in the server config
 * and opens it in a web page. The agree and disagree buttons get listener objects holding the
 * dialog. The static handlers pass the click to the callback, or dismiss the dialog when no
 * callback is set.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdarex.centralhub.services.config.beans.DataBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.PrivacyPolicyDialogPrimaryClick;
import app.dialog.PrivacyPolicyDialogSecondaryClick;
import app.media.SpannableBuilder;
import app.navigation.ActivityNavigator;
import app.notice.ConfigManager;

/**
 * The privacy prompt of the first start: the user agreement and the privacy policy (each a link to
 * its page) must be accepted before the app goes on. Agree (primary) and disagree (secondary) only
 * tell the callback; back and outside taps do nothing. Layout: R.layout.app_dialog_privacy_policy
 * (R.id.tv_title, R.id.tv_content, R.id.btn_agree, R.id.btn_disagree).
 */
public class PrivacyPolicyDialog extends BaseDialog {

    public interface Callback {
        void onDisagree(PrivacyPolicyDialog dialog);

        void onAgree(PrivacyPolicyDialog dialog);
    }

    /**
     * When it is set, closing is the callback's job: the handlers do not dismiss the dialog
     * themselves in that case.
     */
    public Callback callback;

    public PrivacyPolicyDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_privacy_policy;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        TextView contentView = findViewById(R.id.tv_content);
        // Each setClickSpan follows the title whose page it opens: the true flag goes with the
        // user agreement and the false flag with the privacy policy.
        SpannableBuilder.with(contentView)
                .append(getContext().getString(R.string.app_dialog_privacy_policy_content))
                .append(getContext().getString(R.string.app_about_us_user_agreement))
                .setClickSpan(0xFF7D6EF3, false, v -> openPolicy(true))
                .append(getContext().getString(R.string.app_dialog_privacy_policy_and))
                .append(getContext().getString(R.string.app_about_us_privacy_policy))
                .setClickSpan(0xFF7D6EF3, false, v -> openPolicy(false))
                .append(getContext().getString(R.string.app_dialog_privacy_policy_suffix))
                .create();
        findViewById(R.id.btn_agree).setOnClickListener(new PrivacyPolicyDialogPrimaryClick(this));
        findViewById(R.id.btn_disagree).setOnClickListener(new PrivacyPolicyDialogSecondaryClick(this));
    }

    /**
     * Opens the user agreement (or the privacy policy) when the server config names its page.
     */
    public final void openPolicy(boolean userAgreement) {
        ServerConfigBean config = ConfigManager.getInstance().getServerConfig();
        DataBean data = config == null ? null : config.getData();
        // Without config data the link tap is ignored.
        if (data == null) {
            return;
        }
        // The same flag picks both the URL and the page title, so each page is titled with its own
        // link text.
        String url = userAgreement ? data.getUserAgreement() : data.getPrivacyPolicy();
        if (!TextUtils.isEmpty(url)) {
            ActivityNavigator.getInstance().openWeb(activity, url, getContext().getString(
                    userAgreement ? R.string.app_about_us_user_agreement : R.string.app_about_us_privacy_policy));
        }
    }

    /**
     * With no callback, agree only closes the dialog. With one, onAgree receives the dialog and
     * decides whether to close it.
     */
    public static void handlePrimaryClick(PrivacyPolicyDialog dialog, View view) {
        if (dialog.callback != null) {
            dialog.callback.onAgree(dialog);
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Mirrors the agree handler: disagree goes to onDisagree, or simply dismisses when no callback
     * is set.
     */
    public static void handleSecondaryClick(PrivacyPolicyDialog dialog, View view) {
        if (dialog.callback != null) {
            dialog.callback.onDisagree(dialog);
        } else {
            dialog.dismiss();
        }
    }
}
