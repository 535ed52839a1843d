/*
 * Shows a popup with its gravity set to the bottom, offering four share targets and a cancel row.
 * Each target's click calls choose with an index from 0 to 3, which dismisses the popup and then
 * calls the matching ShareListener method. setShareListener adapts the second interface to
 * ShareListener by wrapping it, so only one listener is ever kept.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lingxinapp.live.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * The share sheet at the bottom of the screen: WeChat friends, WeChat moments, QQ, QZone and
 * cancel. A chosen target closes the sheet and goes to the listener. Layout:
 * R.layout.app_popup_share (ll_wechat, ll_moments, ll_qq, ll_qzone, tv_cancel).
 */
public class SharePopupWindow extends BasePopupWindow {

    public interface ShareListener {
        void onShareWechat();

        void onShareMoments();

        void onShareQq();

        void onShareQzone();
    }

    /**
     * The same four targets under the names of the settings page.
     */
    public interface ShareOptionListener {
        void onWechatShare();

        void onWechatTimelineShare();

        void onQqShare();

        void onQzoneShare();
    }

    /**
     * Both setters write this one field, so the later call replaces the earlier one whichever
     * interface it used.
     */
    public ShareListener listener;

    public SharePopupWindow(Context context) {
        super(context);
        setContentView(R.layout.app_popup_share);
        setPopupGravity(Gravity.BOTTOM);
        View content = getContentView();
        content.findViewById(R.id.ll_wechat).setOnClickListener(v -> choose(0));
        content.findViewById(R.id.ll_moments).setOnClickListener(v -> choose(1));
        content.findViewById(R.id.ll_qq).setOnClickListener(v -> choose(2));
        content.findViewById(R.id.ll_qzone).setOnClickListener(v -> choose(3));
        content.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnShareListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * The wrapper keeps a reference to the options object and renames each call: Moments becomes
     * onWechatTimelineShare, for example.
     */
    public void setShareListener(ShareOptionListener options) {
        this.listener = new ShareListener() {
            @Override
            public void onShareWechat() {
                options.onWechatShare();
            }

            @Override
            public void onShareMoments() {
                options.onWechatTimelineShare();
            }

            @Override
            public void onShareQq() {
                options.onQqShare();
            }

            @Override
            public void onShareQzone() {
                options.onQzoneShare();
            }
        };
    }

    public void show() {
        showPopupWindow();
    }

    /**
     * The index matches the order the rows are wired in the constructor: 0 WeChat, 1 Moments, 2
     * QQ, 3 QZone.
     */
    private void choose(int target) {
        dismiss();
        // The popup is already dismissed here, so with no listener the tap still closes it.
        if (listener == null) {
            return;
        }
        switch (target) {
            case 0:
                listener.onShareWechat();
                break;
            case 1:
                listener.onShareMoments();
                break;
            case 2:
                listener.onShareQq();
                break;
            // Only index 3 arrives here from the wired rows, but any index outside 0 to 2 would
            // also map to QZone.
            default:
                listener.onShareQzone();
                break;
        }
    }
}
