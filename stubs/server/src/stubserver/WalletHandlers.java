/*
 * Stand-in for the app's backend server: gifts and sending them, the backpack, coins and their
 * logs, exchange of income points, income details, VIP info, WeChat contact prices, and
 * purchases (recharge, VIP) which create orders that stay unpaid (hammers are paid with coins): no payment service
 * answers here, so only a test's own call (/test/balance, /test/vip) changes a balance or VIP.
 */
package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletHandlers {
    /** VIP call discount and the WeChat-contact price range (coins). */
    static final double VIP_DISCOUNT = 0.8;
    static final long WX_MIN = 10, WX_MAX = 1000;
    static final int WX_LEVEL = 3;
    /** Share of an invitee's income shown as the inviter's invitation income. */
    static final double INVITE_SHARE = 0.1;

    private final Store s;
    /** Who bought whose WeChat: buyer -> seller ids with time. */
    private final List<long[]> wechatBuys = new ArrayList<>();
    private final List<Map<String, Object>> exchanges = new ArrayList<>();

    WalletHandlers(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.route("/api/gift/list", this::giftList);
        srv.route("/api/gift/find", r -> Store.map(r.longs("giftIds"), id -> item(s.gift(id), r.me())));
        srv.route("/api/gift/send", r -> send(r, false));
        srv.route("/api/gift/shop/send", r -> send(r, false));
        srv.route("/api/gift/shop/send_users", r -> send(r, false));
        srv.route("/api/gift/bag/send", r -> send(r, true));
        srv.route("/api/gift/bag/send_users", r -> send(r, true));
        srv.route("/api/gift/continuous/send", r -> send(r, false));
        srv.route("/api/user/gift/wall", this::wall);
        srv.route("/api/user/backpack/list", r -> bagList(r.me()));
        srv.route("/api/user/gift/bag", r -> bagList(r.me()));
        srv.route("/api/user/account/coin", r -> Json.obj("type", r.num("type", Store.COINS), "num", r.me().coin(r.num("type", Store.COINS))));
        srv.route("/api/user/account/logs", r -> Json.obj("logs", Store.map(Store.after(logs(r), r.optLong("lastId"), r.num("pageSize", 20), l -> l.id), this::logJson)));
        srv.route("/api/user/account/logs/sum", r -> Json.obj("sum", logs(r).stream().mapToLong(l -> l.amount).sum()));
        srv.route("/api/mall/exchange/goods", r -> Store.map(List.of(ConfigData.EXCHANGE_GOODS), g -> Json.obj("id", g[0],
                "name", g[1], "desc", g[3] + " coins for " + g[2] + " points", "coinPrice", g[2], "icon", s.base() + "/static/goods-" + g[0] + ".png")));
        srv.route("/api/mall/exchange", this::exchange);
        srv.route("/api/user/account/exchange/logs", r -> Json.obj("logs", Store.after(mine(exchanges, r.me().id), r.optLong("lastId"), r.num("pageSize", 20),
                m -> (Long) m.get("id"))));
        srv.route("/api/user/invitation/income", this::invitationIncome);
        srv.route("/api/user/vip/info", r -> vipInfo(s.user(r.lngOf(r.me().id, "userId"))));
        srv.route("/api/user/vip/privileges", r -> Json.obj("privileges", privileges(r.me())));
        srv.route("/api/user/account/coupon", this::coupon);
        srv.route("/api/user/account/chat_price", r -> {
            Store.User u = s.user(r.lng("userId"));
            long msg = r.me().gender == 1 && !r.me().vip() ? u.msgPrice : 0;
            return Json.obj("userId", u.id, "msg", msg, "voice", u.voicePrice, "video", u.videoPrice);
        });
        srv.route("/api/mall/coin/goods", r -> goods(ConfigData.RECHARGE_GOODS, "coins"));
        srv.route("/api/mall/vip/goods", r -> goods(ConfigData.VIP_GOODS, "days"));
        srv.route("/api/mall/hammer/goods", r -> goods(ConfigData.HAMMER_GOODS, "hammerType"));
        srv.route("/api/mall/hammer/buy", this::buyHammers);
        srv.route("/api/pay/order", this::createOrder);
        srv.route("/api/pay/order/state", r -> {
            Map<String, Object> o = order(r.me(), r.str("orderNo"));
            return Json.obj("orderNo", o.get("orderNo"), "paid", o.get("paid"), "state", o.get("state"));
        });
        srv.route("/api/user/bag/logs", r -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> l : Store.newestFirst(s.bagLogs, l -> (Long) l.get("id"))) {
                if (l.get("userId").equals(r.me().id)) {
                    mine.add(l);
                }
            }
            return Json.obj("logs", Store.after(mine, r.optLong("lastId"), r.num("pageSize", 20), l -> (Long) l.get("id")));
        });
        srv.route("/api/user/bag/exchange", this::bagExchange);
        srv.route("/api/user/gift_card/exchange", r -> {
            Map<String, Object> card = s.giftCards.get(r.str("code").trim().toUpperCase());
            if (card == null || card.get("usedBy") != null) {
                throw new ApiError(1070, "gift card not valid");
            }
            card.put("usedBy", r.me().id);
            s.addToBag(r.me().id, (Long) card.get("giftId"), (Long) card.get("count"), "gift card " + card.get("name"));
            return Json.obj("type", card.get("type"), "name", card.get("name"));
        });
        srv.route("/api/user/wechat/price", r -> Json.obj("lvUnlock", WX_LEVEL, "minPrice", WX_MIN, "maxPrice", WX_MAX,
                "settingTips", "Price in coins; buyers pay it once to see your WeChat."));
        srv.route("/api/user/wechat/info", r -> {
            Store.User u = s.user(r.lngOf(r.me().id, "userId"));
            boolean visible = u.id == r.me().id || bought(r.me().id, u.id);
            return Json.obj("wechat", visible && !u.wechat.isEmpty() ? u.wechat : null,
                    "auditWechat", null, // the review ends as the ID comes in (setWechat)
                    "price", u.wechatPrice, "have", !u.wechat.isEmpty(), "status", visible && !u.wechat.isEmpty() ? 2 : 0,
                    "video", ConfigData.WECHAT_VIDEO_MINUTES, "general", Math.round(ConfigData.WECHAT_SCORE_LIMIT));
        });
        srv.route("/api/user/wechat/have", r -> Json.obj("have", !s.user(r.lng("userId")).wechat.isEmpty()));
        srv.route("/api/user/wechat/view_state", r -> Json.obj("status", bought(r.me().id, r.lng("userId")) ? 2
                : s.user(r.lng("userId")).wechat.isEmpty() ? 0 : 1));
        srv.route("/api/user/wechat/set", this::setWechat);
        srv.route("/api/user/wechat/buy", this::buyWechat);
        srv.route("/api/user/wechat/buy/logs", r -> Json.obj("logs", Store.map(wechatBuys.stream().filter(b -> b[0] == r.me().id || b[1] == r.me().id)
                .toList(), b -> Json.obj("buyer", s.userJson(s.findUser(b[0])), "seller", s.userJson(s.findUser(b[1])), "price", b[2], "time", b[3],
                "state", 1, // buyWechat credits the seller at once
                "userId", b[0] == r.me().id ? b[1] : b[0], "income", b[0] == r.me().id ? -b[2] : b[2],
                "createTime", java.time.Instant.ofEpochMilli(b[3]).atZone(ZoneId.systemDefault())
                        .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))))));
    }

    private Map<String, Object> item(Store.Gift g, Store.User me) {
        Map<String, Object> m = Json.obj("gift", s.giftJson(g), "price", g.price,
                "discountPrice", me.vip() ? Math.round(g.price * VIP_DISCOUNT) : g.price,
                "discount", me.vip() ? (int) Math.round(VIP_DISCOUNT * 100) : 100,
                "balance", s.bag(me.id).getOrDefault(g.id, 0L), "rate", 1.0);
        m.put("giftId", g.id);
        return m;
    }

    /** Gifts by kind: normal (type 1), permanent/shop (2), interesting (3); all without a type. */
    private Object giftList(Req r) {
        int type = r.num("type", 0);
        List<Object> out = new ArrayList<>();
        for (Store.Gift g : s.gifts.values()) {
            if (type == 0 || g.type == type) {
                out.add(item(g, r.me()));
            }
        }
        return out;
    }

    /** Sends a gift to one user or several (userIds), paid by coins or (fromBag / type 1) the backpack. */
    private Object send(Req r, boolean bag) {
        Store.User me = r.me();
        List<Long> to = r.has("userIds") ? r.longs("userIds") : List.of(r.lngOf(-1, "userId", "receiveUserId", "toUserId"));
        long giftId = r.lng("giftId");
        long count = r.lngOf(1, "count", "giftCount", "quantity", "num");
        List<Object> logs = new ArrayList<>();
        for (long id : to) {
            if (id == me.id) {
                throw ApiError.bad("cannot send to yourself");
            }
            Store.GiftLog l = s.sendGift(me, id, giftId, count, bag, null);
            s.relay(me.id, id, null, "gift", Json.obj("giftId", giftId, "count", count, "value", l.value));
            // The receiver's notice of it in the chat (custom message 1000005, read by GiftReceivedProvider).
            s.relay(me.id, id, null, "custom", Json.obj("data", Json.obj("type", 1000005, "data", Json.obj(
                    "from", s.userJson(me), "charm", l.value, "income", Math.round(l.value * Store.INCOME_RATIO)))));
            logs.add(Json.obj("id", l.id, "to", id, "value", l.value));
        }
        return Json.obj("logs", logs, "balance", me.coin(Store.COINS), "bag", bagList(me), "giftId", giftId,
                "intimacy", to.size() == 1 ? s.intimacy(me.id, to.get(0)) : null);
    }

    /** Gifts a user received, summed per gift. */
    private Object wall(Req r) {
        long userId = r.lngOf(r.me().id, "userId");
        Map<Long, Long> counts = new LinkedHashMap<>();
        for (Store.GiftLog l : s.giftLogs) {
            if (l.to == userId) {
                counts.merge(l.giftId, l.count, Long::sum);
            }
        }
        List<Object> items = new ArrayList<>();
        counts.forEach((id, n) -> items.add(Json.obj("gift", s.giftJson(s.gift(id)), "count", n)));
        return Json.obj("items", items, "total", counts.size());
    }

    private List<Object> bagList(Store.User me) {
        List<Object> out = new ArrayList<>();
        s.bag(me.id).forEach((id, n) -> {
            if (n > 0 && id < 0) {
                // Hammers are kept in the backpack under negative keys (GameHandlers.hammerKey); the
                // backpack pages show each item as a gift.
                Object[] hammer = ConfigData.HAMMER_GOODS[(int) (-1 - id)];
                out.add(Json.obj("gift", Json.obj("giftId", id, "id", id, "name", hammer[1], "price", 0, "icon", "", "effect", ""),
                        "num", n, "count", n, "total", 0, "hammerType", -1 - id));
            } else if (n > 0) {
                Store.Gift g = s.gift(id);
                out.add(Json.obj("gift", s.giftJson(g), "num", n, "count", n, "total", n * g.price));
            }
        });
        return out;
    }

    /** Coin logs of a type, filtered by kind (keyword: its code) and date range (yyyy-MM-dd), newest first. */
    private List<Store.CoinLog> logs(Req r) {
        Store.User me = r.me();
        int type = r.num("type", r.num("coinType", Store.COINS));
        String key = r.str("keyword", "").isEmpty() ? "" : (String) ConfigData.row(ConfigData.COIN_KINDS, r.lng("keyword"))[1];
        long start = day(r.str("startDate", ""), 0);
        long end = day(r.str("endDate", ""), 1);
        if (end < start) {
            throw ApiError.bad("endDate before startDate");
        }
        List<Store.CoinLog> out = new ArrayList<>();
        for (Store.CoinLog l : Store.newestFirst(s.coinLogs, l -> l.id)) {
            if (l.userId == me.id && l.type == type && l.title.startsWith(key) && l.time >= start && l.time < end) {
                out.add(l);
            }
        }
        return out;
    }

    /** A day given as epoch milliseconds or yyyy-MM-dd: its start, or (plus 1) the next day's start. */
    private static long day(String d, int plus) {
        if (d.isEmpty()) {
            return plus == 0 ? 0 : Long.MAX_VALUE;
        }
        if (d.matches("[0-9]+")) {
            d = java.time.Instant.ofEpochMilli(Long.parseLong(d)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
        }
        return LocalDate.parse(d.length() > 10 ? d.substring(0, 10) : d).plusDays(plus).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private Map<String, Object> logJson(Store.CoinLog l) {
        return Json.obj("id", l.id, "type", l.type, "amount", l.amount, "num", l.amount, "balance", l.balance, "afterNum", l.balance,
                "title", l.title, "desc", l.title, "transactionName", l.title, "name", l.type == Store.COINS ? "coins" : "points", "time", l.time);
    }

    private Object exchange(Req r) {
        Store.User me = r.me();
        Object[] g = ConfigData.row(ConfigData.EXCHANGE_GOODS, r.lngOf(-1, "goodsId", "id"));
        s.addCoins(me, Store.POINTS, -(Long) g[2], "exchange " + g[1]);
        s.addCoins(me, Store.COINS, (Long) g[3], "exchange " + g[1]);
        Map<String, Object> log = Json.obj("id", s.nextId(), "userId", me.id, "goodsId", g[0], "transactionName", g[1],
                "points", g[2], "num", g[3], "time", s.now());
        exchanges.add(0, log);
        return log;
    }

    private static List<Map<String, Object>> mine(List<Map<String, Object>> all, long userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : all) {
            if (((Long) m.get("userId")) == userId) {
                out.add(m);
            }
        }
        return out;
    }

    /** Invitation income: a share of what the caller's invitees earned, newest first. */
    private Object invitationIncome(Req r) {
        Store.User me = r.me();
        List<Object> items = new ArrayList<>();
        long total = 0;
        for (Store.CoinLog l : Store.newestFirst(s.coinLogs, l -> l.id)) {
            Store.User earner = s.findUser(l.userId);
            if (earner != null && Long.valueOf(me.id).equals(earner.invitedBy) && l.type == Store.POINTS && l.amount > 0) {
                long share = Math.round(l.amount * INVITE_SHARE);
                total += share;
                items.add(Json.obj("id", l.id, "user", s.userJson(earner), "amount", share, "source", l.amount, "time", l.time));
            }
        }
        return Json.obj("items", Store.page(items, r.num("pageNo", 1), r.num("pageSize", 20)), "total", total);
    }

    Map<String, Object> vipInfo(Store.User u) {
        return Json.obj("userId", u.id, "vip", u.vip() ? 1 : 0, "expireTime", u.vipExpire, "discount", VIP_DISCOUNT);
    }

    private List<Object> privileges(Store.User me) {
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < ConfigData.VIP_PRIVILEGES.length; k++) {
            out.add(Json.obj("id", k + 1, "name", ConfigData.VIP_PRIVILEGES[k][0], "desc", ConfigData.VIP_PRIVILEGES[k][1], "enabled", me.vip()));
        }
        return out;
    }

    private Object coupon(Req r) {
        Store.User me = r.me();
        long coupons = me.coin(3);
        return Json.obj("coupon", coupons, "vipFree", me.vip() ? 1 : 0, "discount", me.vip() ? VIP_DISCOUNT : 0,
                "title", coupons > 0 ? coupons + " call coupons" : me.vip() ? "VIP discount" : "", "tips", "", "isNull", coupons == 0 && !me.vip(),
                "canUseCoupon", coupons > 0 ? 1 : 0);
    }

    /**
     * Goods of a table (id, name, what it gives, price in fen, a hammer's in coins); the first is
     * the default. Each item says what the goods give: VIP time in ms, coins, or a hammer. The
     * pages read the money prices in yuan.
     */
    private static Object goods(Object[][] table, String gives) {
        List<Object> out = new ArrayList<>();
        for (Object[] g : table) {
            long price = gives.equals("hammerType") ? (Long) g[3] : (Long) g[3] / 100;
            Map<String, Object> item = gives.equals("days") ? Json.obj("time", ((Integer) g[2]) * 86_400_000L)
                    : gives.equals("coins") ? Json.obj("num", g[2], "type", Store.COINS) : Json.obj("num", 1, "hammerType", g[2]);
            out.add(Json.obj("id", g[0], "name", g[1], "price", price, "originalPrice", (double) price, "label", "",
                    "desc", g[1], "isDefault", out.isEmpty(), gives, g[2], "items", List.of(item)));
        }
        return Json.obj("goods", out);
    }

    /** Hammers are bought with coins (their goods' price each): too few coins buy none. */
    private Object buyHammers(Req r) {
        Store.User me = r.me();
        Object[] row = ConfigData.row(ConfigData.HAMMER_GOODS, r.lngOf(-1, "goodsId", "id"));
        long num = r.lngOf(1, "num");
        s.addCoins(me, Store.COINS, -(Long) row[3] * num, "buy " + row[1] + " x" + num);
        s.addToBag(me.id, GameHandlers.hammerKey((Integer) row[2]), num, "bought");
        return true;
    }

    /**
     * Creates an order for recharge, VIP or hammers (channel 1 WeChat, 2 Alipay) with what the
     * payment SDK would be handed. It stays unpaid: no payment service answers here.
     */
    private Object createOrder(Req r) {
        Store.User me = r.me();
        long goodsId = r.lngOf(-1, "goodsId", "id");
        Object[] row = goodsId >= 21 && goodsId < 30 ? ConfigData.row(ConfigData.HAMMER_GOODS, goodsId)
                : goodsId >= 11 && goodsId < 20 ? ConfigData.row(ConfigData.RECHARGE_GOODS, goodsId) : ConfigData.row(ConfigData.VIP_GOODS, goodsId);
        String orderNo = "SO" + s.nextId() + s.digits(6);
        long seconds = s.now() / 1000;
        String nonce = s.token();
        String prepay = "prepay-" + orderNo;
        Map<String, Object> o = Json.obj("orderNo", orderNo, "userId", me.id, "forUserId", r.lng("from", me.id), "goodsId", goodsId,
                "name", row[1], "amount", row[3], "channel", r.num("channel", 1), "paid", false, "state", 0, "time", s.now(),
                "appId", "stand-in", "partnerId", "stand-in", "prepayId", prepay, "nonceStr", nonce,
                "timeStamp", String.valueOf(seconds));
        o.put("sign", AccountHandlers.hash(orderNo + prepay + nonce + seconds).substring(0, 32).toUpperCase());
        o.put("orderInfo", "out_trade_no=" + orderNo + "&total_amount=" + row[3] + "&subject=" + row[1]);
        s.orders.add(o);
        StubServer.log("order " + orderNo + " for " + row[1] + " created; it stays unpaid");
        return o;
    }

    private Map<String, Object> order(Store.User me, String orderNo) {
        for (Map<String, Object> o : s.orders) {
            if (o.get("orderNo").equals(orderNo) && ((Long) o.get("userId")) == me.id) {
                return o;
            }
        }
        throw ApiError.notFound("order");
    }

    /** Turns backpack gifts back into coins at the exchange ratio of their price. */
    private Object bagExchange(Req r) {
        Store.User me = r.me();
        Store.Gift g = s.gift(r.lng("giftId"));
        long count = r.lng("count", 1);
        if (count <= 0) {
            throw ApiError.bad("count must be positive");
        }
        s.addToBag(me.id, g.id, -count, "exchanged for coins");
        long coins = Math.round(g.price * count * Store.INCOME_RATIO);
        s.addCoins(me, Store.COINS, coins, "backpack " + g.name + " x" + count);
        return Json.obj("coins", coins, "balance", me.coin(Store.COINS));
    }

    private boolean bought(long buyer, long seller) {
        return wechatBuys.stream().anyMatch(b -> b[0] == buyer && b[1] == seller);
    }

    /**
     * Sets the WeChat id and its price. The id is reviewed as it comes in: WeChat's own rule (6 to 20
     * letters, digits, '-' or '_', starting with a letter) passes it, anything else is refused.
     */
    private Object setWechat(Req r) {
        Store.User me = r.me();
        if (!me.certified) {
            throw new ApiError(1012, "certify first");
        }
        if (!me.realPerson) {
            throw new ApiError(1014, "pass the real-person check first");
        }
        if (Store.level(me.charmExp) < WX_LEVEL) {
            throw new ApiError(1011, "level too low");
        }
        long price = r.lng("price", me.wechatPrice);
        if (price < WX_MIN || price > WX_MAX) {
            throw ApiError.bad("price out of range");
        }
        if (r.has("wechat")) {
            if (!r.str("wechat").matches("[A-Za-z][A-Za-z0-9_-]{5,19}")) {
                throw ApiError.bad("WeChat ID not valid");
            }
            me.wechat = r.str("wechat");
        }
        me.wechatPrice = price;
        return Json.obj("wechat", me.wechat, "price", price);
    }

    private Object buyWechat(Req r) {
        Store.User me = r.me();
        Store.User u = s.user(r.lng("userId"));
        if (u.wechat.isEmpty()) {
            throw new ApiError(1030, "no WeChat set");
        }
        if (!bought(me.id, u.id)) {
            s.addCoins(me, Store.COINS, -u.wechatPrice, "WeChat of " + u.nickName);
            s.addCoins(u, Store.POINTS, Math.round(u.wechatPrice * Store.INCOME_RATIO), "WeChat bought by " + me.nickName);
            wechatBuys.add(new long[]{me.id, u.id, u.wechatPrice, s.now()});
        }
        return Json.obj("wechat", u.wechat);
    }

}
