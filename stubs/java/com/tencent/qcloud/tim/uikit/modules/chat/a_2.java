package com.tencent.qcloud.tim.uikit.modules.chat;

/**
 * Stand-in for the legacy TUIKit's ChatManagerKit (obfuscated modules.chat.a_2; TUIKit is not
 * served): knows the chat layout currently open. p0 = getInstance, C = the open layout (null when
 * no chat is open). ChatLayout registers itself when a chat is set on it and leaves on exit.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private com.tencent.qcloud.tim.uikit.modules.chat.base.a_2 current;

    private a_2() {
    }

    public static a_2 p0() {
        return INSTANCE;
    }

    public com.tencent.qcloud.tim.uikit.modules.chat.base.a_2 C() {
        return current;
    }

    void open(com.tencent.qcloud.tim.uikit.modules.chat.base.a_2 layout) {
        current = layout;
    }

    void close(com.tencent.qcloud.tim.uikit.modules.chat.base.a_2 layout) {
        if (current == layout) {
            current = null;
        }
    }
}
