package com.evdarex.sliao.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.lingxinapp.live.R;

import java.util.HashMap;
import java.util.Map;

import app.error.ApiException;
import http.HttpClient;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import model.PayChannel;
import third.sdk.ThirdPartyManager;

/**
 * Buys mall goods (diamond packs, VIP): the server makes an order for the goods and the chosen
 * channel, the channel's app pays it, and the server is asked whether the order is paid. Only a
 * paid order counts; a payment the channel reports as done but the server does not confirm fails
 * with ERROR_UNPAID.
 */
public final class RechargeUtil {

    /** The code of the error for an order the server does not report as paid. */
    public static final int ERROR_UNPAID = 402;
    /** Alipay's result status of a finished payment. */
    public static final String ALIPAY_SUCCESS = "9000";

    private RechargeUtil() {
    }

    /**
     * The order the server made, with what the chosen channel needs to pay it.
     */
    public static class RechargeOrder {
        public String orderNo;
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String sign;
        public String orderInfo;
    }

    /**
     * The server's answer whether an order is paid.
     */
    public static class OrderState {
        public boolean paid;
    }

    /**
     * Emits true once the order is paid; fails when paying fails or the server does not confirm.
     * from is the user whose screen led to the purchase, or null.
     */
    public static Single<Boolean> recharge(Activity activity, long goodsId, PayChannel channel, Long from) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("channel", channel.getType());
        if (from != null) {
            params.put("from", from);
        }
        return HttpClient.getInstance().request("/api/pay/order").params(params)
                .asBean(RechargeOrder.class)
                .flatMap(order -> pay(activity, channel, order).map(done -> order))
                .flatMap(RechargeUtil::checkPaid);
    }

    private static Single<Boolean> pay(Activity activity, PayChannel channel, RechargeOrder order) {
        if (channel.getType() == PayChannel.TYPE_WECHAT) {
            return Single.<Boolean>create(emitter -> ThirdPartyManager.getInstance().payWx(order.appId, order.partnerId,
                            order.prepayId, null, order.nonceStr, order.timeStamp, order.sign,
                            new ThirdPartyManager.WxPayCallback() {
                                @Override
                                public void onError(int error, String message) {
                                    emitter.tryOnError(new ApiException(error, message));
                                }

                                @Override
                                public void onSuccess() {
                                    emitter.onSuccess(true);
                                }
                            }))
                    .subscribeOn(AndroidSchedulers.mainThread());
        }
        return Single.fromCallable(() -> {
            Map<String, String> result = new PayTask(activity).payV2(order.orderInfo, true);
            String status = result == null ? null : result.get("resultStatus");
            if (!ALIPAY_SUCCESS.equals(status)) {
                String memo = result == null ? null : result.get("memo");
                throw new ApiException(ERROR_UNPAID, memo == null ? activity.getString(R.string.app_pay_not_finished) : memo);
            }
            return true;
        }).subscribeOn(Schedulers.io());
    }

    private static Single<Boolean> checkPaid(RechargeOrder order) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", order.orderNo);
        return HttpClient.getInstance().request("/api/pay/order/state").params(params)
                .asBean(OrderState.class)
                .map(state -> {
                    if (!state.paid) {
                        throw new ApiException(ERROR_UNPAID, com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_pay_not_finished));
                    }
                    return true;
                });
    }
}
