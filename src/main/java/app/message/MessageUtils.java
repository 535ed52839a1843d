package app.message;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

import imagecache.ImageKeys;

/**
 * Conversions between IM SDK messages and the chat list's items (FamilyChatItem).
 */
public final class MessageUtils {
    private MessageUtils() {
    }

    /** The chat item of an IM message (null for null). */
    public static FamilyChatItem toFamilyItem(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        return new FamilyChatItem(message);
    }

    /**
     * A text message that mentions users (the group "@name" messages): the mentioned ids go into
     * the message's @ list, the text is sent as written.
     */
    public static FamilyChatItem createMessage(List<String> atUserIds, String content) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(content);
        if (atUserIds != null) {
            message.getGroupAtUserList().addAll(atUserIds);
        }
        FamilyChatItem item = new FamilyChatItem(message);
        item.setExtra(content);
        return item;
    }

    /** Cache key (see imagecache.ImageKeys) of the original image of an image message, or null. */
    public static String getImageKey(V2TIMMessage message) {
        return ImageKeys.keyOf(message, V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN);
    }
}
