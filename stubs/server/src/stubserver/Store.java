/*
 * Stand-in for the app's backend server: the shared in-memory state and the rules that more than
 * one handler class uses (users and tokens, coins and gifts, intimacy, levels, notices, IM).
 * Callers hold the Store's lock (StubServer serves each request inside synchronized(store)).
 */
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToLongFunction;

public final class Store {
    /** Coin types: 1 = coins bought and spent, 2 = income points from gifts, exchangeable. */
    public static final int COINS = 1;
    public static final int POINTS = 2;
    /** Share of a gift's price that reaches the receiver as points. */
    public static final double INCOME_RATIO = 0.5;
    /** Level thresholds (exp needed for level n+1 is LEVELS[n]). */
    static final long[] LEVELS = {0, 100, 500, 1500, 4000, 10000, 25000, 60000, 150000, 400000, 1000000};
    static final long ONLINE_MS = 5 * 60 * 1000L;

    public static final class User {
        public long id;
        public String chatNo;
        public String phone;
        public String password;
        public String nickName;
        public int gender = -1;
        public String portrait = "";
        /** Birthday in epoch milliseconds; null when not given. */
        public Long birthday;
        public String sign = "";
        public String job = "";
        public String city = "";
        public String hometown = "";
        public List<String> tags = new ArrayList<>();
        public List<Long> dicIds = new ArrayList<>();
        public String wechatUnionId;
        public String qqUnionId;
        public String wechat = "";
        public long wechatPrice;
        public Map<Integer, Long> coins = new HashMap<>();
        public long vipExpire;
        public long wealthExp;
        public long charmExp;
        public boolean certified;
        public boolean realPerson;
        public String realName;
        public String inviteCode;
        public Long invitedBy;
        public long created = System.currentTimeMillis();
        public long lastActive;
        public boolean loggedOut = true;
        public boolean closed;
        public long bannedUntil;
        public String voiceUrl = "";
        public long voiceDuration;
        public long voicePrice = 0;
        public long videoPrice = 0;
        public long msgPrice = 0;
        public boolean matchOpen = true;
        public boolean priceResetting;
        public boolean showMyLevel = true;
        public boolean showMedal = true;
        public final Set<Long> follows = new LinkedHashSet<>();
        public final Set<Long> blocks = new LinkedHashSet<>();
        public final Map<Long, String> remarks = new HashMap<>();
        public final Map<String, Object> extra = new LinkedHashMap<>();

        public long coin(int type) {
            return coins.getOrDefault(type, 0L);
        }

        public boolean vip() {
            return vipExpire > System.currentTimeMillis();
        }
    }

    /** A gift in the catalogue. */
    public static final class Gift {
        public final long id;
        public final String name;
        public final long price;
        public final int type;

