package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lingxinapp.live.R;

import app.dialog.BlackOptPopupClick;
import app.dialog.BlackOptPopupClickListener;
import razerdp.basepopup.BasePopupWindow;

/**
 * The menu of one entry of a list the user manages: delete it, or cancel. The rows only tell the
 * listener. Layout: R.layout.app_popup_black_opt (tv_delete, tv_cancel).
 */
public class BlackOptPopup extends BasePopupWindow {

    public interface BlackOptListener {
        void onCancel();

        void onDelete();
    }

    public BlackOptListener listener;

    public BlackOptPopup(Context context) {
        super(context);
        setContentView(R.layout.app_popup_black_opt);
        setPopupGravity(Gravity.BOTTOM);
        View content = getContentView();
        content.findViewById(R.id.tv_delete).setOnClickListener(new BlackOptPopupClick(this));
        content.findViewById(R.id.tv_cancel).setOnClickListener(new BlackOptPopupClickListener(this));
    }

    public void setListener(BlackOptListener listener) {
        this.listener = listener;
    }

    /** Delete. */
    public static void handleClick(BlackOptPopup popup, View view) {
        if (popup.listener != null) {
            popup.listener.onDelete();
        } else {
            popup.dismiss();
        }
    }

    /** Cancel. */
    public static void onOptionClick(BlackOptPopup popup, View view) {
        if (popup.listener != null) {
            popup.listener.onCancel();
        } else {
            popup.dismiss();
        }
    }
}
