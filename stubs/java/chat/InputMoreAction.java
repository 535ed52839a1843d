package chat;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/**
 * Stand-in for the legacy TUIKit's InputMoreActionUnit (com.tencent.qcloud.tim.uikit, not served),
 * under the name the callers use: one action of the "more" panel, with an icon and a title.
 * onAction runs when it is chosen; by default it hands the click to its action listener.
 */
public class InputMoreAction {
    private int iconResId;
    private int titleId;
    private View.OnClickListener actionListener;
    private boolean showRedDot;
    private ChatInfo chatInfo;
    /** Chat types (ChatInfo type) the action applies to; 0 = all. */
    private int chatType;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTitleResId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    /** Whether the action's cell shows a red dot (something new behind it). */
    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public View.OnClickListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public boolean isSupportedFor(int type) {
        return chatType == 0 || chatType == type;
    }

    /** Chosen in chat chatId at position in the panel. */
    public void onAction(String chatId, int position) {
        if (actionListener != null) {
            actionListener.onClick(null);
        }
    }
}
