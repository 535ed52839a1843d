/*
 * Shows a sign-in reward in a dialog: initView fills the picture and text from the reward passed
 * to the constructor, and wires the confirm button and the close icon to listener objects that
 * hold this dialog. The two static handlers each only dismiss the dialog they are given.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.UserSignSuccessClickListener;
import app.dialog.UserSignSuccessDialogClick;
import app.media.ImageLoader;
import app.model.SignInfo;

/**
 * Shows the reward of today's sign-in (its picture and text). Layout:
 * R.layout.app_dialog_user_sign_success (iv_reward, tv_reward, btn_confirm, iv_close).
 */
public class UserSignSuccessDialog extends BaseDialog {

    public final SignInfo.SignItem reward;

    public UserSignSuccessDialog(Activity activity, SignInfo.SignItem reward) {
        super(activity);
        this.reward = reward;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_sign_success;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImageView rewardIcon = findViewById(R.id.iv_reward);
        TextView rewardText = findViewById(R.id.tv_reward);
        // A null reward skips both the picture load and the text, so the layout's own content
        // stays, but the buttons are still wired.
        if (reward != null) {
            ImageLoader.getInstance().loadThumbnail(getContext(), reward.getIcon(), rewardIcon, null);
            rewardText.setText(reward.getDesc());
        }
        findViewById(R.id.btn_confirm).setOnClickListener(new UserSignSuccessClickListener(this));
        findViewById(R.id.iv_close).setOnClickListener(new UserSignSuccessDialogClick(this));
    }

    /** Close. */
    public static void handleClick(UserSignSuccessDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Has the same effect as handleClick: confirming only closes the dialog.
     */
    public static void onConfirmClick(UserSignSuccessDialog dialog, View view) {
        dialog.dismiss();
    }
}
