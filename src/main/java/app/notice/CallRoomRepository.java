package app.notice;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import core.GlobalEventBus;
import http.HttpClient;
import io.reactivex.Single;

/**
 * Call rooms (one-to-one video and voice calls): the bus on which their state changes arrive, and
 * the requests of a call's life (ringing the peer, answering, refusing, hanging up). The server
 * answers the peer's side with its pushes.
 */
public final class CallRoomRepository {
    /** Its own bus: CallForegroundManager registers here as well as on the shared one. */
    private final EventBus eventBus = GlobalEventBus.create();


    /** Call types of a call order: 1 voice, 2 video. */
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_VIDEO = 2;

    private static final CallRoomRepository INSTANCE = new CallRoomRepository();

    private CallRoomRepository() {
    }

    public static CallRoomRepository getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** Rings userId; an error reply (too few coins, busy) fails with ApiException. */
    public Single<Boolean> startCall(long userId, boolean video) {
        return call("/api/im/call/start", userId, video ? TYPE_VIDEO : TYPE_VOICE);
    }

    /** Answers the ringing call of userId: the server starts counting the call time. */
    public Single<Boolean> acceptCall(long userId) {
        return call("/api/im/call/accept", userId, null);
    }

    public Single<Boolean> refuseCall(long userId) {
        return call("/api/im/call/refuse", userId, null);
    }

    /** Ends the call with userId, ringing or on. */
    public Single<Boolean> hangupCall(long userId) {
        return call("/api/im/call/hangup", userId, null);
    }

    private static Single<Boolean> call(String path, long userId, Integer type) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        if (type != null) {
            params.put("type", type);
        }
        return HttpClient.getInstance().request(path).params(params).asBean(Object.class).map(data -> Boolean.TRUE);
    }
}
