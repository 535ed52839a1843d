package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.VideoCallRefuseTipDialogPrimaryClick;
import app.dialog.VideoCallRefuseTipDialogSecondaryClick;
import app.navigation.ActivityNavigator;

/**
 * Shown after refusing too many video calls: refusing lowers how often the user is recommended.
 * The primary button opens the call price settings (to switch video calls off instead), the
 * secondary one closes the tip. Layout: R.layout.app_dialog_video_call_refuse_tip (tv_content,
 * btn_primary, btn_secondary).
 */
public class VideoCallRefuseTipDialog extends BaseDialog {

    public final CharSequence message;

    public VideoCallRefuseTipDialog(Activity activity, CharSequence message) {
        super(activity);
        this.message = message;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_video_call_refuse_tip;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (message != null) {
            ((TextView) findViewById(R.id.tv_content)).setText(message);
        }
        findViewById(R.id.btn_primary).setOnClickListener(new VideoCallRefuseTipDialogPrimaryClick(this));
        findViewById(R.id.btn_secondary).setOnClickListener(new VideoCallRefuseTipDialogSecondaryClick(this));
    }

    public static void handlePrimaryClick(VideoCallRefuseTipDialog dialog, View view) {
        dialog.dismiss();
        ActivityNavigator.getInstance().openRechargeSetting(dialog.activity);
    }

    public static void handleSecondaryClick(VideoCallRefuseTipDialog dialog, View view) {
        dialog.dismiss();
    }
}
