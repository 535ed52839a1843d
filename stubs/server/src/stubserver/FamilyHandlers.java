/*
 * Stand-in for the app's backend server: families. Create, search, detail, join and apply
 * (with approval), members and roles (0 owner, 1 manager, 2 member), mute, kick, transfer,
 * notice, daily sign-in, family gifts and ranks computed from gifts and intimacy.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps families in memory, keyed by id in insertion order, along with a list of pending
 * applications, and wires the Store's familyExists and familyOf callbacks to them. register maps
 * each API path to a handler, and every handler looks up its family from familyId, id or guildId
 * or fails with not-found. Members join through enter, which rejects anyone already in a family or
 * a family at 200 members, adds them to the family's IM group and drops their pending
 * applications. Members leave through leave. A lower role number ranks higher, so a role check
 * passes at or below the required number. Family exp grows by 10 per daily sign-in and by each
 * gift's value.
 */
final class FamilyHandlers {
    static final int OWNER = 0, MANAGER = 1, MEMBER = 2;
    static final int MAX_MEMBERS = 200;

    static final class Family {
        long id, created, exp;
        String name, cover, desc = "", notice = "";
        boolean joinable = true, visitorAllowed = true, needApproval = true;
        final Map<Long, Integer> roles = new LinkedHashMap<>();
        final Map<Long, Long> joinedAt = new HashMap<>();
        final Map<Long, Long> mutedUntil = new HashMap<>();
        final Map<LocalDate, Set<Long>> signIns = new HashMap<>();
        final Set<Long> visitors = new LinkedHashSet<>();

        /** The family's IM group as the app names it (IdUtil.toGroupId): messages relayed to it reach its chat. */
        String groupId() {
            return "family" + id;
        }
    }

    static final class Apply {
        long id, familyId, userId, time;
        String context;
    }

    private final Store s;
    private final Map<Long, Family> families = new LinkedHashMap<>();
    private final List<Apply> applies = new ArrayList<>();

    FamilyHandlers(Store s) {
        this.s = s;
        s.familyExists = families::containsKey;
        s.familyOf = id -> {
            Family f = familyOf(id);
            return f == null ? null : f.id;
        };
    }

    void register(StubServer srv) {
        srv.route("/api/family/create", this::create);
        srv.route("/api/family/search", this::search);
        srv.route("/api/family/list", r -> search(r).get("list"));
        srv.route("/api/family/detail", r -> detail(family(r), r.me()));
        srv.route("/api/family/info", r -> detail(family(r), r.me()));
        srv.route("/api/family/modify", this::modify);
        srv.route("/api/family/join", this::join);
        srv.route("/api/family/apply", this::apply);
        srv.route("/api/family/apply/list", this::applyList);
        srv.route("/api/family/apply/agree", r -> decide(r, true));
        srv.route("/api/family/apply/ignore", r -> decide(r, false));
        srv.route("/api/family/visit/apply", r -> {
            Family f = family(r);
            if (!f.visitorAllowed) {
                throw new ApiError(403, "family closed to visitors");
            }
            f.visitors.add(r.me().id);
            return Json.obj("groupId", f.groupId());
        });
        srv.route("/api/family/quit", this::quit);
        srv.route("/api/family/member/list", this::members);
        srv.route("/api/family/admin/list", r -> {
            Family f = family(r);
            List<Long> admins = new ArrayList<>();
            f.roles.forEach((id, role) -> {
                if (role <= MANAGER) {
                    admins.add(id);
                }
            });
            return Json.obj("items", Store.map(Store.page(admins, r.num("pageNo", r.num("page", 1)), r.num("pageSize", 20)),
                    id -> member(f, id)));
        });
        srv.route("/api/family/role", r -> {
            Family f = family(r);
            return Json.obj("familyId", f.id, "role", f.roles.get(r.me().id));
        });
        srv.route("/api/family/member/kick", r -> manage(r, (f, target) -> {
            leave(f, target);
            s.notify(target, 6, "family", "You were removed from " + f.name, Json.obj("familyId", f.id));
        }, false));
        srv.route("/api/family/member/mute", r -> manage(r, (f, target) -> {
            long ms = r.lng("duration", 3600_000L);
            if (ms <= 0) {
                f.mutedUntil.remove(target);
            } else {
                f.mutedUntil.put(target, s.now() + ms);
            }
        }, false));
                srv.route("/api/family/manager/set", r -> manage(r, (f, target) -> f.roles.put(target, MANAGER), true));
        srv.route("/api/family/manager/unset", r -> manage(r, (f, target) -> f.roles.put(target, MEMBER), true));
        srv.route("/api/family/transfer", r -> manage(r, (f, target) -> {
            f.roles.put(r.me().id, MEMBER);
            f.roles.put(target, OWNER);
        }, true));
        srv.route("/api/family/notice", r -> {
            Family f = family(r);
            if (r.has("notice")) {
                requireRole(f, r.me().id, MANAGER);
                f.notice = r.str("notice");
                s.relay(r.me().id, null, f.groupId(), "notice", Json.obj("notice", f.notice));
            }
            return Json.obj("familyId", f.id, "notice", f.notice);
        });
        srv.route("/api/family/sign", this::signIn);
        srv.route("/api/family/gift/send", this::sendGift);
        srv.route("/api/family/rank/wealth", r -> rank(r, "wealth"));
        srv.route("/api/family/rank/list", r -> rank(r, "wealth"));
        srv.route("/api/family/rank/charm", r -> rank(r, "charm"));
        srv.route("/api/family/rank/intimacy", r -> rank(r, "intimacy"));
    }

