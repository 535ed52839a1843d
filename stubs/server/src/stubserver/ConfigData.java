/*
 * Stand-in for the app's backend server: the server's own settings (profile dictionaries,
 * price options, level tables, VIP privileges, goods). These are the operator's configuration,
 * which a real backend keeps in its database.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ConfigData {
    /** Intimacy needed before a video call between two users. */
    static final double VIDEO_INTIMACY = 10.0;
    /** What shows a WeChat ID in chat: minutes of video calls, or the intimacy (a coin of gifts is one) canShow asks. */
    static final int WECHAT_VIDEO_MINUTES = 3;
    static final double WECHAT_SCORE_LIMIT = 4.0;
    /** Attribute names of the profile dictionary types 1..15 (the numbers the app's dictionary dialog asks for). */
    static final String[] DIC_TYPES = {"height", "weight", "body", "charmPart", "yearIncome", "education", "emotionState",
            "liveSituation", "trialMarriage", "acceptAppointment", "haveResidence", "haveCar",
            "haveDrink", "haveSmoking", "heartBeatType"};
    private static final String[][] DIC_VALUES = {
            {"150cm", "155cm", "160cm", "165cm", "170cm", "175cm", "180cm", "185cm", "190cm"},
            {"40kg", "45kg", "50kg", "55kg", "60kg", "65kg", "70kg", "75kg", "80kg", "90kg"},
            {"slim", "average", "athletic", "curvy"},
            {"eyes", "smile", "hands", "voice", "hair"},
            {"< 50k", "50k-100k", "100k-200k", "200k-500k", "> 500k"},
            {"high school", "college", "bachelor", "master", "doctor"},
            {"single", "in love", "divorced", "secret"},
            {"alone", "with family", "with friends"},
            {"yes", "no", "depends"},
            {"yes", "no", "depends"},
            {"yes", "no"},
            {"yes", "no"},
            {"never", "sometimes", "often"},
            {"never", "sometimes", "often"},
            {"gentle", "lively", "mature", "cute"}};
    static final Map<Long, Map<String, Object>> DICS = new LinkedHashMap<>();

    static {
        for (int type = 0; type < DIC_VALUES.length; type++) {
            for (int k = 0; k < DIC_VALUES[type].length; k++) {
                long id = (type + 1) * 100L + k + 1;
                DICS.put(id, Json.obj("id", id, "type", type + 1, "name", DIC_VALUES[type][k], "sort", k,
                        "key", DIC_TYPES[type]));
            }
        }
    }

    private ConfigData() {
    }

    static Map<String, Object> dic(long id) {
        return DICS.get(id);
    }

    /** Chat prices a user may pick (coins per minute for calls, per message for text). */
    static final long[] VOICE_PRICES = {0, 10, 20, 30, 50, 80};
    static final long[] VIDEO_PRICES = {0, 20, 40, 60, 100, 150};
    static final long[] MSG_PRICES = {0, 1, 2, 5, 10};

    /** VIP packages and recharge packages (purchases answer unpaid; see WalletHandlers). */
    static final Object[][] VIP_GOODS = {{1L, "VIP 1 month", 30, 3000L}, {2L, "VIP 3 months", 90, 8000L}, {3L, "VIP 12 months", 365, 28800L}};
    static final Object[][] RECHARGE_GOODS = {{11L, "60 coins", 60L, 600L}, {12L, "300 coins", 300L, 3000L},
            {13L, "980 coins", 980L, 9800L}, {14L, "3000 coins", 3000L, 29800L}};
    static final Object[][] HAMMER_GOODS = {{21L, "Gold hammer", 0, 1000L}, {22L, "Silver hammer", 1, 100L}, {23L, "Copper hammer", 2, 10L}};
    /** Goods bought with income points (coin type 2): id, name, points, coins given. */
    static final Object[][] EXCHANGE_GOODS = {{31L, "100 coins", 200L, 100L}, {32L, "500 coins", 1000L, 500L}, {33L, "1000 coins", 2000L, 1000L}};

    /**
     * Kinds of coin logs, as the coin detail's type filter sends them: code (from the codes the
     * filter offers) and the word each log of the kind starts with (res/values/arrays.xml
     * app_coin_types names them so).
     */
    static final Object[][] COIN_KINDS = {{21L, "gift"}, {22L, "call"}, {25L, "message"}, {26L, "WeChat"}, {32L, "treasure box"},
            {33L, "task"}, {35L, "new-user award"}, {36L, "exchange"}};

    static Object[] row(Object[][] table, long id) {
        for (Object[] row : table) {
            if (((Long) row[0]) == id) {
                return row;
            }
        }
        throw ApiError.notFound("goods " + id);
    }

    static final String[][] VIP_PRIVILEGES = {{"VIP badge", "A badge beside your name"}, {"See visitors", "See who visited your page"},
            {"Free messages", "Messages cost no coins"}, {"Call discount", "Calls cost 20% less"}, {"Gift discount", "Gifts cost 20% less"}};

    /** Intimacy levels: name and the intimacy it starts at. */
    static final Object[][] INTIMACY_LEVELS = {{1, "acquaintance", 0.0}, {2, "friend", 10.0}, {3, "close friend", 100.0},
            {4, "best friend", 500.0}, {5, "soulmate", 2000.0}};

    static List<Object> levelTable() {
        List<Object> out = new ArrayList<>();
        for (int l = 0; l < Store.LEVELS.length; l++) {
            out.add(Json.obj("level", l, "exp", Store.LEVELS[l], "title", "Lv." + l, "womanTitle", "Lv." + l, "icon", "/static/level/" + l + ".png"));
        }
        return out;
    }
}
