/*
 * Stand-in for the app's backend server: profiles and extend info, albums, follows and fans,
 * visitors, blocks and bans, likes and heartbeats, online state, voice cards, remarks, reports,
 * feedback, user lists and search.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserHandlers {
    static final class Photo {
        long id, userId, time;
        String url;
        int sort;
    }

    static final class Visit {
        long id, from, to, time, duration;
        boolean read;
    }

    private final Store s;
    private final List<Photo> photos = new ArrayList<>();
    private final List<Visit> visits = new ArrayList<>();
    /** Liked resources: "type:userId:resId" -> users who liked it. */
    private final Map<String, Set<Long>> likes = new HashMap<>();
    /** Heartbeats sent: from -> to -> count. */
    private final Map<Long, Map<Long, Long>> heartbeats;
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> cheatingChecks = new ArrayList<>();

    UserHandlers(Store s) {
        this.s = s;
        this.heartbeats = s.heartbeats;
    }

    void register(StubServer srv) {
        // profile
        srv.route("/api/user/info/list", r -> s.usersJson(r.longs("userIds")));
        srv.route("/api/user/info/modify", this::modify);
        srv.route("/api/user/info/type", r -> usersOf(r, u -> Json.obj("userId", u.id, "type", u.certified && u.realPerson ? 1 : 0)));
        srv.route("/api/user/info/extend", r -> usersOf(r, this::extend));
        srv.route("/api/user/info/extend/modify", this::modifyExtend);
        srv.route("/api/user/info/extend/modify_tag", this::modifyTags);
        srv.route("/api/user/info/intimacy", this::intimacy);
        srv.route("/api/user/search", this::search);
        srv.route("/api/hall/users", this::recommend);
        srv.route("/api/user/remark/get", r -> Json.obj("userId", r.lng("userId"), "context", r.me().remarks.getOrDefault(r.lng("userId"), "")));
        srv.route("/api/user/remark/set", r -> {
            long userId = s.user(r.lng("userId")).id;
            r.me().remarks.put(userId, r.str("remark", r.str("context", "")));
            return Json.obj("userId", userId, "context", r.me().remarks.get(userId));
        });
        // online, ban, block
        srv.route("/api/online/reconnect", r -> Json.obj("online", s.online(r.me())));
        srv.route("/api/user/location/report", r -> {
            r.me().extra.put("lat", r.dbl("lat", 0));
            r.me().extra.put("lng", r.dbl("lng", 0));
            return true;
        });
        srv.route("/api/user/distance", r -> usersOf(r, u -> Json.obj("userId", u.id, "distance",
                distance(r.me(), u) < 0 ? null : distance(r.me(), u) * 1000)));
        srv.route("/api/user/relation", r -> Store.map(existing(r.longs("userIds")), u -> relation(r.me(), u)));
        srv.route("/api/user/score", r -> Store.map(existing(r.longs("userIds")), u -> Json.obj("userId", u.id,
                "score", likesOf(u.id) + heartbeatsTo(u.id) + Store.level(u.charmExp) * 10L, "likes", likesOf(u.id),
                "heartbeats", heartbeatsTo(u.id), "charmLvl", Store.level(u.charmExp))));
        srv.route("/api/online/state", r -> Json.obj("onlines", Store.map(existing(r.longs("userIds")),
                u -> Json.obj("userId", u.id, "online", s.online(u), "lastActive", u.lastActive))));
        srv.route("/api/user/ban/state", r -> Json.obj("users", Store.map(r.longs("userIds"), id -> {
            Store.User u = s.users.get(id);
            boolean banned = u == null || u.closed || u.bannedUntil > s.now();
            return Json.obj("userId", id, "banned", banned, "type", banned ? 1 : 0, "endTime", u == null ? 0 : u.bannedUntil);
        })));
        srv.route("/api/user/ban/list", this::banList);
        srv.route("/api/user/block/add", r -> block(r.me(), r.lng("userId"), true));
        srv.route("/api/user/block/remove", r -> block(r.me(), r.lng("userId"), false));
        srv.route("/api/user/friend/blacklist", r -> Json.obj("inFriendBlacklist", s.user(r.lng("userId")).blocks.contains(r.me().id)));
        srv.route("/api/user/setting/info", r -> settings(r.me()));
        srv.route("/api/user/setting/set", r -> {
            String key = r.str("key");
            if (!SETTINGS.containsKey(key)) {
                throw ApiError.bad("unknown setting " + key);
            }
            r.me().extra.put("setting." + key, r.bool("value", SETTINGS.get(key)));
            if (key.equals("showMedal")) {
                r.me().showMedal = r.bool("value", true);
            } else if (key.equals("showLevel")) {
                r.me().showMyLevel = r.bool("value", true);
            }
            return settings(r.me());
        });
        srv.route("/api/user/setting/show_level", r -> Json.obj("show", setting(r.me(), "showLevel"), "level", Store.level(r.me().wealthExp)));
        srv.route("/api/user/setting/show_medal", r -> Json.obj("show", setting(r.me(), "showMedal")));
        srv.route("/api/user/setting/show_position", r -> Json.obj("show", setting(r.me(), "showPosition"), "city", r.me().city));
        srv.route("/api/user/block/list", r -> {
            List<Long> ids = new ArrayList<>(r.me().blocks);
            return Json.obj("list", Store.map(Store.page(existing(ids), r.num("pageNo", 1), r.num("pageSize", 20)),
                    u -> Json.obj("userId", u.id, "user", s.userJson(u))), "total", ids.size());
        });
        // follows
        srv.route("/api/user/follow/add", r -> follow(r, true));
        srv.route("/api/user/follow/update", r -> follow(r, r.num("type", 0) == 0));
        srv.route("/api/user/follow/list", r -> followList(r, 0));
        srv.route("/api/user/fans/list", r -> followList(r, 1));
        srv.route("/api/user/friend/list", r -> followList(r, 2));
        srv.route("/api/user/follow/info", r -> focusInfo(r.me()));
        srv.route("/api/user/follow/is_focus", r -> Json.obj("focuses", Store.map(r.longs("userIds"),
                id -> Json.obj("userId", id, "focus", r.me().follows.contains(id), "isFocus", r.me().follows.contains(id), "fans", s.users.containsKey(id) && s.users.get(id).follows.contains(r.me().id)))));
        // albums
        srv.route("/api/user/photo/upload", this::uploadPhotos);
        srv.route("/api/user/photo/list", r -> Json.obj("photos", Store.map(Store.page(photosOf(r.lngOf(r.me().id, "userId")),
                r.num("pageNo", 1), r.num("pageSize", 20)), this::photoJson)));
        srv.route("/api/user/photo/items", r -> Store.map(Store.page(photosOf(r.lngOf(r.me().id, "userId")),
                r.num("pageNo", 1), r.num("pageSize", 20)), this::photoJson));
        srv.route("/api/user/photo/info", r -> Json.obj("userId", r.lngOf(r.me().id, "userId"), "count", photosOf(r.lngOf(r.me().id, "userId")).size()));
        srv.route("/api/user/photo/delete", this::deletePhotos);
        srv.route("/api/user/photo/sort", this::sortPhoto);
        // visitors
        srv.route("/api/user/visit/record", this::recordVisit);
        srv.route("/api/user/visit/list", this::visitors);
        srv.route("/api/user/visit/browse_time", this::browseTime);
        srv.route("/api/user/cover/media", r -> Json.obj("items", Store.map(existing(r.longs("userIds")), this::coverMedia)));
        srv.route("/api/user/video/my", r -> {
            Map<String, Object> v = myVideo(r.me());
            return Json.obj("state", v == null ? 0 : r.me().extra.get("videoState"), "video", v);
        });
        srv.route("/api/user/video/submit", r -> {
            // Recorded for review (state 1); there is no reviewer here, so it stays under review and is shown as is.
            r.me().extra.put("videoUrl", r.str("url"));
            r.me().extra.put("videoState", 1);
            r.me().extra.put("videoVerify", r.bool("verify", false));
            return Json.obj("state", 1);
        });
        srv.route("/api/user/visit/info", r -> visitInfo(r.me()));
        srv.route("/api/user/visit/read", r -> {
            visits.stream().filter(v -> v.to == r.me().id).forEach(v -> v.read = true);
            return visitInfo(r.me());
        });
        // likes and heartbeats
        srv.route("/api/hall/like/add", this::like);
        srv.route("/api/hall/like/status", this::likeStatus);
        srv.route("/api/hall/like/count", r -> Json.obj("userId", r.lng("userId"), "count", likesOf(r.lng("userId"))));
        srv.route("/api/hall/heartbeat/send", this::heartbeat);
        srv.route("/api/hall/heartbeat/count", r -> Json.obj("userId", r.lng("userId"), "count", heartbeatsTo(r.lng("userId"))));
        // users: ids of the asked users this user has not sent a heartbeat to yet (the page shows the heartbeat button for them)
        srv.route("/api/hall/heartbeat/status", r -> Json.obj("users", r.longs("userIds").stream()
                .filter(id -> !s.heartbeatSent(r.me().id, id)).collect(java.util.stream.Collectors.toList())));
        // voice card
        srv.route("/api/user/voice/report", this::reportVoice);
        srv.route("/api/user/voice/info", r -> usersOf(r, u -> {
            double km = distance(r.me(), u);
            return Json.obj("userId", u.id, "url", u.voiceUrl, "duration", u.voiceDuration, "distance", km < 0 ? "" : km + "km");
        }));
        srv.route("/api/user/voice/templates", r -> Json.obj("templates", voiceTemplates()));
        srv.route("/api/user/tone/list", this::toneList);
        // reports, feedback, checks
        srv.route("/api/user/report", r -> record(reports, r, "userId", "type", "reason", "images"));
        srv.route("/api/user/feedback", r -> record(s.feedback, r, "type", "content", "images", "contact"));
        srv.route("/api/user/cheating/verify", this::cheatingVerify);
    }

    /** User settings and their defaults. */
    static final Map<String, Boolean> SETTINGS = Map.of("notifyOpen", true, "oppositeSexRecommend", true,
            "showLevel", true, "showMedal", true, "showPosition", true);

    private boolean setting(Store.User u, String key) {
        return (Boolean) u.extra.getOrDefault("setting." + key, SETTINGS.get(key));
    }

    private Map<String, Object> settings(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new java.util.TreeSet<>(SETTINGS.keySet())) {
            m.put(k, setting(u, k));
        }
        return m;
    }

    private List<Store.User> existing(List<Long> ids) {
        List<Store.User> out = new ArrayList<>();
        for (long id : ids) {
            Store.User u = s.findUser(id);
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    private Object usersOf(Req r, java.util.function.Function<Store.User, Object> f) {
        return Json.obj("users", Store.map(existing(r.longs("userIds")), f));
    }

    private Object modify(Req r) {
        Store.User u = r.me();
        u.nickName = nonEmpty(r.str("nickname", r.str("nickName", u.nickName)), "nickname");
        u.portrait = r.str("portrait", r.str("avatar", u.portrait));
        u.birthday = Store.birthday(r.str("birthday", null), u.birthday);
        for (String k : new String[]{"height", "weight"}) {
            if (r.has(k)) {
                u.extra.put(k, r.lng(k));
            }
        }
        u.sign = r.str("sign", u.sign);
        if (r.has("sign")) {
            s.event(u.id, "monologue");
        }
        u.job = r.str("job", u.job);
        u.city = r.str("city", u.city);
        if (r.has("gender") && u.gender < 0) {
            u.gender = r.num("gender", u.gender);
        }
        if (r.has("showMedal")) {
            u.showMedal = r.bool("showMedal", true);
        }
        if (r.has("isShowMyLevel")) {
            u.showMyLevel = r.bool("isShowMyLevel", true);
        }
        return s.userJson(u);
    }

    private static String nonEmpty(String v, String what) {
        if (v == null || v.isBlank()) {
            throw ApiError.bad(what + " empty");
        }
        return v.trim();
    }

    private Map<String, Object> extend(Store.User u) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        for (long dic : u.dicIds) {
            Map<String, Object> d = ConfigData.dic(dic);
            if (d != null) {
                attributes.put((String) d.get("key"), d);
            }
        }
        return Json.obj("userId", u.id, "city", u.city, "hometown", u.hometown, "tags", String.join(",", u.tags), "dicIds", u.dicIds,
                "attributes", Json.write(attributes));
    }

    private Object modifyExtend(Req r) {
        Store.User u = r.me();
        if (r.has("hometown")) {
            u.hometown = r.str("hometown");
        }
        if (r.p.containsKey("dicIds")) {
            // One value per dictionary type: a new id replaces the old one of its type.
            for (long id : r.longs("dicIds")) {
                Map<String, Object> d = ConfigData.dic(id);
                if (d == null) {
                    throw ApiError.notFound("dic " + id);
                }
                u.dicIds.removeIf(old -> ConfigData.dic(old).get("type").equals(d.get("type")));
                u.dicIds.add(id);
            }
        }
        return extend(u);
    }

    private Object modifyTags(Req r) {
        Store.User u = r.me();
        List<String> tags = r.strs("tags");
        if (tags.size() > 10) {
            throw ApiError.bad("at most 10 tags");
        }
        u.tags = new ArrayList<>(new LinkedHashSet<>(tags));
        return Json.obj("tags", u.tags);
    }

    /** Intimacy with each user, and the intimacy needed before video calls (server config). */
    private Object intimacy(Req r) {
        Store.User me = r.me();
        return Json.obj("users", Store.map(r.longs("userIds"),
                id -> Json.obj("userId", id, "intimacy", s.intimacy(me.id, id))));
    }

    private Object search(Req r) {
        String key = r.str("keyword", r.str("key", "")).trim().toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> keys = key.isEmpty() ? r.strs("keywords") : List.of(key);
        for (Store.User u : s.others(r.me())) {
            for (String k : keys) {
                String kk = k.toLowerCase();
                if (u.chatNo.equals(kk) || String.valueOf(u.id).equals(kk) || u.nickName.toLowerCase().contains(kk)) {
                    out.add(s.userJson(u));
                    break;
                }
            }
        }
        return out;
    }

    /** Users filtered by gender, age range, city and newness; online and recently active first; liked: no heartbeat sent to them yet. */
    private Object recommend(Req r) {
        Store.User me = r.me();
        // gender as the app sends it: true men (1), false women (0); none: the other gender
        int gender = r.has("gender") ? (r.bool("gender", false) ? 1 : 0) : me.gender == 1 ? 0 : me.gender == 0 ? 1 : -1;
        int minAge = r.num("minAge", 0);
        int maxAge = r.num("maxAge", 200);
        // the same-city list takes the caller's city unless one is asked for; the new-user list takes users of the last three days
        String city = r.str("city", r.bool("sameCity", false) ? me.city : "");
        long newSince = s.now() - 3 * 86_400_000L;
        boolean newOnly = r.bool("newUser", false);
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : s.others(me)) {
            int age = s.age(u);
            if ((gender < 0 || u.gender == gender) && (age == 0 || (age >= minAge && age <= maxAge))
                    && (city.isEmpty() || city.equals(u.city)) && (!newOnly || u.created > newSince)) {
                list.add(u);
            }
        }
        list.sort((a, b) -> s.online(a) != s.online(b) ? (s.online(a) ? -1 : 1) : Long.compare(b.lastActive, a.lastActive));
        if (r.num("online", 0) == 1) {
            list.removeIf(u -> !s.online(u));
        }
        return Store.map(Store.page(list, r.num("pageNo", r.num("page", 1)), r.num("pageSize", 20)), u -> Json.obj(
                "user", s.userJson(u), "liked", !s.heartbeatSent(me.id, u.id),
                "voice", u.voiceUrl.isEmpty() ? null : Json.obj("url", u.voiceUrl, "duration", u.voiceDuration),
                "video", myVideo(u), "distance", distance(me, u) < 0 ? null : distance(me, u) * 1000,
                "online", s.online(u), "isNew", u.created > newSince, "extra", Json.obj("city", u.city, "attributes", extend(u).get("attributes"))));
    }

    private Object banList(Req r) {
        List<Store.User> banned = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (u.bannedUntil > s.now()) {
                banned.add(u);
            }
        }
        return Json.obj("list", Store.map(Store.page(banned, r.num("pageNo", 1), r.num("pageSize", 20)), u -> Json.obj(
                "user", s.userJson(u), "reason", u.extra.getOrDefault("banReason", ""), "time", u.extra.get("bannedAt"),
                "endTime", u.bannedUntil)), "total", banned.size());
    }

    private Object block(Store.User me, long id, boolean on) {
        s.user(id);
        if (id == me.id) {
            throw ApiError.bad("cannot block yourself");
        }
        if (on) {
            me.blocks.add(id);
            me.follows.remove(id);
        } else {
            me.blocks.remove(id);
        }
        return true;
    }

    /** Follow or unfollow. */
    private Object follow(Req r, boolean on) {
        Store.User me = r.me();
        Store.User u = s.user(r.lng("userId"));
        if (u.id == me.id) {
            throw ApiError.bad("cannot follow yourself");
        }
        if (on && u.blocks.contains(me.id)) {
            throw new ApiError(403, "blocked by the user");
        }
        if (on && me.follows.add(u.id)) {
            s.notify(u.id, 2, "follow", me.nickName + " followed you", Json.obj("userId", me.id));
        } else if (!on) {
            me.follows.remove(u.id);
        }
        return focusInfo(me);
    }

    private Object focusInfo(Store.User me) {
        return Json.obj("focusNum", me.follows.size(), "fansNum", fans(me.id).size());
    }

    private List<Long> fans(long id) {
        List<Long> out = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (!u.closed && u.follows.contains(id)) {
                out.add(u.id);
            }
        }
        return out;
    }

    /** Users the caller follows (0), their fans (1) or both at once (2: friends), after lastUserId. */
    private List<Map<String, Object>> followList(Req r, int which) {
        Store.User me = r.me();
        List<Long> ids = which == 1 ? fans(me.id) : new ArrayList<>(me.follows);
        if (which == 2) {
            ids.retainAll(fans(me.id));
        }
        List<Store.User> users = existing(ids);
        List<Store.User> page = r.has("pageNo") ? Store.page(users, r.num("pageNo", 1), r.num("pageSize", 20))
                : Store.after(users, r.optLong("lastUserId") != null ? r.optLong("lastUserId") : r.optLong("lastId"), r.num("pageSize", 20), u -> u.id);
        return Store.map(page, u -> {
            Map<String, Object> j = s.userJson(u);
            j.put("focus", me.follows.contains(u.id));
            j.put("mutual", me.follows.contains(u.id) && u.follows.contains(me.id));
            return j;
        });
    }

    /** Distance in km between two users' reported locations; -1 when either has none. */
    private static double distance(Store.User a, Store.User b) {
        Object la = a.extra.get("lat"), lb = b.extra.get("lat");
        if (la == null || lb == null) {
            return -1;
        }
        double p1 = Math.toRadians((Double) la), p2 = Math.toRadians((Double) lb);
        double dl = Math.toRadians((Double) b.extra.get("lng") - (Double) a.extra.get("lng"));
        double h = Math.sin((p2 - p1) / 2) * Math.sin((p2 - p1) / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)) * 10) / 10.0;
    }

    /** How the caller and a user stand: follows both ways, block, intimacy and the video threshold. */
    private Map<String, Object> relation(Store.User me, Store.User u) {
        return Json.obj("userId", u.id, "focus", me.follows.contains(u.id), "fans", u.follows.contains(me.id),
                "blocked", me.blocks.contains(u.id), "intimacy", s.intimacy(me.id, u.id), "threshold", ConfigData.VIDEO_INTIMACY,
                "remark", me.remarks.get(u.id));
    }

    private List<Photo> photosOf(long userId) {
        List<Photo> out = new ArrayList<>();
        for (Photo p : photos) {
            if (p.userId == userId) {
                out.add(p);
            }
        }
        out.sort((a, b) -> a.sort != b.sort ? Integer.compare(a.sort, b.sort) : Long.compare(a.id, b.id));
        return out;
    }

    private Map<String, Object> photoJson(Photo p) {
        return Json.obj("id", p.id, "userId", p.userId, "url", p.url, "sort", p.sort, "time", p.time,
                "likes", likes.getOrDefault("2:" + p.userId + ":" + p.id, Set.of()).size());
    }

    private Object uploadPhotos(Req r) {
        Store.User me = r.me();
        List<String> urls = r.strs("urls");
        if (urls.isEmpty()) {
            urls = r.strs("images");
        }
        int next = photosOf(me.id).size();
        List<Object> added = new ArrayList<>();
        for (String url : urls) {
            Photo p = new Photo();
            p.id = s.nextId();
            p.userId = me.id;
            p.url = url;
            p.sort = next++;
            p.time = s.now();
            photos.add(p);
            added.add(photoJson(p));
            s.event(me.id, "album");
        }
        return Json.obj("photos", added, "count", next);
    }

    private Object deletePhotos(Req r) {
        Store.User me = r.me();
        List<Long> ids = r.longs("ids");
        photos.removeIf(p -> p.userId == me.id && ids.contains(p.id));
        List<Photo> mine = photosOf(me.id);
        for (int k = 0; k < mine.size(); k++) {
            mine.get(k).sort = k;
        }
        return Json.obj("count", mine.size());
    }

    private Object sortPhoto(Req r) {
        Store.User me = r.me();
        List<Photo> mine = photosOf(me.id);
        long id = r.lng("id");
        Photo moved = mine.stream().filter(p -> p.id == id).findFirst().orElseThrow(() -> ApiError.notFound("photo"));
        mine.remove(moved);
        mine.add(Math.max(0, Math.min(mine.size(), r.num("position", r.num("sort", 0)))), moved);
        for (int k = 0; k < mine.size(); k++) {
            mine.get(k).sort = k;
        }
        return Json.obj("photos", Store.map(mine, this::photoJson));
    }

    private Object recordVisit(Req r) {
        Store.User me = r.me();
        Store.User u = s.user(r.lng("userId"));
        if (u.id != me.id) {
            Visit v = new Visit();
            v.id = s.nextId();
            v.from = me.id;
            v.to = u.id;
            v.time = s.now();
            visits.add(v);
            s.push(u.id, Store.NOTICE_VISIT, Json.obj("time", v.time, "data", Json.obj("user", s.userJson(me))));
        }
        return visitInfo(u);
    }

    /** Adds the seconds spent on a profile to the caller's latest visit of it. */
    private Object browseTime(Req r) {
        long me = r.me().id;
        long to = r.lng("userId");
        for (Visit v : Store.newestFirst(visits, v -> v.time)) {
            if (v.from == me && v.to == to) {
                v.duration += r.lng("duration", 0);
                return Json.obj("duration", v.duration);
            }
        }
        throw ApiError.notFound("visit");
    }

    /** A user's cover: the profile video; no media for a user without one. */
    private Map<String, Object> coverMedia(Store.User u) {
        Map<String, Object> video = myVideo(u);
        return Json.obj("userId", u.id, "type", 2, "media", video == null ? null : Json.obj("url", video.get("url"), "type", 2));
    }

    /** The user's profile video (sent through /api/user/video/submit); null when none. */
    Map<String, Object> myVideo(Store.User u) {
        Object url = u.extra.get("videoUrl");
        return url == null ? null : Json.obj("url", url, "state", u.extra.get("videoState"));
    }

    private Object visitInfo(Store.User u) {
        long total = visits.stream().filter(v -> v.to == u.id).count();
        long unread = visits.stream().filter(v -> v.to == u.id && !v.read).count();
        long visited = visits.stream().filter(v -> v.to == u.id).map(v -> v.from).distinct().count();
        return Json.obj("count", total, "total", total, "unread", unread, "visitedCount", visited);
    }

    /** The latest visit of each visitor, newest first. */
    private Object visitors(Req r) {
        Store.User me = r.me();
        Map<Long, Visit> latest = new LinkedHashMap<>();
        for (Visit v : Store.newestFirst(visits, v -> v.time)) {
            if (v.to == me.id && s.findUser(v.from) != null) {
                latest.putIfAbsent(v.from, v);
            }
        }
        List<Visit> list = new ArrayList<>(latest.values());
        List<Map<String, Object>> items = Store.map(Store.page(list, r.num("pageNo", r.num("page", 1)), r.num("pageSize", 20)),
                v -> Json.obj("id", v.id, "user", s.userJson(s.findUser(v.from)), "extendInfo", extend(s.findUser(v.from)),
                        "visitTime", v.time, "read", v.read, "visitCount", visits.stream().filter(x -> x.to == me.id && x.from == v.from).count()));
        return Json.obj("list", items, "items", items, "total", list.size());
    }

    /** Like (like=1, default) or unlike (0) a user's resource: type 1 user, 2 photo, 3 video/moment media. */
    private Object like(Req r) {
        Store.User me = r.me();
        long userId = r.lng("userId");
        s.user(userId);
        String key = r.num("type", 1) + ":" + userId + ":" + r.str("resId", "0");
        Set<Long> set = likes.computeIfAbsent(key, k -> new LinkedHashSet<>());
        if (r.bool("like", true)) {
            if (set.add(me.id) && userId != me.id) {
                s.notify(userId, 4, "like", me.nickName + " liked you", Json.obj("userId", me.id, "key", key));
            }
        } else {
            set.remove(me.id);
        }
        return Json.obj("like", set.contains(me.id), "count", set.size());
    }

    private Object likeStatus(Req r) {
        Store.User me = r.me();
        List<Object> results = new ArrayList<>();
        Object list = r.body instanceof List ? r.body : r.p.containsKey("resources") ? r.p.get("resources") : r.p.get("params");
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                Map<?, ?> m = (Map<?, ?>) o;
                String key = m.get("type") + ":" + m.get("userId") + ":" + (m.get("url") == null ? 0 : m.get("url"));
                Set<Long> set = likes.getOrDefault(key, Set.of());
                results.add(Json.obj("type", m.get("type"), "userId", m.get("userId"), "url", m.get("url"),
                        "like", set.contains(me.id), "likeNum", set.size()));
            }
        }
        return Json.obj("results", results, "users", results);
    }

    private long likesOf(long userId) {
        long n = 0;
        for (Map.Entry<String, Set<Long>> e : likes.entrySet()) {
            if (e.getKey().split(":")[1].equals(String.valueOf(userId))) {
                n += e.getValue().size();
            }
        }
        return n;
    }

    private long heartbeatsTo(long userId) {
        long n = 0;
        for (Map<Long, Long> m : heartbeats.values()) {
            n += m.getOrDefault(userId, 0L);
        }
        return n;
    }

    /** A heartbeat sends the cheapest gift when the sender can pay for it (giftId 0 when free); one per pair. */
    private Object heartbeat(Req r) {
        Store.User me = r.me();
        Store.User to = s.user(r.lngOf(0, "userId", "receiveUserId"));
        if (s.heartbeatSent(me.id, to.id)) {
            throw new ApiError(1083, "heartbeat already sent");
        }
        heartbeats.computeIfAbsent(me.id, k -> new HashMap<>()).merge(to.id, 1L, Long::sum);
        s.addIntimacy(me.id, to.id, 1);
        s.notify(to.id, 4, "heartbeat", me.nickName + " sent you a heartbeat", Json.obj("userId", me.id));
        Store.Gift cheapest = s.gifts.values().stream().min((a, b) -> Long.compare(a.price, b.price)).orElseThrow();
        long giftId = 0;
        if (me.coin(Store.COINS) >= cheapest.price) {
            s.sendGift(me, to.id, cheapest.id, 1, false, null);
            giftId = cheapest.id;
        }
        return Json.obj("giftId", giftId, "count", heartbeatsTo(to.id));
    }

    private Object reportVoice(Req r) {
        Store.User me = r.me();
        me.voiceUrl = r.str("url");
        me.voiceDuration = r.lng("duration", 0);
        s.event(me.id, "voice");
        return Json.obj("url", me.voiceUrl, "duration", me.voiceDuration);
    }

    private static List<Object> voiceTemplates() {
        String[] texts = {"Say hello and tell us your name.", "Read a line from your favourite song.",
                "Tell us what makes you laugh.", "Describe your perfect weekend."};
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < texts.length; k++) {
            out.add(Json.obj("id", k + 1, "text", texts[k], "content", texts[k]));
        }
        return out;
    }

    /** Voice cards of other users, newest recording owners first by id. */
    private Object toneList(Req r) {
        List<Store.User> withVoice = new ArrayList<>();
        for (Store.User u : s.others(r.me())) {
            if (!u.voiceUrl.isEmpty()) {
                withVoice.add(u);
            }
        }
        return Json.obj("list", Store.map(Store.after(withVoice, r.optLong("lastId"), r.num("pageSize", 20), u -> u.id),
                u -> Json.obj("id", u.id, "user", s.userJson(u), "url", u.voiceUrl, "duration", u.voiceDuration)));
    }

    private Object record(List<Map<String, Object>> into, Req r, String... keys) {
        Map<String, Object> m = Json.obj("id", s.nextId(), "userId", r.me().id, "time", s.now());
        for (String k : keys) {
            m.put(k.equals("userId") ? "targetUserId" : k, r.p.get(k));
        }
        into.add(m);
        StubServer.log("recorded " + r.path + " " + Json.write(m));
        return Json.obj("id", m.get("id"));
    }

    /** Records an anti-cheating check; it passes when the business id names a known request. */
    private Object cheatingVerify(Req r) {
        Map<String, Object> m = Json.obj("id", s.nextId(), "userId", r.me().id, "bizId", r.str("bizId", ""),
                "flag", r.str("flag", ""), "time", s.now());
        cheatingChecks.add(m);
        return Json.obj("pass", !r.str("bizId", "").isEmpty(), "id", m.get("id"));
    }
}