    private Family family(Req r) {
        Family f = families.get(r.lngOf(-1, "familyId", "id", "guildId"));
        if (f == null) {
            throw ApiError.notFound("family");
        }
        return f;
    }

    Family familyOf(long userId) {
        for (Family f : families.values()) {
            if (f.roles.containsKey(userId)) {
                return f;
            }
        }
        return null;
    }

    private void requireRole(Family f, long userId, int atLeast) {
        Integer role = f.roles.get(userId);
        if (role == null || role > atLeast) {
            throw new ApiError(403, "not allowed for your family role");
        }
    }

    private void enter(Family f, long userId, int role) {
        if (familyOf(userId) != null) {
            throw new ApiError(1020, "already in a family");
        }
        if (f.roles.size() >= MAX_MEMBERS) {
            throw new ApiError(1021, "family full");
        }
        f.roles.put(userId, role);
        f.joinedAt.put(userId, s.now());
        s.members(f.groupId()).add(userId);
        applies.removeIf(a -> a.userId == userId);
    }

    private void leave(Family f, long userId) {
        f.roles.remove(userId);
        f.mutedUntil.remove(userId);
        s.members(f.groupId()).remove(userId);
    }

    private Object create(Req r) {
        Store.User me = r.me();
        String name = r.str("name", "").trim();
        if (name.isEmpty()) {
            throw ApiError.bad("name empty");
        }
        for (Family f : families.values()) {
            if (f.name.equalsIgnoreCase(name)) {
                throw new ApiError(1022, "name taken");
            }
        }
        Family f = new Family();
        f.id = s.nextId();
        f.name = name;
        f.cover = r.str("cover", "");
        f.desc = r.str("desc", "");
        f.created = s.now();
        families.put(f.id, f);
        enter(f, me.id, OWNER);
        return Json.obj("id", f.id, "familyId", f.id, "groupId", f.groupId());
    }

    private Object modify(Req r) {
        Family f = family(r);
        requireRole(f, r.me().id, MANAGER);
        if (r.str("name", f.name).isBlank()) {
            throw ApiError.bad("name empty");
        }
        f.name = r.str("name", f.name);
        f.cover = r.str("cover", f.cover);
        f.desc = r.str("desc", f.desc);
        f.joinable = r.bool("joinable", f.joinable);
        f.visitorAllowed = r.bool("visitorAllowed", f.visitorAllowed);
        f.needApproval = r.bool("needApproval", f.needApproval);
        return detail(f, r.me());
    }

