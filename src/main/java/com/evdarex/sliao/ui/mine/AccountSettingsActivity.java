/*
 * Shows the account settings screen: password state, phone binding, WeChat and QQ binding, and an
 * account cancellation entry. Setup requests the user's profile once and also registers on
 * UserManager's event bus for profile-change events. Both sources feed updateBindState, which
 * caches the profile in selfInfo and refreshes the labels and icons. Row clicks pass through
 * ClickThrottleHelper, which calls back into onThrottleClick; until the first profile arrives,
 * that handler ignores every row except cancellation. Third-party binding stops the Startable
 * service before the SDK login and starts it again on a login error or when the bind request ends.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;

import response.ApiResponse;
import app.base.ui.BaseActivity;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.config.model.ConfigProvider;
import event.SelfInfoChangedEvent;
import app.locator.ServiceLocator;
import app.notice.UserManager;
import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.navigation.ActivityNavigator;
import org.greenrobot.eventbus.ThreadMode;
import third.sdk.ThirdPartyManager;
import util.EmptyChecker;
import org.greenrobot.eventbus.Subscribe;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AccountSettingsActivity extends BaseActivity implements ClickThrottleListener {
    public CustomActionBar actionBar;
    public LinearLayout loginPwdLayout;
    public LinearLayout wechatBindLayout;
    public LinearLayout phoneBindLayout;
    public LinearLayout qqBindLayout;
    public LinearLayout cancelAccountLayout;
    public TextView pwdSetText;
    public TextView wechatBindText;
    public TextView phoneText;
    public TextView qqBindText;
    public View wechatLine;
    public View qqLine;
    public ImageView qqBindIcon;
    public ImageView wechatBindIcon;
    /**
     * Stays null until the first profile arrives and is only assigned by updateBindState; the
     * click handlers depend on it.
     */
    public SelfInfo.SelfInfoBean selfInfo;
    @Override
    public int getLayoutId() {
        return R.layout.app_activity_account_settings;
    }
    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }
    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Pairs with the register call at the end of setWindowBackground, so the bus stops
        // delivering events to this activity once it is torn down.
        UserManager.getInstance().getEventBus().unregister(this);
    }
    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        loginPwdLayout = findViewById(R.id.ll_login_pwd);
        wechatBindLayout = findViewById(R.id.ll_wechat_bind);
        wechatBindText = findViewById(R.id.tv_wechat_bind);
        phoneBindLayout = findViewById(R.id.ll_phone_bind);
        phoneText = findViewById(R.id.tv_phone);
        qqBindLayout = findViewById(R.id.ll_qq_bind);
        qqBindText = findViewById(R.id.tv_qq_bind);
        pwdSetText = findViewById(R.id.tv_pwd_set);
        wechatBindText = findViewById(R.id.tv_wechat_bind);
        phoneText = findViewById(R.id.tv_phone);
        qqBindText = findViewById(R.id.tv_qq_bind);
        wechatLine = findViewById(R.id.vw_wechat_line);
        qqLine = findViewById(R.id.vw_qq_line);
        qqBindIcon = findViewById(R.id.iv_qq_bind);
        wechatBindIcon = findViewById(R.id.iv_wechat_bind);
        cancelAccountLayout = findViewById(R.id.ll_cancellation_account);
        ConfigProvider configProvider = ServiceLocator.getInstance(ConfigProvider.class);
        LocalConfigBean bean = configProvider.getLocalConfig();
        // The WeChat row and its divider follow the local config's third-login flag, while the QQ
        // row and its divider are hidden regardless of config.
        wechatBindLayout.setVisibility(bean.getEnableThirdLogin() ? View.VISIBLE : View.GONE);
        wechatLine.setVisibility(bean.getEnableThirdLogin() ? View.VISIBLE : View.GONE);
        qqBindLayout.setVisibility(View.GONE);
        qqLine.setVisibility(View.GONE);
        // All five rows share this activity as listener; onClick hands every tap to the throttle
        // helper, which decides whether onThrottleClick runs.
        loginPwdLayout.setOnClickListener(this);
        wechatBindLayout.setOnClickListener(this);
        phoneBindLayout.setOnClickListener(this);
        qqBindLayout.setOnClickListener(this);
        cancelAccountLayout.setOnClickListener(this);
        actionBar.setStyle(getString(R.string.app_account_title));
        // The profile is observed on the main thread because updateBindState touches views, and
        // AutoDispose ends the subscription with the activity's lifecycle; failures go to
        // TransferCallback.onFailure.
        UserManager.getInstance().requestSelfInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        user -> {
                            updateBindState(user);
                        },
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure
                );
        // The event bus can deliver an update before or after the initial request completes;
        // updateBindState simply overwrites with whichever arrives last.
        UserManager.getInstance().getEventBus().register(this);
    }

    /**
     * Expects selfInfo to be non-null, which the guard in onThrottleClick ensures. Without a phone
     * number, a dialog offers to bind one (mode 0, no current number). With a number, it goes to
     * the change-password screen if a password exists, or to set-password otherwise.
     */
    public final void handleLoginPwdClick() {
        if (EmptyChecker.isEmpty(selfInfo.getPhone())) {
            CommonWhiteDialog mDialog = new CommonWhiteDialog(this);
            mDialog.setTitle(getString(R.string.app_account_setting_prompt));
            mDialog.setContent(getString(R.string.app_account_setting_content));
            mDialog.setConfirmText(getString(R.string.app_bind_phone_title));
            mDialog.setCancelText(getString(R.string.app_common_cancel));
            mDialog.setListener(new CommonWhiteDialog.DialogListener() {
                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    ActivityNavigator.getInstance().openBindPhone(AccountSettingsActivity.this, 0, null,"");
                    dialog.dismiss();
                }

                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }
            });
            mDialog.show();
        } else {
            if (selfInfo.hasPassword()) {
                ActivityNavigator.getInstance().openModifyPassword(AccountSettingsActivity.this);
            } else {
                ActivityNavigator.getInstance().openSetPassword(AccountSettingsActivity.this);
            }
        }
    }
    /**
     * Keeps the first three characters and everything from index 7 on, masking indices 3 to 6:
     * "13812345678" becomes "138****5678". The phone must be at least 7 characters long, or
     * substring throws StringIndexOutOfBoundsException.
     */
    public final String maskPhone(String phone) {
        String startStr = phone.substring(0, 3);
        String endStr = phone.substring(7);
        return startStr + "****" + endStr;
    }
    /**
     * The arrow icons are shown only for unbound accounts, since a bound one has no action; the
     * password label is blank once a password exists.
     */
    public final void updateBindState(SelfInfo.SelfInfoBean selfInfo){
        this.selfInfo = selfInfo;
        pwdSetText.setText(selfInfo.hasPassword() ? "" : getString(R.string.app_mine_setting_unset));
        wechatBindText.setText(selfInfo.isWechatBound() ? getString(R.string.app_account_bound) : getString(R.string.app_account_unbound));
        wechatBindIcon.setVisibility(selfInfo.isWechatBound() ? View.GONE : View.VISIBLE);
        qqBindIcon.setVisibility(selfInfo.isQqBound() ? View.GONE : View.VISIBLE);
        // maskPhone is only reached when the phone is non-empty; an empty phone shows the unbound
        // label.
        phoneText.setText(EmptyChecker.isEmpty(selfInfo.getPhone()) ? getString(R.string.app_account_unbound) : maskPhone(selfInfo.getPhone()));
        qqBindText.setText(selfInfo.isQqBound() ? getString(R.string.app_account_bound) : getString(R.string.app_account_unbound));
    }
    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    /**
     * Runs on the main thread because it updates views; each event fully replaces the cached
     * profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfInfoChanged(SelfInfoChangedEvent event) {
        updateBindState(event.getSelfInfo());
    }

    @Override
    public void onThrottleClick(View view) {
        int viewId = view.getId();
        // Cancellation is allowed before the profile loads because its branch never reads
        // selfInfo; every other row needs it.
        if (selfInfo == null && viewId != R.id.ll_cancellation_account) {
            return;
        }
        if (viewId == R.id.ll_login_pwd) {
            handleLoginPwdClick();
        } else if (viewId == R.id.ll_wechat_bind) {
            if (!selfInfo.isWechatBound()) {
                // Stopped before the SDK login; restarted either in onError or in the bind chain's
                // doFinally, which runs whether the bind request succeeds or fails.
                ServiceLocator.getInstance(Startable.class).stop();
                ThirdPartyManager.getInstance().loginWx(new ThirdPartyManager.WxLoginCallback() {
                    @Override
                    public void onSuccess(WeChatTokenBean bean) {
                        // Bind type 0 is used for WeChat, sending the union and open ids from the
                        // returned token.
                        UserManager.getInstance().bindThirdAccount(0, bean.getUnionid(), bean.getOpenid())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> {
                                    ServiceLocator.getInstance(Startable.class).start();
                                })
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AccountSettingsActivity.this)))
                                .subscribe(bindResult -> {
                                    onWxBindResult(bindResult);
                                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ServiceLocator.getInstance(Startable.class).start();
                        // The SDK's error message is passed to TransferCallback.onSuccess after
                        // Startable is restarted.
                        ServiceLocator.getInstance(TransferCallback.class).onSuccess(errMsg);
                    }

                    private void onWxBindResult(ApiResponse bindResult) throws Exception {
                        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_common_operate_success));
                    }
                });
            }
        } else if (viewId == R.id.ll_phone_bind) {
            // isBind is true when no phone is stored. It then opens mode 0 with a null number, or
            // else mode 1 with the current number.
            boolean isBind = EmptyChecker.isEmpty(selfInfo.getPhone());
            ActivityNavigator.getInstance().openBindPhone(this, isBind ? 0 : 1, isBind ? null : selfInfo.getPhone(),"");
        } else if (viewId == R.id.ll_qq_bind) {
            if (!selfInfo.isQqBound()) {
                ServiceLocator.getInstance(Startable.class).stop();
                // Same stop/start pairing as the WeChat branch: onError and the bind chain both
                // restart.
                ThirdPartyManager.getInstance().loginQq(new ThirdPartyManager.QqLoginCallback() {
                    @Override
                    public void onSuccess(QQTokenBean bean) {
                        // Bind type 1 is used for QQ; otherwise this mirrors the WeChat chain,
                        // including the restart in doFinally.
                        UserManager.getInstance().bindThirdAccount(1, bean.getUnionid(), bean.getOpenid())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> {
                                    ServiceLocator.getInstance(Startable.class).start();
                                })
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AccountSettingsActivity.this)))
                                .subscribe(bindResult -> {
                                    onQqBindResult(bindResult);
                                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ServiceLocator.getInstance(Startable.class).start();
                        ServiceLocator.getInstance(TransferCallback.class).onSuccess(errMsg);
                    }

                    private void onQqBindResult(ApiResponse bindResult) throws Exception {
                        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_common_operate_success));
                    }
                });
            }
        } else if (viewId == R.id.ll_cancellation_account) {
            // Only opens the cancellation screen, which is why this row works before the profile
            // loads.
            ActivityNavigator.getInstance().openCancellation(this);
        }
    }
}
