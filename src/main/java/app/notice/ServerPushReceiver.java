/*
 * Turns IM custom messages from the server into app events. The IM listener filters with isPush,
 * reads the payload bytes as UTF-8 and hands them to receive. receive parses type and content and
 * posts a generic MqttNotifyEvent on the shared bus. It then, by type, reloads visitor counts,
 * stores an interaction, posts a typed notice on the shared bus, or posts a call event on the call
 * room's own bus. The private constructor attaches both the IM listener and the bus subscription,
 * so nothing is received until getInstance has run once.
 */
package app.notice;

import android.util.Log;

import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.sliao.notification.CallOrderReceivedNotificationData;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import app.datacenter.InteractiveRepo;
import app.events.LantaRenOtherJoinedEvent;
import app.events.UserIntimacyLevelUpEvent;
import app.events.VideoRoomOtherJoinedEvent;
import app.notification.MessageNotifier;
import app.notify.CallOrderNotifier;
import core.GlobalEventBus;
import datacenter.NotificationRepository;
import event.LoginEvent;
import event.MqttNotifyEvent;

/**
 * Receives the server's pushes for the signed-in user. They come on the IM channel: a custom
 * message from the system sender ("0"), described "push", whose data is {type, content} (content:
 * the push's JSON). Every push goes out as MqttNotifyEvent on the shared bus (AppState hands it to
 * the notices and the task center); a visit also reloads the visitor counts (NewVisitorNumEvent
 * on ApiClient's bus), a like or comment on a dynamic becomes an interaction message, and the
 * kinds below are posted as their own events on the shared bus. At login the notice types to keep
 * are fetched, so that the notices of the session are kept.
 */
public class ServerPushReceiver {
    private static final String TAG = "ServerPushReceiver";

    /**
     * A push must come from this sender id and carry this custom-element description; isPush
     * compares both with the constant on the left, so a null sender or description yields false.
     */
    public static final String SYSTEM_SENDER = "0";
    public static final String DESCRIPTION = "push";

    /**
     * Push type codes read from the payload's type field and matched in receive's switch; a code
     * not listed here still reaches the shared bus as MqttNotifyEvent and goes nowhere else.
     */
    public static final int VISIT = 1023;
    public static final int INTERACTION = 1101;
    public static final int SYSTEM_NOTICE = 1102;
    public static final int EGG_REWARD = 1103;
    public static final int LEVEL_CHANGED = 1104;
    public static final int CHARM_LEVEL_CHANGED = 1105;
    public static final int INTIMACY_LEVEL_UP = 1107;
    /** The call life (CallRoomRepository): a call order rings this user, the rest reach the call room. */
    public static final int CALL_ORDER = 1201;
    /**
     * These call codes never read the content: each posts a new empty notify object on the call
     * room's bus, not the shared one.
     */
    public static final int CALL_REFUSED = 1202;
    public static final int CALL_TIMEOUT = 1203;
    public static final int CALL_OTHER_JOINED = 1204;
    public static final int CALL_COUNT_STARTED = 1205;
    public static final int CALL_OTHER_CLOSE = 1206;
    public static final int CALL_WILL_NOT_ENOUGH_MONEY = 1207;
    public static final int CALL_NOT_ENOUGH_MONEY = 1208;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built receiver.
     */
    private static volatile ServerPushReceiver instance;

    private final Gson gson = new Gson();

