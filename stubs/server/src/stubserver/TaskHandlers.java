/*
 * Stand-in for the app's backend server: daily sign-in, daily tasks, invitation codes, ranks and
 * intimacy computed from what happened (gifts, messages), levels and medals, real-person and
 * real-name certification (submissions it records and checks itself), and the voice room's
 * config and exit.
 */
package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TaskHandlers {
    /**
     * Tasks: id (also the task type, which picks the screen the app opens for it: 17 the album, 16
     * the voice intro, 18 the profile's monologue), kind counted in Store.events, target, period
     * (1 once for new users, 2 daily), title, reward in income points (reward item id 2).
     */
    static final Object[][] TASKS = {{17, "album", 1, 1, "Upload a photo to your album", 20L},
            {16, "voice", 1, 1, "Record your voice intro", 20L}, {18, "monologue", 1, 1, "Write your monologue", 20L}};
    static final long POINTS_ITEM = 2;
    /** The push that tells a user a task of theirs reached its target (read by the app's TaskCenter). */
    static final int PUSH_TASK_DONE = 1017;
    static final int SIGN_CYCLE = 7;

    private final Store s;
    /** Sign-in days per user. */
    private final Map<Long, List<LocalDate>> signs = new HashMap<>();
    /** Task rewards claimed: "userId:taskId:date". */
    private final Set<String> claimed = new LinkedHashSet<>();
    private final List<Map<String, Object>> certifications = new ArrayList<>();
    /** Face checks opened by /real_person/request, by certifyId. */
    private final Map<Long, Map<String, Object>> faceChecks = new HashMap<>();
    private final List<Map<String, Object>> bindAudits = new ArrayList<>();
    private final Map<Long, Set<Long>> rooms = new HashMap<>();

    TaskHandlers(Store s) {
        this.s = s;
        s.onEvent = this::progressed;
    }

    void register(StubServer srv) {
        srv.route("/api/user/sign/info", r -> signInfo(r.me()));
        srv.route("/api/user/sign/sign_in", this::signIn);
        srv.route("/api/user/task/v2/list", r -> Json.obj("tasks", tasks(r.me())));
        srv.route("/api/user/task/v2/get", r -> task(r.me(), taskDef(r.lng("taskId"))));
        srv.route("/api/user/task/v2/reward", this::claim);
        srv.route("/api/task/redpacket/status", r -> {
            for (Object[] t : TASKS) {
                if (progress(r.me(), t) >= (Integer) t[2] && !claimed.contains(claimKey(r.me(), t))) {
                    return true;
                }
            }
            return false;
        });
        srv.route("/api/user/invitation/info", this::invitationInfo);
        srv.route("/api/user/invitation/list", r -> Json.obj("list", Store.map(Store.after(invited(r.me().id), r.optLong("lastId"),
                r.num("pageSize", 20), u -> u.id), u -> Json.obj("id", u.id, "user", s.userJson(u), "time", u.created))));
        srv.route("/api/user/invitation/bind", this::bindCode);
        srv.route("/api/user/invitation/bind_info", r -> {
            Store.User inviter = r.me().invitedBy == null ? null : s.findUser(r.me().invitedBy);
            return Json.obj("userId", inviter == null ? null : inviter.id, "user", s.userJson(inviter),
                    "code", inviter == null ? null : inviter.inviteCode);
        });
        srv.route("/api/user/invitation/bind_list", r -> Json.obj("list", Store.page(bindApplications(r.me()), r.num("pageNo", 1),
                r.num("pageSize", 20))));
        srv.route("/api/user/invitation/user_info", r -> Json.obj("code", r.me().inviteCode, "needBind", r.me().invitedBy == null,
                "user", s.userJson(r.me())));
        srv.route("/api/user/invitation/link", r -> s.base() + "/page/invite?code=" + r.me().inviteCode);
        srv.route("/api/user/invitation/rank", this::inviteRank);
        srv.route("/api/user/invitation/bind_audit", r -> {
            // The code of an audit is the inviter's user ID; the audit stays pending (state 0): nothing reviews it here.
            Map<String, Object> m = Json.obj("id", s.nextId(), "userId", r.me().id, "bindType", r.num("bindType", 0),
                    "code", r.str("code"), "inviterId", s.user(r.lng("code")).id, "picUrl", r.str("picUrl", ""), "state", 0, "time", s.now());
            bindAudits.add(m);
            return m;
        });
        srv.route("/api/rank/wealth", r -> rank(r, "wealth"));
        srv.route("/api/rank/charm", r -> rank(r, "charm"));
        srv.route("/api/rank/intimacy", r -> rank(r, "intimacy"));
        srv.route("/api/user/intimacy/rank_list", r -> rank(r, "intimacy"));
        srv.route("/api/user/intimacy/guard_others", r -> guards(r, r.me().id, true));
        srv.route("/api/user/guard/list", r -> guards(r, r.lngOf(r.me().id, "userId"), false));
        srv.route("/api/user/intimacy/guard_self", r -> guards(r, r.lngOf(r.me().id, "userId"), false));
        srv.route("/api/user/intimacy/show_guard", this::showGuard);
        srv.route("/api/user/intimacy/payout", this::payout);
        srv.route("/api/user/intimacy/level_config", r -> Json.obj("levels", Store.map(List.of(ConfigData.INTIMACY_LEVELS),
                l -> Json.obj("level", l[0], "name", l[1], "intimacy", l[2]))));
        srv.route("/api/user/level/info", r -> {
            // type 0: the caller's level (wealth), 1 wealth, 2 charm.
            Store.User me = r.me();
            return s.levelInfo(r.num("type", 0) == 2 ? me.charmExp : me.wealthExp);
        });
        srv.route("/api/hall/activity/register/info", r -> registerActivity(r.me()));
        srv.route("/api/hall/activity/register/award", this::registerAward);
        srv.route("/api/hall/welfare/config", r -> Json.obj("switch", true, "signOpen", true, "tasks", TASKS.length));
        srv.route("/api/hall/activity/gift_sale", r -> Json.obj("state", 2, "url", s.base() + "/page/gift-sale"));
        srv.route("/api/user/charm/configs", r -> Json.obj("configs", ConfigData.levelTable(), "exps", ConfigData.levelTable()));
        srv.route("/api/user/level/configs", r -> Json.obj("configs", ConfigData.levelTable(), "exps", ConfigData.levelTable()));
        srv.route("/api/user/medal/list", r -> {
            Map<String, Object> wall = medals(s.user(r.lngOf(r.me().id, "userId")));
            ((List<?>) wall.get("medals")).removeIf(m -> !(Boolean) ((Map<?, ?>) m).get("obtained"));
            return wall;
        });
        srv.route("/api/user/certify/reward", r -> Json.obj(
                "certifyItem", Json.obj("text", certifyText(certifyState(r.me(), "realName"), "Real-name check")),
                "realPersonItem", Json.obj("text", certifyText(certifyState(r.me(), "realPerson"), "Real-person check"))));
        srv.route("/api/user/medal/wall", r -> medals(s.user(r.lngOf(r.me().id, "userId"))));
        srv.route("/api/user/certify/state", r -> certifyState(r.me(), "realName"));
        srv.route("/api/user/certify/real_person/state", r -> certifyState(r.me(), "realPerson"));
        srv.route("/api/user/certify/type", r -> {
            boolean face = r.num("type", 1) == 1 && s.faceCertify;
            return Json.obj("type", r.num("type", 1), "artificial", !face, "face", face);
        });
        srv.route("/api/user/certify/real_person/request", r -> {
            long certifyId = s.nextId();
            faceChecks.put(certifyId, Json.obj("userId", r.me().id, "metaInfo", r.str("metaInfo", ""), "passed", false));
            return Json.obj("certifyId", String.valueOf(certifyId));
        });
        // Aliyun's cloud side of a face check: the check this device opened, by the same user.
        srv.route("/aliyun/face/verify", r -> {
            Map<String, Object> check = faceChecks.get(r.lng("certifyId"));
            // Unlike Aliyun's face verification, which judges a captured face, this stub passes a
            // check on matching data alone: the certifyId must exist, the caller must be the user
            // who opened it, and metaInfo must equal what /real_person/request stored. No image is
            // examined, and a failed call leaves an earlier pass of the same check in place.
            boolean ok = check != null && check.get("userId").equals(r.me().id) && check.get("metaInfo").equals(r.str("metaInfo", ""));
            if (ok) {
                check.put("passed", true);
            }
            return Json.obj("code", ok ? 1000 : 2006);
        });
        srv.route("/api/user/certify/real_person/result", r -> {
            Map<String, Object> check = faceChecks.get(r.lng("certifyId"));
            boolean ok = check != null && check.get("userId").equals(r.me().id) && (Boolean) check.get("passed");
            if (ok) {
                r.me().realPerson = true;
            }
            return submit(r.me(), "realPerson", ok, ok ? null : "face check not passed", "face " + r.lng("certifyId"));
        });
        srv.route("/api/user/certify/real_person/submit", this::realPerson);
        srv.route("/api/user/certify/real_person/check", r -> r.me().realPerson);
        srv.route("/api/user/certify/submit", this::realName);
        srv.route("/api/user/certify/manual", this::realName);
        srv.route("/api/lantaren/config", r -> Json.obj("maxSeats", 8, "luckyGiftMinLottery", 10, "rooms", rooms.size(),
                "giftIds", new ArrayList<>(s.gifts.keySet())));
        srv.route("/api/lantaren/enter", r -> {
            long roomId = r.lng("roomId");
            rooms.computeIfAbsent(roomId, k -> new LinkedHashSet<>()).add(r.me().id);
            return Json.obj("roomId", roomId, "members", rooms.get(roomId).size());
        });
        srv.route("/api/lantaren/exit", r -> {
            long roomId = r.lng("roomId");
            Set<Long> in = rooms.getOrDefault(roomId, new LinkedHashSet<>());
            boolean was = in.remove(r.me().id);
            if (in.isEmpty()) {
                rooms.remove(roomId);
            }
            return Json.obj("roomId", roomId, "exited", was, "members", in.size());
        });
    }

    // ---- new-user activity

    static final int NEW_USER_DAYS = 7;

    /** Income points of the new-user award. */
    static final long REGISTER_POINTS = 100;

    /** The app reads a reward's id as the item (2: income points, shown as money), as the tasks give it. */
    private List<Object> registerRewards() {
        return List.of(Json.obj("id", POINTS_ITEM, "num", REGISTER_POINTS));
    }

    /** Open for a week after registration; the award is claimed once. */
    private Object registerActivity(Store.User u) {
        boolean open = s.now() - u.created < NEW_USER_DAYS * 86_400_000L;
        return Json.obj("activity", Json.obj("open", open, "award", claimed.contains(u.id + ":register"), "image", 0,
                "rewards", registerRewards()));
    }

    private Object registerAward(Req r) {
        Store.User me = r.me();
        if (s.now() - me.created >= NEW_USER_DAYS * 86_400_000L) {
            throw new ApiError(1045, "activity over");
        }
        if (!claimed.add(me.id + ":register")) {
            throw new ApiError(1042, "already claimed");
        }
        s.addCoins(me, Store.POINTS, REGISTER_POINTS, "new-user award");
        return Json.obj("rewards", registerRewards());
    }

    // ---- sign-in

    /** Consecutive sign-in days up to today (or yesterday when not yet signed today), within the cycle. */
    private int streak(long userId) {
        List<LocalDate> days = signs.getOrDefault(userId, List.of());
        LocalDate d = LocalDate.now();
        if (!days.contains(d)) {
            d = d.minusDays(1);
        }
        int n = 0;
        while (days.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n == 0 ? 0 : (n - 1) % SIGN_CYCLE + 1;
    }

    /** Day n of the cycle gives n of the cheapest gift, day 7 the next gift. */
    private Object[] signReward(int day) {
        List<Store.Gift> gifts = new ArrayList<>(s.gifts.values());
        gifts.sort((a, b) -> Long.compare(a.price, b.price));
        Store.Gift g = day == SIGN_CYCLE ? gifts.get(1) : gifts.get(0);
        return new Object[]{g, day == SIGN_CYCLE ? 1L : (long) day};
    }

    private Object signInfo(Store.User u) {
        List<Object> configs = new ArrayList<>();
        for (int day = 1; day <= SIGN_CYCLE; day++) {
            Object[] rw = signReward(day);
            Store.Gift g = (Store.Gift) rw[0];
            configs.add(Json.obj("count", day, "reward", List.of(Json.obj("type", 1, "id", g.id, "num", rw[1],
                    "desc", g.name + " x" + rw[1], "icon", ""))));
        }
        return Json.obj("configs", configs, "signCount", streak(u.id),
                "isTodaySigned", signs.getOrDefault(u.id, List.of()).contains(LocalDate.now()), "isFuncOpen", true);
    }

    private Object signIn(Req r) {
        Store.User me = r.me();
        List<LocalDate> days = signs.computeIfAbsent(me.id, k -> new ArrayList<>());
        if (days.contains(LocalDate.now())) {
            throw new ApiError(1040, "already signed in today");
        }
        days.add(LocalDate.now());
        s.event(me.id, "sign");
        int day = streak(me.id);
        Object[] rw = signReward(day);
        Store.Gift g = (Store.Gift) rw[0];
        s.addToBag(me.id, g.id, (Long) rw[1], "sign-in day " + day);
        return Json.obj("signCount", day, "rewards", List.of(Json.obj("type", 1, "id", g.id, "num", rw[1], "desc", g.name + " x" + rw[1])));
    }

    // ---- tasks

    private long progress(Store.User u, Object[] t) {
        String kind = (String) t[1];
        return (Integer) t[3] == 2 ? s.countToday(u.id, kind)
                : s.events.stream().filter(e -> (Long) e[0] == u.id && e[1].equals(kind)).count();
    }

    private String claimKey(Store.User u, Object[] t) {
        return u.id + ":" + t[0] + ((Integer) t[3] == 2 ? ":" + LocalDate.now() : "");
    }

    private Map<String, Object> reward(Object[] t) {
        return Json.obj("id", POINTS_ITEM, "num", t[5], "type", 2, "item", Json.obj("id", POINTS_ITEM, "num", t[5], "max", t[5]));
    }

    private Map<String, Object> task(Store.User u, Object[] t) {
        Map<String, Object> reward = reward(t);
        return Json.obj("taskInfo", Json.obj("id", t[0], "type", t[0], "title", t[4], "content", t[4], "target", t[2],
                "period", t[3], "rewardV2", reward), "completeValue", Math.min(progress(u, t), (Integer) t[2]),
                "deadline", (Integer) t[3] == 2 ? LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() : -1,
                "rewardState", claimed.contains(claimKey(u, t)) ? 1 : 0, "rewardNum", t[5]);
    }

    private List<Object> tasks(Store.User u) {
        List<Object> out = new ArrayList<>();
        for (Object[] t : TASKS) {
            out.add(task(u, t));
        }
        return out;
    }

    /** Pushes each task of the event's kind that the event brought to its target. */
    private void progressed(long userId, String kind) {
        Store.User u = s.findUser(userId);
        for (Object[] t : TASKS) {
            if (u != null && t[1].equals(kind) && progress(u, t) == (Integer) t[2]) {
                s.push(userId, PUSH_TASK_DONE, Json.obj("data", Json.obj("taskInfo", task(u, t).get("taskInfo"), "rewardNum", t[5])));
            }
        }
    }

    private Object[] taskDef(long id) {
        for (Object[] t : TASKS) {
            if (((Integer) t[0]) == id) {
                return t;
            }
        }
        throw ApiError.notFound("task " + id);
    }

    /** Claims a finished task's reward once (daily tasks once a day): income points. */
    private Object claim(Req r) {
        Store.User me = r.me();
        Object[] t = taskDef(r.lngOf(-1, "taskId", "id"));
        if (progress(me, t) < (Integer) t[2]) {
            throw new ApiError(1041, "task not finished");
        }
        if (!claimed.add(claimKey(me, t))) {
            throw new ApiError(1042, "already claimed");
        }
        s.addCoins(me, Store.POINTS, (Long) t[5], "task " + t[4]);
        return reward(t);
    }

    // ---- invitations

    private List<Store.User> invited(long id) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (Long.valueOf(id).equals(u.invitedBy)) {
                out.add(u);
            }
        }
        return out;
    }

    /**
     * The bind applications a user handed in, as the records page reads them: the code bound
     * (state 1) and the audits with their picture (state 0 pending), each with the inviter.
     */
    private List<Object> bindApplications(Store.User me) {
        List<Object> out = new ArrayList<>();
        if (me.invitedBy != null) {
            out.add(bindApplication(s.findUser(me.invitedBy), 1, null));
        }
        for (Map<String, Object> a : bindAudits) {
            if (a.get("userId").equals(me.id)) {
                out.add(bindApplication(s.findUser((Long) a.get("inviterId")), (Integer) a.get("state"), a.get("picUrl")));
            }
        }
        return out;
    }

    private static Map<String, Object> bindApplication(Store.User inviter, int state, Object picUrl) {
        return Json.obj("userId", inviter == null ? 0 : inviter.id, "nickname", inviter == null ? null : inviter.nickName,
                "avatar", inviter == null ? null : inviter.portrait, "status", state, "statusStr", state == 1 ? "Bound" : "Pending review",
                "picUrl", picUrl);
    }

    private Object invitationInfo(Req r) {
        Store.User me = r.me();
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<Store.User> all = invited(me.id);
        return Json.obj("code", me.inviteCode, "needBind", me.invitedBy == null, "totalUsers", all.size(),
                "todayUsers", all.stream().filter(u -> u.created >= start).count(),
                "link", s.base() + "/page/invite?code=" + me.inviteCode);
    }

    private Object bindCode(Req r) {
        Store.User me = r.me();
        if (me.invitedBy != null) {
            throw new ApiError(1043, "already bound");
        }
        String code = r.str("code").trim();
        for (Store.User u : s.users.values()) {
            if (u.id != me.id && code.equalsIgnoreCase(u.inviteCode)) {
                if (Long.valueOf(me.id).equals(u.invitedBy)) {
                    throw new ApiError(1044, "cannot bind your own invitee");
                }
                me.invitedBy = u.id;
                return Json.obj("userId", u.id, "user", s.userJson(u));
            }
        }
        throw new ApiError(1005, "invitation code not found");
    }

    // ---- ranks and intimacy

    /** Start of the rank window: type 1 today, 2 this week (7 days), 3 this month (30 days), else all time. */
    private long since(int type) {
        LocalDate today = LocalDate.now();
        LocalDate from = type == 1 ? today : type == 2 ? today.minusDays(6) : type == 3 ? today.minusDays(29) : null;
        return from == null ? 0 : from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private Object rank(Req r, String kind) {
        long since = since(r.num("type", 0));
        Map<String, Long> score = new LinkedHashMap<>();
        Map<String, Store.GiftLog> biggest = new HashMap<>();
        for (Store.GiftLog l : s.giftLogs) {
            if (l.time >= since) {
                String key = kind.equals("wealth") ? String.valueOf(l.from) : kind.equals("charm") ? String.valueOf(l.to) : Store.pair(l.from, l.to);
                score.merge(key, l.value, Long::sum);
                biggest.merge(key, l, (a, b) -> b.value >= a.value ? b : a);
            }
        }
        List<String> keys = new ArrayList<>(score.keySet());
        keys.sort((a, b) -> Long.compare(score.get(b), score.get(a)));
        List<Object> list = new ArrayList<>();
        for (String k : keys) {
            String[] ids = k.split(":");
            Store.User u = s.findUser(Long.parseLong(ids[0]));
            Store.User t = ids.length > 1 ? s.findUser(Long.parseLong(ids[1])) : null;
            if (u != null && (ids.length == 1 || t != null)) {
                Store.GiftLog top = biggest.get(k);
                Map<String, Object> item = t == null ? Json.obj("rank", list.size() + 1, "user", s.userJson(u), "value", score.get(k),
                        "voice", Json.obj("url", u.voiceUrl, "duration", u.voiceDuration))
                        : s.pairJson(u.id, t.id, s.intimacy(u.id, t.id), list.size() + 1);
                item.put("gift", s.giftJson(s.gift(top.giftId)));
                item.put("time", top.time);
                if (t != null) {
                    item.put("user", s.userJson(u));
                }
                list.add(item);
            }
        }
        return Json.obj("list", Store.page(list, r.num("pageNo", r.num("page", 1)), r.num("pageSize", 50)));
    }

    /** Guards: the users someone sends gifts to (others) or who send gifts to someone (self), by value. */
    private Object guards(Req r, long userId, boolean others) {
        Map<Long, Long> value = new LinkedHashMap<>();
        for (Store.GiftLog l : s.giftLogs) {
            if (others ? l.from == userId : l.to == userId) {
                value.merge(others ? l.to : l.from, l.value, Long::sum);
            }
        }
        List<Long> ids = new ArrayList<>(value.keySet());
        ids.sort((a, b) -> Long.compare(value.get(b), value.get(a)));
        List<Object> page = Store.map(Store.page(ids, r.num("pageNo", 1), r.num("pageSize", 20)), id -> {
            double v = s.intimacy(userId, id);
            long first = s.giftLogs.stream().filter(l -> l.from == (others ? userId : id) && l.to == (others ? id : userId))
                    .mapToLong(l -> l.time).min().orElse(s.now());
            int level = intimacyLevel(v);
            return Json.obj("user", s.userJson(s.findUser(id)), "value", value.get(id), "intimacy", Json.obj("value", v), "rank", ids.indexOf(id) + 1,
                    "level", level, "guardInfo", Json.obj("intimacy", Math.round(v), "guardLevel",
                            Json.obj("level", level, "title", ConfigData.INTIMACY_LEVELS[Math.max(0, level - 1)][1]),
                            "levelInfo", Json.obj("level", level, "title", ConfigData.INTIMACY_LEVELS[Math.max(0, level - 1)][1]),
                            "days", String.valueOf((s.now() - first) / 86_400_000L + 1)));
        });
        return Json.obj("list", page, "guards", page, "items", page, "total", ids.size());
    }

    static int intimacyLevel(double v) {
        int level = 0;
        for (Object[] l : ConfigData.INTIMACY_LEVELS) {
            if (v >= (Double) l[2]) {
                level = (Integer) l[0];
            }
        }
        return level;
    }

    /** The top guard of a user: who sent them the most. */
    private Object showGuard(Req r) {
        long userId = r.lngOf(r.me().id, "userId");
        Map<Long, Long> value = new HashMap<>();
        for (Store.GiftLog l : s.giftLogs) {
            if (l.to == userId) {
                value.merge(l.from, l.value, Long::sum);
            }
        }
        Long top = value.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
        return Json.obj("userId", userId, "guard", top == null ? null : s.userJson(s.findUser(top)),
                "value", top == null ? 0 : value.get(top), "showGuard", top != null);
    }

    /** Intimacy between the caller and a user, its level and what the next level needs. */
    private Object payout(Req r) {
        long other = r.lng("userId");
        double v = s.intimacy(r.me().id, other);
        int level = intimacyLevel(v);
        Double next = null;
        for (Object[] l : ConfigData.INTIMACY_LEVELS) {
            if ((Integer) l[0] == level + 1) {
                next = (Double) l[2];
            }
        }
        return Json.obj("userId", other, "intimacy", v, "level", level, "next", next, "lack", next == null ? 0 : next - v);
    }

    /** Inviters ranked by their invitation income (a share of what their invitees earned). */
    private Object inviteRank(Req r) {
        Map<Long, Long> count = new HashMap<>();
        for (Store.CoinLog l : s.coinLogs) {
            Store.User earner = s.findUser(l.userId);
            if (earner != null && earner.invitedBy != null && l.type == Store.POINTS && l.amount > 0) {
                count.merge(earner.invitedBy, Math.round(l.amount * WalletHandlers.INVITE_SHARE), Long::sum);
            }
        }
        List<Long> ids = new ArrayList<>(count.keySet());
        ids.sort((a, b) -> Long.compare(count.get(b), count.get(a)));
        List<Object> list = new ArrayList<>();
        for (long id : ids) {
            if (s.findUser(id) != null) {
                Store.User u = s.findUser(id);
                list.add(Json.obj("rank", list.size() + 1, "avatar", u.portrait, "nickname", u.nickName, "reward", count.get(id)));
            }
        }
        return Json.obj("list", Store.page(list, r.num("pageNo", 1), r.num("pageSize", 20)));
    }

    private Map<String, Object> medals(Store.User u) {
        long sent = s.giftLogs.stream().filter(l -> l.from == u.id).count();
        long fans = s.users.values().stream().filter(x -> x.follows.contains(u.id)).count();
        Object[][] defs = {{1, "First gift", sent > 0}, {2, "Popular", fans >= 10}, {3, "Generous", Store.level(u.wealthExp) >= 3},
                {4, "Charming", Store.level(u.charmExp) >= 3}, {5, "Certified", u.certified && u.realPerson}, {6, "VIP", u.vip()}};
        List<Object> medals = new ArrayList<>();
        int got = 0;
        for (Object[] d : defs) {
            medals.add(Json.obj("id", d[0], "medal", Json.obj("id", d[0], "name", d[1], "icon", s.base() + "/static/medal-" + d[0] + ".png"),
                    "obtained", d[2]));
            got += (Boolean) d[2] ? 1 : 0;
        }
        return Json.obj("medals", medals, "totalCount", defs.length, "obtainedCount", got, "total", got);
    }

    // ---- certification

    /** State: -1 none or refused (the app lets the user hand in again), 0 pending, 1 passed (the latest submission of that kind). */
    private Map<String, Object> certifyState(Store.User u, String kind) {
        Map<String, Object> last = null;
        for (Map<String, Object> c : certifications) {
            if (c.get("userId").equals(u.id) && c.get("kind").equals(kind)) {
                last = c;
            }
        }
        return Json.obj("state", last == null ? -1 : last.get("state"), "certifyId", last == null ? null : last.get("certifyId"),
                "reason", last == null ? null : last.get("reason"), "artificial", true);
    }

    private Map<String, Object> submit(Store.User u, String kind, boolean pass, String reason, Object data) {
        Map<String, Object> c = Json.obj("certifyId", s.nextId(), "userId", u.id, "kind", kind, "state", pass ? 1 : -1,
                "reason", reason, "data", data, "time", s.now());
        certifications.add(c);
        StubServer.log("certification recorded: " + Json.write(c));
        return c;
    }

    private static String certifyText(Map<String, Object> state, String what) {
        String[] states = {"not submitted", "pending", "passed"};
        return what + ": " + (state.get("reason") != null ? "failed" : states[((Number) state.get("state")).intValue() + 1]);
    }

    /** Real-person check: the photo must be a file uploaded to this server by the same user. */
    private Object realPerson(Req r) {
        Store.User me = r.me();
        String url = r.str("image", r.str("url", r.str("path", "")));
        String key = url.contains("/files/") ? url.substring(url.indexOf("/files/") + 7) : "";
        Store.Upload up = s.uploads.get(key);
        boolean ok = up != null && up.owner == me.id && up.bytes != null && up.bytes.length > 0;
        if (ok) {
            me.realPerson = true;
        }
        return submit(me, "realPerson", ok, ok ? null : "photo not uploaded", url);
    }

    /** Real-name check: a name and an 18-character ID number with a valid check digit. */
    private Object realName(Req r) {
        Store.User me = r.me();
        String name = r.str("realName", "").trim();
        String id = r.str("idNumber", "").trim().toUpperCase();
        boolean ok = !name.isEmpty() && idValid(id);
        if (ok) {
            me.certified = true;
            me.realName = name;
        }
        return submit(me, "realName", ok, ok ? null : "name or ID number not valid",
                Json.obj("realName", name, "idFrontUrl", r.str("idFrontUrl", ""), "idBackUrl", r.str("idBackUrl", "")));
    }

    static boolean idValid(String id) {
        if (!id.matches("[0-9]{17}[0-9X]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) {
            sum += (id.charAt(k) - '0') * w[k];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
