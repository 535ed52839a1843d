package app.common;

/**
 * Conversions between the app's numeric ids and the string ids the IM layer uses: a user's IM id
 * is the decimal user id, a family group's IM id is "family" + family id. toUserId also accepts
 * ids carrying any non-digit prefix (e.g. "u123") and returns 0 for text without digits.
 */
public final class IdUtil {

    public static final String GROUP_PREFIX = "family";

    private IdUtil() {
    }

    public static long toUserId(String imId) {
        if (imId == null) {
            return 0;
        }
        int i = 0;
        while (i < imId.length() && !Character.isDigit(imId.charAt(i))) {
            i++;
        }
        int j = i;
        while (j < imId.length() && Character.isDigit(imId.charAt(j))) {
            j++;
        }
        if (i == j) {
            return 0;
        }
        try {
            return Long.parseLong(imId.substring(i, j));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long toUserId(long userId) {
        return userId;
    }

    /** The IM id of a user (for @-mention lists and message targets). */
    public static String toUserInfo(long userId) {
        return String.valueOf(userId);
    }

    public static String toImUserId(long userId) {
        return String.valueOf(userId);
    }

    /** The IM group id of a family chat. */
    public static String toGroupId(long familyId) {
        return GROUP_PREFIX + familyId;
    }

    /** The family id of an IM group id made by toGroupId, 0 for anything else. */
    public static long toFamilyId(String groupId) {
        if (groupId == null || !groupId.startsWith(GROUP_PREFIX)) {
            return 0;
        }
        return toUserId(groupId.substring(GROUP_PREFIX.length()));
    }
}
