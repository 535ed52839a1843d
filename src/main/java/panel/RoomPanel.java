package panel;

import effect.EffectController;

/**
 * The bottom panel of the voice call screen (gift and game entries); the screen answers its
 * callbacks.
 */
public final class RoomPanel {

    private RoomPanel() {
    }

    public interface Listener extends EffectController.EffectListener {
        /** The user asked to create a treasure box. */
        void onCreateBoxRequested();

        /** A gift was sent from the panel. */
        void onGiftSent();

        /** The gift dialog closed. */
        void onGiftDialogClosed();
    }
}
