/*
 * A centred confirm dialog for sending a gift. It shows the gift's icon, name and count, its price
 * in diamonds with a derived intimacy value, and a discount badge when the current user qualifies.
 * The arguments from newInstance are read in onViewCreated, and bindGift then fills in the views.
 * A throttled click on the confirm row chooses between a single send, a continuous send or a plain
 * dismiss. Both sends stop the shared Startable during the request and start it again in
 * doFinally. Failures go to TransferCallback.
 */
package app.chat.input;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.sliao.manager.effect.GiftEffectManager;
import com.evdarex.sliao.ui.message.widget.DiscountView;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.media.SpannableBuilder;
import app.model.GiftItem;
import app.notice.ApiClient;
import app.notice.ConfigManager;
import app.notice.UserManager;

import response.ApiResponse;

import text.StringFormatter;

import java.util.Objects;

import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class GiftDetailDialog extends DialogFragment {
    public ImageView ivGiftIcon;
    public LinearLayout llConfirm;
    public TextView tvGiftNameNum;//礼物名字+个数
    public TextView tvGiftPrice;//该礼物价格
    public TextView tvConfirm;//确认按钮
    public TextView tvConfirmTip;//除去折扣原价
    public DiscountView dvDiscount;//折扣
    /**
     * In chat mode, 0 sends a single gift and any other value sends a continuous gift; outside
     * chat mode it is ignored.
     */
    public int giftType;//类型
    public GiftItem gift;//礼物信息
    public long userId;//礼物接收人
    public int giftNum;//礼物个数
    public boolean isSelf;//是不是自己发给自己
    public boolean isChat;//是否是礼物会话

    /**
     * Must be built here, because onViewCreated reads every field from these arguments.
     */
    public static GiftDetailDialog newInstance(int type, int num, GiftItem giftItem, long userId, boolean isSelf, boolean isChat) {
        GiftDetailDialog giftDetailDialog = new GiftDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("gift_type", type);
        bundle.putInt("gift_num", num);
        bundle.putParcelable("gift", giftItem);
        bundle.putLong("user_id", userId);
        bundle.putBoolean("is_self", isSelf);
        bundle.putBoolean("is_chat", isChat);
        giftDetailDialog.setArguments(bundle);
        return giftDetailDialog;
    }

    public static void handleConfirmClick(GiftDetailDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_show_gift_detail, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Content-sized and centred, with a lighter dim than the call dialog.
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.dimAmount = 0.5f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read here rather than in onCreate, so every field above holds a value
        // only once the view exists.
        giftType = getArguments().getInt("gift_type");
        gift = getArguments().getParcelable("gift");
        userId = getArguments().getLong("user_id");
        giftNum = getArguments().getInt("gift_num");
        isSelf = getArguments().getBoolean("is_self");
        isChat = getArguments().getBoolean("is_chat");
        ivGiftIcon = view.findViewById(R.id.iv_gift_icon);
        tvGiftNameNum = view.findViewById(R.id.tv_gift_name_num);
        tvGiftPrice = view.findViewById(R.id.tv_gift_price);
        llConfirm = view.findViewById(R.id.ll_confirm);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirmTip = view.findViewById(R.id.tv_confirm_tip);
        dvDiscount = view.findViewById(R.id.dv_discount);
        // Label by mode: in chat, isSelf gives "continue" and otherwise "send back"; outside chat,
        // isSelf gives "confirm" and otherwise "send", which matches the routing in
        // onConfirmClick.
        if (isChat) {
            tvConfirm.setText(getString(isSelf ? R.string.app_group_gift_send_continue : R.string.app_common_send_back));
        } else {
            tvConfirm.setText(getString(isSelf ? R.string.app_common_confirm : R.string.app_group_gift_send_send));
        }
        llConfirm.setOnClickListener(new GiftSendClickListener(this));

        bindGift(gift);
    }

    /**
     * Restarts the Startable that sendGift stopped; doFinally runs it after success, error or
     * disposal.
     */
    public static void onSendGiftFinally() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void onSendGiftSuccess(GiftShopBean giftShopBean) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_success);
        dismiss();
    }

    /**
     * The discounted price is used only when every condition in the check below holds; otherwise
     * the list price is shown and the badge is hidden.
     */
    public final void bindGift(GiftItem giftItem) {
        ImageLoader.getInstance().loadImageFillSized(requireContext(), giftItem.getGift().getIcon(), ivGiftIcon, 0, null);
        tvGiftNameNum.setText(StringFormatter.format("%sX%d", giftItem.getGift().getName(), giftNum));
        ConfigBean config = ApiClient.getInstance().getConfig();
        //当前用户
        TUser user = UserManager.getInstance().getUser();
        // show requires a logged-in user who is both certified and a real person.
        boolean show = user != null && user.getIsCertified() && user.getIsRealPerson();
        double price;
        // The discount also needs the gender value 0, a loaded config whose female gift discount
        // is below 1, and a discount price on the item. The tip line then shows the list price,
        // and the badge shows the config rate.
        if (user != null && show && user.getGender() == 0 && config != null && config.getGiftFemaleDiscount() < 1 && giftItem.getDiscount() != null) {
            price = giftItem.getDiscount();
            tvConfirmTip.setText(StringFormatter.format(getString(R.string.app_dialog_show_gift_detail_confirm_tip), giftItem.getPrice()));
            dvDiscount.setDiscount(config.getGiftFemaleDiscount());
            dvDiscount.setVisibility(View.VISIBLE);
        } else {
            price = giftItem.getPrice();
            dvDiscount.setVisibility(View.GONE);
        }
        // The intimacy figure is the chosen price times the app config ratio; for example, price
        // 80 with ratio 1.5 gives 120.0. The two parts are appended with their own colours.
        double intimacyPrice = price * ConfigManager.getInstance().getAppConfig().getIntimacyRatio();
        SpannableBuilder.create(tvGiftPrice).append(StringFormatter.format(getString(R.string.app_dialog_show_gift_detail_price_diamond), price))
                .color(Color.parseColor("#A474FB"))
                .append(StringFormatter.format(getString(R.string.app_dialog_show_gift_detail_price_intimacy), intimacyPrice))
                .color(Color.parseColor("#ACAEBF")).build();
    }

    /**
     * Routing: chat with type 0 sends once, chat with any other type sends continuously, not chat
     * and not self sends once, and not chat but self only dismisses.
     */
    private void onConfirmClick(View view) {
        if (isChat) {
            if (giftType == 0) {
                sendGift();
            } else {
                sendContinuousGift();
            }
        } else {
            if (!isSelf) {
                sendGift();
            } else {
                dismiss();
            }
        }
    }

    public final void sendGift() {
        // The Startable is stopped before the request and started again in onSendGiftFinally, so
        // every way the request can end restarts it.
        ServiceLocator.getInstance(Startable.class).stop();
        // The subscription lives until ON_DESTROY. Success shows the success message and then
        // dismisses; errors go to TransferCallback.
        ApiClient.getInstance().sendGift(userId, gift.getGift().getGiftId(), 1, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(GiftDetailDialog::onSendGiftFinally)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onSendGiftSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }


    public final void sendContinuousGift() {
        ServiceLocator.getInstance(Startable.class).stop();
        ApiClient.getInstance().sendContinuousGift(userId, gift.getGift().getGiftId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(GiftDetailDialog::onContinuousGiftFinally)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onContinuousGiftSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void onContinuousGiftFinally() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * Dismisses first and then plays the effect for the same gift id; gift is a field, so it can
     * still be read after dismiss.
     */
    private void onContinuousGiftSuccess(ApiResponse apiResponse) throws Exception {
        dismiss();
        GiftEffectManager.getInstance().play(gift.getGift().getGiftId(), null);
    }
}
