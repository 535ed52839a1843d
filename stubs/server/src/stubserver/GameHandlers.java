/*
 * Stand-in for the app's backend server: room games. Treasure boxes (a creator fills a box with
 * gifts; others pay the gift's price to open one each) and golden eggs (hammers from the
 * backpack smash eggs for gifts drawn by weight), with their logs, records and rank.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GameHandlers {
    /** Gifts in a new box, and what creating one costs in gift prices. */
    static final int BOX_GIFTS = 10;
    /** Hammer types as the app numbers them (egg pager pages): 0 golden, 1 silver, 2 copper. */
    static final int GOLD = 0, SILVER = 1, COPPER = 2;

    /** Backpack key of a hammer type: hammers are kept under negative keys (-1 golden, -2 silver, -3 copper). */
    static long hammerKey(long hammerType) {
        return -1L - hammerType;
    }

    static final class Box {
        long id, creator, giftId, time;
        int left;
        final Set<Long> openers = new LinkedHashSet<>();
    }

    static final class Smash {
        long id, userId, giftId, value, time;
        int hammerType;
    }

    private final Store s;
    private final List<Box> boxes = new ArrayList<>();
    private final List<Object[]> openLogs = new ArrayList<>();
    private final List<Smash> smashes = new ArrayList<>();

    GameHandlers(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.route("/api/room/box/gifts", r -> Json.obj("gifts", Store.map(new ArrayList<>(s.gifts.values()), g -> {
            return Json.obj("gift", s.giftJson(g), "price", g.price * BOX_GIFTS, "num", BOX_GIFTS);
        })));
        srv.route("/api/room/box/create", this::createBox);
        srv.route("/api/room/box/list", this::boxList);
        srv.route("/api/room/box/open", this::openBox);
        srv.route("/api/room/box/open_logs", r -> {
            long boxId = r.lng("boxId");
            List<Object> logs = new ArrayList<>();
            for (Object[] l : openLogs) {
                if ((Long) l[0] == boxId) {
                    // count: how many had opened the box with this opening; every opening wins a gift.
                    logs.add(Json.obj("user", s.userJson(s.findUser((Long) l[1])), "gift", s.giftJson(s.gift((Long) l[2])),
                            "boxId", l[0], "time", l[3], "count", logs.size() + 1, "success", true));
                }
            }
            return Json.obj("logs", logs);
        });
        srv.route("/api/room/egg/gifts", r -> Store.map(eggPool(r.num("hammerType", SILVER)), g -> Json.obj("gift", s.giftJson(g), "amount", g.price)));
        srv.route("/api/room/egg/smash", this::smash);
        srv.route("/api/room/egg/rank", this::eggRank);
        srv.route("/api/room/egg/rewards", r -> {
            long me = r.me().id;
            int type = r.num("hammerType", 0);
            List<Smash> mine = new ArrayList<>();
            for (Smash x : Store.newestFirst(smashes, x -> x.id)) {
                if (x.userId == me && x.hammerType == type) {
                    mine.add(x);
                }
            }
            return Json.obj("items", Store.map(Store.after(mine, r.optLong("lastId"), r.num("pageSize", 20), x -> x.id),
                    x -> Json.obj("id", x.id, "gift", s.giftJson(s.gift(x.giftId)), "count", 1, "userId", x.userId,
                            "user", s.userJson(s.findUser(x.userId)), "sendTime", x.time, "hammerType", x.hammerType, "value", x.value)));
        });
    }

    private Map<String, Object> boxJson(Box b, Store.User me) {
        Store.Gift g = s.gift(b.giftId);
        return Json.obj("id", b.id, "box", Json.obj("id", b.id, "state", b.left > 0 ? 0 : 1, "gift", s.giftJson(g),
                "giftNum", b.left, "price", g.price, "creator", s.userJson(s.findUser(b.creator)),
                "receiver", null, "openCount", b.openers.size(), "opened", b.openers.contains(me.id)));
    }

    private Object createBox(Req r) {
        Store.User me = r.me();
        Store.Gift g = s.gift(r.lng("giftId"));
        s.addCoins(me, Store.COINS, -g.price * BOX_GIFTS, "treasure box of " + g.name);
        Box b = new Box();
        b.id = s.nextId();
        b.creator = me.id;
        b.giftId = g.id;
        b.left = BOX_GIFTS;
        b.time = s.now();
        boxes.add(b);
        return boxJson(b, me);
    }

    /** Boxes newest first: scope "all", "can_open" (still openable by the caller), "created" (by the caller), "tried" (opened by the caller). */
    private Object boxList(Req r) {
        Store.User me = r.me();
        String scope = r.str("scope", "all");
        List<Box> list = new ArrayList<>();
        for (Box b : Store.newestFirst(boxes, b -> b.id)) {
            boolean ok = scope.equals("can_open") ? b.left > 0 && b.creator != me.id && !b.openers.contains(me.id)
                    : scope.equals("created") ? b.creator == me.id : scope.equals("tried") ? b.openers.contains(me.id) : true;
            if (ok) {
                list.add(b);
            }
        }
        return Store.map(Store.after(list, r.optLong("lastId"), r.num("pageSize", 20), b -> b.id), b -> boxJson(b, me));
    }

    /** Opening costs the gift's price (to the creator as income); the opener gets one gift in the backpack. */
    private Object openBox(Req r) {
        Store.User me = r.me();
        long id = r.lngOf(-1, "boxId", "id");
        Box b = boxes.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> ApiError.notFound("box"));
        if (b.creator == me.id) {
            throw new ApiError(1050, "cannot open your own box");
        }
        if (b.openers.contains(me.id)) {
            throw new ApiError(1051, "already opened");
        }
        if (b.left <= 0) {
            throw new ApiError(1052, "box empty");
        }
        Store.Gift g = s.gift(b.giftId);
        s.addCoins(me, Store.COINS, -g.price, "open treasure box " + b.id);
        s.addCoins(s.user(b.creator), Store.POINTS, Math.round(g.price * Store.INCOME_RATIO), "treasure box " + b.id + " opened");
        b.openers.add(me.id);
        b.left--;
        s.addToBag(me.id, g.id, 1, "treasure box " + b.id);
        openLogs.add(new Object[]{b.id, me.id, g.id, s.now()});
        return Json.obj("gift", s.giftJson(g), "giftNum", 1);
    }

    private List<Store.Gift> eggPool(int hammerType) {
        List<Store.Gift> all = new ArrayList<>(s.gifts.values());
        all.sort((a, b) -> Long.compare(a.price, b.price));
        int half = all.size() / 2;
        return hammerType == GOLD ? all.subList(half, all.size())
                : hammerType == COPPER ? all.subList(0, Math.max(1, all.size() / 3)) : all.subList(0, half + 1);
    }

    /** Uses hammers of a type from the backpack (hammer "gifts" keyed hammerKey(hammerType)); each draws a gift, cheaper ones likelier. */
    private Object smash(Req r) {
        Store.User me = r.me();
        int type = r.num("hammerType", SILVER);
        int count = r.num("count", 1);
        long have = s.bag(me.id).getOrDefault(hammerKey(type), 0L);
        if (count <= 0 || have < count) {
            throw new ApiError(1053, "not enough hammers");
        }
        s.addToBag(me.id, hammerKey(type), -count, "golden egg");
        List<Store.Gift> pool = eggPool(type);
        List<Object> won = new ArrayList<>();
        for (int k = 0; k < count; k++) {
            long total = 0;
            for (Store.Gift g : pool) {
                total += 100_000 / g.price;
            }
            long pick = s.roll((int) total);
            Store.Gift got = pool.get(0);
            for (Store.Gift g : pool) {
                pick -= 100_000 / g.price;
                if (pick < 0) {
                    got = g;
                    break;
                }
            }
            s.addToBag(me.id, got.id, 1, "golden egg");
            Smash x = new Smash();
            x.id = s.nextId();
            x.userId = me.id;
            x.giftId = got.id;
            x.value = got.price;
            x.hammerType = type;
            x.time = s.now();
            smashes.add(x);
            won.add(s.giftJson(got));
        }
        s.pushAll(Store.PUSH_EGG_REWARD, Json.obj("user", s.userJson(me), "egg", Json.obj("id", type, "name", "golden egg"),
                "rewards", Store.map(won, g -> Json.obj("gift", g, "count", 1))));
        return Json.obj("gifts", won, "hammers", have - count);
    }

    /** The biggest wins with a hammer type, dearest gift first, then newest; a row's time is the milliseconds since the win. */
    private Object eggRank(Req r) {
        int type = r.num("hammerType", 0);
        List<Smash> wins = new ArrayList<>();
        for (Smash x : smashes) {
            if (x.hammerType == type && s.findUser(x.userId) != null) {
                wins.add(x);
            }
        }
        wins.sort((a, b) -> a.value != b.value ? Long.compare(b.value, a.value) : Long.compare(b.time, a.time));
        return Json.obj("list", Store.map(wins.size() > 50 ? wins.subList(0, 50) : wins, x -> Json.obj("user", s.userJson(s.findUser(x.userId)),
                "gift", s.giftJson(s.gift(x.giftId)), "time", s.now() - x.time, "value", x.value)));
    }
}
