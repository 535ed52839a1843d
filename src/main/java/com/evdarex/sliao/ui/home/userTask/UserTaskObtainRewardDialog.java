/*
 * A dialog that shows a reward's name and amount and claims it when the confirm button is pressed.
 * With fromTask it requests reward info from ApiClient; otherwise it claims by rewardId, and with
 * no id it reports type 1 and value 0 to the listener without any request. While a request runs,
 * the Startable service is stopped, and it is started again in doFinally. On success the listener
 * receives the response's type and amount and the dialog stays open; on failure the error goes to
 * the TransferCallback service and the dialog is cancelled.
 */
package com.evdarex.sliao.ui.home.userTask;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.notice.ApiClient;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import model.ActionSheetDialog;

import com.lingxinapp.live.R;
import com.evdarex.uikit.dialog.BaseDialog;

import text.StringFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public class UserTaskObtainRewardDialog extends BaseDialog {
    public final boolean fromTask;
    public final String rewardName;
    public final String rewardNum;
    /**
     * Boxed so that null can mean there is no id to claim by, which takes the branch that needs no
     * request.
     */
    public final Long rewardId;

    public ConstraintLayout rootLayout;
    public TextView rewardNumView;
    public TextView rewardNameView;
    public Button confirmButton;

    /**
     * The subscription of the pending request, disposed in onStop.
     */
    public Disposable disposable;
    public UserTaskObtainRewardDialog.OnRewardListener listener;

    public UserTaskObtainRewardDialog(Activity context, boolean fromTask, String rewardName, String rewardNum, Long rewardId) {
        super(context);
        this.fromTask = fromTask;
        this.rewardName = rewardName;
        this.rewardNum = rewardNum;
        this.rewardId = rewardId;
    }

    /** The reward amount as a number (task lists), shown with at most two decimals. */
    public UserTaskObtainRewardDialog(Activity context, boolean fromTask, String rewardName, double rewardNum, Long rewardId) {
        this(context, fromTask, rewardName, eg.NumberFormatter.format(rewardNum, 2), rewardId);
    }

    public void setListener(UserTaskObtainRewardDialog.OnRewardListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_task_obtain_reward;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        this.rewardNameView = this.findViewById(R.id.tv_reward_name);
        this.confirmButton = this.findViewById(R.id.btn_confirm);
        this.rewardNumView = this.findViewById(R.id.tv_reward_num);
        this.rootLayout = this.findViewById(R.id.cl_root);
        this.confirmButton.setOnClickListener(this::confirmReward);
        rewardNameView.setText(StringFormatter.format(getContext().getString(R.string.app_dialog_user_task_obtain_reward_name), rewardName));
        //独立出rewardnum处理
        rewardNumView.setText(rewardNum);
        // A null or empty amount hides the amount view and switches the root to the second
        // background.
        if (TextUtils.isEmpty(rewardNum)) {
            rewardNumView.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(R.mipmap.app_user_red_gift_bag_bg2);
        } else {
            rewardNumView.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundResource(R.mipmap.app_user_red_gift_bag_bg);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing drops a pending request so its callbacks cannot reach a stopped dialog. RxJava
        // still runs the doFinally action on dispose, so Startable is restarted.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void confirmReward(View view) {
        claimReward(fromTask);
    }

    public final void claimReward(boolean fromTask) {
        if (fromTask) {
            // Stopped before subscribing. The doFinally action starts it again after success,
            // error or dispose.
            ServiceLocator.getInstance(Startable.class).stop();

            disposable = ApiClient.getInstance()
                    .fetchRewardInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(UserTaskObtainRewardDialog::prepareRewardRetry)
                    .subscribe(this::onFetchSuccess, this::onFetchError);
        } else {
            if (rewardId != null) {
                ServiceLocator.getInstance(Startable.class).stop();

                disposable = ApiClient.getInstance()
                        .claimRewardById(rewardId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(UserTaskObtainRewardDialog::prepareRewardRequest)
                        .subscribe(this::onClaimSuccess, this::onClaimError);
            } else {
                // Without a listener nothing happens and the dialog stays open.
                if (listener != null) {
                    listener.onRewardObtained(this, 1, 0);
                }
            }
        }
    }

    /**
     * Used as the doFinally action of the claim-by-id request. It only restarts the Startable
     * service.
     */
    public static void prepareRewardRequest() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * Used as the doFinally action of the fetch request. It does the same restart as
     * prepareRewardRequest.
     */
    public static void prepareRewardRetry() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * The dialog is not dismissed here; the listener decides that.
     */
    private void onFetchSuccess(ActionSheetDialog r) throws Exception {
        if (listener != null) {
            listener.onRewardObtained(this, r.getType(), r.getAmount());
        }
    }

    private void onClaimSuccess(ActionSheetDialog r) throws Exception {
        if (listener != null) {
            listener.onRewardObtained(this, r.getType(), r.getAmount());
        }
    }

    private void onFetchError(Throwable e) throws Exception {
        // Failure is reported to the TransferCallback service first, then the dialog is cancelled.
        ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
        cancel();
    }

    private void onClaimError(Throwable e) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
        cancel();
    }

    /**
     * Receives the dialog itself together with the reward type and value, so the receiver can
     * close it.
     */
    public interface OnRewardListener {
        /**
         * 领取奖励监听
         */
        void onRewardObtained(UserTaskObtainRewardDialog dialog, int rewardType, double rewardValue);
    }
}
