/*
 * Stand-in for the app's backend server: accounts. SMS codes (generated and logged, never sent),
 * SMS / password / WeChat / QQ login, registration, passwords, phone and third-account binding,
 * self info, logout and cancelling an account.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccountHandlers {
    private static final String[] NICK_A = {"Sunny", "Quiet", "Blue", "Little", "Happy", "Silver", "Gentle", "Lucky"};
    private static final String[] NICK_B = {"Cloud", "River", "Fox", "Moon", "Breeze", "Maple", "Star", "Pine"};

    private final Store s;
    /** Phone-change tokens from verifying the old phone: token -> user id. */
    private final Map<String, Long> phoneTokens = new HashMap<>();
    /** When codes were sent to each phone; more than SMS_FREE_SENDS in the window need a captcha (code 6). */
    private final Map<String, List<Long>> smsTimes = new HashMap<>();
    static final int SMS_FREE_SENDS = 3;
    static final long SMS_WINDOW_MS = 10 * 60_000L;
    static final int CAPTCHA_REQUIRED = 6;
    private ConfigHandlers config;

    AccountHandlers(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.open("/api/base/sms/send", this::sendSms);
        srv.open("/api/user/login/sms", this::loginSms);
        srv.open("/api/user/login/password", this::loginPassword);
        srv.open("/api/user/login/third", r -> loginThird(r, r.num("type", 0)));
        // Stand-in of the WeChat/QQ code exchange: a sign-in code (stable per stand-in account) gives its ids.
        srv.open("/open/api/third/token", r -> {
            String code = r.str("code").trim();
            String p = r.num("type", 0) == 0 ? "wx:" : "qq:";
            return Json.obj("unionid", p + code, "openid", p + "open:" + code, "access_token", s.token(), "expires_in", 7200);
        });
        srv.open("/api/user/password/reset", this::resetPassword);
        srv.open("/open/api/close/state", this::closeState);
        srv.route("/api/user/register", this::registerProfile);
        srv.route("/api/user/mine/random_nickname", r -> Json.obj("nickname", randomNick()));
        srv.route("/api/user/password/set", this::setPassword);
        srv.route("/api/user/password/change", this::changePassword);
        srv.route("/api/user/phone/bindstate", r -> Json.obj("bound", r.me().phone != null, "phone", mask(r.me().phone)));
        srv.route("/api/user/phone/bind", this::bindPhone);
        srv.route("/api/user/phone/verify", this::verifyPhone);
        srv.route("/api/user/phone/change", this::changePhone);
        srv.route("/api/user/third/bind", this::bindThird);
        srv.route("/api/user/self/info", r -> selfInfo(r.me()));
        srv.route("/api/user/info/self", r -> s.userJson(r.me()));
        srv.route("/api/user/self", r -> s.userJson(r.me()));
        srv.route("/api/user/security/token", r -> {
            r.me().extra.put("securityToken", r.str("token"));
            return true;
        });
        srv.route("/api/user/logout", r -> {
            s.logout(r.me());
            return true;
        });
        srv.route("/api/user/close", this::close);
    }

    void useConfig(ConfigHandlers c) {
        this.config = c;
    }

    static String mask(String phone) {
        return phone == null || phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    String randomNick() {
        return NICK_A[Integer.parseInt(s.digits(1)) % NICK_A.length] + NICK_B[Integer.parseInt(s.digits(1)) % NICK_B.length]
                + s.digits(2);
    }

    private static String phone(Req r) {
        String p = r.str("phone").trim();
        if (!p.matches("\\+?[0-9]{5,15}")) {
            throw ApiError.bad("phone number not valid");
        }
        return p;
    }

    /** Generates a 6-digit code for the phone and logs it (no SMS is sent from here). */
    private Object sendSms(Req r) {
        String phone = phone(r);
        List<Long> times = smsTimes.computeIfAbsent(phone, k -> new ArrayList<>());
        times.removeIf(t -> s.now() - t > SMS_WINDOW_MS);
        if (r.has("captchaId") && config != null) {
            config.checkCaptcha(r.str("captchaId"), r.str("captcha", r.str("captchaCode", "")));
        } else if (times.size() >= SMS_FREE_SENDS) {
            throw new ApiError(CAPTCHA_REQUIRED, "captcha required");
        }
        times.add(s.now());
        String code = s.digits(6);
        s.smsCodes.put(phone, code);
        StubServer.log("SMS code for " + phone + ": " + code);
        return Json.obj("phone", phone, "sent", true, "length", code.length(), "expireIn", 300);
    }

    /** Uses up the SMS code sent to the phone. */
    private void checkCode(String phone, String code) {
        String want = s.smsCodes.get(phone);
        if (want == null || !want.equals(code == null ? "" : code.trim())) {
            throw new ApiError(1003, "verification code wrong");
        }
        s.smsCodes.remove(phone);
    }

    private Map<String, Object> loginReply(Store.User u, boolean created) {
        String token = s.login(u);
        // isNew: the account has not been registered yet (no sex chosen), so the app opens registration.
        return Json.obj("token", token, "userId", u.id, "isNew", u.gender < 0, "created", created,
                "user", s.userJson(u), "self", selfInfo(u));
    }

    private Object loginSms(Req r) {
        String phone = phone(r);
        checkCode(phone, r.str("code"));
        Store.User u = s.byPhone(phone);
        boolean created = u == null;
        if (created) {
            u = s.newUser();
            u.phone = phone;
            bindInviter(u, r.str("inviteCode", null));
        }
        return loginReply(u, created);
    }

    private Object loginPassword(Req r) {
        Store.User u = s.byPhone(phone(r));
        if (u == null || u.password == null || !u.password.equals(hash(r.str("password")))) {
            throw new ApiError(1004, "phone or password wrong");
        }
        return loginReply(u, false);
    }

    /**
     * WeChat (type 0) or QQ (type 1) login. The sign-in stand-ins hand over a code (WeChat) or an
     * openid/unionid (QQ); the account is keyed by the unionid, "wx:"/"qq:" + code when only a code
     * comes.
     */
    private Object loginThird(Req r, int type) {
        String union = r.str("unionid", r.str("unionId", null));
        if (union == null) {
            union = (type == 0 ? "wx:" : "qq:") + r.str("code", r.str("openid", r.str("accessToken", null)));
        }
        Store.User u = null;
        for (Store.User x : s.users.values()) {
            if (!x.closed && union.equals(type == 0 ? x.wechatUnionId : x.qqUnionId)) {
                u = x;
            }
        }
        boolean created = u == null;
        if (created) {
            u = s.newUser();
            if (type == 0) {
                u.wechatUnionId = union;
            } else {
                u.qqUnionId = union;
            }
        }
        return loginReply(u, created);
    }

    private void bindInviter(Store.User u, String code) {
        if (code == null || code.isBlank()) {
            return;
        }
        for (Store.User x : s.users.values()) {
            if (x.id != u.id && code.trim().equalsIgnoreCase(x.inviteCode)) {
                u.invitedBy = x.id;
                s.notify(x.id, 5, "invitation", u.nickName + " joined with your invitation code", Json.obj("userId", u.id));
                return;
            }
        }
        throw new ApiError(1005, "invitation code not found");
    }

    /** Registration after the first login: sex, nickname, avatar, birthday (and an invitation code). */
    private Object registerProfile(Req r) {
        Store.User u = r.me();
        int gender = (int) r.lngOf(-1, "gender", "sex");
        if (gender != 0 && gender != 1) {
            throw ApiError.bad("gender must be 0 or 1");
        }
        String nick = r.str("nickname", r.str("nickName", r.str("name", ""))).trim();
        if (nick.isEmpty()) {
            throw ApiError.bad("nickname empty");
        }
        u.gender = gender;
        u.nickName = nick;
        u.portrait = r.str("portrait", r.str("avatar", u.portrait));
        u.birthday = Store.birthday(r.str("birthday", null), u.birthday);
        u.sign = r.str("sign", u.sign);
        u.job = r.str("job", u.job);
        u.city = r.str("city", u.city);
        u.hometown = r.str("hometown", u.hometown);
        if (u.invitedBy == null) {
            bindInviter(u, r.str("invitationCode", r.str("inviteCode", null)));
        }
        return Json.obj("user", s.userJson(u), "self", selfInfo(u));
    }

    static String hash(String pwd) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(pwd.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return java.util.HexFormat.of().formatHex(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newPassword(Req r) {
        String p = r.str("password", r.str("pwd", ""));
        if (p.length() < 6) {
            throw ApiError.bad("password shorter than 6");
        }
        return hash(p);
    }

    private Object resetPassword(Req r) {
        String phone = phone(r);
        checkCode(phone, r.str("code"));
        Store.User u = s.byPhone(phone);
        if (u == null) {
            throw ApiError.notFound("account of " + phone);
        }
        u.password = newPassword(r);
        s.logout(u);
        return true;
    }

    private Object setPassword(Req r) {
        Store.User u = r.me();
        if (u.password != null) {
            throw new ApiError(1006, "password already set");
        }
        u.password = newPassword(r);
        return true;
    }

    private Object changePassword(Req r) {
        Store.User u = r.me();
        if (u.password != null && !u.password.equals(hash(r.str("oldPassword", "")))) {
            throw new ApiError(1004, "old password wrong");
        }
        u.password = newPassword(r);
        return true;
    }

    private void phoneFree(String phone, Store.User u) {
        Store.User other = s.byPhone(phone);
        if (other != null && other.id != u.id) {
            throw new ApiError(1007, "phone bound to another account");
        }
    }

    private Object bindPhone(Req r) {
        Store.User u = r.me();
        String phone = phone(r);
        checkCode(phone, r.str("code"));
        phoneFree(phone, u);
        u.phone = phone;
        return true;
    }

    /** Verifies the current phone with its code; the token it returns allows changing the phone. */
    private Object verifyPhone(Req r) {
        Store.User u = r.me();
        String phone = phone(r);
        if (!phone.equals(u.phone)) {
            throw new ApiError(1008, "not the bound phone");
        }
        checkCode(phone, r.str("code"));
        String t = s.token();
        phoneTokens.put(t, u.id);
        return Json.obj("token", t);
    }

    private Object changePhone(Req r) {
        Store.User u = r.me();
        Long id = phoneTokens.remove(r.str("verifyToken", r.str("token", "")));
        if (u.phone != null && (id == null || id != u.id)) {
            throw new ApiError(1009, "verify the old phone first");
        }
        String phone = phone(r);
        checkCode(phone, r.str("code"));
        phoneFree(phone, u);
        u.phone = phone;
        return true;
    }

    /** Binds WeChat (type 0) or QQ (type 1) to the signed-in account. */
    private Object bindThird(Req r) {
        Store.User u = r.me();
        int type = r.num("type", 0);
        String union = r.str("unionid", r.str("unionId", ""));
        if (union.isEmpty()) {
            union = (type == 0 ? "wx:" : "qq:") + r.str("openid", r.str("openId", r.str("code")));
        }
        for (Store.User x : s.users.values()) {
            if (x.id != u.id && !x.closed && union.equals(type == 0 ? x.wechatUnionId : x.qqUnionId)) {
                throw new ApiError(1007, "already bound to another account");
            }
        }
        if (type == 0) {
            u.wechatUnionId = union;
        } else {
            u.qqUnionId = union;
        }
        return selfInfo(u);
    }

    Map<String, Object> selfInfo(Store.User u) {
        return Json.obj("userId", u.id, "uid", u.id, "chatNo", u.chatNo, "phone", u.phone, "hasPassword", u.password != null,
                "password", u.password != null, "wechatBound", u.wechatUnionId != null, "qqBound", u.qqUnionId != null,
                "inviteCode", u.inviteCode, "familyId", s.familyOf.apply(u.id), "user", s.userJson(u));
    }

    /** Cancels the signed-in account: it is closed, every token ends. */
    private Object close(Req r) {
        Store.User u = r.me();
        s.logout(u);
        u.closed = true;
        u.extra.put("closedAt", s.now());
        return true;
    }

    /** Whether the account a login would reach (by phone or third-party id) has been cancelled. */
    private Object closeState(Req r) {
        String phone = r.str("phone", null);
        String union = r.str("unionid", r.str("unionId", null));
        Store.User closed = null;
        for (Store.User u : s.users.values()) {
            boolean match = (phone != null && phone.equals(u.phone))
                    || (union != null && (union.equals(u.wechatUnionId) || union.equals(u.qqUnionId)));
            if (match && !u.closed) {
                closed = null;
                break;
            }
            if (match) {
                closed = u;
            }
        }
        if (closed != null) {
            return Json.obj("state", 1, "closed", true, "userId", closed.id, "closeTime", closed.extra.get("closedAt"));
        }
        return Json.obj("state", 0, "closed", false, "closeTime", null);
    }
}
