package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.View;

import com.lingxinapp.live.R;

import app.dialog.MsgRmOptPopupFirstClickListener;
import app.dialog.MsgRmOptPopupSecondClickListener;
import app.dialog.MsgRmOptPopupThirdClickListener;
import razerdp.basepopup.BasePopupWindow;

/**
 * The "clear messages" menu of the message pages: remove the conversations, clear everything, or
 * cancel. The rows only tell the listener; the page closes the menu. Layout:
 * R.layout.app_popup_msg_rm_opt (R.id.tv_first, R.id.tv_second, R.id.tv_cancel).
 */
public class MsgRmOptPopup extends BasePopupWindow {

    public interface MsgRmOptPopupListener {
        void onFirstAction();

        void onSecondAction();

        void onCancel();
    }

    /**
     * The same three rows under the names of the message home page.
     */
    public interface OptionListener {
        void onDeleteConversations();

        void onClearAll();

        void onCancel();
    }

    public MsgRmOptPopupListener listener;

    public MsgRmOptPopup(Context context) {
        super(context);
        setContentView(R.layout.app_popup_msg_rm_opt);
        View content = getContentView();
        content.findViewById(R.id.tv_first).setOnClickListener(new MsgRmOptPopupFirstClickListener(this));
        content.findViewById(R.id.tv_second).setOnClickListener(new MsgRmOptPopupSecondClickListener(this));
        content.findViewById(R.id.tv_cancel).setOnClickListener(new MsgRmOptPopupThirdClickListener(this));
    }

    public void setListener(MsgRmOptPopupListener listener) {
        this.listener = listener;
    }

    public void setOptionListener(OptionListener optionListener) {
        this.listener = new MsgRmOptPopupListener() {
            @Override
            public void onFirstAction() {
                optionListener.onDeleteConversations();
            }

            @Override
            public void onSecondAction() {
                optionListener.onClearAll();
            }

            @Override
            public void onCancel() {
                optionListener.onCancel();
            }
        };
    }

    /** Closes the menu. */
    public void f() {
        dismiss();
    }

    /** Shows the menu at a window position in px. */
    public void o0(int x, int y) {
        showPopupWindow(x, y);
    }

    /** Shows the menu centred. */
    public void n0() {
        showPopupWindow();
    }

    public void showAt(int x, int y) {
        showPopupWindow(x, y);
    }

    public static void handleFirstClick(MsgRmOptPopup popup, View v) {
        if (popup.listener != null) {
            popup.listener.onFirstAction();
        }
    }

    public static void handleSecondClick(MsgRmOptPopup popup, View v) {
        if (popup.listener != null) {
            popup.listener.onSecondAction();
        }
    }

    public static void handleThirdClick(MsgRmOptPopup popup, View v) {
        if (popup.listener != null) {
            popup.listener.onCancel();
        } else {
            popup.dismiss();
        }
    }
}
