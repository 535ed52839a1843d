/*
 * Shows and edits the user's WeChat id and the price attached to it. When the views are bound, the
 * price rules are fetched once to fill two info paragraphs. On every resume the current WeChat
 * info is reloaded, and the settings row is redrawn in one of three states: under review, set, or
 * not set. Confirming the edit dialog sends only a changed id, brackets the request between stop
 * and start calls on the Startable service, then reloads the row. All responses are observed on
 * the main thread, and failures go to the TransferCallback.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.WxPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.sliao.ui.mine.widget.WechatSetDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import app.base.ui.BaseActivity;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.media.DensityUtils;
import app.media.SpannableBuilder;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.ConfigManager;

import response.ApiResponse;

import text.StringFormatter;

import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.mine.click.WechatSettingClick;
import app.mine.click.WechatSettingClick2;

// 微信设置
public class WechatSettingActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public LinearLayout setLayout;
    public TextView wechatText;
    public TextView setButton;
    public ImageView setIcon;
    public TextView infoParagraph00View;
    public TextView infoParagraph01View;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_wechat_setting;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        setLayout = findViewById(R.id.ll_set);
        wechatText = findViewById(R.id.tv_wechat);
        setButton = findViewById(R.id.tv_set);
        setIcon = findViewById(R.id.iv_set);
        infoParagraph00View = findViewById(R.id.tv_info_paragraph_00);
        infoParagraph01View = findViewById(R.id.tv_info_paragraph_01);
        actionBar.e(getString(R.string.app_activity_wechat_setting_title),
                getString(R.string.app_activity_wechat_buy_list),
                new ClickThrottleListener() {

            @Override
            public int getThrottleInterval() {
                return ClickThrottleHelper.getThrottleInterval(this);
            }

            @Override
            public void onClick(View v) {
                ClickThrottleHelper.performThrottledClick(this, v);
            }

            @Override
            public void onThrottleClick(View v) {
                // Opens the WeChat purchase log screen from the action bar listener.
                ActivityNavigator.openWxBuyDetail(WechatSettingActivity.this);
            }
        });
        // The config is read synchronously once here and captured by the lambda. The paragraphs
        // therefore use the config as it was when the views were bound, even if the price arrives
        // later.
        ConfigBean config = ApiClient.getInstance().getConfig();
        // The price request is disposed only at ON_DESTROY, so it survives the activity being
        // stopped; refreshWechatInfo uses the default scope instead.
        ConfigManager.getInstance()
                .getWxPrice()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(wx -> showPriceInfo(config, wx), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void showPriceInfo(ConfigBean config, WxPriceBean wx) throws Exception{
        // A null price bean leaves both paragraphs with their layout text.
        if (wx == null){
            return;
        }

        Integer lvLimit = wx.getLvUnlock();
        String tipString = wx.getSettingTips();
        // Null tips become an empty string, so the span append below always gets text.
        if (tipString == null){
            tipString = "";
        }
        // The first paragraph takes the video time limit from config and the unlock level from the
        // price bean. The second takes the minimum and maximum price.
        String paragraph00Text = StringFormatter.format(Utils.getApp().getString(R.string.app_activity_wechat_info_paragraph_00), config.getWechatVideoTimeLimit(), lvLimit);
        infoParagraph00View.setText(paragraph00Text);

        String paragraph01Text = StringFormatter.format(Utils.getApp().getString(R.string.app_activity_wechat_info_paragraph_01), wx.getMinPrice(), wx.getMaxPrice());
        infoParagraph01View.setText(paragraph01Text);

        // Builds a span on the first paragraph view: the formatted paragraph, then the suffix
        // string, then the tips, with a color set after each of the first two appends.
        SpannableBuilder.with(infoParagraph00View)
                .append(paragraph00Text)
                .setForegroundColor(Color.BLACK)
                .append(getString(R.string.app_activity_wechat_info_paragraph_00_suffix))
                .setForegroundColor(Color.RED)
                .append(tipString)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up any change made while the screen was hidden,
        // including one just submitted through the dialog.
        refreshWechatInfo();
    }

    public final void refreshWechatInfo(){
        // The row stays hidden until info arrives, so no stale state or click target is shown; if
        // the request fails it stays hidden.
        setLayout.setVisibility(View.GONE);
        ApiClient.getInstance()
                .getWechatInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showWechatState, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void showWechatState(InfoBean infoBean) throws Exception {
        setLayout.setVisibility(View.VISIBLE);
        // A pending audit takes precedence over an approved id. The audited id is shown in grey,
        // the button reads auditing, the arrow icon hides, and the row's click listener is
        // removed, so no edit can start while the review is pending.
        if (infoBean.getAuditWechat() != null) {
            wechatText.setVisibility(View.VISIBLE);
            SpannableBuilder builder = SpannableBuilder.with(wechatText)
                    .append(infoBean.getAuditWechat())
                    .setForegroundColor(0xFFC0C0C4)
                    .setFontSize(DensityUtils.dpToPxApp(14.0F), false);
            // When a price is present, it is appended after the id in a smaller 12dp grey span.
            if (infoBean.getPrice() != null) {
                builder.append(StringFormatter.format(getString(R.string.app_activity_wechat_setting_price), infoBean.getPrice()))
                        .setForegroundColor(0xFFC0C0C4)
                        .setFontSize(DensityUtils.dpToPxApp(12.0F), false);
            }
            builder.create();

            setButton.setText(R.string.app_common_auditing);
            setButton.setTextColor(0xFFC0C0C4);
            setIcon.setVisibility(View.GONE);
            setLayout.setOnClickListener(null);
        } else if (infoBean.getWechat() != null) {
            wechatText.setVisibility(View.VISIBLE);
            SpannableBuilder builder = SpannableBuilder.with(wechatText)
                    .append(infoBean.getWechat())
                    .setForegroundColor(0xFFC0C0C4)
                    .setFontSize(DensityUtils.dpToPxApp(14.0F), false);
            if (infoBean.getPrice() != null) {
                builder.append(StringFormatter.format(getString(R.string.app_activity_wechat_setting_price), infoBean.getPrice()))
                        .setForegroundColor(0xFFC0C0C4)
                        .setFontSize(DensityUtils.dpToPxApp(12.0F), false);
            }
            builder.create();

            setButton.setText(R.string.app_common_modify);
            setButton.setTextColor(0xFF9476F7);
            setIcon.setVisibility(View.VISIBLE);
            setLayout.setOnClickListener(new WechatSettingClick(this, infoBean));
        } else {
            // With no id at all, the id text is hidden and the row offers the setting action
            // instead.
            wechatText.setVisibility(View.GONE);

            setButton.setText(R.string.app_common_setting);
            setButton.setTextColor(0xFF9476F7);
            setIcon.setVisibility(View.VISIBLE);
            setLayout.setOnClickListener(new WechatSettingClick2(this, infoBean));
        }
    }

    private void onModifyClick(InfoBean infoBean, View view) {
        showSetDialog(infoBean);
    }

    private void onSetClick(InfoBean infoBean, View view) {
        showSetDialog(infoBean);
    }

    /**
     * Each call builds a new dialog. The confirm callback receives the dialog itself, so
     * submitWechat can dismiss it only once nothing changed or the request has succeeded.
     */
    public final void showSetDialog(InfoBean infoBean) {
        WechatSetDialog setDialog = new WechatSetDialog(this, infoBean);
        setDialog.setOnConfirmListener((dialog, wechat, price) -> {
            submitWechat(infoBean, dialog, wechat, price);
        });
        setDialog.show();
    }

    private void submitWechat(InfoBean infoBean, WechatSetDialog dialog, String wechat, long price) {
        // Example: with stored id "abc" and price 50, a dialog result of "abc" and 50 leaves both
        // flags false, and the dialog closes without a request. A result of "abc" and 60 sends a
        // null id with price 60. A missing stored id or price always counts as changed.
        boolean modifyWechat = (infoBean.getWechat() == null || !infoBean.getWechat().equals(wechat));
        boolean modifyPrice = (infoBean.getPrice() == null || infoBean.getPrice() != price);
        if (!modifyWechat && !modifyPrice) {
            dialog.dismiss();
            return;
        }
        // stop here is paired with start in hideLoading. doFinally runs that after success, error
        // or disposal, so the two calls stay balanced.
        ServiceLocator.getInstance(Startable.class).stop();
        ApiClient.getInstance()
                .setWechat(
                        modifyWechat ? wechat : null,
                        price
                ).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> dismissDialogAndRefresh(dialog, response), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * On success the dialog closes and the row reloads to show the new state, which may now be
     * under review. On failure the dialog stays open for another try.
     */
    private void dismissDialogAndRefresh(WechatSetDialog dialog, ApiResponse apiResponse) throws Exception{
        dialog.dismiss();
        refreshWechatInfo();
    }

    /**
     * Static so the doFinally action can call it; it only restarts the Startable service that
     * submitWechat stopped.
     */
    public static void hideLoading() throws Exception{
        ServiceLocator.getInstance(Startable.class).start();
    }

    // Static entry points of the throttled click classes (one per button).

    public static void onEditClick(WechatSettingActivity activity, InfoBean infoBean, View view) {
        // Both entry points end in showSetDialog with the same info bean; they differ only in the
        // private handler they pass through.
        activity.onModifyClick(infoBean, view);
    }

    public static void onSaveClick(WechatSettingActivity activity, InfoBean infoBean, View view) {
        activity.onSetClick(infoBean, view);
    }
}
