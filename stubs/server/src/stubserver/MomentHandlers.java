/*
 * Stand-in for the app's backend server: dynamics (moments) with likes, comments and replies
 * (/api/moment/* and the older /api/content/comment/*, /api/content/reply/*), and the square's
 * user list.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the moment routes from memory: handlers create, list, like and delete posts, and add
 * comments and replies kept in two flat lists linked by parentId. Deleting only sets a flag. The
 * moment lookup and the comment pages also skip items whose author findUser no longer finds. Feeds
 * drop posts where either side blocks the other, and the following feed keeps only the caller's
 * own posts and those of users they follow. Paging goes by lastId when one is given, otherwise by
 * page number. A new like, comment or reply to someone else notifies that user and records an
 * interaction through the shared Store. A comment is refused when its author is blocked by the
 * post's author.
 */
final class MomentHandlers {
    /** Moment types: 0 text or images, 1 video, 2 voice. */
    static final int IMAGES = 0, VIDEO = 1, VOICE = 2;

    static final class Moment {
        long id, userId, time;
        int type;
        String content;
        List<Object> images = new ArrayList<>();
        Object video, audio;
        /** Who liked it, with when. */
        final Map<Long, Long> likes = new LinkedHashMap<>();
        boolean deleted;
    }

    static final class Comment {
        long id, parentId, userId, time;
        Long replyTo, targetUserId;
        String content;
        boolean deleted;
    }

    private final Store s;
    private final List<Moment> moments = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Comment> replies = new ArrayList<>();

    MomentHandlers(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.route("/api/moment/create", this::create);
        srv.route("/api/moment/delete", r -> {
            Moment m = moment(r);
            if (m.userId != r.me().id) {
                throw new ApiError(403, "not yours");
            }
            m.deleted = true;
            return true;
        });
        srv.route("/api/moment/detail", r -> Json.obj("moment", json(moment(r), r.me())));
        srv.route("/api/moment/list", r -> feed(r, false));
        srv.route("/api/moment/follow/list", r -> feed(r, true));
        srv.route("/api/moment/user/list", this::userList);
        srv.route("/api/moment/count", r -> Json.obj("count", byUser(r.lngOf(r.me().id, "userId")).size()));
        srv.route("/api/moment/home", this::home);
        srv.route("/api/moment/like", r -> like(r, true));
        srv.route("/api/moment/unlike", r -> like(r, false));
        srv.route("/api/moment/like/list", r -> {
            Moment m = moment(r);
            List<Map.Entry<Long, Long>> list = new ArrayList<>(m.likes.entrySet());
            java.util.Collections.reverse(list);
            list.removeIf(e -> s.findUser(e.getKey()) == null);
            return Json.obj("likes", Store.map(Store.after(list, r.optLong("lastId"), r.num("pageSize", 20), Map.Entry::getKey),
                    e -> Json.obj("id", e.getKey(), "time", e.getValue(), "user", s.userJson(s.findUser(e.getKey())))));
        });
        srv.route("/api/moment/comment/create", r -> commentData(comment(r)));
        srv.route("/api/moment/comment/delete", r -> delete(r, comments, r.lng("commentId")));
        srv.route("/api/moment/comment/list", r -> {
            long id = moment(r).id;
            return Json.obj("comments", Store.map(page(comments, c -> c.parentId == id, r), this::commentData));
        });
        srv.route("/api/moment/reply/create", r -> replyJson(reply(r)));
        srv.route("/api/moment/reply/delete", r -> delete(r, replies, r.lng("replyId")));
        srv.route("/api/content/comment/create", r -> commentJson(comment(r)));
        srv.route("/api/content/comment/delete", r -> delete(r, comments, r.lng("commentId")));
        srv.route("/api/content/comment/list", r -> {
            long id = moment(r).id;
            return Json.obj("comments", Store.map(page(comments, c -> c.parentId == id, r), this::commentJson));
        });
        srv.route("/api/content/comment/find", r -> Json.obj("comments", Store.map(find(comments, r.longs("commentIds")), this::commentJson)));
        srv.route("/api/content/reply/create", r -> replyJson(reply(r)));
        srv.route("/api/content/reply/delete", r -> delete(r, replies, r.lng("replyId")));
        srv.route("/api/content/reply/list", r -> {
            long commentId = r.lng("commentId");
            return Json.obj("replies", Store.map(page(replies, c -> c.parentId == commentId, r), this::replyJson));
        });
        srv.route("/api/content/reply/find", r -> Json.obj("replies", Store.map(find(replies, r.longs("replyIds")), this::replyJson)));
        srv.route("/api/square/users", this::squareUsers);
    }

    private Moment moment(Req r) {
        long id = r.lngOf(-1, "momentId", "contentId", "id");
        for (Moment m : moments) {
            if (m.id == id && !m.deleted && s.findUser(m.userId) != null) {
                return m;
            }
        }
        throw ApiError.notFound("moment " + id);
    }

