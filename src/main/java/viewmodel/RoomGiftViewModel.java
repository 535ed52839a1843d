package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model2.GiftComboState;
import app.model2.GiftTransaction;
import combo.ComboObservable;

/**
 * The gifts shown over a room (com.evdarex.sliao.ui.room.widget.RoomGiftShow): three combo banner
 * slots and one full-screen effect at a time. addGift puts a gift in the slot that already shows
 * the same sender/gift/receiver (the combo count goes up), else in a free slot, else in the
 * waiting line; a slot's banner reports when it is gone (onGiftItemRemoved) and the next waiting
 * gift takes it. Effects play one after another: onEffectPlayed starts the next.
 */
public class RoomGiftViewModel {

    public static final int SLOTS = 3;

    private final List<ComboObservable<GiftComboState>> comboGifts = new ArrayList<>();
    private final ArrayDeque<GiftComboState> waitingGifts = new ArrayDeque<>();
    private final MutableLiveData<GiftTransaction> effectGift = new MutableLiveData<>();
    private final ArrayDeque<GiftTransaction> waitingEffects = new ArrayDeque<>();
    private boolean effectPlaying;

    public RoomGiftViewModel() {
        for (int i = 0; i < SLOTS; i++) {
            comboGifts.add(new ComboObservable<>());
        }
    }

    /** The banner slots; index = the key RoomGiftShow and its item controller use. */
    public List<ComboObservable<GiftComboState>> getComboGifts() {
        return Collections.unmodifiableList(comboGifts);
    }

    public LiveData<GiftTransaction> getEffectGift() {
        return effectGift;
    }

    /** Shows a sent gift (main thread); effect, when not null, also plays full screen. */
    public void addGift(GiftComboState gift, GiftTransaction effect) {
        if (gift != null) {
            ComboObservable<GiftComboState> target = null;
            for (ComboObservable<GiftComboState> slot : comboGifts) {
                GiftComboState shown = slot.getValue();
                if (shown != null && !shown.isFinished() && shown.getKey().equals(gift.getKey())) {
                    target = slot;
                    break;
                }
            }
            if (target != null) {
                GiftComboState shown = target.getValue();
                shown.addCombo(gift.getComboCount());
                shown.setLastUpdateTime(System.currentTimeMillis());
                target.setValue(shown);
            } else {
                ComboObservable<GiftComboState> free = freeSlot();
                if (free != null) {
                    free.setValue(gift);
                } else {
                    waitingGifts.add(gift);
                }
            }
        }
        if (effect != null) {
            waitingEffects.add(effect);
            if (!effectPlaying) {
                playNextEffect();
            }
        }
    }

    /** The banner of slot key slid out: the slot is free for the next waiting gift. */
    public void onGiftItemRemoved(int key) {
        ComboObservable<GiftComboState> slot = comboGifts.get(key);
        GiftComboState shown = slot.getValue();
        if (shown != null) {
            shown.setFinished(true);
        }
        slot.setValue(waitingGifts.poll());
    }

    /** The banner of slot key now shows count as its combo. */
    public void onGiftItemUpdated(int key, int count) {
        GiftComboState shown = comboGifts.get(key).getValue();
        if (shown != null) {
            shown.setHitCount(count);
            shown.setLastUpdateTime(System.currentTimeMillis());
        }
    }

    /** The current effect is over: the next one, if any, starts. */
    public void onEffectPlayed() {
        effectPlaying = false;
        playNextEffect();
    }

    private void playNextEffect() {
        GiftTransaction next = waitingEffects.poll();
        if (next != null) {
            effectPlaying = true;
            effectGift.setValue(next);
        }
    }

    private ComboObservable<GiftComboState> freeSlot() {
        for (ComboObservable<GiftComboState> slot : comboGifts) {
            if (slot.isFree()) {
                return slot;
            }
        }
        return null;
    }
}
