package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.lingxinapp.live.R;

import java.util.List;

import app.mine.share.DiscountRechargeClickListener;
import app.mine.share.DiscountRechargeItemClickListener;

/**
 * The discounted diamond packs offered to the user (given by the opener): tap a pack to buy it at
 * the discount; the close icon closes the offer. Layout: R.layout.app_dialog_discount_recharge
 * (rv_goods, iv_close; the pack item's root is R.id.cl_goods).
 */
public class DiscountRechargeDialog extends GoodsPayDialog {

    public DiscountRechargeDialog(Activity activity, List<GoodsInfoBean> discounted) {
        super(activity, null);
        goods.addAll(discounted);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_discount_recharge;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        adapter.addChildClickViewIds(R.id.cl_goods);
        adapter.setOnItemChildClickListener(new DiscountRechargeItemClickListener(this));
        findViewById(R.id.iv_close).setOnClickListener(new DiscountRechargeClickListener(this));
    }

    /** Close. */
    public static void handleClick(DiscountRechargeDialog dialog, View view) {
        dialog.dismiss();
    }

    /** Buys the tapped pack. */
    public static void handleItemClick(DiscountRechargeDialog dialog, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        dialog.select(position);
        dialog.pay();
    }
}
