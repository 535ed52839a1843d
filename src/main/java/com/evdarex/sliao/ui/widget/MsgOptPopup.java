/*
 * Inflates a two-row popup and gives each row a listener object holding the popup. The static
 * handlers dismiss the popup first and only then notify the public listener field, so the popup
 * closes even when no listener was set.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.View;

import com.lingxinapp.live.R;

import app.dialog.MsgOptPopupFirstClickListener;
import app.dialog.MsgOptPopupSecondClickListener;
import razerdp.basepopup.BasePopupWindow;

/**
 * The long-press menu of one conversation: pin it to the top (or unpin) and delete it. The rows
 * only tell the listener. Layout: R.layout.app_popup_msg_opt (tv_top, tv_delete).
 */
public class MsgOptPopup extends BasePopupWindow {

    public interface MsgOptListener {
        void onTop();

        void onDelete();
    }

    /**
     * Read at click time, so it can be set or replaced after construction. When it is null a tap
     * only closes the popup.
     */
    public MsgOptListener listener;

    public MsgOptPopup(Context context) {
        super(context);
        setContentView(R.layout.app_popup_msg_opt);
        View content = getContentView();
        content.findViewById(R.id.tv_top).setOnClickListener(new MsgOptPopupFirstClickListener(this));
        content.findViewById(R.id.tv_delete).setOnClickListener(new MsgOptPopupSecondClickListener(this));
    }

    public void setListener(MsgOptListener listener) {
        this.listener = listener;
    }

    public static void handleFirstClick(MsgOptPopup popup, View v) {
        popup.dismiss();
        if (popup.listener != null) {
            popup.listener.onTop();
        }
    }

    public static void handleSecondClick(MsgOptPopup popup, View v) {
        popup.dismiss();
        if (popup.listener != null) {
            popup.listener.onDelete();
        }
    }
}
