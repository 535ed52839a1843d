/*
 * Shows the app's about screen: the version name and code, an optional channel label, and back,
 * user-agreement and privacy-policy controls. All setup happens in setWindowBackground, which
 * receives the saved state from the base activity. The agreement and privacy buttons use separate
 * listener objects. Those listeners call the static dispatch methods, which forward to private
 * openers. Each opener takes a URL from the app config held by ConfigManager and opens it in a web
 * page titled from a string resource.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.lingxinapp.live.R;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;

import app.base.ui.BaseActivity;
import channel.ChannelUtils;
import app.mine.click.AboutUsClick;
import click.AboutUsPrivacyClick;
import app.config.model.ConfigProvider;
import app.locator.ServiceLocator;
import app.notice.ConfigManager;
import app.navigation.ActivityNavigator;
import text.StringFormatter;

public class AboutUsActivity extends BaseActivity {
    public ImageView backButton;
    public TextView versionText;
    public Button userAgreementButton;
    public Button privacyPolicyButton;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_about_us;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        // The views are looked up first because every later step in this method dereferences them.
        versionText = findViewById(R.id.tv_app_version);
        userAgreementButton = findViewById(R.id.btn_user_agreement);
        privacyPolicyButton = findViewById(R.id.btn_privacy_policy);

        backButton = findViewById(R.id.iv_header_back);

        backButton.setOnClickListener(view -> onBackClick(view));

        // The version template gets the name and then the code, for example "1.2.0" and 120 in
        // that order, so its placeholders must follow that order.
        String versionName = AppUtils.getAppVersionName();
        int versionCode = AppUtils.getAppVersionCode();
        versionText.setText(StringFormatter.format(
                getString(R.string.app_about_us_version), versionName, versionCode
        ));

        // The channel row is shown only when the channel utility reports a non-empty channel;
        // otherwise it keeps whatever visibility the layout gives it.
        String channel = ChannelUtils.getChannel(getApplicationContext());
        TextView channelTextView = findViewById(R.id.tv_app_channel);
        if (channel != null && !channel.isEmpty()){
            ConfigProvider configProvider = ServiceLocator.getInstance(ConfigProvider.class);
            LocalConfigBean bean = configProvider.getLocalConfig();
            // The displayed value is replaced by the channel code from local config, so the
            // utility's result only decides whether the row appears.
            channel = bean.getChannelCode();
            // A null config code falls back to a fixed placeholder label, so the row never reads
            // "QD:null".
            if (channel == null){
                channel = "未知";
            }
            channelTextView.setText("QD:" + channel);
            channelTextView.setVisibility(View.VISIBLE);
        }
        // This logs whichever value channel ends up holding: the utility's result when the row
        // stays hidden, or the config code (or placeholder) when it is shown.
        Log.d("TAG", "onCreate: 快手分包信息" + channel);

        // Both listeners are separate classes that receive the activity and reach the private
        // openers through the static dispatch methods below.
        userAgreementButton.setOnClickListener(new AboutUsClick(this));
        privacyPolicyButton.setOnClickListener(new AboutUsPrivacyClick(this));
    }

    // Entry points for the click listener classes, which cannot reach the private handlers.
    public static void dispatchUserAgreementClick(AboutUsActivity activity, View view) {
        activity.openUserAgreement(view);
    }

    public static void dispatchPrivacyPolicyClick(AboutUsActivity activity, View view) {
        activity.openPrivacyPolicy(view);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The URL comes from the remote app config and the page title from a string resource; the view
     * argument is not used.
     */
    private void openUserAgreement(View view) {
        ActivityNavigator.getInstance()
                .openWeb(
                        this,                        ConfigManager.getInstance().getAppConfig().getData().getUserAgreement(),
                        getString(R.string.app_about_us_user_agreement)
                );
    }

    private void openPrivacyPolicy(View view) {
        ActivityNavigator.getInstance()
                .openWeb(
                        this,                        ConfigManager.getInstance().getAppConfig().getData().getPrivacyPolicy(),
                        getString(R.string.app_about_us_privacy_policy)
                );
    }

    // Static entry points of the throttled click classes (one per button).

    /** AboutUsClick2 (user agreement entry). */
    public static void onAgreementClick(AboutUsActivity activity, View view) {
        activity.openUserAgreement(view);
    }
}
