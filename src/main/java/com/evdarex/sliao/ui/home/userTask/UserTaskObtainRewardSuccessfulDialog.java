/*
 * Chooses one of two string templates by rewardType and fills it with rewardValue. Type 0 formats
 * the value with formatDecimal and any other type with formatNumber, both through
 * StringFormatter.format. The confirm button calls the listener when one is set, which then owns
 * dismissal; without one the dialog dismisses itself.
 */
package com.evdarex.sliao.ui.home.userTask;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import text.StringFormatter;

/**
 * Tells the user what a task reward brought: cash (reward type 0, in yuan with two decimals) or
 * chat coins (any other type). The button closes it, and so does the listener when one is set.
 * Layout: R.layout.app_dialog_user_task_obtain_reward_successful (R.id.tv_reward_value,
 * R.id.btn_confirm).
 */
public class UserTaskObtainRewardSuccessfulDialog extends BaseDialog {

    /**
     * Only this value selects the money text; every other type, unknown ones included, falls to
     * the coin text.
     */
    public static final int REWARD_TYPE_MONEY = 0;

    public interface OnConfirmListener {
        void onConfirm(UserTaskObtainRewardSuccessfulDialog dialog);
    }

    public final int rewardType;
    /**
     * Stored as a double for both types; the chosen formatter decides how many decimals appear.
     */
    public final double rewardValue;
    public OnConfirmListener listener;

    public UserTaskObtainRewardSuccessfulDialog(Activity activity, int rewardType, double rewardValue) {
        super(activity);
        this.rewardType = rewardType;
        this.rewardValue = rewardValue;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_task_obtain_reward_successful;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        TextView valueView = findViewById(R.id.tv_reward_value);
        if (rewardType == REWARD_TYPE_MONEY) {
            valueView.setText(StringFormatter.format(getContext().getString(R.string.app_dialog_user_task_obtain_reward_rmb),
                    StringFormatter.formatDecimal(rewardValue)));
        } else {
            valueView.setText(StringFormatter.format(getContext().getString(R.string.app_dialog_user_task_obtain_reward_liao),
                    StringFormatter.formatNumber(rewardValue)));
        }
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // A set listener replaces the default dismiss, so it must close the dialog itself if
            // it should close.
            if (listener != null) {
                listener.onConfirm(this);
            } else {
                dismiss();
            }
        });
    }
}
