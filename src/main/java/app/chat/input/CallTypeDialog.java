/*
 * A bottom-sheet dialog that lets the user pick a voice or a video call to the user with id
 * callUserId and shows each call's price, struck through with a discount label when coupon data
 * allows. newInstance packs the lock flag, the user id and the two prices into the arguments;
 * onCreate reads them back and updatePrices rewrites them. onViewCreated binds the views, draws
 * the prices, then asks for coupon info, whose answer arrives later and changes the price labels.
 * The throttled listener classes call the static handle methods, which reach the private click
 * handlers, and call choices go to the host through CallTypeDialogListener.
 */
package app.chat.input;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.notice.UserManager;

import strings.StringUtil;

import text.StringFormatter;

import java.util.Objects;

import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CallTypeDialog extends DialogFragment {
    public LinearLayout llVoice;
    public LinearLayout llVideo;
    public ConstraintLayout clDiscount;
    public TextView tvCancel;
    public TextView tvVoice;
    public TextView tvVideo;
    public TextView tvVoicePrice;//语音原价
    public TextView tvVoicePriceDiscount;//语音优惠价
    public TextView tvVideoPriceDiscount;//视频优惠价
    public TextView tvVideoPrice;//视频原价
    public TextView tvDiscount;//折扣
    public TextView tvDiscountTip;//折扣提示
    /**
     * Read from the arguments in onCreate; it only sets the selected state of the two call labels,
     * and the click listeners never check it.
     */
    public boolean isLock;
    /**
     * Price rules used by refreshPriceViews: below zero hides the price text, zero shows the
     * no-quote text, above zero shows the formatted amount. updatePrices keeps these fields in
     * step with the arguments bundle.
     */
    public int videoPrice;
    public int voicePrice;
    public long callUserId;

    /**
     * Set in onAttach from the host context; the voice and video handlers call it just before
     * dismissing.
     */
    public CallTypeDialogListener listener;

    /**
     * Build the dialog only here, because onCreate and updatePrices both call getArguments and use
     * the result without a null check.
     */
    public static CallTypeDialog newInstance(long id, boolean lock, int video, int voice) {
        CallTypeDialog dialog = new CallTypeDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_lock", lock);
        bundle.putLong("call_userId", id);
        bundle.putInt("video_price", video);
        bundle.putInt("voice_price", voice);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * These static bridges let the separate listener classes in this package reach the private
     * click handlers.
     */
    public static void handleVoiceClick(CallTypeDialog dialog, View view) {
        dialog.onVoiceClick(view);
    }

    public static void handleVideoClick(CallTypeDialog dialog, View view) {
        dialog.onVideoClick(view);
    }

    public static void handleCancelClick(CallTypeDialog dialog, View view) {
        dialog.onCancelClick(view);
    }

    public static void handleDiscountClick(CallTypeDialog dialog, View view) {
        dialog.onDiscountClick(view);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attach context, normally the host Activity, must implement CallTypeDialogListener; a
        // mismatch fails at attach time with a ClassCastException rather than on the first click.
        try {
            listener = (CallTypeDialogListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context + " must implement PhoneAndWeixinDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        isLock = arg.getBoolean("is_lock");
        callUserId = arg.getLong("call_userId");
        videoPrice = arg.getInt("video_price");
        voicePrice = arg.getInt("voice_price");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_call_voice_and_video, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Fails here if the fragment has no dialog, for example when it is added as a plain
        // fragment, before getWindow would be called on null.
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Full width, content height, pinned to the bottom with a strong dim behind it.
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0.8f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llVoice = view.findViewById(R.id.ll_voice);
        clDiscount = view.findViewById(R.id.cl_discount);
        llVideo = view.findViewById(R.id.ll_video);
        tvVoice = view.findViewById(R.id.tv_voice);
        tvVideo = view.findViewById(R.id.tv_video);
        tvVoicePrice = view.findViewById(R.id.tv_voice_price);
        tvVideoPrice = view.findViewById(R.id.tv_video_price);
        tvVideoPriceDiscount = view.findViewById(R.id.tv_video_price_yh);
        tvVoicePriceDiscount = view.findViewById(R.id.tv_voice_price_yh);
        tvDiscount = view.findViewById(R.id.tv_discount);
        tvDiscountTip = view.findViewById(R.id.tv_discount_tip);
        tvCancel = view.findViewById(R.id.tv_cancel);
        //设置是否可点击
        tvVoice.setSelected(!isLock);
        tvVideo.setSelected(!isLock);
        //设置价格 -1金额不显示item。=0显示暂无报价，
        refreshPriceViews();
        //获取用户身上优惠券的信息
        loadCouponInfo();

        // The discount row gets no listener here; onCouponInfo adds one only for a user who is
        // logged in and not VIP.
        llVoice.setOnClickListener(new VoiceClickListener(this));
        llVideo.setOnClickListener(new VideoClickListener(this));
        tvCancel.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * A failed coupon load is handed to the shared TransferCallback and leaves the dialog as it
     * is, so the discount row keeps the visibility it had.
     */
    public static void onCouponError(Throwable throwable) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
    }

    /**
     * Only one discount label is set per answer: a coupon count above zero wins, then a VIP free
     * count above zero, then a discount above zero. With none of these the prices stay plain, but
     * the row can still show.
     */
    private void onCouponInfo(TUser user, CouponInfo couponInfo) throws Exception {
        if (couponInfo != null) {
            String title = couponInfo.getTitle();
            tvDiscount.setText(title);
            if (couponInfo.getCoupon() != null && couponInfo.getCoupon() > 0) {
                //有通话卷的情况
                showVoiceDiscount("(通话券优先抵扣)");
                showVideoDiscount("(通话券优先抵扣)");
            } else if (couponInfo.getVipFree() != null && couponInfo.getVipFree() > 0) {
                showVoiceDiscount(getString(R.string.app_vip_free_call_txt));
                showVideoDiscount(getString(R.string.app_vip_free_call_txt));
            } else if (couponInfo.getDiscount() != null && couponInfo.getDiscount() > 0) {
                //有折扣。用户折扣是数字
                Double discountVoice = voicePrice * couponInfo.getDiscount();
                Double discountVideo = videoPrice * couponInfo.getDiscount();
                showVoiceDiscount(StringFormatter.format("(%s)", StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), discountVoice.intValue())));
                showVideoDiscount(StringFormatter.format("(%s)", StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), discountVideo.intValue())));
            }
            if (user != null && !user.isVip()) {
                clDiscount.setOnClickListener(new DiscountClickListener(this));
            }
            if (couponInfo.getTips() == null || StringUtil.isEmpty(couponInfo.getTips())) {
                tvDiscountTip.setVisibility(View.GONE);
            } else {
                tvDiscountTip.setVisibility(View.VISIBLE);
                tvDiscountTip.setText(couponInfo.getTips());
            }
            // The row is made visible first and then hidden again when isNull is true, so the
            // isNull check decides.
            clDiscount.setVisibility(View.VISIBLE);
            if (couponInfo.isNull()) {
                clDiscount.setVisibility(View.GONE);
            }
        } else {
            clDiscount.setVisibility(View.GONE);
        }
    }

    //展示原价
    @SuppressLint("SetTextI18n")
    public final void showVideoDiscount(String text) {
        // This puts back the text refreshPriceViews already set and adds a strike-through, so the
        // original price stays readable next to the discount label.
        tvVideoPrice.setText(tvVideoPrice.getText());
        tvVideoPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvVideoPriceDiscount.setVisibility(View.VISIBLE);
        tvVideoPriceDiscount.setText(text);
    }


    //展示原价
    @SuppressLint("SetTextI18n")
    public final void showVoiceDiscount(String text) {
        tvVoicePrice.setText(tvVoicePrice.getText());
        tvVoicePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Like showVideoDiscount, this keeps the voice price hidden when
        // refreshPriceViews hid it for a negative price.
        tvVoicePrice.setVisibility(voicePrice < 0 ? View.GONE : View.VISIBLE);
        tvVoicePriceDiscount.setVisibility(View.VISIBLE);
        tvVoicePriceDiscount.setText(text);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The host is told first and the dialog is dismissed afterwards, so the host callback runs
     * while the dialog is still showing.
     */
    private void onVideoClick(View view) {
        listener.onVideoCallRequested();
        dismiss();
    }

    private void onVoiceClick(View view) {
        listener.onVoiceCallRequested();
        dismiss();
    }


    /**
     * Coupon data is fetched only when no user is logged in or the user's gender value is 1; any
     * other user gets a hidden discount row and no request. The user read here goes on to
     * onCouponInfo, so the VIP check uses the same snapshot. Results are observed on the main
     * thread because they touch views, and AutoDispose ties the subscription to this fragment's
     * lifecycle.
     */
    public final void loadCouponInfo() {
        TUser user = UserManager.getInstance().getUser();
        if (user == null || user.getGender() == 1) {
            UserManager.getInstance().getCouponInfo(callUserId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(couponInfo -> onCouponInfo(user, couponInfo), CallTypeDialog::onCouponError);
        } else {
            clDiscount.setVisibility(View.GONE);
        }
    }

    public interface CallTypeDialogListener {
        void onVoiceCallRequested();

        void onVideoCallRequested();
    }

    /**
     * requireActivity throws if the dialog has already been detached when the throttled click
     * arrives.
     */
    private void onDiscountClick(View v) {
        ActivityNavigator.getInstance().openMyVip(requireActivity());
    }

    /**
     * Call only after onViewCreated, because refreshPriceViews touches views. Writing the new
     * prices into the arguments means onCreate reads them back if the fragment is recreated.
     * Discount labels already shown are not worked out again from the new prices.
     */
    public void updatePrices(int video, int voice) {
        Bundle bundle = getArguments();
        bundle.putInt("video_price", video);
        bundle.putInt("voice_price", voice);
        videoPrice = video;
        voicePrice = voice;
        refreshPriceViews();
        setArguments(bundle);
    }

    /**
     * Each price goes through three cases: -1 hides the text, 0 shows the price_null string in
     * brackets, and 45 formats 45 into the voice price string and puts brackets around it.
     */
    public final void refreshPriceViews() {
        if (videoPrice < 0) {
            tvVideoPrice.setVisibility(View.GONE);
        } else if (videoPrice == 0) {
            tvVideoPrice.setVisibility(View.VISIBLE);
            tvVideoPrice.setText(StringFormatter.format("(%s)", getString(R.string.app_activity_recharge_setting_show_input_price_null)));
        } else {
            tvVideoPrice.setVisibility(View.VISIBLE);
            tvVideoPrice.setText(StringFormatter.format("(%s)", StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), videoPrice)));
        }

        if (voicePrice < 0) {
            tvVoicePrice.setVisibility(View.GONE);
        } else if (voicePrice == 0) {
            tvVoicePrice.setVisibility(View.VISIBLE);
            tvVoicePrice.setText(StringFormatter.format("(%s)", getString(R.string.app_activity_recharge_setting_show_input_price_null)));
        } else {
            tvVoicePrice.setVisibility(View.VISIBLE);
            tvVoicePrice.setText(StringFormatter.format("(%s)", StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), voicePrice)));
        }
    }
}
