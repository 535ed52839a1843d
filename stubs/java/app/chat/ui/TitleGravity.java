package app.chat.ui;

/**
 * Stand-in for the legacy TUIKit's ITitleBarLayout.POSITION (com.tencent.qcloud.tim.uikit, a source
 * module that no registry serves), under the name the callers use: where a title goes in the
 * title bar.
 */
public enum TitleGravity {
    LEFT, MIDDLE, RIGHT
}
