/*
 * Shows an incoming voice or video call request for one call order. It displays the caller's
 * profile, rings and vibrates, counts the cancel button down to the order's end time, and for some
 * gender pairs shows a price tip. setCallOrder and initView both lead to refreshView, which draws
 * only once the views are bound and an order is set; it loads the caller's cached user and
 * extended info, binds them, and restarts the countdown. While started, the dialog listens on the
 * event bus for cache updates and rebinds the caller when they arrive. Cancel, confirm and
 * countdown expiry are reported through Callback.
 */
package com.evdarex.sliao.ui.call.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.PriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;
import com.evdarex.uikit.dialog.BaseDialog;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import strings.StringUtil;

import common.Logger;
import text.StringFormatter;

import app.notice.ApiClient;
import app.notice.ApiRepository;
import app.notice.ConfigManager;
import app.notice.UserManager;

import java.util.Collections;
import java.util.List;

import app.model.UserAttributes;

import com.uber.autodispose.AutoDispose;

import event.UserExtendInfoCacheEvent;
import event.UserInfoCacheEvent;

import parser.UserAttributesParser;

import org.greenrobot.eventbus.ThreadMode;

import app.locator.ServiceLocator;

import app.im.callbacks.MediaSelectCallback;
import app.im.callbacks.TransferCallback;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.media.VibratorUtils;
import app.media.ImageLoader;

/**
 * The activity passed in must implement LifecycleOwner, because the price requests cast it to one
 * to scope their subscriptions.
 */
public class VideoAndVoiceApplyDialog extends BaseDialog {
    public MoLiaoCallOrderReceivedEvent callOrder;
    public ImageView typeIconView;
    public ImageView avatarView;
    public TextView nameView;
    public ImageView authIconView;
    public ImageView vipIconView;
    public TextView infoView;
    public TextView signView;
    public Button cancelButton;
    public Button confirmButton;
    public TextView tipPriceView;
    /**
     * Set true at the end of initView; until then refreshView and the cache event handlers do
     * nothing, so no unbound view is touched.
     */
    public boolean ready = false;
    public TUser user;
    public TUserExtendInfo extendInfo;
    public Callback callback;
    /**
     * Handle returned by MediaSelectCallback for the ringing sound; 0 means nothing to stop in
     * onStop.
     */
    public int ringtoneId;
    public CountDownTimer countDownTimer;
    /**
     * Time left before timeout. The countdown seeds from it, onTick overwrites it, and
     * updateCancelButtonText reads it.
     */
    public long remainingMillis;
    /**
     * Used as the id in the call price request, separately from the caller id in callOrder.
     */
    public long targetUserId;

    public VideoAndVoiceApplyDialog(Activity activity, long targetUserId) {
        super(activity);
        this.targetUserId = targetUserId;
    }

    public MoLiaoCallOrderReceivedEvent getCallOrder() {
        return callOrder;
    }

    /**
     * Can be called before or after initView; if the views are not bound yet, refreshView is
     * skipped here and run again from initView.
     */
    public void setCallOrder(MoLiaoCallOrderReceivedEvent callOrder) {
        this.callOrder = callOrder;
        refreshView();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_video_and_voice_apply;
    }

