/*
 * Settings screen whose rows and logout button all feed one shared click throttle and then one
 * dispatcher keyed by view id. Most rows open another screen through ActivityNavigator, while
 * beauty settings, cache clearing, logout and sharing run their own flows here. Each asynchronous
 * flow observes its result on the main thread, is disposed with the activity lifecycle through
 * AutoDispose, and sends errors to TransferCallback.onFailure. The cache size label is filled when
 * the views are bound and refreshed after a successful clear.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.navigation.ActivityNavigator;
import app.notice.AppState;
import io.reactivex.internal.functions.Functions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import permission.PermissionRequester;
import video.VideoModule;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.SharePopupWindow;
import com.evdarex.sliao.util.CacheManager;
import com.evdarex.sliao.util.ShareUtil;

import format.FileSizeUtils;

import com.uber.autodispose.AutoDispose;

import third.sdk.ThirdPartyManager;

public class SettingActivity extends BaseActivity implements ClickThrottleListener {

    public CustomActionBar actionBar;
    public TextView tvCacheSize;
    public Button btnLogout;
    /**
     * setWindowBackground binds each of these rows with this activity as its click listener, so
     * every tap ends up in onThrottleClick.
     */
    public LinearLayout llAccount,  llClearCache, llYouthMode, llBlockMode,
            llBeautySetting , llNewMessage,llNotification,llChargeSetting,
            llRecommendUs,llAboutUs,llViolationUser ;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_setting;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);

        llAccount = findViewById(R.id.ll_account);
        llNotification = findViewById(R.id.ll_notification);
        llBlockMode = findViewById(R.id.ll_block_mode);
        llClearCache = findViewById(R.id.ll_clear_cache);
        llYouthMode = findViewById(R.id.ll_youth_mode);
        llChargeSetting = findViewById(R.id.ll_charge_setting);
        llBeautySetting = findViewById(R.id.ll_beauty_setting);
        llNewMessage = findViewById(R.id.ll_new_message);
        llRecommendUs = findViewById(R.id.ll_recommend_us);
        llViolationUser = findViewById(R.id.ll_violation_user);
        llAboutUs = findViewById(R.id.ll_about_us);
        btnLogout = findViewById(R.id.btn_logout);
        tvCacheSize = findViewById(R.id.tv_cache_size);

        llAccount.setOnClickListener(this);
        llBlockMode.setOnClickListener(this);
        llNotification.setOnClickListener(this);
        llClearCache.setOnClickListener(this);
        llYouthMode.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        llChargeSetting.setOnClickListener(this);
        llBeautySetting.setOnClickListener(this);
        llRecommendUs.setOnClickListener(this);
        llViolationUser.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llNewMessage.setOnClickListener(this);

        actionBar.setStyle(getString(R.string.app_common_setting));
        // Shows the size measured at bind time; it is measured again only after a successful
        // clear.
        tvCacheSize.setText(FileSizeUtils.formatSize(CacheManager.getInstance().getCacheSize()));
    }

    @Override
    public int getThrottleInterval() {
        // Lets the helper choose the interval for this listener.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are not handled here: the helper gets each one together with this listener, and
        // the actions live in onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @SuppressLint({"AutoDispose", "CheckResult"})
    @Override
    public void onThrottleClick(View v) {
        // An id that matches no branch below does nothing.
        int id = v.getId();
        if (id == R.id.ll_account) {
            ActivityNavigator.getInstance().openAccountSettings(this);
        }else if (id == R.id.ll_charge_setting) {
            ActivityNavigator.getInstance().openRechargeSetting(this);
        }else if (id == R.id.ll_beauty_setting){
            // The beauty screen needs the video module, so if the module is not initialised a
            // message is shown and the method returns before asking for any permission.
            if (!ServiceLocator.getInstance(VideoModule.class).isInitialized()){
                ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_video_module_not_init);
                return;
            }
            // Camera, storage and microphone are checked together, and the single Boolean result
            // reaches onPermissionResult on the main thread. Unlike the other subscriptions here,
            // this one is bound to ON_DESTROY explicitly instead of to the event that matches the
            // lifecycle state at subscribe time.
            ServiceLocator.getInstance(PermissionRequester.class)
                    .checkPermissions("CAMERA", "STORAGE", "MICROPHONE")
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            granted -> onPermissionResult(granted),
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure
                    );
        }else if (id == R.id.ll_notification) {
            ActivityNavigator.getInstance().openNotificationSettings(this);
        }else if (id == R.id.ll_youth_mode) {
            ActivityNavigator.getInstance().openResetYouthModePassword(this);
        }else if (id == R.id.ll_clear_cache) {
            showClearCacheDialog();
        }else if (id == R.id.btn_logout) {
            logout();
        }else if (id == R.id.ll_about_us){
            ActivityNavigator.getInstance().openAboutUs(this);
        }else if (id == R.id.ll_recommend_us){
            showShareDialog();
        }else if (id == R.id.ll_violation_user){
            ActivityNavigator.getInstance().openViolationUserList(this);
        }else if (id == R.id.ll_new_message){
            ActivityNavigator.getInstance().openNewMessageSettings(this);
        }else if (id == R.id.ll_block_mode){
            ActivityNavigator.getInstance().openMyBlockList(this);
        }
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        // Boolean.TRUE.equals treats false and null alike, so a denied or missing result leaves
        // the user on this screen without a message.
        if (Boolean.TRUE.equals(granted)) {
            ActivityNavigator.getInstance().openBeautyChatShortcut(SettingActivity.this);
        }
    }

    public final void showClearCacheDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(SettingActivity.this);
        dialog.setTitle(getString(R.string.app_mine_setting_clear_cache));
        dialog.setContent(getString(R.string.app_mine_setting_sure_clean));
        dialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // Clearing runs asynchronously; its Boolean result goes to onClearCacheResult on
                // the main thread, and failures go to onFailure.
                CacheManager.getInstance().clearCache()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SettingActivity.this)))
                        .subscribe(
                                result -> onClearCacheResult(result),
                                ServiceLocator.getInstance(TransferCallback.class)::onFailure
                        );
                // The dialog closes as soon as the clear starts and does not wait for its result.
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void onClearCacheResult(Boolean v) throws Exception {
        // A false result changes nothing and shows no message.
        if (v) {
            // The size is measured again after clearing; a size of exactly zero blanks the label
            // instead of showing a formatted zero.
            if (CacheManager.getInstance().getCacheSize()==0){
                tvCacheSize.setText("");
            }else{
                tvCacheSize.setText(FileSizeUtils.formatSize(CacheManager.getInstance().getCacheSize()));
            }
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_setting_clean_success);
        }
    }

    public final void logout() {
        // The Startable service is stopped before the logout request goes out, and doLogout starts
        // it again.
        ServiceLocator.getInstance(Startable.class).stop();
        // doFinally runs on success, on error and on disposal, so the service restarts even when
        // the request fails or the activity is gone first; success values are ignored through the
        // empty consumer.
        AppState.getInstance().requestLogout()
                .doFinally(() -> doLogout())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SettingActivity.this)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void doLogout() throws Exception {
        // Counterpart to the stop call at the start of logout.
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * 分享
     */
    public final void showShareDialog(){
        // Each of the four share options calls its ShareUtil method with its own callback. Success
        // is ignored, and an error passes only its message to TransferCallback.onCancel, dropping
        // the code.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setShareListener(new SharePopupWindow.ShareOptionListener() {

            @Override
            public void onWechatShare() {
                ShareUtil.shareToWechat(new ThirdPartyManager.QqShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int code, String message) {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(message);
                    }

                });
            }

            @Override
            public void onWechatTimelineShare() {
                ShareUtil.shareToWechatTimeline(new ThirdPartyManager.QqShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int code, String message) {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(message);
                    }
                });
            }

            @Override
            public void onQqShare() {
                ShareUtil.shareToQq(new ThirdPartyManager.QqShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int code, String message) {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(message);
                    }
                });
            }

            @Override
            public void onQzoneShare() {
                ShareUtil.shareToQzone(new ThirdPartyManager.QqShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int code, String message) {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(message);
                    }
                });
            }
        });
        sharePopupWindow.show();
    }

}
