/*
 * Hosts the room's gift banners and full-screen gift effects and connects them to a
 * RoomGiftViewModel. bind sizes the status-bar spacer, then hands three RoomGiftItem slots to a
 * GiftItemController and the effect views to an EffectController. Only then does it observe the
 * view model: each combo observable from getComboGifts feeds the item controller, with its list
 * index as key, and getEffectGift feeds the effect controller. Both handlers use controllers that
 * bind creates, so no update is handled before bind runs.
 */
package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.lingxinapp.live.R;

import java.util.List;

import effect.EffectController;
import effect.GiftItemController;

import viewmodel.RoomGiftViewModel;

import combo.ComboObservable;

import app.media.LayoutUtil;

import app.model2.GiftComboState;
import app.model2.GiftTransaction;

public class RoomGiftShow extends FrameLayout {

    private EffectController effectController;

    private GiftItemController giftItemController;

    public RoomGiftShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.app_widget_room_gift_show, this);
    }

    private void onGiftItemChanged(int key, GiftComboState giftComboState) {
        giftItemController.updateGift(giftComboState, key);
    }

    private void onEffectGift(GiftTransaction gift) {
        effectController.playEffect(gift);
    }

    public void bind(ComponentActivity activity, EffectController.EffectListener listener, RoomGiftViewModel viewModel) {
        LayoutUtil.setHeight(findViewById(R.id.vw_status), ImmersionBar.getStatusBarHeight(activity));

        // Removal and size updates from the controller go straight to the view model with the same
        // key.
        giftItemController = new GiftItemController(activity, new GiftItemController.Listener() {
            @Override
            public void onItemRemoved(int key) {
                viewModel.onGiftItemRemoved(key);
            }

            @Override
            public void onItemUpdated(int key, int size) {
                viewModel.onGiftItemUpdated(key, size);
            }
        }, new RoomGiftItem[]{findViewById(R.id.rgi_gift1), findViewById(R.id.rgi_gift2), findViewById(R.id.rgi_gift3)});
        effectController = new EffectController(activity, listener, viewModel::onEffectPlayed, findViewById(R.id.svga_iv_normal_effect), findViewById(R.id.svga_iv_box_effect), findViewById(R.id.iv_box_effect), findViewById(R.id.iv_box_effect_bg), findViewById(R.id.svga_iv_face_mask_effect), findViewById(R.id.cl_face_mask_effect_avatar), findViewById(R.id.iv_face_mask_effect_avatar), findViewById(R.id.iv_face_mask_effect_face_mask));

        // Each observable's list index becomes its key for updateGift.
        List<ComboObservable<GiftComboState>> list = viewModel.getComboGifts();  //维护一个礼物列表
        int len = list.size();
        for (int i = 0; i < len; i++) {
            final int key = i;
            list.get(key).observe(activity, giftComboState -> onGiftItemChanged(key, giftComboState));  //给礼物item加观察者
        }

        // Each effect gift the view model emits is handed to the effect controller to play.
        viewModel.getEffectGift().observe(activity, this::onEffectGift);
    }
}
