/*
 * Has one static method that takes a chat setting callback; its empty body makes calls do nothing.
 */
package app.message;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatHandlerAttacher {
    public static void attachHandler(PrivateChatActivity.ChatSettingCallback callback) {}
}
