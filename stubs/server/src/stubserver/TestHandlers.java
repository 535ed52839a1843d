/*
 * Stand-in for the app's backend server: calls for tests only (the app never sends these).
 * They read the last SMS code, set a balance or VIP (purchases stay unpaid otherwise), put
 * gifts or hammers in a backpack, ban a user, and list the paths served.
 */
package stubserver;

final class TestHandlers {
    private final Store s;

    TestHandlers(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.open("/test/sms/last", r -> {
            String code = s.smsCodes.get(r.str("phone"));
            if (code == null) {
                throw ApiError.notFound("code for " + r.str("phone"));
            }
            return code;
        });
        srv.open("/test/balance", r -> {
            Store.User u = s.user(r.lng("userId"));
            int type = r.num("type", Store.COINS);
            s.addCoins(u, type, r.lng("coins") - u.coin(type), "test balance");
            return Json.obj("userId", u.id, "type", type, "num", u.coin(type));
        });
        srv.open("/test/vip", r -> {
            Store.User u = s.user(r.lng("userId"));
            s.setVip(u, r.num("days", 30));
            return Json.obj("userId", u.id, "vip", u.vip(), "expireTime", u.vipExpire);
        });
        srv.open("/test/ban", r -> {
            Store.User u = s.user(r.lng("userId"));
            u.bannedUntil = s.now() + r.lng("minutes", 60) * 60_000L;
            u.extra.put("banReason", r.str("reason", ""));
            u.extra.put("bannedAt", s.now());
            s.logout(u);
            return Json.obj("userId", u.id, "endTime", u.bannedUntil);
        });
        srv.open("/test/bag", r -> {
            Store.User u = s.user(r.lng("userId"));
            long key = r.has("hammerType") ? GameHandlers.hammerKey(r.lng("hammerType")) : s.gift(r.lng("giftId")).id;
            s.addToBag(u.id, key, r.lng("count", 1), "test");
            return Json.obj("userId", u.id, "key", key, "count", s.bag(u.id).get(key));
        });
        srv.open("/test/gift_card", r -> {
            String code = s.token().substring(0, 10).toUpperCase();
            s.giftCards.put(code, Json.obj("type", r.num("type", 0), "name", r.str("name", "gift card"),
                    "giftId", s.gift(r.lng("giftId")).id, "count", r.lng("count", 1), "usedBy", null));
            return code;
        });
        srv.open("/test/paths", r -> srv.paths());
    }
}
