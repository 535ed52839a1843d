package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lingxinapp.live.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * The gender choice sheet of the profile editor: male, female, cancel. The page handles the tapped
 * row by its id. Layout: R.layout.app_popup_gender (ll_male, ll_female, ll_cancel).
 */
public class GenderPopupWindow extends BasePopupWindow {

    public GenderPopupWindow(Context context) {
        super(context);
        setContentView(R.layout.app_popup_gender);
        setPopupGravity(Gravity.BOTTOM);
    }

    public void setOptionClickListener(View.OnClickListener listener) {
        View content = getContentView();
        content.findViewById(R.id.ll_male).setOnClickListener(listener);
        content.findViewById(R.id.ll_female).setOnClickListener(listener);
        content.findViewById(R.id.ll_cancel).setOnClickListener(listener);
    }
}
