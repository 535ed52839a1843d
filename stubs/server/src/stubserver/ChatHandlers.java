/*
 * Stand-in for the app's backend server: the IM relay (/im/send, /im/poll, /im/group/*), chat
 * settings and prices, greetings (texts, images, audios; auto greet), often-used words,
 * notices, and conversations.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatHandlers {
    static final class Greet {
        long id, userId, duration, time;
        int type, width, height;
        String content;
    }

    private final Store s;
    private final List<Greet> greets = new ArrayList<>();
    /** Users who switched auto greeting on. */
    private final Set<Long> autoGreet = new LinkedHashSet<>();
    private CallHandlers calls;

    ChatHandlers(Store s) {
        this.s = s;
    }

    /** A random match rings the partner through the calls. */
    void useCalls(CallHandlers c) {
        this.calls = c;
    }

    void register(StubServer srv) {
        srv.route("/im/send", this::send);
        srv.route("/im/poll", this::poll);
        srv.route("/im/group/join", r -> groupJoin(r, true));
        srv.route("/im/group/quit", r -> groupJoin(r, false));
        srv.route("/api/im/conversation/delete", this::deleteConversation);
        // chat settings and prices
        srv.route("/api/im/setting/info", r -> settings(r.me()));
        srv.route("/api/im/setting/price_options", r -> Json.obj("options", priceOptions(r.me(), kind(r))));
        srv.route("/api/im/setting/price", this::setPrice);
        srv.route("/api/im/setting/chat", r -> chatSettings(r.me(), s.user(r.lng("userId"))));
        srv.route("/api/im/setting/match_open", r -> {
            r.me().matchOpen = r.bool("open", true);
            return settings(r.me());
        });
        srv.route("/api/im/setting/price_resetting", r -> {
            r.me().priceResetting = r.bool("open", false);
            return settings(r.me());
        });
        srv.route("/api/im/call/price", r -> {
            Store.User u = s.user(r.lng("userId"));
            return Json.obj("userId", u.id, "voice", u.voicePrice, "video", u.videoPrice, "msg", u.msgPrice);
        });
        srv.route("/api/im/call/intimacy", r -> Json.obj("intimacy", ConfigData.VIDEO_INTIMACY,
                "value", s.intimacy(r.me().id, r.lng("userId")), "userId", r.lng("userId")));
        srv.route("/api/im/call/video_disabled", r -> videoDisabled(r.me(), r.lng("userId")));
        srv.route("/api/im/call/video_tip/dismiss", r -> {
            r.me().extra.put("videoTipDismissed:" + r.lng("userId"), s.now());
            return true;
        });
        srv.route("/api/im/conversation/clear", r -> {
            long me = r.me().id;
            s.messages.removeIf(m -> m.groupId == null && m.to == me);
            return true;
        });
        srv.route("/api/im/square/tip", r -> {
            Set<Long> in = s.groups.getOrDefault("square", Set.of());
            long online = in.stream().map(s::findUser).filter(u -> u != null && s.online(u)).count();
            return online + " online in the square";
        });
        srv.route("/api/im/square/session", r -> {
            s.groups.computeIfAbsent("square", k -> new LinkedHashSet<>()).add(r.me().id);
            return Json.obj("groupId", "square", "members", s.groups.get("square").size());
        });
        srv.route("/api/im/greet/send", this::greetSend);
        // greeting is offered to women (gender 0), as the app's home page offers auto greeting to them only
        srv.route("/api/im/greet/state", r -> r.me().gender == 0);
        srv.route("/api/im/often_words", r -> Json.obj("words", Store.map(oftenWords(r.me(), r.num("count", 10)),
                w -> Json.obj("content", w, "deletable", true))));
        srv.route("/api/im/often_words/add", r -> {
            String w = r.str("word").trim();
            if (w.isEmpty()) {
                throw ApiError.bad("word empty");
            }
            @SuppressWarnings("unchecked")
            List<String> saved = (List<String>) r.me().extra.computeIfAbsent("savedWords", k -> new ArrayList<String>());
            saved.remove(w);
            saved.add(0, w);
            ((Set<?>) r.me().extra.getOrDefault("hiddenWords", new LinkedHashSet<String>())).remove(w);
            return true;
        });
        srv.route("/api/im/greet/users", r -> {
            List<Long> ids = new ArrayList<>();
            for (Store.Msg m : Store.newestFirst(s.messages, m -> m.msgId)) {
                if (m.from == r.me().id && m.payload instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) m.payload).get("greet"))
                        && !ids.contains(m.to)) {
                    ids.add(m.to);
                }
            }
            return s.usersJson(Store.page(ids, r.num("pageNo", 1), r.num("pageSize", 20)));
        });
        srv.route("/api/im/often_words/delete", r -> {
            @SuppressWarnings("unchecked")
            Set<String> hidden = (Set<String>) r.me().extra.computeIfAbsent("hiddenWords", k -> new LinkedHashSet<String>());
            hidden.add(r.str("word"));
            return true;
        });
        srv.route("/api/im/quick_words", r -> quickWords(s.user(r.lng("userId")), r.num("count", 3)));
        // greetings
        srv.route("/api/user/greet/images", r -> Json.obj("images", Store.map(mine(r.me().id, 2), this::greetJson)));
        srv.route("/api/user/greet/audios", r -> Json.obj("audios", Store.map(mine(r.me().id, 3), this::greetJson)));
        srv.route("/api/user/greet/texts", r -> Json.obj("texts", Store.map(mine(r.me().id, 1), this::greetJson)));
        srv.route("/api/user/greet/image/add", r -> greetAdd(r, 2));
        srv.route("/api/user/greet/audio/add", r -> greetAdd(r, 3));
        srv.route("/api/user/greet/text/add", r -> greetAdd(r, 1));
        srv.route("/api/im/match/info", r -> matchInfo(r.me()));
        srv.route("/api/im/match/start", this::matchStart);
        srv.route("/api/match/records", r -> {
            int gender = r.num("type", -1);
            List<Long> ids = new ArrayList<>();
            for (int k = matches.size() - 1; k >= 0; k--) {
                long[] m = matches.get(k);
                long other = m[0] == r.me().id ? m[1] : m[1] == r.me().id ? m[0] : -1;
                Store.User u = s.findUser(other);
                if (u != null && !ids.contains(other) && (gender < 0 || u.gender != gender)) {
                    ids.add(other);
                }
            }
            return s.usersJson(Store.page(ids, r.num("pageNo", 1), r.num("pageSize", 20)));
        });
        srv.route("/api/user/greet/delete", r -> {
            long id = r.lng("id");
            return greets.removeIf(g -> g.id == id && g.userId == r.me().id);
        });
        srv.route("/api/user/greet/auto/restriction", r -> {
            String reason = restriction(r.me());
            return Json.obj("restricted", reason != null, "reason", reason);
        });
        srv.route("/api/user/greet/auto/check", r -> hasGreeting(r.me()));
        srv.route("/api/user/greet/auto/start", r -> {
            String reason = restriction(r.me());
            if (reason != null) {
                throw new ApiError(1080, reason);
            }
            if (!hasGreeting(r.me())) {
                throw new ApiError(1081, "add a greeting first");
            }
            autoGreet.add(r.me().id);
            return 1;
        });
        srv.route("/api/user/greet/auto/stop", r -> {
            autoGreet.remove(r.me().id);
            return 0;
        });
        srv.route("/api/user/greet/auto/state", r -> autoGreet.contains(r.me().id) ? 1 : 0);
        // notices
        srv.route("/api/notice/list", this::notices);
        srv.route("/api/notice/unread", r -> Json.obj("count", s.notices.stream().filter(n -> n.userId == r.me().id && !n.read).count()));
        srv.route("/api/notice/read", r -> {
            List<Long> ids = r.longs("ids");
            s.notices.stream().filter(n -> n.userId == r.me().id && (ids.isEmpty() || ids.contains(n.id))).forEach(n -> n.read = true);
            return true;
        });
        srv.route("/api/notice/types", r -> new int[]{Store.NOTICE_VISIT, Store.NOTICE_RICH_TEXT});
        srv.route("/api/notice/clear", r -> s.notices.removeIf(n -> n.userId == r.me().id));
    }

    /** Coins the sender pays per message to this receiver: free among women, for VIPs and with no price. */
    long msgCost(Store.User from, Store.User to) {
        return from.gender == 1 && !from.vip() ? to.msgPrice : 0;
    }

    /** Relays one message; a private message to a priced user is paid by the sender. */
    private Object send(Req r) {
        Store.User me = r.me();
        String groupId = r.str("groupId", null);
        Long to = r.optLong("to");
        if (groupId == null && to == null) {
            throw ApiError.bad("to or groupId needed");
        }
        if (groupId != null && !s.members(groupId).contains(me.id)) {
            throw new ApiError(403, "not in group " + groupId);
        }
        if (to != null) {
            Store.User u = s.user(to);
            if (u.blocks.contains(me.id)) {
                throw new ApiError(403, "blocked by the receiver");
            }
            long cost = msgCost(me, u);
            if (cost > 0) {
                s.addCoins(me, Store.COINS, -cost, "message to " + u.nickName);
                s.addCoins(u, Store.POINTS, Math.round(cost * Store.INCOME_RATIO), "message from " + me.nickName);
            }
            s.addIntimacy(me.id, u.id, 0.1);
            s.event(me.id, "message");
        }
        Store.Msg m = s.relay(me.id, to, groupId, r.str("type", "text"), r.p.get("payload"));
        long cost = to == null ? 0 : msgCost(me, s.user(to));
        if (cost > 0) {
            // The chat's notices of the price (custom messages read by SystemMessageProvider): what
            // the sender paid (1000002, to the sender) and what the receiver earned (1000003).
            s.relay(to, me.id, null, "custom", Json.obj("data", Json.obj("type", 1000002, "data", Json.obj("price", cost))));
            s.relay(me.id, to, null, "custom", Json.obj("data", Json.obj("type", 1000003, "data", Json.obj("pay", cost,
                    "income", Math.round(cost * Store.INCOME_RATIO)))));
        }
        return Json.obj("msgId", m.msgId, "time", m.time);
    }

    /** Why a user may not greet automatically now, or null. */
    private static String restriction(Store.User u) {
        return u.realPerson ? null : "real-person verification needed";
    }

    private boolean hasGreeting(Store.User u) {
        return !mine(u.id, 1).isEmpty() || !mine(u.id, 2).isEmpty() || !mine(u.id, 3).isEmpty();
    }

    /** Auto greeting: users who switched it on greet a user of the other gender once, when that user is about. */
    private void autoGreetings(Store.User me) {
        for (long id : autoGreet) {
            Store.User g = s.findUser(id);
            if (g == null || g.gender == me.gender || g.blocks.contains(me.id) || me.blocks.contains(g.id)
                    || s.countToday(g.id, "autogreet") >= AUTO_GREET_DAILY) {
                continue;
            }
            boolean talked = s.messages.stream().anyMatch(m -> m.groupId == null && ((m.from == g.id && m.to == me.id) || (m.from == me.id && m.to == g.id)));
            if (!talked) {
                List<Greet> texts = mine(g.id, 1);
                String text = texts.isEmpty() ? "Hi " + me.nickName : texts.get((int) (s.now() % texts.size())).content;
                s.relay(g.id, me.id, null, "text", Json.obj("text", text, "greet", true));
                s.event(g.id, "autogreet");
            }
        }
    }

    static final int AUTO_GREET_DAILY = 50;

    private Object poll(Req r) {
        Store.User me = r.me();
        autoGreetings(me);
        long after = r.lng("after", 0);
        List<Object> out = new ArrayList<>();
        for (Store.Msg m : s.messages) {
            boolean mine = m.groupId == null ? m.to == me.id
                    : m.from != me.id && s.members(m.groupId).contains(me.id);
            if (m.msgId > after && mine && !me.blocks.contains(m.from)) {
                out.add(Json.obj("msgId", m.msgId, "from", m.from, "to", m.to == 0 ? null : m.to, "groupId", m.groupId,
                        "type", m.type, "payload", m.payload, "time", m.time));
            }
        }
        return out;
    }

    private Object groupJoin(Req r, boolean join) {
        String groupId = r.str("groupId");
        long userId = r.lng("userId", r.me().id);
        if (userId != r.me().id) {
            throw new ApiError(403, "only yourself");
        }
        if (join) {
            // Family groups take members only through the family; other groups (square) are open.
            String key = s.groupKey(groupId);
            if (key.startsWith("family-") && !key.equals("family-" + s.familyOf.apply(userId))) {
                throw new ApiError(403, "not a family member");
            }
            s.members(groupId).add(userId);
        } else {
            s.members(groupId).remove(userId);
        }
        return Json.obj("groupId", groupId, "members", s.members(groupId).size());
    }

    private Object deleteConversation(Req r) {
        Store.User me = r.me();
        long other = r.lng("userId");
        // The conversation disappears for this user only: the relayed messages are forgotten for them.
        s.messages.removeIf(m -> m.groupId == null && ((m.from == other && m.to == me.id)));
        return true;
    }

    private Map<String, Object> settings(Store.User u) {
        return Json.obj("isOpenMatch", u.matchOpen, "priceresetting", u.priceResetting,
                "video", Json.obj("price", u.videoPrice), "voice", Json.obj("price", u.voicePrice),
                "general", Json.obj("price", u.msgPrice), "msg", Json.obj("price", u.msgPrice));
    }

    /** Price kind: type 0 / "general" messages, 1 / "voice", 2 / "video". */
    private static String kind(Req r) {
        String t = r.str("type", "0");
        return t.equals("1") || t.equals("voice") ? "voice" : t.equals("2") || t.equals("video") ? "video" : "general";
    }

    /**
     * Offered prices; a price above the user's charm level is shown but not available. An option is
     * hidden when the user's extra holds "hidden <type> <price>" (e.g. "hidden video 20") as true.
     */
    private static List<Object> priceOptions(Store.User u, String type) {
        long[] prices = type.equals("voice") ? ConfigData.VOICE_PRICES : type.equals("video") ? ConfigData.VIDEO_PRICES : ConfigData.MSG_PRICES;
        long current = type.equals("voice") ? u.voicePrice : type.equals("video") ? u.videoPrice : u.msgPrice;
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < prices.length; k++) {
            int need = k;
            boolean ok = Store.level(u.charmExp) >= need;
            out.add(Json.obj("price", prices[k], "name", prices[k] == 0 ? "free" : String.valueOf(prices[k]), "level", need,
                    "available", ok, "limitedByRating", !ok, "hidden", u.extra.get("hidden " + type + " " + prices[k]),
                    "selected", prices[k] == current));
        }
        return out;
    }

    /** What chatting with a user costs the caller, and whether that user lets prices reset. */
    private Object chatSettings(Store.User me, Store.User u) {
        // The user's current call prices, and (when they allow resetting) the prices the caller may pick from.
        List<Long> video = new ArrayList<>(), voice = new ArrayList<>();
        for (long p : ConfigData.VIDEO_PRICES) {
            video.add(p);
        }
        for (long p : ConfigData.VOICE_PRICES) {
            voice.add(p);
        }
        return Json.obj("userId", u.id, "enable", u.priceResetting, "prices", u.priceResetting ? Json.obj("video", video, "voice", voice) : null,
                "video", u.videoPrice, "voice", u.voicePrice, "msg", msgCost(me, u), "intimacy", s.intimacy(me.id, u.id));
    }

    /** A man's video calls to a user need the intimacy threshold first. */
    private boolean videoDisabled(Store.User me, long other) {
        return me.gender == 1 && s.intimacy(me.id, other) < ConfigData.VIDEO_INTIMACY;
    }

    /** The caller's saved words (newest first), then the texts they send most, minus the ones removed. */
    @SuppressWarnings("unchecked")
    private List<String> oftenWords(Store.User me, int count) {
        Set<String> hidden = (Set<String>) me.extra.getOrDefault("hiddenWords", Set.of());
        List<String> words = new ArrayList<>((List<String>) me.extra.getOrDefault("savedWords", List.of()));
        Map<String, Integer> freq = new java.util.HashMap<>();
        for (Store.Msg m : s.messages) {
            if (m.from == me.id && "text".equals(m.type) && m.payload instanceof Map) {
                Object text = ((Map<?, ?>) m.payload).get("text");
                if (text != null && !hidden.contains(text.toString())) {
                    freq.merge(text.toString(), 1, Integer::sum);
                }
            }
        }
        List<String> sent = new ArrayList<>(freq.keySet());
        sent.sort((a, b) -> freq.get(b) - freq.get(a));
        for (String w : sent) {
            if (!words.contains(w)) {
                words.add(w);
            }
        }
        words.removeAll(hidden);
        return words.size() > count ? words.subList(0, count) : words;
    }

    /** Openers built from the other user's profile: name, city, tags, sign. */
    private List<String> quickWords(Store.User u, int count) {
        List<String> out = new ArrayList<>();
        out.add("Hi " + u.nickName + ", nice to meet you!");
        if (!u.city.isEmpty()) {
            out.add("How is the weather in " + u.city + " today?");
        }
        for (String tag : u.tags) {
            out.add("I like " + tag + " too!");
        }
        if (!u.sign.isEmpty()) {
            out.add("I read your sign: \"" + u.sign + "\". Tell me more?");
        }
        return out.size() > count ? out.subList(0, count) : out;
    }

    /** Sets a price; only offered options, and only from the level the option needs. */
    private Object setPrice(Req r) {
        Store.User u = r.me();
        String type = kind(r);
        long price = r.lng("price");
        boolean ok = false;
        for (Object o : priceOptions(u, type)) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (((Number) m.get("price")).longValue() == price) {
                if (!(Boolean) m.get("available")) {
                    throw new ApiError(1011, "charm level too low for this price");
                }
                ok = true;
            }
        }
        if (!ok) {
            throw ApiError.bad("price not offered");
        }
        if (price > 0 && !u.certified) {
            throw new ApiError(1012, "certify first");
        }
        if (price > 0 && !u.realPerson) {
            throw new ApiError(1014, "pass the real-person check first");
        }
        switch (type) {
            case "voice": u.voicePrice = price; break;
            case "video": u.videoPrice = price; break;
            default: u.msgPrice = price;
        }
        return settings(u);
    }

    private List<Greet> mine(long userId, int type) {
        List<Greet> out = new ArrayList<>();
        for (Greet g : greets) {
            if (g.userId == userId && g.type == type) {
                out.add(g);
            }
        }
        return out;
    }

    private Map<String, Object> greetJson(Greet g) {
        return Json.obj("id", g.id, "type", g.type, "content", g.content, "text", g.content, "url", g.content,
                "duration", g.duration, "width", g.width, "height", g.height, "state", 1, "time", g.time);
    }

    private Object greet(Store.User u, int type, String content, long duration) {
        if (content == null || content.isBlank()) {
            throw ApiError.bad("content empty");
        }
        Greet g = new Greet();
        g.id = s.nextId();
        g.userId = u.id;
        g.type = type;
        g.content = content.trim();
        g.duration = duration;
        g.time = s.now();
        greets.add(g);
        return greetJson(g);
    }

    private Object greetAdd(Req r, int type) {
        if (mine(r.me().id, type).size() >= 10) {
            throw new ApiError(1013, "at most 10 greetings of a kind");
        }
        return greet(r.me(), type, r.str("content", r.str("url", r.str("text", ""))), r.lng("duration", 0));
    }

    /** Sends the user's greeting to online users of the other gender not greeted before. */
    private Object greetSend(Req r) {
        Store.User me = r.me();
        if (s.countToday(me.id, "greet") > 0) {
            throw new ApiError(1082, "greeted already today");
        }
        List<Greet> texts = mine(me.id, 1);
        String text = texts.isEmpty() ? "Hi, nice to meet you" : texts.get((int) (s.now() % texts.size())).content;
        int sent = 0;
        for (Store.User u : s.others(me)) {
            boolean greeted = s.messages.stream().anyMatch(m -> m.from == me.id && m.to == u.id);
            if (u.gender != me.gender && s.online(u) && !greeted && sent < r.num("max", 10)) {
                s.relay(me.id, u.id, null, "text", Json.obj("text", text, "greet", true));
                sent++;
            }
        }
        s.event(me.id, "greet");
        return Json.obj("sent", sent);
    }

    /** Matches made: caller, matched user, time. */
    private final List<long[]> matches = new ArrayList<>();

    /**
     * Matches the caller with an online user of the other gender who takes matches, least recently
     * matched with the caller first. A voice card is needed first (code 14).
     */
    private Object matchStart(Req r) {
        Store.User me = r.me();
        if (me.voiceUrl.isEmpty()) {
            throw new ApiError(14, "record your voice first");
        }
        Store.User best = null;
        long bestTime = Long.MAX_VALUE;
        for (Store.User u : s.others(me)) {
            if (u.gender != me.gender && u.matchOpen && s.online(u)) {
                long last = 0;
                for (long[] m : matches) {
                    if ((m[0] == me.id && m[1] == u.id) || (m[1] == me.id && m[0] == u.id)) {
                        last = Math.max(last, m[2]);
                    }
                }
                if (last < bestTime) {
                    best = u;
                    bestTime = last;
                }
            }
        }
        if (best == null) {
            throw new ApiError(1060, "nobody to match now");
        }
        matches.add(new long[]{me.id, best.id, s.now()});
        calls.ring(me, best, r.num("callType", 1));
        return Json.obj("user", s.userJson(best), "callType", r.num("callType", 1), "voicePrice", best.voicePrice, "videoPrice", best.videoPrice);
    }

    /** Random-call matching: the call type the user can be matched for and how many could answer now. */
    private Object matchInfo(Store.User me) {
        long candidates = s.others(me).stream().filter(u -> u.gender != me.gender && u.matchOpen && s.online(u)).count();
        boolean voice = !me.voiceUrl.isEmpty();
        return Json.obj("callType", voice ? 1 : 0, "candidates", candidates, "open", me.matchOpen,
                "needVoice", !voice, "voicePrice", me.voicePrice, "videoPrice", me.videoPrice);
    }

    private Object notices(Req r) {
        Store.User me = r.me();
        List<Store.Notice> mine = new ArrayList<>();
        long before = r.lng("timestamp", Long.MAX_VALUE);
        for (Store.Notice n : Store.newestFirst(s.notices, n -> n.id)) {
            if (n.userId == me.id && n.time <= before && (!r.has("type") || n.type == r.num("type", 0))) {
                mine.add(n);
            }
        }
        List<Store.Notice> page = r.has("lastId") ? Store.after(mine, r.optLong("lastId"), r.num("pageSize", 20), n -> n.id)
                : Store.page(mine, r.num("pageNo", 1), r.num("pageSize", r.num("num", 20)));
        return Json.obj("list", Store.map(page, n -> Json.obj("id", n.id, "type", n.type, "title", n.title, "text", n.text,
                "data", n.data == null ? null : Json.write(n.data), "time", n.time, "read", n.read)),
                "ids", Store.map(mine, n -> n.id), "unread", mine.stream().filter(n -> !n.read).count());
    }
}
