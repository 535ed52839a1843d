/*
 * Stand-in for the app's backend server: server config, Android update config, the /api/base
 * paths (activation, banners, captcha, SMS notifications, invitation tie, upload URLs), file
 * uploads and downloads, captcha images and the small pages the config links to.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class ConfigHandlers {
    /** Which segments of a seven-segment digit are lit (a b c d e f g). */
    private static final String[] SEGMENTS = {"1111110", "0110000", "1101101", "1111001", "0110011",
            "1011011", "1011111", "1110000", "1111111", "1111011"};

    private final Store s;
    /** The Android release the update config describes (tests may change it through /test/release). */
    final Map<String, Object> release = Json.obj("versionCode", 1, "versionName", "1.0", "must", false,
            "content", "", "downloadUrl", "", "market", false);
    /** captchaId -> code; a captcha passes once. */
    final Map<String, String> captchas = new HashMap<>();
    /** device activations by device id (or user). */
    final Map<String, Long> activations = new LinkedHashMap<>();
    /** SMS notification requests: who asked to be told by SMS of messages from whom. */
    final Map<Long, List<Long>> smsNotify = new HashMap<>();

    ConfigHandlers(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.open("/config/server.json", r -> StubServer.Raw.json(Json.obj("code", 0, "msg", "", "data", serverConfig())));
        srv.open("/config/android.json", r -> StubServer.Raw.json(release));
        srv.open("/test/release", r -> {
            for (String k : release.keySet()) {
                if (r.has(k)) {
                    Object old = release.get(k);
                    release.put(k, old instanceof Boolean ? (Object) r.bool(k, false) : old instanceof Integer ? (Object) r.num(k, 0) : r.str(k));
                }
            }
            return release;
        });
        srv.openPrefix("/page/", this::page);
        srv.openPrefix("/captcha/", this::captchaImage);
        srv.openPrefix("/static/", this::staticImage);
        srv.openPrefix("/upload/", this::upload);
        srv.openPrefix("/files/", this::file);
        srv.open("/api/base/activate", this::activate);
        srv.open("/api/base/config", r -> appConfig());
        srv.open("/api/base/dics", r -> Json.obj("dics", new ArrayList<>(ConfigData.DICS.values())));
        srv.open("/api/hall/config", r -> hallConfig());
        srv.open("/api/voice/hall/config", r -> Json.obj("gifts", hallConfig().get("gifts"), "dresses", new ArrayList<>()));
        srv.open("/api/voice/room/config", r -> Json.obj("maxSeats", 8, "luckyGiftMinLottery", 10, "giftIds", new ArrayList<>(s.gifts.keySet())));
        srv.open("/api/base/banners", this::banners);
        srv.open("/api/base/captcha", r -> newCaptcha());
        srv.route("/api/base/sms/notification", r -> smsNotification(r.me(), r.optLong("userId")));
        srv.route("/api/base/sms/notification/send", this::sendSmsNotification);
        srv.route("/api/base/tie", this::tie);
        srv.route("/api/base/uploadUrl", this::uploadUrl);
    }

    Map<String, Object> serverConfig() {
        String b = s.base();
        Map<String, Object> android = new LinkedHashMap<>(release);
        return Json.obj("apiServer", b, "updateHost", b, "updateUrl", "/config/android.json",
                "privacyPolicy", b + "/page/privacy", "userAgreement", b + "/page/agreement",
                "userCloseAgreement", b + "/page/close-agreement", "vipAgreement", b + "/page/vip-agreement",
                "anchorApply", b + "/page/anchor-apply", "civilizedConvention", b + "/page/convention",
                "familyIntroUrl", b + "/page/family-intro", "faq", b + "/page/faq", "helpUrl", b + "/page/help",
                "guidePage", b + "/page/guide", "levelExplain", b + "/page/level", "smallWorldNorm", b + "/page/square-rules",
                "shareUrl", b + "/page/share", "shareIcon", b + "/static/share.png", "dyResource", "",
                "conversationETh", 3, "forceAvatar", false, "intimacyLimit", 10.0, "imQuickWords", "",
                "quickWords", new String[0], "sensitiveWords", "", "wechatNumber", "", "wechatTips", "",
                "version", Json.obj("android", android));
    }

    /** The app config: server clock, where files and default heads live. */
    Map<String, Object> appConfig() {
        String b = s.base();
        return Json.obj("serverTime", s.now(), "fileServerUrl", b + "/files/", "inviteImgUrl", b + "/static/invite.png",
                "wxLogin", "1", "defaultMaleHead", b + "/static/head-male.png", "defaultFemaleHead", b + "/static/head-female.png",
                "withdrawUrl", b + "/page/withdraw", "intimacyRatio", 1);
    }

    /** The hall config: switches and limits the chat and gift screens read, the gifts and user tags. */
    Map<String, Object> hallConfig() {
        List<Object> gifts = new ArrayList<>();
        for (Store.Gift g : s.gifts.values()) {
            gifts.add(s.giftJson(g));
        }
        List<Object> tags = new ArrayList<>();
        String[][] tagList = {{"music", "#FF7C9C"}, {"travel", "#7C9CFF"}, {"food", "#FFB34D"}, {"sports", "#4DC9A8"}, {"movies", "#B07CFF"}};
        for (String[] t : tagList) {
            tags.add(Json.obj("name", t[0], "color", t[1]));
        }
        return Json.obj("wechatSwitch", true, "giftFemaleDiscount", 100, "intimacyRatio", 1, "home", "0,1,2", "homeIndex", 0,
                "smash", true, "messageStorage", 7, "wechatVideoTimeLimit", ConfigData.WECHAT_VIDEO_MINUTES, "quickWordSwitch", true,
                "userTags", Json.obj("tags", tags), "withdrawRatio", 100, "worldChatRoom", "square",
                "chatTips", "Be kind; never send money to strangers.", "giftTipsLimit", 520,
                "intimacyLimit", ConfigData.VIDEO_INTIMACY, "browseUserDetailTime", 10_000, "wechatScoreLimit", ConfigData.WECHAT_SCORE_LIMIT,
                "gifts", gifts, "dresses", new ArrayList<>());
    }

    private Object page(Req r) {
        String name = r.path.substring("/page/".length());
        String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                + name + "</h1><p>Page served by the stand-in server.</p></body></html>";
        return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Object activate(Req r) {
        String key = r.user != null ? "user:" + r.user.id : r.str("deviceId", "anonymous");
        boolean first = !activations.containsKey(key);
        activations.putIfAbsent(key, s.now());
        return Json.obj("activated", true, "first", first, "time", activations.get(key));
    }

    private Object banners(Req r) {
        int type = r.num("type", 0);
        List<Object> list = new ArrayList<>();
        // Banners lead to the pages this server has for the place asked about.
        String[][] byType = {{"share", "invite"}, {"vip", "vip-agreement"}, {"family", "family-intro"}, {"help", "help"}};
        String[] pick = byType[Math.floorMod(type, byType.length)];
        list.add(Json.obj("id", type * 100 + 1, "type", type, "title", pick[0], "image", s.base() + "/static/banner-" + pick[0] + ".png",
                "url", s.base() + "/page/" + pick[1]));
        return Json.obj("banners", list);
    }

    Map<String, Object> newCaptcha() {
        String id = String.valueOf(s.nextId());
        String code = s.digits(4);
        captchas.put(id, code);
        return Json.obj("captchaId", id, "captchaUrl", s.base() + "/captcha/" + id + ".png");
    }

    /** Checks and uses up a captcha answer. */
    void checkCaptcha(String id, String code) {
        String want = captchas.remove(id);
        if (want == null || !want.equals(code)) {
            throw new ApiError(1010, "captcha wrong");
        }
    }

    private Object captchaImage(Req r) {
        String id = r.path.substring("/captcha/".length()).replace(".png", "");
        String code = captchas.get(id);
        if (code == null) {
            throw ApiError.notFound("captcha");
        }
        BufferedImage img = new BufferedImage(30 * code.length() + 10, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(40, 40, 120));
        for (int k = 0; k < code.length(); k++) {
            String seg = SEGMENTS[code.charAt(k) - '0'];
            int x = 8 + 30 * k, y = 6, w = 18, h = 18;
            int[][] rects = {{x, y, w, 3}, {x + w, y, 3, h}, {x + w, y + h, 3, h}, {x, y + 2 * h, w, 3},
                    {x, y + h, 3, h}, {x, y, 3, h}, {x, y + h, w, 3}};
            for (int q = 0; q < 7; q++) {
                if (seg.charAt(q) == '1') {
                    g.fillRect(rects[q][0], rects[q][1], rects[q][2], rects[q][3]);
                }
            }
        }
        g.dispose();
        return png(img);
    }

    /** Plain coloured squares for icons the server names (gifts, banners), coloured by name. */
    private Object staticImage(Req r) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(r.path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return png(img);
    }

    private static StubServer.Raw png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new StubServer.Raw(200, "image/png", out.toByteArray());
    }

    private Object smsNotification(Store.User me, Long from) {
        List<Long> subs = smsNotify.getOrDefault(me.id, new ArrayList<>());
        return Json.obj("open", me.phone != null, "content", from == null ? "" : (subs.contains(from) ? "on" : "off"),
                "userIds", subs);
    }

    private Object sendSmsNotification(Req r) {
        Store.User me = r.me();
        Store.User target = s.user(r.lng("userId"));
        if (target.phone == null) {
            throw new ApiError(1020, "the user has no phone bound");
        }
        // The notification goes to the target's phone; this server logs it instead of sending it.
        StubServer.log("SMS notification to " + target.phone + ": " + me.nickName + " sent you a message");
        smsNotify.computeIfAbsent(target.id, k -> new ArrayList<>()).add(me.id);
        return Json.obj("open", true, "content", me.nickName + " -> " + target.nickName);
    }

    private Object tie(Req r) {
        Store.User me = r.me();
        Store.User inviter = me.invitedBy == null ? null : s.findUser(me.invitedBy);
        return Json.obj("code", inviter == null ? null : inviter.inviteCode, "enabled", inviter == null);
    }

    private Object uploadUrl(Req r) {
        Store.User me = r.me();
        String file = r.str("file");
        String biz = r.str("biz", "common");
        String name = file.substring(file.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        String key = biz + "/" + me.id + "/" + s.token() + "-" + name;
        Store.Upload u = new Store.Upload();
        u.contentType = r.str("contentType", "application/octet-stream");
        u.owner = me.id;
        s.uploads.put(key, u);
        String fileUrl = s.base() + "/files/" + key;
        return Json.obj("uploadUrl", s.base() + "/upload/" + key, "url", fileUrl, "fileUrl", fileUrl, "path", "/files/" + key,
                "contentType", u.contentType);
    }

    private Object upload(Req r) {
        String key = r.path.substring("/upload/".length());
        Store.Upload u = s.uploads.get(key);
        if (u == null) {
            throw ApiError.notFound("upload slot");
        }
        u.bytes = r.raw;
        if (r.contentType != null) {
            u.contentType = r.contentType;
        }
        return new StubServer.Raw(200, "application/json", Json.write(Json.obj("url", s.base() + "/files/" + key,
                "size", r.raw.length)).getBytes(StandardCharsets.UTF_8));
    }

    private Object file(Req r) {
        String key = r.path.substring("/files/".length());
        Store.Upload u = s.uploads.get(key);
        if (u == null && key.startsWith("animations/") && key.endsWith(".svga")) {
            return new StubServer.Raw(200, "application/octet-stream", placeholderSvga());
        }
        if (u == null || u.bytes == null) {
            throw ApiError.notFound("file");
        }
        return new StubServer.Raw(200, u.contentType, u.bytes);
    }

    /**
     * The app's named animations ("animations/x.svga"), whose art this server has none of: a plain
     * SVGA 1.x movie, a zip whose movie.spec gives a 300x300 view box and 40 frames at 20 fps, with
     * no images or sprites.
     */
    private static byte[] placeholderSvga() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(Json.write(Json.obj("ver", "1.1.0", "movie", Json.obj("viewBox", Json.obj("width", 300, "height", 300),
                    "fps", 20, "frames", 40), "images", Json.obj(), "sprites", new ArrayList<>())).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
