/*
 * Builds a three-row popup and gives each row its own listener object holding the popup. The
 * static handlers map the rows to share, report and block on the public listener field. Unlike
 * MsgOptPopup, no handler dismisses the popup, so closing it after a choice is up to the listener.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.View;

import com.lingxinapp.live.R;

import app.dialog.ReportSharePopupFirstClick;
import app.dialog.ReportSharePopupSecondClick;
import app.dialog.ReportSharePopupThirdClick;
import razerdp.basepopup.BasePopupWindow;

/**
 * The "more" menu of a profile: share the profile, report the user, block the user. The rows only
 * tell the listener. Layout: R.layout.app_popup_report_share (tv_share, tv_report, tv_block).
 */
public class ReportSharePopup extends BasePopupWindow {

    public interface ReportListener {
        void onShare();

        void onReport();

        void onBlock();
    }

    /**
     * May be null, since each handler checks it. A tap then does nothing at all and the popup
     * stays open.
     */
    public ReportListener listener;

    public ReportSharePopup(Context context) {
        super(context);
        setContentView(R.layout.app_popup_report_share);
        View content = getContentView();
        content.findViewById(R.id.tv_share).setOnClickListener(new ReportSharePopupFirstClick(this));
        content.findViewById(R.id.tv_report).setOnClickListener(new ReportSharePopupSecondClick(this));
        content.findViewById(R.id.tv_block).setOnClickListener(new ReportSharePopupThirdClick(this));
    }

    public void setOnReportListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * Each handler reads the field at click time, so a listener set after construction still
     * receives the tap.
     */
    public static void handleFirstClick(ReportSharePopup popup, View view) {
        if (popup.listener != null) {
            popup.listener.onShare();
        }
    }

    public static void handleSecondClick(ReportSharePopup popup, View view) {
        if (popup.listener != null) {
            popup.listener.onReport();
        }
    }

    public static void handleThirdClick(ReportSharePopup popup, View view) {
        if (popup.listener != null) {
            popup.listener.onBlock();
        }
    }
}
