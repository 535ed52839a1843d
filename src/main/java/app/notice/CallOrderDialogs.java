package app.notice;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoCallDialog;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.notify.CallOrderNotifier;

/**
 * Shows an incoming call order (type 1 voice, 2 video) over the top screen: in
 * VideoAndVoiceApplyDialog, or RecommendVideoCallDialog for a video call the server recommends. Confirming opens the call room with the ordering user; cancelling or the order's
 * timeout closes the dialog. An order that times out stays unanswered in CallOrderNotifier (back on
 * Main offers a call with its user).
 */
final class CallOrderDialogs {
    private static final int TYPE_VOICE = 1;
    /** The call rooms' fromType of a call between two chosen users (0 is a random match). */
    private static final int FROM_DIRECT = 1;

    private CallOrderDialogs() {
    }

    /** False when the order has expired or no screen is open to show it over. */
    static boolean show(MoLiaoCallOrderReceivedEvent order, boolean recommended) {
        Activity top = ActivityUtils.getTopActivity();
        if (order == null || order.getUser() == null || top == null || top.isFinishing()
                || order.getEndTime() <= ConfigManager.getInstance().getServerTime()) {
            return false;
        }
        long userId = order.getUser().getUserId();
        VideoAndVoiceApplyDialog dialog = recommended
                ? new RecommendVideoCallDialog(top, userId) : new VideoAndVoiceApplyDialog(top, userId);
        dialog.setCallback(new VideoAndVoiceApplyDialog.Callback() {
            @Override
            public void onCancel(VideoAndVoiceApplyDialog d) {
                d.dismiss();
                answered(order);
                CallRoomRepository.getInstance().refuseCall(userId)
                        .subscribe(ok -> { }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            }

            @Override
            public void onTimeout(VideoAndVoiceApplyDialog d) {
                d.dismiss();
            }

            @Override
            public void onConfirm(VideoAndVoiceApplyDialog d) {
                d.dismiss();
                answered(order);
                if (order.getType() == TYPE_VOICE) {
                    ActivityNavigator.getInstance().openCallLantaRen(top, order.getUser(), FROM_DIRECT, 0, true);
                } else {
                    ActivityNavigator.getInstance().openCallVideoRoom(top, order.getUser(), FROM_DIRECT, 0, true);
                }
            }
        });
        dialog.show();
        dialog.setCallOrder(order);
        return true;
    }

    /** An order answered or refused no longer waits for this user (CallOrderNotifier). */
    private static void answered(MoLiaoCallOrderReceivedEvent order) {
        if (CallOrderNotifier.getInstance().unansweredCallOrder == order) {
            CallOrderNotifier.getInstance().unansweredCallOrder = null;
        }
    }
}