        Gift(long id, String name, long price, int type) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.type = type;
        }
    }

    /** One gift sending (also the source of gift walls, ranks and intimacy). */
    public static final class GiftLog {
        public long id, from, to, giftId, count, value, time;
        public Long familyId;
        public boolean fromBag;
    }

    public static final class CoinLog {
        public long id, userId, amount, balance, time;
        public int type;
        public String title;
    }

    public static final class Notice {
        public long id, userId, time;
        public int type;
        public String title, text;
        public Object data;
        public boolean read;
    }

    public static final class Msg {
        public long msgId, from, to, time;
        public String groupId, type;
        public Object payload;
    }

    public static final class Upload {
        public String contentType;
        public byte[] bytes;
        public long owner;
    }

    private final SecureRandom random = new SecureRandom();
    private String base;
    private long ids = 1000;
    private long userIds = 100000;

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<Long, Gift> gifts = new LinkedHashMap<>();
    public final List<GiftLog> giftLogs = new ArrayList<>();
    public final List<CoinLog> coinLogs = new ArrayList<>();
    public final Map<Long, Map<Long, Long>> bags = new HashMap<>();
    public final List<Map<String, Object>> bagLogs = new ArrayList<>();
    /** Gift cards by code: type (0 novice, 1 welfare), name, giftId, count, usedBy. */
    public final Map<String, Map<String, Object>> giftCards = new HashMap<>();
    public final Map<String, Double> intimacy = new HashMap<>();
    /** Heartbeats sent: from -> to -> count (sent through the user handlers, read by the moments too). */
    public final Map<Long, Map<Long, Long>> heartbeats = new HashMap<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Msg> messages = new ArrayList<>();
    public final Map<String, Set<Long>> groups = new HashMap<>();
    public final Map<String, Upload> uploads = new HashMap<>();
    /** What users did, for tasks: user id, kind, time. */
    public final List<Object[]> events = new ArrayList<>();
    /** Told of each event once it is counted (set by the task handlers). */
    public java.util.function.BiConsumer<Long, String> onEvent = (id, kind) -> { };
    /** The family a user belongs to, and whether a family exists (set by the family handlers). */
    public java.util.function.LongFunction<Long> familyOf = id -> null;
    public java.util.function.LongPredicate familyExists = id -> false;
    /** The operator's choice for real-person checks: the face check (Aliyun) when true, else photos reviewed by hand. */
    public boolean faceCertify;
    /** Orders of purchases: they stay unpaid (no payment service here). */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** Feedback the users sent: userId, type, content, images, contact, time. */
    public final List<Map<String, Object>> feedback = new ArrayList<>();

    Store(String base) {
        this.base = base;
        String[][] catalogue = {
                {"Rose", "1", "1"}, {"Heart", "10", "1"}, {"Kiss", "52", "1"}, {"Ring", "520", "1"},
                {"Car", "1314", "2"}, {"Castle", "5200", "2"}, {"Rocket", "9999", "2"}, {"Lucky Star", "66", "3"}
        };
        for (String[] g : catalogue) {
            long id = ++ids;
            gifts.put(id, new Gift(id, g[0], Long.parseLong(g[1]), Integer.parseInt(g[2])));
        }
    }

    public String base() {
        return base;
    }

    void setBase(String base) {
        this.base = base;
    }

    public long nextId() {
        return ++ids;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** A random int in [0, bound). */
    public int roll(int bound) {
        return random.nextInt(bound);
    }

    public String token() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- users and tokens

    public User user(long id) {
        User u = users.get(id);
        if (u == null || u.closed) {
            throw ApiError.notFound("user " + id);
        }
        return u;
    }

    public User findUser(long id) {
        User u = users.get(id);
        return u == null || u.closed ? null : u;
    }

    public User newUser() {
        User u = new User();
        u.id = ++userIds;
        // The shown ID is the user id, of six digits: the Mine tab shows the id, and the search screen takes a typed
        // number (6 digits or more) as a user id.
        u.chatNo = String.valueOf(u.id);
        u.nickName = "user" + u.id;
        // The invitation code is the user id: the bind page shows a bound inviter by id and takes digits only.
        u.inviteCode = String.valueOf(u.id);
        users.put(u.id, u);
        return u;
    }

    public User byPhone(String phone) {
        for (User u : users.values()) {
            if (!u.closed && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Long id = tokens.get(token);
        return id == null ? null : findUser(id);
    }

    /** Signs a user in: a fresh token; tokens issued before stay valid until logout. */
    public String login(User u) {
        if (u.bannedUntil > now()) {
            Object reason = u.extra.getOrDefault("banReason", "");
            throw new ApiError(403, "account banned").with(Json.obj("forbidden",
                    Json.obj("userId", u.id, "reason", reason, "endTime", u.bannedUntil)));
        }
        String t = token();
        tokens.put(t, u.id);
        u.loggedOut = false;
        touch(u);
        return t;
    }

    public void logout(User u) {
        tokens.values().removeIf(id -> id == u.id);
        u.loggedOut = true;
    }

    public void touch(User u) {
        u.lastActive = now();
    }

    public boolean online(User u) {
        return !u.loggedOut && now() - u.lastActive < ONLINE_MS;
    }

    public void setVip(User u, int days) {
        u.vipExpire = days <= 0 ? 0 : Math.max(now(), u.vipExpire) + days * 86_400_000L;
    }

    public int age(User u) {
        if (u.birthday == null) {
            return 0;
        }
        LocalDate born = java.time.Instant.ofEpochMilli(u.birthday).atZone(ZoneId.systemDefault()).toLocalDate();
        return Period.between(born, LocalDate.now(ZoneId.systemDefault())).getYears();
    }

    /** A birthday sent as epoch milliseconds or as a yyyy-MM-dd date. */
    public static Long birthday(String v, Long old) {
        if (v == null || v.isBlank()) {
            return old;
        }
        if (v.trim().matches("-?[0-9]+")) {
            return Long.parseLong(v.trim());
        }
        try {
            return LocalDate.parse(v.trim().substring(0, 10)).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw ApiError.bad("birthday not a date");
        }
    }

    public static int level(long exp) {
        int l = 0;
        while (l + 1 < LEVELS.length && exp >= LEVELS[l + 1]) {
            l++;
        }
        return l;
    }

    /** Level info: value, level, next level, what is lacking, progress 0..100. */
    public Map<String, Object> levelInfo(long exp) {
        int l = level(exp);
        long next = l + 1 < LEVELS.length ? LEVELS[l + 1] : LEVELS[l];
        long cur = LEVELS[l];
        int progress = next == cur ? 100 : (int) ((exp - cur) * 100 / (next - cur));
        return Json.obj("value", exp, "amount", exp, "level", l, "nextLevel", Math.min(l + 1, LEVELS.length - 1),
                "lackToNext", Math.max(0, next - exp), "progress", progress);
    }

    /** The user as the app's TUser entity reads it. */
    public Map<String, Object> userJson(User u) {
        if (u == null) {
            return null;
        }
        return Json.obj("userId", u.id, "chatNo", u.chatNo, "nickName", u.nickName, "showName", u.nickName,
                "gender", u.gender, "portrait", u.portrait, "birthday", u.birthday, "age", age(u), "sign", u.sign,
                "job", u.job, "city", u.city, "level", level(u.wealthExp), "charmLvl", level(u.charmExp),
                "vip", u.vip(), "isVip", u.vip(), "isCertified", u.certified, "isRealPerson", u.realPerson,
                "isShowMyLevel", u.showMyLevel, "showMedal", u.showMedal, "online", online(u),
                "height", u.extra.get("height"), "weight", u.extra.get("weight"), "isCharged", charged(u.id));
    }

    /** Whether the user ever paid an order (never here: orders stay unpaid). */
    public boolean charged(long userId) {
        for (Map<String, Object> o : orders) {
            if (o.get("userId").equals(userId) && Boolean.TRUE.equals(o.get("paid"))) {
                return true;
            }
        }
        return false;
    }

    public List<Map<String, Object>> usersJson(List<Long> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (long id : ids) {
            User u = findUser(id);
            if (u != null) {
                out.add(userJson(u));
            }
        }
        return out;
    }

    /** Users visible to a viewer: not closed, not the viewer, not blocked either way. */
    public List<User> others(User viewer) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.closed && u.gender >= 0 && (viewer == null || (u.id != viewer.id
                    && !viewer.blocks.contains(u.id) && !u.blocks.contains(viewer.id)))) {
                out.add(u);
            }
        }
        return out;
    }

    // ---- coins, gifts, intimacy

    public CoinLog addCoins(User u, int type, long amount, String title) {
        long bal = u.coin(type) + amount;
        if (bal < 0) {
            // 1001 is too few coins, on which the app offers recharge; income points have their own code.
            throw type == COINS ? new ApiError(1001, "insufficient balance") : new ApiError(1090, "insufficient points");
        }
        u.coins.put(type, bal);
        CoinLog l = new CoinLog();
        l.id = nextId();
        l.userId = u.id;
        l.type = type;
        l.amount = amount;
        l.balance = bal;
        l.title = title;
        l.time = now();
        coinLogs.add(l);
        return l;
    }

    public Gift gift(long id) {
        Gift g = gifts.get(id);
        if (g == null) {
            throw ApiError.notFound("gift " + id);
        }
        return g;
    }

    public Map<Long, Long> bag(long userId) {
        return bags.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    /** Changes a backpack entry (gift id, or minus the hammer type) and logs the change. */
    public void addToBag(long userId, long giftId, long count, String why) {
        long after = bag(userId).merge(giftId, count, Long::sum);
        if (after < 0) {
            bag(userId).merge(giftId, -count, Long::sum);
            throw new ApiError(1002, "not enough in the backpack");
        }
        Gift g = giftId > 0 ? gifts.get(giftId) : null;
        bagLogs.add(Json.obj("id", nextId(), "userId", userId, "name", g != null ? g.name : "hammer " + (-giftId),
                "num", count, "afterNum", after, "transactionName", why, "desc", why + (count > 0 ? " +" : " ") + count, "time", now()));
    }

    /**
     * Sends a gift: paid from coins (or the backpack), the receiver earns points and charm, the
     * sender wealth, and both gain intimacy.
     */
    public GiftLog sendGift(User from, long toId, long giftId, long count, boolean fromBag, Long familyId) {
        if (count <= 0) {
            throw ApiError.bad("count must be positive");
        }
        User to = user(toId);
        if (to.blocks.contains(from.id)) {
            throw new ApiError(403, "blocked by the receiver");
        }
        Gift g = gift(giftId);
        long value = g.price * count;
        if (fromBag) {
            addToBag(from.id, giftId, -count, "sent to " + to.nickName);
        } else {
            // VIPs pay the discounted price; the gift keeps its full value for the receiver and the ranks.
            long cost = from.vip() ? Math.round(value * WalletHandlers.VIP_DISCOUNT) : value;
            addCoins(from, COINS, -cost, "gift " + g.name + " x" + count + " to " + to.nickName);
        }
        addCoins(to, POINTS, Math.round(value * INCOME_RATIO), "gift " + g.name + " x" + count + " from " + from.nickName);
        int wealth = level(from.wealthExp), charm = level(to.charmExp);
        from.wealthExp += value;
        to.charmExp += value;
        addIntimacy(from.id, to.id, value);
        if (level(from.wealthExp) > wealth) {
            push(from.id, PUSH_LEVEL, Json.obj("level", level(from.wealthExp)));
        }
        if (level(to.charmExp) > charm) {
            push(to.id, PUSH_CHARM_LEVEL, Json.obj("level", level(to.charmExp)));
        }
        GiftLog l = new GiftLog();
        l.id = nextId();
        l.from = from.id;
        l.to = to.id;
        l.giftId = giftId;
        l.count = count;
        l.value = value;
        l.time = now();
        l.familyId = familyId;
        l.fromBag = fromBag;
        giftLogs.add(l);
        event(from.id, "gift");
        notify(to.id, 3, "gift", from.nickName + " sent you " + g.name + " x" + count,
                Json.obj("userId", from.id, "giftId", giftId, "count", count));
        return l;
    }

    public Map<String, Object> giftJson(Gift g) {
        return Json.obj("giftId", g.id, "id", g.id, "name", g.name, "price", g.price, "type", g.type,
                "icon", base + "/static/gift/" + g.id + ".png", "effect", "");
    }

    static String pair(long a, long b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    /** Adds to the intimacy of two users; a new intimacy level is pushed to both. */
    public void addIntimacy(long a, long b, double v) {
        int before = TaskHandlers.intimacyLevel(intimacy.getOrDefault(pair(a, b), 0.0));
        int after = TaskHandlers.intimacyLevel(intimacy.merge(pair(a, b), v, Double::sum));
        if (after > before) {
            push(a, PUSH_INTIMACY_LEVEL, Json.obj("userId", b, "level", after));
            push(b, PUSH_INTIMACY_LEVEL, Json.obj("userId", a, "level", after));
        }
    }

    public double intimacy(long a, long b) {
        return intimacy.getOrDefault(pair(a, b), 0.0);
    }

    /** One entry of an intimacy rank: the pair (man and woman when they are), its intimacy and place. */
    public Map<String, Object> pairJson(long a, long b, double intimacy, int rank) {
        User ua = findUser(a), ub = findUser(b);
        boolean swap = ua != null && ub != null && ua.gender != 1 && ub.gender == 1;
        return Json.obj("rank", rank, "maleUser", userJson(swap ? ub : ua), "femaleUser", userJson(swap ? ua : ub),
                "intimacy", Math.round(intimacy), "value", Math.round(intimacy));
    }

    // ---- events (tasks count them)

    /** Whether from has sent to a heartbeat. */
    public boolean heartbeatSent(long from, long to) {
        return heartbeats.getOrDefault(from, Map.of()).containsKey(to);
    }

    public void event(long userId, String kind) {
        events.add(new Object[]{userId, kind, now()});
        onEvent.accept(userId, kind);
    }

    public long countToday(long userId, String kind) {
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return events.stream().filter(e -> (Long) e[0] == userId && e[1].equals(kind) && (Long) e[2] >= start).count();
    }

    // ---- notices and IM relay

    public Notice notify(long userId, int type, String title, String text, Object data) {
        Notice n = new Notice();
        n.id = nextId();
        n.userId = userId;
        n.type = type;
        n.title = title;
        n.text = text;
        n.data = data;
        n.time = now();
        notices.add(n);
        // Moments' likes, comments and replies reach the interaction messages (MomentHandlers); the rest the notices.
        if (type != 7) {
            push(userId, NOTICE_RICH_TEXT, Json.obj("time", n.time, "data", Json.obj("content", text)));
        }
        return n;
    }

    /** The sender of server pushes on the IM relay. */
    public static final long SYSTEM = 0;
    /** Push types the app keeps as notices (NotifyManager): a visit, a rich-text notice. */
    public static final int NOTICE_VISIT = 1023, NOTICE_RICH_TEXT = 1001000;
    /** Push types of the app's receiver (app.notice.ServerPushReceiver). */
    public static final int PUSH_INTERACTION = 1101, PUSH_SYSTEM_NOTICE = 1102, PUSH_EGG_REWARD = 1103,
            PUSH_LEVEL = 1104, PUSH_CHARM_LEVEL = 1105, PUSH_INTIMACY_LEVEL = 1107;

    /**
     * A server push to one user: a custom IM message from SYSTEM on the relay, described "push",
     * whose data is {type, content} (content: the push's JSON text).
     */
    public void push(long userId, int type, Object content) {
        relay(SYSTEM, userId, null, "custom", Json.obj("description", "push",
                "data", Json.write(Json.obj("type", type, "content", Json.write(content)))));
    }

    /** A push to every user. */
    public void pushAll(int type, Object content) {
        for (User u : users.values()) {
            push(u.id, type, content);
        }
    }

    /** A like, comment or reply on a user's moment, for their interaction messages. */
    public void interact(long userId, User from, long momentId, String content) {
        push(userId, PUSH_INTERACTION, Json.obj("time", now(), "nickName", from.nickName, "portrait", from.portrait,
                "content", content, "momentId", momentId));
    }

    /**
     * The key of an IM group: a group id whose trailing number names a family (however the client
     * spells the prefix) is that family's group "family-<id>"; any other id is its own key.
     */
    public String groupKey(String groupId) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,18})$").matcher(groupId);
        if (m.find() && familyExists.test(Long.parseLong(m.group(1)))) {
            return "family-" + m.group(1);
        }
        return groupId;
    }

    public Set<Long> members(String groupId) {
        return groups.computeIfAbsent(groupKey(groupId), k -> new LinkedHashSet<>());
    }

    public Msg relay(long from, Long to, String groupId, String type, Object payload) {
        Msg m = new Msg();
        m.msgId = nextId();
        m.from = from;
        m.to = to == null ? 0 : to;
        m.groupId = groupId;
        m.type = type;
        m.payload = payload;
        m.time = now();
        messages.add(m);
        return m;
    }

    // ---- paging

    /** Page by number (1-based) and size. */
    public static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int size = pageSize <= 0 ? 20 : pageSize;
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Page after an id: the items that follow the one with lastId (all from the start when null). */
    public static <T> List<T> after(List<T> all, Long lastId, int pageSize, ToLongFunction<T> id) {
        int start = 0;
        if (lastId != null && lastId > 0) {
            for (int k = 0; k < all.size(); k++) {
                if (id.applyAsLong(all.get(k)) == lastId) {
                    start = k + 1;
                    break;
                }
            }
        }
        int size = pageSize <= 0 ? 20 : pageSize;
        return start >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(start, Math.min(all.size(), start + size)));
    }

    public static <T> List<T> newestFirst(List<T> all, ToLongFunction<T> time) {
        List<T> l = new ArrayList<>(all);
        l.sort(Comparator.comparingLong(time).reversed());
        return l;
    }

    public static <T, R> List<R> map(List<T> l, Function<T, R> f) {
        List<R> out = new ArrayList<>();
        for (T t : l) {
            out.add(f.apply(t));
        }
        return out;
    }
}