    private Map<String, Object> search(Req r) {
        String key = r.str("keyword", r.str("name", "")).trim().toLowerCase();
        List<Family> list = new ArrayList<>();
        for (Family f : families.values()) {
            if (key.isEmpty() || f.name.toLowerCase().contains(key) || String.valueOf(f.id).equals(key)) {
                list.add(f);
            }
        }
        list.sort((a, b) -> Long.compare(b.exp, a.exp));
        return Json.obj("list", Store.map(Store.page(list, r.num("pageNo", r.num("page", 1)), r.num("pageSize", 20)),
                f -> detail(f, r.me())));
    }

    private Map<String, Object> member(Family f, long id) {
        Long muted = f.mutedUntil.get(id);
        return Json.obj("user", s.userJson(s.findUser(id)), "role", f.roles.get(id), "muted", muted != null && muted > s.now(),
                "muteEnd", muted, "joinTime", f.joinedAt.get(id), "selected", muted != null && muted > s.now(),
                "contribution", contribution(f, id), "exp", contribution(f, id));
    }

    private long contribution(Family f, long id) {
        long v = 0;
        for (Store.GiftLog l : s.giftLogs) {
            if (l.from == id && Long.valueOf(f.id).equals(l.familyId)) {
                v += l.value;
            }
        }
        return v;
    }

    Map<String, Object> detail(Family f, Store.User me) {
        Store.User owner = null;
        for (Map.Entry<Long, Integer> e : f.roles.entrySet()) {
            if (e.getValue() == OWNER) {
                owner = s.findUser(e.getKey());
            }
        }
        List<Object> members = new ArrayList<>();
        for (long id : f.roles.keySet()) {
            if (members.size() < 10 && s.findUser(id) != null) {
                members.add(member(f, id));
            }
        }
        Map<String, Object> self = null;
        if (me != null && f.roles.containsKey(me.id)) {
            self = member(f, me.id);
            self.put("signedToday", f.signIns.getOrDefault(LocalDate.now(), Set.of()).contains(me.id));
        }
        int level = Store.level(f.exp);
        return Json.obj("id", f.id, "familyId", f.id, "name", f.name, "desc", f.desc, "notice", f.notice,
                "patriarch", s.userJson(owner), "member", self != null,
                "avatarUrl", f.cover, "cover", f.cover, "groupId", f.groupId(), "memberCount", f.roles.size(),
                "maxMembers", MAX_MEMBERS, "joinable", f.joinable && !f.needApproval, "visitorAllowed", f.visitorAllowed,
                "owner", s.userJson(owner), "members", members, "selfInfo", self, "role", self == null ? null : self.get("role"),
                "expInfo", Json.obj("exp", f.exp, "level", level, "lowLevel", Store.LEVELS[level],
                        "nextExp", Store.LEVELS[Math.min(level + 1, Store.LEVELS.length - 1)], "prestige", "Lv." + level),
                "created", f.created, "applied", me != null && applies.stream().anyMatch(a -> a.familyId == f.id && a.userId == me.id));
    }

    /** Joins directly when the family takes members without approval, else files an application. */
    private Object join(Req r) {
        Family f = family(r);
        if (!f.joinable) {
            throw new ApiError(1023, "family not taking members");
        }
        if (f.needApproval) {
            return apply(r);
        }
        enter(f, r.me().id, MEMBER);
        return detail(f, r.me());
    }

    private Object apply(Req r) {
        Family f = family(r);
        Store.User me = r.me();
        if (familyOf(me.id) != null) {
            throw new ApiError(1020, "already in a family");
        }
        if (applies.stream().anyMatch(a -> a.familyId == f.id && a.userId == me.id)) {
            throw new ApiError(1024, "already applied");
        }
        Apply a = new Apply();
        a.id = s.nextId();
        a.familyId = f.id;
        a.userId = me.id;
        a.context = r.str("context", r.str("content", ""));
        a.time = s.now();
        applies.add(a);
        f.roles.forEach((id, role) -> {
            if (role <= MANAGER) {
                s.notify(id, 6, "family", me.nickName + " applied to join " + f.name
                        + " <a href=\"app://familyApply?id=" + f.id + "\">Review</a>", Json.obj("familyId", f.id, "applyId", a.id));
            }
        });
        return Json.obj("applyId", a.id);
    }

