package messages;

import java.util.List;

import album.AlbumPreviewInfo;
import app.chat.input.GiftNumInputDialog;
import app.model2.RoomNotice;

/**
 * Callbacks of the private chat's message list and its gift, box and call panels that the
 * private chat screen answers (the screen implements ChatListener).
 */
public final class MessageListAdapter {

    private MessageListAdapter() {
    }

    public interface ChatListener {
        /** A gift level was picked for the open gift dialog. */
        void onLevelCheck(GiftNumInputDialog dialog, int level);

        void onGiftReceived();

        void onEditInfoCheck();

        void onRoomNoticeClick(RoomNotice notice);

        void onBoxNoticeClick();

        void onCreateBoxClick();

        void onBoxBack();

        void onBoxCreatedCheck(long userId);

        void onSendGiftCheck();

        void onSendGiftDialog();

        void onGiftSelected2(long giftId, int count, int index, boolean isAll);

        void onImagePreview(List<AlbumPreviewInfo> list, long userId, int index);

        void onPayClick2(Long money);

        void onVideoCallRequest(long userId);

        void onVoiceCallRequest(long userId);

        void onURLClick(String url);
    }
}
