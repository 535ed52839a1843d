package profile;

import app.common.IdUtil;

/**
 * User id <-> IM user id, under the name the chat message providers use; it is IdUtil's mapping.
 */
public final class ImIdConverter {
    private ImIdConverter() {
    }

    public static String toImId(long userId) {
        return IdUtil.toImUserId(userId);
    }

    public static long toUserId(String imUserId) {
        return IdUtil.toUserId(imUserId);
    }
}