    private Object create(Req r) {
        Store.User me = r.me();
        Moment m = new Moment();
        m.id = s.nextId();
        m.userId = me.id;
        m.time = s.now();
        m.content = r.str("content", "").trim();
        m.type = r.num("type", IMAGES);
        Object images = r.p.get("images");
        if (images instanceof List) {
            for (Object o : (List<?>) images) {
                m.images.add(o instanceof Map ? o : Json.obj("url", String.valueOf(o), "width", 0, "height", 0));
            }
        } else if (images != null) {
            for (String url : r.strs("images")) {
                m.images.add(Json.obj("url", url, "width", 0, "height", 0));
            }
        }
        m.video = r.p.get("video");
        m.audio = r.p.get("audio");
        boolean ok = m.type == IMAGES ? !m.content.isEmpty() || !m.images.isEmpty()
                : m.type == VIDEO ? m.video instanceof Map : m.type == VOICE && m.audio instanceof Map;
        if (!ok) {
            throw ApiError.bad("moment of type " + m.type + " without its content");
        }
        if (m.images.size() > 9) {
            throw ApiError.bad("at most 9 images");
        }
        moments.add(m);
        s.event(me.id, "moment");
        return Json.obj("id", m.id, "momentId", m.id, "type", m.type);
    }

    Map<String, Object> json(Moment m, Store.User viewer) {
        long nComments = comments.stream().filter(c -> c.parentId == m.id && !c.deleted).count();
        return Json.obj("id", m.id, "user", s.userJson(s.findUser(m.userId)), "type", m.type, "content", m.content,
                "images", m.images, "video", m.video, "audio", m.audio, "time", m.time, "likeNum", m.likes.size(),
                "isLike", viewer != null && m.likes.containsKey(viewer.id), "commentNum", nComments);
    }

    /** A heartbeat to a moment's author is offered across genders, once. */
    private boolean canHeartbeat(Store.User me, long userId) {
        return userId != me.id && s.findUser(userId).gender != me.gender && !s.heartbeatSent(me.id, userId);
    }

    private List<Moment> byUser(long userId) {
        List<Moment> out = new ArrayList<>();
        for (Moment m : moments) {
            if (!m.deleted && m.userId == userId) {
                out.add(m);
            }
        }
        return Store.newestFirst(out, m -> m.id);
    }

    /**
     * Everyone's moments (following: those of the users the caller follows and the caller's own) newest
     * first, minus blocked users; the caller's own moments are highlighted.
     */
    private Object feed(Req r, boolean following) {
        Store.User me = r.me();
        List<Moment> all = new ArrayList<>();
        for (Moment m : Store.newestFirst(moments, x -> x.id)) {
            Store.User u = s.findUser(m.userId);
            if (!m.deleted && u != null && !me.blocks.contains(u.id) && !u.blocks.contains(me.id)
                    && (!following || u.id == me.id || me.follows.contains(u.id))) {
                all.add(m);
            }
        }
        List<Moment> page = r.has("lastId") ? Store.after(all, r.optLong("lastId"), r.num("pageSize", 20), m -> m.id)
                : Store.page(all, r.num("pageNo", 1), r.num("pageSize", 20));
        return Store.map(page, m -> Json.obj("moment", json(m, me), "heartShown", canHeartbeat(me, m.userId),
                "highlighted", m.userId == me.id));
    }

    private Object userList(Req r) {
        Store.User me = r.me();
        List<Moment> page = Store.after(byUser(r.lngOf(me.id, "userId")), r.optLong("lastId"), r.num("pageSize", 20), m -> m.id);
        return Store.map(page, m -> {
            boolean heartbeat = canHeartbeat(me, m.userId);
            return Json.obj("detail", json(m, me), "dynamic", Json.obj("id", m.id), "canHeartbeat", heartbeat, "heartbeatAllowed", heartbeat);
        });
    }

    /** The media of a user's latest moments (for the profile header), at most nine. */
    private Object home(Req r) {
        List<Object> medias = new ArrayList<>();
        for (Moment m : byUser(r.lngOf(r.me().id, "userId"))) {
            for (Object img : m.images) {
                medias.add(Json.obj("type", 0, "image", img, "momentId", m.id));
            }
            if (m.type == VIDEO) {
                medias.add(Json.obj("type", 1, "video", m.video, "momentId", m.id));
            }
        }
        return Json.obj("medias", medias.size() > 9 ? medias.subList(0, 9) : medias);
    }

    private Object like(Req r, boolean on) {
        Store.User me = r.me();
        Moment m = moment(r);
        if (on) {
            if (m.likes.putIfAbsent(me.id, s.now()) == null && m.userId != me.id) {
                s.notify(m.userId, 7, "moment", me.nickName + " liked your moment", Json.obj("momentId", m.id, "userId", me.id));
                s.interact(m.userId, me, m.id, "liked your moment");
            }
        } else {
            m.likes.remove(me.id);
        }
        return Json.obj("isLike", m.likes.containsKey(me.id), "likeNum", m.likes.size());
    }

