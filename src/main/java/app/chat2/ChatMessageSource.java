/*
 * Exposes a chat's FamilyChatItem messages as a list and lets callers register an a_2 listener.
 */
package app.chat2;

import app.message.FamilyChatItem;

import java.util.List;

public interface ChatMessageSource {
    /**
     * 获取消息列表
     *
     * @return 消息列表
     */
    List<FamilyChatItem> getMessageList();

    /**
     * 添加监听器
     *
     * @param newMessageListener 新消息监听器
     */
    void addListener(com.tencent.qcloud.tim.uikit.modules.chat.layout.message.a_2 newMessageListener);
}