    private final V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // The IM SDK calls this for every new message, chat included; only messages passing
            // isPush are decoded.
            if (isPush(msg)) {
                receive(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8));
            }
        }
    };

    private ServerPushReceiver() {
        // Neither registration is ever removed, so the singleton keeps receiving for the life of
        // the process; the bus registration is what delivers LoginEvent to onLogin.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
        GlobalEventBus.getDefault().register(this);
    }

    public static ServerPushReceiver getInstance() {
        if (instance == null) {
            synchronized (ServerPushReceiver.class) {
                if (instance == null) {
                    instance = new ServerPushReceiver();
                }
            }
        }
        return instance;
    }

    /** Whether an IM message is a server push rather than a chat message. */
    public static boolean isPush(V2TIMMessage msg) {
        // Every test must hold: a null message, a group message, a non-custom element or another
        // description is treated as chat.
        return msg != null && SYSTEM_SENDER.equals(msg.getSender()) && msg.getGroupID() == null
                && msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                && DESCRIPTION.equals(msg.getCustomElem().getDescription());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // The fetched ids are only counted into the log; a failed fetch is only logged, so login
        // goes on either way.
        NotificationRepository.getInstance().fetchIds()
                .subscribe(ids -> Log.i(TAG, ids.length + " notice types"), e -> Log.w(TAG, "notice types failed", e));
    }

    private void receive(String data) {
        int type;
        String content;
        try {
            // Example: {"type":1102,"content":"{}"} gives type 1102 and content "{}". An absent
            // field, a type that cannot be read as an int, or text that is not JSON throws
            // JSONException, and the push is logged and dropped with no event at all.
            JSONObject push = new JSONObject(data);
            type = push.getInt("type");
            content = push.getString("content");
        } catch (JSONException e) {
            Log.e(TAG, "unreadable push: " + data, e);
            return;
        }
        // Posted before the switch for known and unknown types alike, so shared-bus subscribers
        // see each push even if a branch below throws.
        GlobalEventBus.getDefault().post(new MqttNotifyEvent(type, content));
        switch (type) {
            case VISIT:
                // The visit push's content is not read; the visitor data is fetched again and the
                // outcome only logged.
                ApiClient.getInstance().getVisitInfo()
                        .subscribe(info -> Log.i(TAG, "visitors reloaded"), e -> Log.w(TAG, "visitors failed", e));
                break;
            case INTERACTION:
                InteractiveRepo.getInstance().addInteractiveAsync(gson.fromJson(content, TInteractive.class))
                        .subscribe(done -> Log.i(TAG, "interaction kept"), e -> Log.w(TAG, "interaction failed", e));
                break;
            case SYSTEM_NOTICE:
                // These branches post the parsed content object itself as the event, so
                // subscribers match on its class.
                GlobalEventBus.getDefault().post(gson.fromJson(content, SystemNoticeNotify.class));
                break;
            case EGG_REWARD:
                GlobalEventBus.getDefault().post(gson.fromJson(content, EggRewardNotify.class));
                break;
            case LEVEL_CHANGED:
                GlobalEventBus.getDefault().post(gson.fromJson(content, MoLiaoMQTTLevelChangedNotify.class));
                break;
            case CHARM_LEVEL_CHANGED:
                GlobalEventBus.getDefault().post(gson.fromJson(content, MoLiaoMQTTCharmLevelChangedNotify.class));
                break;
            case INTIMACY_LEVEL_UP:
                GlobalEventBus.getDefault().post(gson.fromJson(content, UserIntimacyLevelUpEvent.class));
                break;
            case CALL_ORDER:
                CallOrderReceivedNotificationData callOrder = gson.fromJson(content, CallOrderReceivedNotificationData.class);
                // The notifier gets every call order; the system notification is added only when
                // the app is not active, and it carries the raw content text rather than the
                // parsed object.
                CallOrderNotifier.getInstance().onCallOrderReceived(callOrder);
                // Away from the app the order is held; its notification's tap hands it on.
                if (!AppState.getInstance().isAppActive()) {
                    MessageNotifier.getInstance().showCallOrderNotification(callOrder.getOrder().getUser().getShowName(), content);
                }
                break;
            case CALL_REFUSED:
                CallRoomRepository.getInstance().getEventBus().post(new MoLiaoCallRefusedNotify());
                break;
            case CALL_TIMEOUT:
                CallRoomRepository.getInstance().getEventBus().post(new MoLiaoMQTTCallTimeoutNotify());
                break;
            case CALL_OTHER_JOINED:
                // One push, two events: subscribers of either join event type on the call room's
                // bus are told.
                CallRoomRepository.getInstance().getEventBus().post(new VideoRoomOtherJoinedEvent());
                CallRoomRepository.getInstance().getEventBus().post(new LantaRenOtherJoinedEvent());
                break;
            case CALL_COUNT_STARTED:
                CallRoomRepository.getInstance().getEventBus().post(new MoLiaoCallCountStartedNotify());
                break;
            case CALL_OTHER_CLOSE:
                CallRoomRepository.getInstance().getEventBus().post(new MoLiaoCallOtherCloseRoomNotify());
                break;
            case CALL_WILL_NOT_ENOUGH_MONEY:
                CallRoomRepository.getInstance().getEventBus().post(new MoLiaoCallConsumerWillNotEnoughMoneyNotify());
                break;
            case CALL_NOT_ENOUGH_MONEY:
                CallRoomRepository.getInstance().getEventBus().post(new MoLiaoCallConsumerNotEnoughMoneyNotify());
                break;
            default:
                break;
        }
    }
}
