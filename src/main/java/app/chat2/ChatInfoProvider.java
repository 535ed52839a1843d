/*
 * Supplies the ChatInfo describing a chat to callers that need it.
 */
package app.chat2;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public interface ChatInfoProvider {
    /**
     * 获取聊天信息
     *
     * @return 聊天信息
     */
    ChatInfo getChatInfo();
}