    private Map<String, Object> commentJson(Comment c) {
        return Json.obj("id", c.id, "momentId", c.parentId, "user", s.userJson(s.findUser(c.userId)), "content", c.content,
                "time", c.time, "replyNum", replies.stream().filter(x -> x.parentId == c.id && !x.deleted).count());
    }

    /** A comment with its replies, as the moment detail screen lists them. */
    private Map<String, Object> commentData(Comment c) {
        return Json.obj("comment", commentJson(c), "replies", Store.map(page(replies, x -> x.parentId == c.id, null), this::replyJson));
    }

    private Map<String, Object> replyJson(Comment c) {
        return Json.obj("id", c.id, "commentId", c.parentId, "user", s.userJson(s.findUser(c.userId)),
                "target", c.targetUserId == null ? null : s.userJson(s.findUser(c.targetUserId)), "replyId", c.replyTo,
                "content", c.content, "time", c.time);
    }

    /** Live items of a parent, oldest first, by lastId (all when r is null). */
    private List<Comment> page(List<Comment> from, java.util.function.Predicate<Comment> f, Req r) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : from) {
            if (!c.deleted && f.test(c) && s.findUser(c.userId) != null) {
                list.add(c);
            }
        }
        return r == null ? list : Store.after(list, r.optLong("lastId"), r.num("pageSize", 20), c -> c.id);
    }

    private List<Comment> find(List<Comment> from, List<Long> ids) {
        return page(from, c -> ids.contains(c.id), null);
    }

    private Comment add(List<Comment> into, long parent, Store.User me, String content) {
        if (content == null || content.isBlank()) {
            throw ApiError.bad("content empty");
        }
        Comment c = new Comment();
        c.id = s.nextId();
        c.parentId = parent;
        c.userId = me.id;
        c.content = content.trim();
        c.time = s.now();
        into.add(c);
        return c;
    }

    private Comment comment(Req r) {
        Store.User me = r.me();
        Moment m = moment(r);
        if (s.user(m.userId).blocks.contains(me.id)) {
            throw new ApiError(403, "blocked by the author");
        }
        Comment c = add(comments, m.id, me, r.str("content", ""));
        s.event(me.id, "comment");
        if (m.userId != me.id) {
            s.notify(m.userId, 7, "comment", me.nickName + ": " + c.content, Json.obj("momentId", m.id, "commentId", c.id));
            s.interact(m.userId, me, m.id, c.content);
        }
        return c;
    }

    /** A reply to a comment, or (replyId) to another reply of that comment. */
    private Comment reply(Req r) {
        Store.User me = r.me();
        long commentId = r.lng("commentId");
        Comment parent = comments.stream().filter(c -> c.id == commentId && !c.deleted).findFirst()
                .orElseThrow(() -> ApiError.notFound("comment " + commentId));
        Long replyTo = r.optLong("replyId");
        long target = parent.userId;
        if (replyTo != null) {
            target = replies.stream().filter(x -> x.id == replyTo && x.parentId == commentId && !x.deleted).findFirst()
                    .orElseThrow(() -> ApiError.notFound("reply " + replyTo)).userId;
        }
        Comment c = add(replies, commentId, me, r.str("content", ""));
        c.replyTo = replyTo;
        c.targetUserId = target;
        if (target != me.id) {
            s.notify(target, 7, "reply", me.nickName + ": " + c.content, Json.obj("momentId", parent.parentId, "commentId", commentId, "replyId", c.id));
            s.interact(target, me, parent.parentId, c.content);
        }
        return c;
    }

    /** Deletes a comment or reply: its author, or the moment's author. */
    private Object delete(Req r, List<Comment> from, long id) {
        Comment c = from.stream().filter(x -> x.id == id && !x.deleted).findFirst().orElseThrow(() -> ApiError.notFound("comment " + id));
        long momentId = from == comments ? c.parentId
                : comments.stream().filter(x -> x.id == c.parentId).findFirst().map(x -> x.parentId).orElse(-1L);
        Moment m = moments.stream().filter(x -> x.id == momentId).findFirst().orElse(null);
        if (c.userId != r.me().id && (m == null || m.userId != r.me().id)) {
            throw new ApiError(403, "not yours");
        }
        c.deleted = true;
        return Json.obj("id", id, "deleted", true);
    }

    /** Users in the square: online 1 only those online now; everyone who joined the square or posted, latest activity first. */
    private Object squareUsers(Req r) {
        Store.User me = r.me();
        boolean onlineOnly = r.num("online", r.num("flag", 0)) == 1;
        Set<Long> inSquare = s.groups.getOrDefault("square", Set.of());
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : s.others(me)) {
            if ((inSquare.contains(u.id) || !byUser(u.id).isEmpty()) && (!onlineOnly || s.online(u))) {
                list.add(u);
            }
        }
        list.sort((a, b) -> Long.compare(b.lastActive, a.lastActive));
        return Store.map(Store.page(list, r.num("pageNo", r.num("page", 1)), r.num("pageSize", 20)), s::userJson);
    }
}
