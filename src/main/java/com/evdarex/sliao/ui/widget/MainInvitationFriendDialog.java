package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.MainInvitationFriendFirstClickListener;
import app.dialog.MainInvitationFriendSecondClickListener;
import app.navigation.ActivityNavigator;

/**
 * The invite-friends promotion on the main screen: the first button opens the invitation page,
 * the second closes the promotion. Layout: R.layout.app_dialog_main_invitation_friend
 * (iv_invite, iv_close).
 */
public class MainInvitationFriendDialog extends BaseDialog {

    public MainInvitationFriendDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_main_invitation_friend;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.iv_invite).setOnClickListener(new MainInvitationFriendFirstClickListener(this));
        findViewById(R.id.iv_close).setOnClickListener(new MainInvitationFriendSecondClickListener(this));
    }

    /** Opens the invitation page. */
    public static void handleFirstClick(MainInvitationFriendDialog dialog, View v) {
        dialog.dismiss();
        ActivityNavigator.getInstance().openUserShare(dialog.activity);
    }

    /** Closes the promotion. */
    public static void handleSecondClick(MainInvitationFriendDialog dialog, View v) {
        dialog.dismiss();
    }
}
