package event;

/**
 * Posted when the new-gift badge changes: true while the gift entry has not been opened.
 */
public class IsNewGiftChangedEvent {
    private final boolean newGift;

    public IsNewGiftChangedEvent(boolean newGift) {
        this.newGift = newGift;
    }

    public boolean isNewGift() {
        return newGift;
    }
}
