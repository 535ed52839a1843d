package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.util.List;

import app.message.FamilyChatItem;

/**
 * Stand-in for the legacy TUIKit's chat-layout face (obfuscated modules.chat.base.a_2; TUIKit is
 * not served): b = the shown message list, m = redraw the item at a position with a payload.
 */
public interface a_2 {
    List<FamilyChatItem> b();

    void m(int position, int payload);
}
