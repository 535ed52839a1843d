package effect;

import androidx.activity.ComponentActivity;

import com.evdarex.sliao.ui.room.widget.RoomGiftItem;

import app.model2.GiftComboState;

/**
 * Drives the gift combo banner items of a room: item i shows the gift of slot i. A new gift slides
 * in; more of the same combo only advances the shown item. Each item reports back through
 * Listener when its combo count changed and when it has slid out.
 */
public class GiftItemController {

    public interface Listener {
        /** The item of slot key slid out and is free. */
        void onItemRemoved(int key);

        /** The item of slot key now shows size as its combo. */
        void onItemUpdated(int key, int size);
    }

    private final RoomGiftItem[] items;
    private final GiftComboState[] shown;

    public GiftItemController(ComponentActivity activity, Listener listener, RoomGiftItem[] items) {
        this.items = items;
        this.shown = new GiftComboState[items.length];
        for (int i = 0; i < items.length; i++) {
            final int key = i;
            if (items[i] == null) {
                continue;
            }
            items[i].setListener(new RoomGiftItem.Listener() {
                @Override
                public void onGiftFinished() {
                    shown[key] = null;
                    listener.onItemRemoved(key);
                }

                @Override
                public void onComboChanged(int comboNum) {
                    listener.onItemUpdated(key, comboNum);
                }
            });
        }
    }

    /** Slot key now holds gift (null = nothing). */
    public void updateGift(GiftComboState gift, int key) {
        if (key < 0 || key >= items.length || items[key] == null) {
            return;
        }
        if (gift != null && shown[key] != null && shown[key].getKey().equals(gift.getKey())) {
            // Same combo again: the item picks up the new count when it is free to animate.
            shown[key] = gift;
            items[key].advanceIfIdle();
            return;
        }
        shown[key] = gift;
        items[key].setGift(gift);
    }
}