    /**
     * Binds the views, wires both buttons, and makes the dialog non-cancelable so it can only
     * close through the callback paths.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        typeIconView = findViewById(R.id.iv_type_icon);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_user_name);
        authIconView = findViewById(R.id.iv_is_authentication);
        vipIconView = findViewById(R.id.iv_is_vip);
        infoView = findViewById(R.id.tv_user_info);
        signView = findViewById(R.id.tv_user_sign);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        tipPriceView = findViewById(R.id.tip_price);

        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);

        setCancelable(false);

        // Set before refreshView so that an order supplied earlier through setCallOrder is drawn
        // now.
        ready = true;
        refreshView();
    }

    /**
     * Starts ringing and vibration, then registers for cache events; onStop undoes all three.
     */
    @Override
    public void onStart() {
        super.onStart();
        playCallRingtone();
        VibratorUtils.vibratePattern(new long[]{0, 1000, 1000, 2000, 2000, 1000}, 1);
        ApiRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Returns without sound when the "flagcall" preference is false (the default is true).
     * Otherwise it plays the stored "call" URI, or the bundled sound when that entry is empty.
     */
    public final void playCallRingtone() {
        final Context context = Utils.getApp();
        final SharedPreferences sp = context.getSharedPreferences("CallSound", Context.MODE_PRIVATE);
        boolean flagCall = sp.getBoolean("flagcall", true);
        final String soundPathCall = sp.getString("call", "");
        if (!flagCall){
            return;
        }

        if (!StringUtil.isEmpty(soundPathCall)) {
            try {
                Uri uri = Uri.parse(soundPathCall);
                MediaSelectCallback mediaSelectCallback = ServiceLocator.getInstance(MediaSelectCallback.class);
                ringtoneId = mediaSelectCallback.onMediaUri(uri, true);
            } catch (Exception e) {
                SharedPreferences.Editor et = sp.edit();
                et.putString("call", "");
                et.apply();
                MediaSelectCallback mediaSelectCallback = ServiceLocator.getInstance(MediaSelectCallback.class);
                ringtoneId = mediaSelectCallback.onMediaType(R.raw.app_sound_call_direct_bg, true);
            }
        } else {
                MediaSelectCallback mediaSelectCallback = ServiceLocator.getInstance(MediaSelectCallback.class);
                ringtoneId = mediaSelectCallback.onMediaType(R.raw.app_sound_call_direct_bg, true);

        }
    }

    /**
     * Rebinds only if the event's list holds the current caller; the first match wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoCacheEvent event) {
        if (ready && callOrder != null) {
            // The event's item list is cast unchecked to TUser; a list of another type would fail
            // here with ClassCastException.
            for (TUser u : (List<TUser>) event.getItems()) {
                if (u.getUserId() == callOrder.getUser().getUserId()) {
                    user = u;
                    bindUserInfo();
                    break;
                }
            }
        }
    }

    /**
     * Same pattern as the user handler, but it replaces only the extended info used for the
     * attribute text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoCacheEvent event) {
        if (ready && callOrder != null) {
            for (TUserExtendInfo i : (List<TUserExtendInfo>) event.getItems()) {
                if (i.getUserId() == callOrder.getUser().getUserId()) {
                    extendInfo = i;
                    bindUserInfo();
                    break;
                }
            }
        }
    }

    /**
     * Stopping the countdown here means no timeout callback fires after the dialog is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelCountDown();
        if (ringtoneId != 0) {
            ServiceLocator.getInstance(MediaSelectCallback.class).onMediaCount(ringtoneId);
            ringtoneId = 0;
        }
        VibratorUtils.cancelVibration();
        // Unregistering pairs with the register in onStart, so the dialog gets no cache events
        // while stopped.
        ApiRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Each call reloads the caller and resets the countdown from the current server time, so
     * calling setCallOrder again restarts the timer.
     */
    public final void refreshView() {
        if (ready && callOrder != null) {
            // Type 1 shows the voice icon and type 2 the video icon; any other value only logs a
            // warning and keeps the current icon.
            switch (callOrder.getType()) {
                case 1: {
                    typeIconView.setImageResource(R.mipmap.app_match_video_and_voice_apply_voice_icon);
                    break;
                }
                case 2: {
                    typeIconView.setImageResource(R.mipmap.app_match_video_and_voice_apply_video_icon);
                    break;
                }
                default: {
                    Logger.warn("Wrong type: " + callOrder.getType());
                    break;
                }
            }

            // Reads the caller's user and extended info from ApiRepository by id, taking the first
            // entry of each result.
            user = ApiRepository.getInstance().getUsers(Collections.singletonList(callOrder.getUser().getUserId())).get(0);
            extendInfo = ApiRepository.getInstance().getExtendInfosByIds(Collections.singletonList(callOrder.getUser().getUserId())).get(0);
            bindUserInfo();

            // Clamped to at least 1 ms. For example, an end time 30000 ms ahead of server time
            // gives 30000 and shows "(30s)". An end time already passed gives 1, so the timer
            // finishes almost at once and onTimeout fires.
            remainingMillis = Math.max(1, callOrder.getEndTime() - ConfigManager.getInstance().getServerTime());
            updateCancelButtonText();
            startCountDown();
        }
    }

    /**
     * Called again on every cache update, and each call fires a new price request when the gender
     * condition holds.
     */
    public final void bindUserInfo() {
        if (user != null) {
            ImageLoader.getInstance().loadThumbnail(getContext(), user.getPortrait(), avatarView, null);
            nameView.setText(user.getShowName());
            authIconView.setVisibility(user.getIsCertified() ? View.VISIBLE : View.GONE);
            vipIconView.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
            signView.setText(user.getSign());
            signView.setVisibility(TextUtils.isEmpty(user.getSign()) ? View.GONE : View.VISIBLE);
        }
        // Builds the info line as age, then " | ", then the primary attribute name, for example
        // "25 | name". Either part is skipped when its source is null.
        StringBuffer buffer = new StringBuffer();

        if (user != null) {
            // The buffer is always empty at this point, so no separator comes before the age.
            if (!TextUtils.isEmpty(buffer)) {
                buffer.append(" | ");
            }
            buffer.append(StringFormatter.format(getActivity().getString(R.string.app_common_format_age), user.getAge() != null ? (int) user.getAge() : 0));
        }

        if (extendInfo != null) {

            // The stored attributes string is parsed; a null parse result leaves only the age in
            // the line.
            UserAttributes attributes = UserAttributesParser.parse(extendInfo.getAttributes());
            if (attributes != null) {

                if (attributes.getPrimaryItem() != null) {
                    if (!TextUtils.isEmpty(buffer)) {
                        buffer.append(" | ");
                    }
                    buffer.append(attributes.getPrimaryItem().getName());
                }
            }
        }
        infoView.setText(buffer);

        // 仅当本人性别为 1、对方性别为 0 时查询通话价格
        TUser self = UserManager.getInstance().getCurrentUser();
        if (self!=null && self.getGender()==1 && user != null && user.getGender()==0){
            // The subscription is tied to the activity's ON_DESTROY, and any error goes to the
            // shared TransferCallback.
            ApiClient.getService().getCallPrice(targetUserId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) super.getActivity(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onPriceReceived, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    /**
     * Keeps the voice and video prices, then fetches the caller's coupon info before building the
     * tip; a failure clears the tip.
     */
    private void onPriceReceived(PriceBean item) throws Exception{
        Integer video = item.getVideo();
        Integer voice = item.getVoice();
       UserManager.getInstance().getUser(user.getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                    .subscribe(info -> {showPriceTip(voice,video, info);},e->onPriceError(e));
    }

    private void onPriceError(Throwable e) throws Exception{
        ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
        setTipPriceText("");
    }

    /**
     * Picks one message by priority: usable coupon minutes first, then VIP free call, then a
     * positive discount, then the full price. The final check can still blank the result.
     */
    private void showPriceTip(Integer voice,Integer video, CouponInfo couponInfo) throws Exception{
        if (couponInfo==null) {
            setTipPriceText("");
            return;
        }
        if (couponInfo.getCanUseCoupon()!=null && couponInfo.getCanUseCoupon()>0){
            // A missing or non-positive discount is written back as 1.0 on the couponInfo object,
            // so the coupon price is then the full price.
            if (couponInfo.getDiscount()==null || couponInfo.getDiscount()<=0){
                couponInfo.setDiscount(1.0);
            }
            // For a call type other than 1 or 2, the price stays 0.
            Double totalPrice = 0D;
            switch (callOrder.getType()) {
                case 1: {
                    totalPrice = voice*couponInfo.getDiscount();
                    break;
                }
                case 2: {
                    totalPrice = video*couponInfo.getDiscount();
                    break;
                }
            }
            Integer couponMinute = couponInfo.getCanUseCoupon();
            // The double is truncated to int before formatting. For example, voice 100 with
            // discount 0.85 gives 85.0 and shows 85.
            String callPriceStr = StringFormatter.format("(%s)", StringFormatter.format(Utils.getApp().getString(R.string.app_activity_recharge_setting_show_input_voice), (int) totalPrice.doubleValue()));
            setTipPriceText("本次通话免费" + couponMinute + "分钟,"+couponMinute+"分钟后"+callPriceStr);
        }else if (couponInfo.getVipFree()!=null && couponInfo.getVipFree()>0){
            // The parentheses are stripped from the VIP free-call string before it is embedded in
            // the sentence.
            String freeCall = Utils.getApp().getString(R.string.app_vip_free_call_txt);
            freeCall = freeCall.replace("(","").replace(")","");
            setTipPriceText("本次通话将由"+freeCall);
        }else if (couponInfo.getDiscount()!=null && couponInfo.getDiscount()>0){
            switch (callOrder.getType()) {
                case 1: {
                    Double totalPriceAfterDiscount = voice*couponInfo.getDiscount();
                    String callPriceStr = StringFormatter.format("(%s)", StringFormatter.format(Utils.getApp().getString(R.string.app_activity_recharge_setting_show_input_voice), (int) totalPriceAfterDiscount.doubleValue()));
                    if (totalPriceAfterDiscount.intValue() ==0){
                        setTipPriceText("本次通话免费");
                    }else {
                        setTipPriceText("本次通话将消耗"+callPriceStr);
                    }
                    break;
                }
                case 2: {
                    Double totalPriceAfterDiscount = video*couponInfo.getDiscount();
                    String callPriceStr = StringFormatter.format("(%s)", StringFormatter.format(Utils.getApp().getString(R.string.app_activity_recharge_setting_show_input_voice), (int) totalPriceAfterDiscount.doubleValue()));
                    if (totalPriceAfterDiscount.intValue() ==0){
                        setTipPriceText("本次通话免费");
                    }else {
                        setTipPriceText("本次通话将消耗"+callPriceStr);
                    }
                    break;
                }
            }
        }else {
            // With no coupon, VIP free call or discount, the raw price is used; a price of 0 shows
            // the free message.
            switch (callOrder.getType()) {
                case 1: {
                    double totalPrice = voice*1;
                    String callPriceStr = StringFormatter.format("(%s)", StringFormatter.format(Utils.getApp().getString(R.string.app_activity_recharge_setting_show_input_voice), (int) totalPrice));
                    if (totalPrice==0){
                        setTipPriceText("本次通话免费");
                    }else {
                        setTipPriceText("本次通话将消耗"+callPriceStr);
                    }
                    break;
                }
                case 2: {
                    double totalPrice = video*1;
                    String callPriceStr = StringFormatter.format("(%s)", StringFormatter.format(Utils.getApp().getString(R.string.app_activity_recharge_setting_show_input_voice), (int) totalPrice));
                    if (totalPrice==0){
                        setTipPriceText("本次通话免费");
                    }else {
                        setTipPriceText("本次通话将消耗"+callPriceStr);
                    }
                    break;
                }
            }
        }
        // 没有提示文案时清空价格提示
        if (couponInfo.getTips()==null || StringUtil.isEmpty(couponInfo.getTips())){
            // This overrides whatever message the branches above produced.
            setTipPriceText("");
        }
    }

    /**
     * Clicks only report to the callback; closing the dialog is left to the callback.
     */
    private void onCancelClick(View v) {
        if (callback != null) {
            callback.onCancel(this);
        }
    }

    private void onConfirmClick(View v) {
        if (callback != null) {
            callback.onConfirm(this);
        }
    }

    /**
     * Null becomes an empty string. If the view has not been bound yet, it is looked up, and the
     * text is silently dropped when it still cannot be found.
     */
    public final void setTipPriceText(String text){
        Log.d("设置价格",text+"");
        if (text==null) text = "";
        if (tipPriceView == null){
            tipPriceView = findViewById(R.id.tip_price);
            Log.d("设置价格","tip_price is null");
            if (tipPriceView == null) return;
        }
        tipPriceView.setText(text);
        Log.d("设置价格",text+"");
    }


    /**
     * Cancels any running timer first, so repeated refreshes never leave two timers ticking.
     */
    public final void startCountDown() {
        cancelCountDown();

        // Ticks once per second starting from remainingMillis; each tick stores the time left and
        // relabels the cancel button.
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                updateCancelButtonText();
            }

            // Marks the time as zero and clears the timer reference before notifying, so the
            // button shows the plain label and cancelCountDown has nothing to stop.
            @Override
            public void onFinish() {
                remainingMillis = 0;
                countDownTimer = null;
                updateCancelButtonText();
                if (callback != null) {
                    callback.onTimeout(VideoAndVoiceApplyDialog.this);
                }
            }
        };
        countDownTimer.start();
    }

    public final void updateCancelButtonText() {
        // Integer division truncates, so 29500 ms shows as 29s, and anything under 1000 ms shows
        // the plain label.
        int remainingSeconds = (int) (remainingMillis / 1000);
        if (remainingSeconds > 0) {
            // The whole label, including the localized cancel text, is lowercased.
            cancelButton.setText(StringFormatter.format("%s(%ds)", getContext().getString(R.string.app_common_cancel), remainingSeconds).toLowerCase());
        } else {
            cancelButton.setText(getContext().getString(R.string.app_common_cancel));
        }
    }

    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Receives the three outcomes of the request: a user cancel, expiry of the countdown, or a
     * user confirm.
     */
    public interface Callback {
        void onCancel(VideoAndVoiceApplyDialog dialog);

        void onTimeout(VideoAndVoiceApplyDialog dialog);

        void onConfirm(VideoAndVoiceApplyDialog dialog);
    }
}
