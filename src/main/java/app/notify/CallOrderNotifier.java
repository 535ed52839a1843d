/*
 * Three kinds of incoming notification each take one of two paths, chosen by AppState.isAppActive
 * when they arrive. In the foreground a notification is acted on only when the current user's id
 * equals the one it carries; otherwise it is dropped. In the background it is parked in its own
 * field, and a newer one replaces the older. onLogin drains the three fields with the same id
 * match and clears each field whether or not it matched. The singleton's constructor wires both
 * triggers: the event bus for LoginEvent and the app status listener for returns to the front.
 */
package app.notify;

import android.app.Activity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.sliao.notification.CallOrderReceivedNotificationData;
import com.evdarex.sliao.notification.RecommendCallOrderReceivedNotificationData;
import com.evdarex.sliao.notification.RecommendVideoCallNotificationData;

import event.LoginEvent;
import app.notice.AppState;
import app.notice.CallOrderManager;
import app.notice.UserManager;
import app.notice.VideoCallManager;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * Routes call-order and video-call notifications. While the app is active they are handled at
 * once. Otherwise the latest of each kind is held until the next LoginEvent or the app's return to
 * the front.
 */
public class CallOrderNotifier {

    /**
     * Created on the first getInstance call; until then nothing is registered for LoginEvent or
     * for app status changes.
     */
    public static CallOrderNotifier INSTANCE;

    /**
     * These three fields are set only by the background handlers and reset to null by onLogin,
     * which treats all three being null as nothing to do.
     */
    public RecommendCallOrderReceivedNotificationData recommendCallOrder;
    public CallOrderReceivedNotificationData callOrder;
    public RecommendVideoCallNotificationData recommendVideoCall;
    /** The last call order that rang this user in the foreground, until it is answered or refused (CallOrderDialogs). */
    public MoLiaoCallOrderReceivedEvent unansweredCallOrder;

    public CallOrderNotifier() {
        // Registration has to happen here so LoginEvent reaches onLogin; the bus delivers it on
        // the main thread, as the Subscribe annotation asks.
        AppState.getInstance().getEventBus().register(this);
        // Back in front, what was held is handed on as at sign-in (an order still ringing shows).
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                onLogin(null);
            }

            @Override
            public void onBackground(Activity activity) {
            }
        });
    }

    public static CallOrderNotifier getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CallOrderNotifier();
        }
        return INSTANCE;
    }

    public void onCallOrderReceived(CallOrderReceivedNotificationData data) {
        if (AppState.getInstance().isAppActive()) {
            handleCallOrderWhenInForeground(data);
        } else {
            handleCallOrderWhenInBackground(data);
        }
    }

    public void onRecommendCallOrderReceived(RecommendCallOrderReceivedNotificationData data) {
        if (AppState.getInstance().isAppActive()) {
            handleRecommendCallOrderWhenInForeground(data);
        } else {
            handleRecommendCallOrderWhenInBackground(data);
        }
    }

    public void onRecommendVideoCallReceived(RecommendVideoCallNotificationData data) {
        if (AppState.getInstance().isAppActive()) {
            handleRecommendVideoCallWhenInForeground(data);
        } else {
            handleRecommendVideoCallWhenInBackground(data);
        }
    }

    private void handleRecommendCallOrderWhenInForeground(RecommendCallOrderReceivedNotificationData data) {
        // Recommended orders go to CallOrderManager like plain ones but never set
        // unansweredCallOrder.
        TUser user = UserManager.getInstance().getCurrentUser();
        if (user != null && user.getUserId() == data.getUserId()) {
            CallOrderManager.getInstance().handleCallOrder(data.getOrder());
        }
    }

    private void handleCallOrderWhenInForeground(CallOrderReceivedNotificationData data) {
        TUser user = UserManager.getInstance().getCurrentUser();
        if (user != null && user.getUserId() == data.getUserId()) {
            // Recorded before CallOrderManager is called, so the order is already on record while
            // it is being handled.
            unansweredCallOrder = data.getOrder();
            CallOrderManager.getInstance().handleCallOrder(data.getOrder());
        }
    }

    private void handleRecommendVideoCallWhenInForeground(RecommendVideoCallNotificationData data) {
        TUser user = UserManager.getInstance().getCurrentUser();
        if (user != null && user.getUserId() == data.getUserId()) {
            VideoCallManager.getInstance().handleRecommendVideoCall(data.getOrder());
        }
    }

    private void handleRecommendCallOrderWhenInBackground(RecommendCallOrderReceivedNotificationData data) {
        this.recommendCallOrder = data;
    }

    private void handleCallOrderWhenInBackground(CallOrderReceivedNotificationData data) {
        this.callOrder = data;
    }

    private void handleRecommendVideoCallWhenInBackground(RecommendVideoCallNotificationData data) {
        this.recommendVideoCall = data;
    }

    /**
     * The event itself is not read, which is why the foreground listener can pass null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent e) {
        // Quick exit when nothing is parked; the foreground listener calls this on every return to
        // the front.
        if (recommendCallOrder == null && callOrder == null && recommendVideoCall == null) {
            return;
        }
        TUser user = UserManager.getInstance().getCurrentUser();
        // With no signed-in user, everything parked is thrown away rather than kept for a later
        // login.
        if (user == null) {
            recommendCallOrder = null;
            callOrder = null;
            recommendVideoCall = null;
            return;
        }
        // Fixed order: recommended order, then plain order, then video call. Example: a callOrder
        // for user 42 is parked; if the current user is 42, handleCallOrder runs, and if it is 7
        // the order is dropped; either way the field ends null.
        if (recommendCallOrder != null) {
            if (user.getUserId() == recommendCallOrder.getUserId()) {
                CallOrderManager.getInstance().handleCallOrder(recommendCallOrder.getOrder());
            }
            recommendCallOrder = null;
        }
        if (callOrder != null) {
            if (user.getUserId() == callOrder.getUserId()) {
                CallOrderManager.getInstance().handleCallOrder(callOrder.getOrder());
            }
            callOrder = null;
        }
        if (recommendVideoCall != null) {
            if (user.getUserId() == recommendVideoCall.getUserId()) {
                VideoCallManager.getInstance().handleRecommendVideoCall(recommendVideoCall.getOrder());
            }
            recommendVideoCall = null;
        }
    }
}
