/*
 * Stand-in for the app's backend server: one-to-one calls. A call rings the callee (a call order
 * pushed to them), is answered, refused, times out or is hung up; while it is on, the caller pays
 * the callee's price each started minute. Each change is pushed to the side that must hear it.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class CallHandlers {
    /** Push types of the call life (app.notice.ServerPushReceiver reads them). */
    static final int PUSH_CALL_ORDER = 1201, PUSH_CALL_REFUSED = 1202, PUSH_CALL_TIMEOUT = 1203,
            PUSH_CALL_OTHER_JOINED = 1204, PUSH_CALL_COUNT_STARTED = 1205, PUSH_CALL_OTHER_CLOSE = 1206,
            PUSH_CALL_WILL_NOT_ENOUGH_MONEY = 1207, PUSH_CALL_NOT_ENOUGH_MONEY = 1208;
    /** Call types of a call order: 1 voice, 2 video. */
    static final int VOICE = 1, VIDEO = 2;
    static final long RING_MILLIS = 30_000, MINUTE_MILLIS = 60_000;

    static final class Call {
        long id, from, to, price, start, end, paid;
        int type;
        boolean on;
        ScheduledFuture<?> timer;
    }

    private final Store s;
    /** Calls not yet over, by each of their two users. */
    private final Map<Long, Call> calls = new HashMap<>();
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-calls");
        t.setDaemon(true);
        return t;
    });

    CallHandlers(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.route("/api/im/call/start", this::start);
        srv.route("/api/im/call/accept", r -> answer(r, true));
        srv.route("/api/im/call/refuse", r -> answer(r, false));
        srv.route("/api/im/call/hangup", this::hangup);
        // Tests: the running call of userId reaches its next minute now (one minute is not waited out).
        srv.open("/test/call/minute", r -> {
            Call c = calls.get(r.lng("userId"));
            if (c == null || !c.on) {
                throw ApiError.notFound("call of " + r.lng("userId"));
            }
            c.timer.cancel(false);
            bill(c);
            return true;
        });
    }

    /** Rings userId: type 1 voice, 2 video; the caller must hold the first minute. */
    private Object start(Req r) {
        return ring(r.me(), s.user(r.lng("userId")), r.num("type", VIDEO));
    }

    /** A call from me to to (also the call of a random match): to is rung with a call order. */
    Object ring(Store.User me, Store.User to, int type) {
        if (calls.containsKey(me.id) || calls.containsKey(to.id)) {
            throw new ApiError(1301, "busy");
        }
        Call c = new Call();
        c.id = s.nextId();
        c.from = me.id;
        c.to = to.id;
        c.type = type;
        c.price = c.type == VOICE ? to.voicePrice : to.videoPrice;
        if (me.coin(Store.COINS) < c.price) {
            throw new ApiError(1001, "insufficient balance");
        }
        calls.put(me.id, c);
        calls.put(to.id, c);
        long endTime = s.now() + RING_MILLIS;
        s.push(to.id, PUSH_CALL_ORDER, Json.obj("userId", to.id,
                "order", Json.obj("user", s.userJson(me), "type", c.type, "endTime", endTime)));
        c.timer = timers.schedule(() -> {
            synchronized (s) {
                if (calls.get(c.from) == c && !c.on) {
                    end(c);
                    s.push(c.from, PUSH_CALL_TIMEOUT, Json.obj("userId", c.to));
                }
            }
        }, RING_MILLIS, TimeUnit.MILLISECONDS);
        return Json.obj("callId", c.id, "price", c.price, "endTime", endTime);
    }

    /** The callee answers (accept) or refuses the ringing call of userId. */
    private Object answer(Req r, boolean accept) {
        Store.User me = r.me();
        Call c = calls.get(me.id);
        if (c == null || c.to != me.id || c.from != r.lng("userId") || c.on) {
            throw ApiError.notFound("call from " + r.lng("userId"));
        }
        c.timer.cancel(false);
        if (!accept) {
            end(c);
            s.push(c.from, PUSH_CALL_REFUSED, Json.obj("userId", me.id));
            return true;
        }
        c.on = true;
        c.start = s.now();
        s.push(c.from, PUSH_CALL_OTHER_JOINED, Json.obj("userId", me.id));
        s.push(c.from, PUSH_CALL_COUNT_STARTED, Json.obj("userId", me.id));
        s.push(c.to, PUSH_CALL_COUNT_STARTED, Json.obj("userId", c.from));
        bill(c);
        return Json.obj("callId", c.id, "price", c.price);
    }

    /** Either side ends the call (a ringing call too); the other side hears it. */
    private Object hangup(Req r) {
        Store.User me = r.me();
        Call c = calls.get(me.id);
        if (c == null) {
            return false;
        }
        end(c);
        long peer = c.from == me.id ? c.to : c.from;
        s.push(peer, PUSH_CALL_OTHER_CLOSE, Json.obj("userId", me.id));
        return Json.obj("callId", c.id, "duration", c.on ? c.end - c.start : 0, "paid", c.paid);
    }

    /**
     * Charges the caller one minute at the callee's price and pays the callee; with less than the
     * next minute left the caller is warned, and a minute that cannot be paid ends the call.
     */
    private void bill(Call c) {
        Store.User from = s.user(c.from);
        Store.User to = s.user(c.to);
        if (from.coin(Store.COINS) < c.price) {
            end(c);
            s.push(c.from, PUSH_CALL_NOT_ENOUGH_MONEY, Json.obj("userId", c.to));
            s.push(c.to, PUSH_CALL_OTHER_CLOSE, Json.obj("userId", c.from));
            return;
        }
        if (c.price > 0) {
            s.addCoins(from, Store.COINS, -c.price, "call with " + to.nickName);
            s.addCoins(to, Store.POINTS, Math.round(c.price * Store.INCOME_RATIO), "call with " + from.nickName);
            s.addIntimacy(c.from, c.to, c.price);
            c.paid += c.price;
        }
        if (from.coin(Store.COINS) < c.price) {
            s.push(c.from, PUSH_CALL_WILL_NOT_ENOUGH_MONEY, Json.obj("userId", c.to));
        }
        c.timer = timers.schedule(() -> {
            synchronized (s) {
                if (calls.get(c.from) == c) {
                    bill(c);
                }
            }
        }, MINUTE_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void end(Call c) {
        if (c.timer != null) {
            c.timer.cancel(false);
        }
        c.end = s.now();
        calls.remove(c.from, c);
        calls.remove(c.to, c);
    }
}
