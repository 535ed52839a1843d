package com.evdarex.sliao.ui.mine.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lingxinapp.live.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * A small bubble next to an item that explains it (a VIP privilege, the guardian rule). Built in a
 * chain: the text, where it sits against the anchor, then shown at the anchor. Layout:
 * R.layout.app_popup_vip_privilege_desc (tv_desc).
 */
public class MyVipPrivilegeDescPopupWindow extends BasePopupWindow {

    public final TextView descView;

    public MyVipPrivilegeDescPopupWindow(Context context) {
        super(context);
        setContentView(R.layout.app_popup_vip_privilege_desc);
        descView = getContentView().findViewById(R.id.tv_desc);
    }

    public MyVipPrivilegeDescPopupWindow setDesc(CharSequence desc) {
        descView.setText(desc);
        return this;
    }

    /** Where the bubble sits against its anchor (Gravity flags). */
    public MyVipPrivilegeDescPopupWindow setGravity(int gravity) {
        setPopupGravity(gravity);
        return this;
    }

    @Override
    public MyVipPrivilegeDescPopupWindow setOffsetX(int offsetX) {
        super.setOffsetX(offsetX);
        return this;
    }

    @Override
    public MyVipPrivilegeDescPopupWindow setOffsetY(int offsetY) {
        super.setOffsetY(offsetY);
        return this;
    }

    public void showPopup(View anchor) {
        showPopupWindow(anchor);
    }
}
