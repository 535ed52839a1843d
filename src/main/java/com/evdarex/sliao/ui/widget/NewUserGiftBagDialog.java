package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.NewUserGiftBagClickListener;
import app.navigation.ActivityNavigator;

/**
 * The welcome gift bag of a new user: a tap on the bag opens the task page where its rewards are
 * claimed. Layout: R.layout.app_dialog_new_user_gift_bag (iv_gift_bag).
 */
public class NewUserGiftBagDialog extends BaseDialog {

    public NewUserGiftBagDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_new_user_gift_bag;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.iv_gift_bag).setOnClickListener(new NewUserGiftBagClickListener(this));
    }

    public static void onGiftBagClick(NewUserGiftBagDialog dialog, View view) {
        dialog.dismiss();
        ActivityNavigator.getInstance().openUserTask(dialog.activity);
    }
}
