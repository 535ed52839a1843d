/*
 * A quick recharge sheet built on GoodsPayDialog. super.initView builds the grid over an empty
 * goods list, and this class then fetches packs from MallApi.fetchRechargeGoods and passes them to
 * showGoods, which picks the default and refreshes the grid. Until the response arrives the grid
 * is empty, and pay returns early because nothing is selected. Confirm runs pay, item taps run
 * select, the agreement link opens a web page from the server config, and close only dismisses.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.LifecycleOwner;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import app.api.mall.MallApi;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.mine.share.RechargeAgreementClickListener;
import app.mine.share.RechargeCloseClickListener;
import app.mine.share.RechargeConfirmClickListener;
import app.navigation.ActivityNavigator;
import app.notice.ConfigManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The quick recharge sheet shown where diamonds ran short (chat, call, gifts): the diamond packs,
 * the recharge agreement link, recharge and close. from is the user of that screen, or null.
 * Layout: R.layout.app_dialog_recharge (rv_goods, btn_confirm, tv_agreement, iv_close).
 */
public class RechargeDialog extends GoodsPayDialog {

    /**
     * from is forwarded to GoodsPayDialog and from there to RechargeUtil.recharge.
     */
    public RechargeDialog(Activity activity, Long from) {
        super(activity, from);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_recharge;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Full width and anchored to the bottom so the dialog shows as a sheet.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        // An item tap makes that pack the selected one and redraws the highlight.
        adapter.setOnItemClickListener((a, view, position) -> select(position));
        findViewById(R.id.btn_confirm).setOnClickListener(new RechargeConfirmClickListener(this));
        findViewById(R.id.tv_agreement).setOnClickListener(new RechargeAgreementClickListener(this));
        findViewById(R.id.iv_close).setOnClickListener(new RechargeCloseClickListener(this));
        // The packs are requested each time initView runs. The result is handled on the main
        // thread and the request is disposed with the activity's lifecycle, so the activity must
        // be a LifecycleOwner.
        MallApi.fetchRechargeGoods()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                .subscribe(bean -> {
                    List<com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean> items = new ArrayList<>();
                    // A null goods list gives an empty list, which clears the grid and leaves
                    // nothing selected.
                    if (bean.getGoods() != null) {
                        // Entries that are not GoodsInfoBean are skipped; for example 5 entries
                        // with one of another type show 4 packs.
                        for (Object item : bean.getGoods()) {
                            if (item instanceof com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean) {
                                items.add((com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean) item);
                            }
                        }
                    }
                    // A failed request leaves the current list in place and sends the error to
                    // onFailure.
                    showGoods(items);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void handleConfirmClick(RechargeDialog dialog, View view) {
        dialog.pay();
    }

    /** The user agreement, which covers recharges. */
    public static void handleAgreementClick(RechargeDialog dialog, View view) {
        ServerConfigBean config = ConfigManager.getInstance().getServerConfig();
        // A missing config or missing data gives a null url.
        String url = config == null || config.getData() == null ? null : config.getData().getUserAgreement();
        // A missing or empty url makes the link tap do nothing, with no message.
        if (!TextUtils.isEmpty(url)) {
            // The web page is titled with app_about_us_user_agreement.
            ActivityNavigator.getInstance().openWeb(dialog.activity, url, dialog.getContext().getString(R.string.app_about_us_user_agreement));
        }
    }

    public static void handleCloseClick(RechargeDialog dialog, View view) {
        dialog.dismiss();
    }
}