    private Object applyList(Req r) {
        Family f = family(r);
        requireRole(f, r.me().id, MANAGER);
        List<Apply> list = new ArrayList<>();
        for (Apply a : applies) {
            if (a.familyId == f.id) {
                list.add(a);
            }
        }
        return Json.obj("list", Store.map(Store.after(list, r.optLong("lastApplyId") != null ? r.optLong("lastApplyId") : r.optLong("lastId"),
                r.num("pageSize", 20), a -> a.id), a -> Json.obj("id", a.id, "user", s.userJson(s.findUser(a.userId)),
                "applyInfo", a.context, "status", 0, "time", a.time)));
    }

    private Object decide(Req r, boolean agree) {
        Family f = family(r);
        requireRole(f, r.me().id, MANAGER);
        List<Long> ids = r.has("applyIds") ? r.longs("applyIds") : r.longs("ids");
        int done = 0;
        for (Apply a : new ArrayList<>(applies)) {
            if (a.familyId == f.id && ids.contains(a.id)) {
                applies.remove(a);
                if (agree && familyOf(a.userId) == null) {
                    enter(f, a.userId, MEMBER);
                }
                s.notify(a.userId, 6, "family", (agree ? "Joined " : "Not accepted by ") + f.name, Json.obj("familyId", f.id));
                done++;
            }
        }
        return Json.obj("count", done);
    }

    private Object quit(Req r) {
        Family f = family(r);
        long me = r.me().id;
        Integer role = f.roles.get(me);
        if (role == null) {
            throw new ApiError(1025, "not a member");
        }
        leave(f, me);
        if (role == OWNER) {
            // The owner leaving hands the family to the earliest manager, else member; the last one out ends it.
            Long heir = f.roles.entrySet().stream().sorted(Map.Entry.comparingByValue()).map(Map.Entry::getKey).findFirst().orElse(null);
            if (heir == null) {
                s.groups.remove(s.groupKey(f.groupId()));
                families.remove(f.id);
            } else {
                f.roles.put(heir, OWNER);
            }
        }
        return true;
    }

    /** Members sorted by role (sortType 0), by contribution (1) or by join time (2). */
    private Object members(Req r) {
        Family f = family(r);
        List<Long> ids = new ArrayList<>(f.roles.keySet());
        int sort = r.num("sortType", 0);
        ids.sort((a, b) -> sort == 1 ? Long.compare(contribution(f, b), contribution(f, a))
                : sort == 2 ? Long.compare(f.joinedAt.get(a), f.joinedAt.get(b)) : Integer.compare(f.roles.get(a), f.roles.get(b)));
        return Json.obj("members", Store.map(Store.page(ids, r.num("pageNo", r.num("page", 1)), r.num("pageSize", 20)), id -> member(f, id)),
                "total", ids.size());
    }

    private interface Action {
        void apply(Family f, long target);
    }

    /** A manager action on another member; owner-only actions pass ownerOnly. A target must rank below the actor. */
    private Object manage(Req r, Action action, boolean ownerOnly) {
        Family f = family(r);
        long me = r.me().id;
        long target = r.lngOf(-1, "userId", "memberId");
        requireRole(f, me, ownerOnly ? OWNER : MANAGER);
        Integer mine = f.roles.get(me);
        Integer theirs = f.roles.get(target);
        if (theirs == null) {
            throw new ApiError(1025, "not a member");
        }
        if (theirs <= mine) {
            throw new ApiError(403, "target's role is not below yours");
        }
        action.apply(f, target);
        return Json.obj("familyId", f.id, "userId", target, "role", f.roles.get(target));
    }

