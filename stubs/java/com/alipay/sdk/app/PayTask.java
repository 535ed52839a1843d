package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served). Billing is not rebuilt: every
 * payment answers unpaid. An order string without the fields Alipay requires (app_id, biz_content,
 * sign) answers 4001 (order data invalid); a well-formed one answers 4000 (payment failed), since
 * no payment can be made here. The SDK blocks the calling thread, so call it off the main thread.
 */
public class PayTask {
    public static final String STATUS_FAILED = "4000";
    public static final String STATUS_BAD_ORDER = "4001";

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        Uri order = Uri.parse("alipay://pay?" + (orderInfo == null ? "" : orderInfo));
        boolean wellFormed = !TextUtils.isEmpty(order.getQueryParameter("app_id"))
                && !TextUtils.isEmpty(order.getQueryParameter("biz_content"))
                && !TextUtils.isEmpty(order.getQueryParameter("sign"));
        result.put("resultStatus", wellFormed ? STATUS_FAILED : STATUS_BAD_ORDER);
        result.put("result", "");
        result.put("memo", wellFormed ? "payment is not available in this build" : "order data invalid");
        return result;
    }
}
