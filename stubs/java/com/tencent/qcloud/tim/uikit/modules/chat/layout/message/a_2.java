package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import app.message.FamilyChatItem;

/**
 * Stand-in for the legacy TUIKit's new-message listener (obfuscated layout.message.a_2; TUIKit is
 * not served): a is called with each message added to a chat's list.
 */
public interface a_2 {
    void a(FamilyChatItem message);
}