    private Object signIn(Req r) {
        Family f = family(r);
        Store.User me = r.me();
        if (!f.roles.containsKey(me.id)) {
            throw new ApiError(1025, "not a member");
        }
        if (!f.signIns.computeIfAbsent(LocalDate.now(), k -> new HashSet<>()).add(me.id)) {
            throw new ApiError(1026, "already signed in today");
        }
        f.exp += 10;
        return Json.obj("exp", f.exp, "level", Store.level(f.exp), "signCount", f.signIns.get(LocalDate.now()).size());
    }

    private Object sendGift(Req r) {
        Family f = family(r);
        Store.User me = r.me();
        if (!f.roles.containsKey(me.id) && !f.visitors.contains(me.id)) {
            throw new ApiError(1025, "not a member");
        }
        long giftId = r.lng("giftId");
        long count = r.lng("count", r.lng("giftCount", 1));
        boolean bag = r.bool("fromBag", false);
        List<Object> logs = new ArrayList<>();
        for (long to : r.longs("userIds")) {
            if (!f.roles.containsKey(to)) {
                throw new ApiError(1025, "receiver not a member");
            }
            Store.GiftLog l = s.sendGift(me, to, giftId, count, bag, f.id);
            f.exp += l.value;
            // The family chat's gift card (custom message 1000022, read by GiftSentMessageProvider).
            s.relay(me.id, null, f.groupId(), "custom", Json.obj("data", Json.obj("type", 1000022,
                    "data", Json.obj("giftId", giftId, "giftNum", count, "receiver", to))));
            logs.add(Json.obj("id", l.id, "to", to, "value", l.value));
        }
        return Json.obj("logs", logs, "balance", me.coin(Store.COINS));
    }

    /** Family ranks: wealth (value sent), charm (value received) in the family, intimacy between members. */
    private Object rank(Req r, String kind) {
        Family f = family(r);
        Map<Long, Double> score = new HashMap<>();
        if (kind.equals("intimacy")) {
            List<Long> ids = new ArrayList<>(f.roles.keySet());
            List<Object> pairs = new ArrayList<>();
            for (int a = 0; a < ids.size(); a++) {
                for (int b = a + 1; b < ids.size(); b++) {
                    double v = s.intimacy(ids.get(a), ids.get(b));
                    if (v > 0) {
                        pairs.add(new long[]{ids.get(a), ids.get(b)});
                    }
                }
            }
            pairs.sort((x, y) -> Double.compare(s.intimacy(((long[]) y)[0], ((long[]) y)[1]), s.intimacy(((long[]) x)[0], ((long[]) x)[1])));
            List<Object> list = new ArrayList<>();
            for (Object o : pairs) {
                long[] p = (long[]) o;
                list.add(s.pairJson(p[0], p[1], s.intimacy(p[0], p[1]), list.size() + 1));
            }
            return Json.obj("list", Store.page(list, r.num("pageNo", 1), r.num("pageSize", 20)));
        }
        for (Store.GiftLog l : s.giftLogs) {
            if (Long.valueOf(f.id).equals(l.familyId)) {
                score.merge(kind.equals("wealth") ? l.from : l.to, (double) l.value, Double::sum);
            }
        }
        List<Long> ids = new ArrayList<>(score.keySet());
        ids.sort((a, b) -> Double.compare(score.get(b), score.get(a)));
        List<Object> items = new ArrayList<>();
        for (int k = 0; k < ids.size(); k++) {
            long last = 0;
            for (Store.GiftLog l : s.giftLogs) {
                if (Long.valueOf(f.id).equals(l.familyId) && (kind.equals("wealth") ? l.from : l.to) == ids.get(k)) {
                    last = l.time;
                }
            }
            items.add(Json.obj("rank", k + 1, "user", s.userJson(s.findUser(ids.get(k))), "value", score.get(ids.get(k)).longValue(),
                    "count", score.get(ids.get(k)).longValue(), "time", last));
        }
        List<Object> page = Store.page(items, r.num("pageNo", r.num("page", 1)), r.num("pageSize", 20));
        return Json.obj("list", page, "items", page);
    }
}
