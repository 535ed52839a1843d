package conversation;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import java.util.List;

import app.message.FamilyChatItem;

/**
 * The app's own items in the chat that is open (the chat layout that TUIKit's chat manager holds):
 * adds them to its list, and redraws them after their data changed outside the list, e.g. a user
 * card whose loads finished.
 */
public final class ChatMessageManager {

    private static ChatMessageManager instance;

    public static synchronized ChatMessageManager getInstance() {
        if (instance == null) {
            instance = new ChatMessageManager();
        }
        return instance;
    }

    private ChatMessageManager() {
    }

    /**
     * Puts item, an item of the app's own (no IM message, e.g. a user card), at the head of the
     * open chat's list and shows it. Nothing happens when no chat is open.
     */
    public void addMessage(FamilyChatItem item) {
        com.tencent.qcloud.tim.uikit.modules.chat.base.a_2 chat = com.tencent.qcloud.tim.uikit.modules.chat.a_2.p0().C();
        if (!(chat instanceof ChatLayout) || item == null) {
            return;
        }
        List<FamilyChatItem> items = chat.b();
        items.add(0, item);
        ((ChatLayout) chat).getMessageLayout().setItemsFrom(items);
    }

    /**
     * Rebinds the row of item in full (no payload, so providers that skip payload-only updates
     * redraw it). Nothing happens when no chat is open or the open chat does not show item: the
     * item already holds its data, so it shows that whenever it is bound later.
     */
    public void refreshMessage(FamilyChatItem item) {
        com.tencent.qcloud.tim.uikit.modules.chat.base.a_2 chat = com.tencent.qcloud.tim.uikit.modules.chat.a_2.p0().C();
        if (chat == null || item == null) {
            return;
        }
        List<FamilyChatItem> items = chat.b();
        int position = items.indexOf(item);
        if (position < 0) {
            return;
        }
        if (chat instanceof ChatLayout) {
            RecyclerView.Adapter<?> adapter = ((ChatLayout) chat).getMessageLayout().getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    }
}
