/*
 * Lets the user set paid prices for private messages, voice calls and video calls. It also holds
 * the match and price-resetting switches and leads to the greeting and WeChat settings.
 * setWindowBackground binds the views, wires the rows and toggles, and creates three price
 * pickers, each of which starts its own options request. It then decides whether the detail
 * section and tip appear, and finally requests the current settings; onResume refreshes the WeChat
 * state each time the screen comes back. A price pick flows from the picker index through
 * visibleOption to a set*Price request, and then to a show*Price call that shows the requested
 * price. Static entry methods let click listener classes outside this class reach the private
 * handlers.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.mine.click.RechargeSettingClick;
import app.mine.click.RechargeSettingClickListener;
import app.mine.click.RechargeSettingClickListener2;
import app.mine.click.RechargeSettingSaveClickListener;
import app.mine.click.RechargeSettingStaticClickListener;
import app.mine.click.RechargeSettingTipClickListener;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.sliao.ui.mine.widget.WechatCertifyDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import java.util.ArrayList;
import java.util.List;
import app.locator.ServiceLocator;
import model.PriceOptions;
import model.PriceOptions.Option;
import app.navigation.ActivityNavigator;
import picker.PickerOption;
import app.notice.ApiClient;
import app.notice.ConfigManager;
import app.notice.UserManager;
import response.ApiResponse;
import third.sdk.ThirdPartyManager;
import text.StringFormatter;
import app.media.ClipboardUtils;
import app.media.SpannableBuilder;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

public class RechargeSettingActivity extends BaseActivity{
    public CustomActionBar actionBar;
    public IosLikeToggleButton matchToggle;
    public IosLikeToggleButton resetPriceToggle;
    //详细设置
    public LinearLayout detailSettingLayout;
    public LinearLayout greetLayout;
    public LinearLayout wechatPriceLayout;
    public TextView wechatPriceText;
    public View wechatPriceLine;
    /**
     * Cached by applyWechatInfo and null until the first getWechatInfo response arrives;
     * handleWechatCertify refuses with a busy toast while it is null.
     */
    public InfoBean wechatInfo;

    public LinearLayout letterPriceLayout;
    public TextView letterPriceText;
    public LinearLayout voicePriceLayout;
    public TextView voicePriceText;
    public LinearLayout videoPriceLayout;
    public TextView videoPriceText;
    //提示
    public TextView tipText;

    //普通价格
    public PriceOptions generalPriceOptions;
    /**
     * Created once by initGeneralPicker and given its visible rows by applyGeneralPriceOptions;
     * the paired generalPriceOptions field above stays null until that response arrives, and picks
     * made before then are ignored.
     */
    public b5.b_2<PickerOption> generalPricePicker;
    //视频价格
    public PriceOptions videoPriceOptions;
    /**
     * Same pairing as generalPricePicker, with videoPriceOptions and the video handlers.
     */
    public b5.b_2<PickerOption> videoPricePicker;
    //语音价格
    public PriceOptions voicePriceOptions;
    /**
     * Same pairing as generalPricePicker, with voicePriceOptions and the voice handlers.
     */
    public b5.b_2<PickerOption> voicePricePicker;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_recharge_setting;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        matchToggle = findViewById(R.id.toggle_btn_match);
        resetPriceToggle = findViewById(R.id.toggle_btn_reseting);
        detailSettingLayout = findViewById(R.id.ll_detail_setting);
        greetLayout = findViewById(R.id.ll_greet);
        wechatPriceLayout = findViewById(R.id.ll_wechat_price);
        wechatPriceText = findViewById(R.id.tv_wechat_price);
        wechatPriceLine = findViewById(R.id.vw_wechat_price_line);
        letterPriceLayout = findViewById(R.id.ll_letter_price);
        letterPriceText = findViewById(R.id.tv_letter_price);
        voicePriceLayout = findViewById(R.id.ll_voice_price);
        voicePriceText = findViewById(R.id.tv_voice_price);
        videoPriceLayout = findViewById(R.id.ll_video_price);
        videoPriceText = findViewById(R.id.tv_video_price);
        tipText = findViewById(R.id.tv_tip);

        actionBar.setStyle(getString(R.string.app_activity_recharge_setting));//设置标题
        //问候设置
        greetLayout.setOnClickListener(new RechargeSettingClick(this));
        //微信设置是否开放
        ConfigBean config = ApiClient.getInstance().getHallConfig();
        // The WeChat row and its divider follow the hall config switch; the click listener is
        // still attached below, but a GONE row cannot be tapped.
        wechatPriceLayout.setVisibility(config.isWechatSwitch()? View.VISIBLE : View.GONE);
        wechatPriceLine.setVisibility(config.isWechatSwitch()? View.VISIBLE : View.GONE);
        //微信设置
        wechatPriceLayout.setOnClickListener(new RechargeSettingClickListener(this));
        //私信设置
        letterPriceLayout.setOnClickListener(new RechargeSettingSaveClickListener(this));
        //语音通话设置
        voicePriceLayout.setOnClickListener(new RechargeSettingTipClickListener(this));
        //视频通话设置
        videoPriceLayout.setOnClickListener(new RechargeSettingClickListener2(this));

        //匹配
        matchToggle.setOnToggleChanged(on -> {
            // Sends the new state to the server at once; on failure TransferCallback.onFailure
            // handles the error and the toggle keeps the position the user chose.
            updateMatchSwitch(on);
        });
        //重置价格
        resetPriceToggle.setOnToggleChanged((on) -> {
            updatePriceResetting(on);
        });

        // 初始化普通价格选择器
        initGeneralPicker();
        // 初始化视频价格选择器
        initVideoPicker();
        // 初始化语音价格选择器
        initVoicePicker();

        // The detail section and tip appear only for a current user whose gender code is 0 and who
        // is marked as a real person; a null user hides both.
        TUser user = UserManager.getInstance().getCurrentUser();
        tipText.setHighlightColor(getResources().getColor(android.R.color.transparent));///设置点击后的颜色为透明，否则会一直出现高亮
        if (user == null || user.getGender() != 0 || !user.getIsRealPerson()) {
            detailSettingLayout.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        } else {
            detailSettingLayout.setVisibility(View.VISIBLE);
            // The tip needs both the tips text and the WeChat number, and stays hidden if either
            // is empty.
            if(TextUtils.isEmpty(ConfigManager.getInstance().getConfig().getData().getWechatTips())||TextUtils.isEmpty(ConfigManager.getInstance().getConfig().getData().getWechatNumber())){
                tipText.setVisibility(View.GONE);
            }else {
                // Builds the tip as the tips text, a space, then the WeChat number, and attaches a
                // click span to it.
                SpannableBuilder.with(tipText).
                        append(ConfigManager.getInstance().getConfig().getData().getWechatTips()+" ").
                        append(ConfigManager.getInstance().getConfig().getData().getWechatNumber()).
                        setClickSpan(-9654022, false, new RechargeSettingStaticClickListener())
                        .create();//添加点击事件
                tipText.setVisibility(View.VISIBLE);
            }
        }

        // Requested last, so the current prices and switch states land on views that are already
        // bound and wired.
        loadPriceInfo();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the WeChat setting or authentication page
        // shows the new review or set state; under AutoDispose's default mapping a subscription
        // made while resumed ends on pause.
        loadWechatInfo();
    }

    /**
     * Fetches the saved IM settings and hands them to applyPriceInfo on the main thread; errors go
     * to the shared TransferCallback.
     */
    public final void loadPriceInfo() {
        ApiClient.getInstance().getImSetting()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::applyPriceInfo, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Fetches WeChat info for applyWechatInfo and is scoped the same way as loadPriceInfo.
     */
    public final void loadWechatInfo() {
        ApiClient.getInstance().getWechatInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::applyWechatInfo, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    // 初始化普通价格选择器，并从接口获取选项
    public final void initGeneralPicker() {
        // The null check makes this a one-time setup: a second call neither rebuilds the picker
        // nor repeats the options request.
        if (generalPricePicker == null) {
            generalPricePicker = new x4.a_2(this, this::onGeneralPriceItemClick).e(5).h(0).a();
            // Tied to ON_DESTROY, so the options request is not dropped when the screen is paused
            // or stopped before the response comes back.
            ApiClient.getInstance().getGeneralPriceOptions()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::applyGeneralPriceOptions, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    // 初始化视频价格选择器，并从接口获取选项
    public final void initVideoPicker() {
        // Same one-time guard and ON_DESTROY-scoped options request as initGeneralPicker, for
        // video prices.
        if (videoPricePicker == null) {
            videoPricePicker = new x4.a_2(this, this::onVideoPriceItemClick).e(5).h(0).a();
            ApiClient.getInstance().getVideoPriceOptions()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::applyVideoPriceOptions, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    // 初始化语音价格选择器，并从接口获取选项
    public final void initVoicePicker() {
        // Same one-time guard and ON_DESTROY-scoped options request as initGeneralPicker, for
        // voice prices.
        if (voicePricePicker == null) {
            voicePricePicker = new x4.a_2(this, this::onVoicePriceItemClick).e(5).h(0).a();
            ApiClient.getInstance().getVoicePriceOptions()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::applyVoicePriceOptions, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    /**
     * Fills the three price labels and both toggles from one settings response. The message price
     * uses the show_input_price template, while voice and video share the show_input_voice
     * template.
     */
    private void applyPriceInfo(com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean result) throws Exception {
        //普通
        //私信价格设置为0  表示未设置
        if (result.getGeneral().getPrice()==0){
            letterPriceText.setText(R.string.app_activity_recharge_setting_show_input_price_null);
        }else {
            letterPriceText.setText(StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_price),
                    result.getGeneral().getPrice()));//私信金额
        }


        //语音
        //语音通话价格设置为0  表示未设置
        if (result.getVoice().getPrice()==0){
            voicePriceText.setText(R.string.app_activity_recharge_setting_show_input_price_null);
        }else {
            voicePriceText.setText(StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice),
                    result.getVoice().getPrice()));//语音金额
        }

        //视频
        //视频通话价格设置为0  表示未设置
        if (result.getVideo().getPrice()==0){
            videoPriceText.setText(R.string.app_activity_recharge_setting_show_input_price_null);
        }else {
            videoPriceText.setText(StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice),
                    result.getVideo().getPrice()));//视频金额
        }

        //匹配是否开启
        if(result.getIsOpenMatch()){
            matchToggle.toggleOn();
        }else {
            matchToggle.toggleOff();
        }

        //重置价格是否开启
        if (Boolean.TRUE.equals(result.getPriceresetting())){
            resetPriceToggle.toggleOn();
        }else {
            resetPriceToggle.toggleOff();
        }
    }

    private void applyWechatInfo(InfoBean result) throws Exception {
        // Cached before the label is chosen, for later use by handleWechatCertify.
        wechatInfo = result;
        // A pending audit wins: its label is shown and the set or not-set check is skipped, even
        // if a WeChat value already exists.
        if (result.getAuditWechat()!=null){
            //审核中
            wechatPriceText.setText(R.string.app_common_auditing);
            return;
        }

        if (result.getWechat()!=null){
            //已设置
            wechatPriceText.setText(R.string.app_activity_recharge_setting_wechat_set);
        }else {
            wechatPriceText.setText(R.string.app_activity_recharge_setting_wechat_not_set);
        }
    }

    // 普通价格选项项目点击事件
    private void onGeneralPriceItemClick(int option1, int option2, int option3, View v) {
        // Reading the field once and checking for null ignores picks made before
        // applyGeneralPriceOptions has run.
        PriceOptions options = generalPriceOptions;
        if(options == null){
            return;
        }
        // option1 is a row index into the picker, which lists only visible options, so it is
        // mapped back through visibleOption; option2, option3 and v are unused.
        Option option = visibleOption(options, option1);
        // Unavailable rows can still be picked but are refused here with a toast, and no price is
        // sent. The toast is the rating-limit message when getLimitedByRating is TRUE and the
        // general one otherwise, including when the flag is null.
        if(!option.isAvailable()){
            if (Boolean.TRUE.equals(option.getLimitedByRating())){
                ServiceLocator.getInstance(TransferCallback.class).showToast(R.string.app_activity_recharge_setting_show_input_out_ratting);
            }else {
                ServiceLocator.getInstance(TransferCallback.class).showToast(R.string.app_activity_recharge_setting_show_input_out);
            }
            return;
        }
        //调用更新价格
        setGeneralPrice(option.getPrice());
    }
    // 普通价格选择器选项（从接口中获取）
    private void applyGeneralPriceOptions(PriceOptions result) throws Exception {
        // Keeps the picker rows in step with visibleOption: both skip options whose hidden flag is
        // TRUE, and a null flag counts as visible. For example, options [10 hidden, 20, 30] give
        // picker rows 20 and 30.
        List<Option> options = result.getOptions();
        List<PickerOption> opts = new ArrayList<>(options.size());
        for (Option option : options) {
            if (Boolean.TRUE.equals(option.getHidden())) {
                continue;
            }
            PickerOption pickerOption = new PickerOption();
            pickerOption.setAvailable(option.isAvailable());
            pickerOption.setName(option.getName());
            pickerOption.setPrice(option.getPrice());
            opts.add(pickerOption);
        }
        generalPricePicker.B(opts);
        // Stores the unfiltered response; onGeneralPriceItemClick filters it again on every pick.
        generalPriceOptions = result;
    }

    // 视频价格选择项目点击事件
    private void onVideoPriceItemClick(int option1, int option2, int option3, View v) {
        // Same guard, index mapping and availability check as onGeneralPriceItemClick, ending in
        // setVideoPrice.
        PriceOptions options = videoPriceOptions;
        if(options == null){
            return;
        }
        Option option = visibleOption(options, option1);
        if(!option.isAvailable()){
            if (Boolean.TRUE.equals(option.getLimitedByRating())){
                ServiceLocator.getInstance(TransferCallback.class).showToast(R.string.app_activity_recharge_setting_show_input_out_ratting);
            }else {
                ServiceLocator.getInstance(TransferCallback.class).showToast(R.string.app_activity_recharge_setting_show_input_out);
            }
            return;
        }
        //调用更新价格
        setVideoPrice(option.getPrice());
    }
    // 视频价格选择器选项（从接口中获取）
    private void applyVideoPriceOptions(PriceOptions result) throws Exception {
        // Same hidden filtering as applyGeneralPriceOptions, feeding the video picker and
        // videoPriceOptions.
        List<Option> options = result.getOptions();
        List<PickerOption> opts = new ArrayList<>(options.size());
        for (Option option : options) {
            if (Boolean.TRUE.equals(option.getHidden())) {
                continue;
            }
            PickerOption pickerOption = new PickerOption();
            pickerOption.setAvailable(option.isAvailable());
            pickerOption.setName(option.getName());
            pickerOption.setPrice(option.getPrice());
            opts.add(pickerOption);
        }
        videoPricePicker.B(opts);
        videoPriceOptions = result;
    }

    // 语音价格选项项目点击事件
    private void onVoicePriceItemClick(int option1, int option2, int option3, View v) {
        // Same guard, index mapping and availability check as onGeneralPriceItemClick, ending in
        // setVoicePrice.
        PriceOptions options = voicePriceOptions;
        if(options == null){
            return;
        }
        Option option = visibleOption(options, option1);
        if(!option.isAvailable()){
            if (Boolean.TRUE.equals(option.getLimitedByRating())){
                ServiceLocator.getInstance(TransferCallback.class).showToast(R.string.app_activity_recharge_setting_show_input_out_ratting);
            }else {
                ServiceLocator.getInstance(TransferCallback.class).showToast(R.string.app_activity_recharge_setting_show_input_out);
            }
            return;
        }
        //调用更新价格
        setVoicePrice(option.getPrice());
    }
    // 语音价格选择器选项（从接口中获取）
    private void applyVoicePriceOptions(PriceOptions result) throws Exception {
        // Same hidden filtering as applyGeneralPriceOptions, feeding the voice picker and
        // voicePriceOptions.
        List<Option> options = result.getOptions();
        List<PickerOption> opts = new ArrayList<>(options.size());
        for (Option option : options) {
            if (Boolean.TRUE.equals(option.getHidden())) {
                continue;
            }
            PickerOption pickerOption = new PickerOption();
            pickerOption.setAvailable(option.isAvailable());
            pickerOption.setName(option.getName());
            pickerOption.setPrice(option.getPrice());
            opts.add(pickerOption);
        }
        voicePricePicker.B(opts);
        voicePriceOptions = result;
    }
    // 按选择器位置取未隐藏的选项
    private static Option visibleOption(PriceOptions options, int index) {
        // Rebuilds the visible list on each call with the same hidden rule as the apply methods,
        // so picker row i maps to the i-th non-hidden option: with [A hidden, B, C], index 1
        // returns C. The index must be below the visible count, or get throws
        // IndexOutOfBoundsException.
        List<Option> visible = new ArrayList<>();
        for (Option option : options.getOptions()) {
            if (!Boolean.TRUE.equals(option.getHidden())) {
                visible.add(option);
            }
        }
        return visible.get(index);
    }
    // 问候-点击
    private void openGreetSettingPage(View v) {
        // Reached from the greeting row through onSaveClick and onGreetClick.
        ActivityNavigator.getInstance().openGreetSetting(this);
    }
    //匹配开关更新
    private void updateMatchSwitch(boolean switchOn) {
        // The success value is discarded through emptyConsumer, and only failures reach
        // TransferCallback.
        ApiClient.getInstance().setMatchOpen(switchOn)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }
    //重置价格开关更新
    private void updatePriceResetting(boolean switchOn) {
        // Same pattern as updateMatchSwitch, for the price-resetting flag.
        ApiClient.getInstance().setPriceResetting(switchOn)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    //微信设置-点击
    private void handleWechatCertify(View v) {
        // wechatInfo is used here only as a readiness check, because it is null until the first
        // WeChat response arrives.
        if(wechatInfo==null){
            ServiceLocator.getInstance(TransferCallback.class).showToast(R.string.app_common_busy);
            return;
        }
        TUser user = UserManager.getInstance().getCurrentUser();
        // A null current user ends the click silently.
        if (user == null) {
            return;
        }
        // A user lacking either certification or real-person status gets the certify dialog; only
        // a user with both reaches the WeChat setting page.
        if (!user.getIsCertified() || !user.getIsRealPerson()) {
            showWechatCertifyDialog();
        } else {
            ActivityNavigator.getInstance().openWechatSetting(this);
        }
    }

    //复制按钮
    public static void copyWechatNumber(View view){
        // Static, so it needs no activity; the number is read from config at click time, not from
        // the tip text.
        String wechatNumber = ConfigManager.getInstance().getConfig().getData().getWechatNumber();
        ClipboardUtils.copyText(wechatNumber);
        ServiceLocator.getInstance(TransferCallback.class).showToast(R.string.app_common_copy_wechat_success);
        ThirdPartyManager.getInstance().openWxApp();
    }

    // 微信号-点击
    public static void onWechatNumberClick(View view) {
        // Plain alias of copyWechatNumber.
        copyWechatNumber(view);
    }

    // 普通价格点击
    public static void onGeneralPriceClick(RechargeSettingActivity activity, View v) {
        // These static entries forward to private instance methods, so listener classes outside
        // this class can trigger them when given the activity.
        activity.showGeneralPicker(v);
    }

    // 语音价格点击
    public static void onVoicePriceClick(RechargeSettingActivity activity, View v) {
        activity.showVoicePicker(v);
    }

    // 视频价格点击
    public static void onVideoPriceClick(RechargeSettingActivity activity, View v) {
        activity.showVideoPicker(v);
    }
    // 问候-点击
    public static void onGreetClick(RechargeSettingActivity activity, View v) {
        activity.openGreetSettingPage(v);
    }

    // 微信设置-点击
    public static void onWechatEditClick(RechargeSettingActivity activity, View v) {
        activity.handleWechatCertify(v);
    }
    // 显示普通价格选择器
    private void showGeneralPicker(View v) {
        // Re-runs the one-time init if the picker is null. The picker can be shown before its
        // options arrive, and picks made then are ignored by the click handler.
        if (generalPricePicker == null) {
            initGeneralPicker();
        }
        generalPricePicker.v();
    }

    // 显示语音价格选择器
    private void showVoicePicker(View v) {
        // Same guard as showGeneralPicker, for voice.
        if (voicePricePicker == null) {
            initVoicePicker();
        }
        voicePricePicker.v();
    }

    // 显示视频价格选择器
    private void showVideoPicker(View v) {
        // Same guard as showGeneralPicker, for video.
        if (videoPricePicker == null) {
            initVideoPicker();
        }
        videoPricePicker.v();
    }

    // 普通价格设置（接口调用）
    public final void setGeneralPrice(long price) {
        // On success the label shows the price that was requested, not a value read from the
        // response; on failure the old label stays and TransferCallback gets the error.
        ApiClient.getInstance().setGeneralPrice(price)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> showGeneralPrice(price, result), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    // 视频价格设置（接口调用）
    public final void setVideoPrice(long price) {
        // Same flow as setGeneralPrice, updating the video label.
        ApiClient.getInstance().setVideoPrice(price)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> showVideoPrice(price, result), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    // 语音价格设置（接口调用）
    public final void setVoicePrice(long price) {
        // Same flow as setGeneralPrice, updating the voice label.
        ApiClient.getInstance().setVoicePrice(price)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> showVoicePrice(price, result), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    // 显示普通价格（接口回调）
    private void showGeneralPrice(long price,
                                 ApiResponse result) throws Exception {
        //显示私信价格
        //私信价格设置为0  表示未设置
        if (price==0){
            // result is unused; the 0 check matches applyPriceInfo, so a saved price and a loaded
            // price show the same text.
            letterPriceText.setText(R.string.app_activity_recharge_setting_show_input_price_null);
        }else {
            letterPriceText.setText(StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_price),
                    price));//私信金额
        }
    }

    // 显示视频价格（接口回调）
    private void showVideoPrice(long price,
                                ApiResponse result) throws Exception {
        //显示视频价格
        //视频价格设置为0  表示未设置
        if (price==0){
            // Same rendering as the video branch of applyPriceInfo.
            videoPriceText.setText(R.string.app_activity_recharge_setting_show_input_price_null);
        }else {
            videoPriceText.setText(StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice),
                    price));//视频金额
        }
    }

    // 显示语音价格（接口回调）
    private void showVoicePrice(long price,
                                 ApiResponse result) throws Exception {
        //显示语音价格
        //语音价格设置为0  表示未设置
        if (price==0){
            // Same rendering as the voice branch of applyPriceInfo.
            voicePriceText.setText(R.string.app_activity_recharge_setting_show_input_price_null);
        }else {
            voicePriceText.setText(StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice),
                    price));//语音金额
        }
    }

    // 显示微信认证弹窗
    public final void showWechatCertifyDialog(){
        WechatCertifyDialog dialog = new WechatCertifyDialog(this);
        // Certify and confirm both close the dialog and open the authentication page, while cancel
        // only closes it.
        dialog.setListener(new WechatCertifyDialog.Listener() {
            @Override
            public void onCertifyClick(WechatCertifyDialog d) {
                d.dismiss();
                ActivityNavigator.getInstance().openMyAuthentication(RechargeSettingActivity.this);
            }

            @Override
            public void onCancelClick(WechatCertifyDialog d) {
                d.dismiss();

            }

            @Override
            public void onConfirmClick(WechatCertifyDialog d) {
                d.dismiss();
                ActivityNavigator.getInstance().openMyAuthentication(RechargeSettingActivity.this);
            }
        });
        dialog.show();
    }

    /** Entry of RechargeSettingStaticClickListener (the tip's WeChat number span): copies it. */
    public static void onCopyWechatClick(View view) {
        copyWechatNumber(view);
    }

    /** Entry of RechargeSettingClick (set on the greeting row). */
    public static void onSaveClick(RechargeSettingActivity activity, View v) {
        // The greeting row therefore ends up in openGreetSettingPage by way of onGreetClick.
        onGreetClick(activity, v);
    }
}
