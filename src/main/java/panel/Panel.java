package panel;

import app.chat.input.GiftNumInputDialog;
import effect.EffectController;

/**
 * The bottom panel of the video call screen (gift and game entries). Its callbacks are the ones
 * the screen answers for it: where a sent gift's effect flies to, the gift count input, and the
 * gift target user kept by CallRequestManager while the gift dialog is open.
 */
public final class Panel {

    private Panel() {
    }

    public interface Callback extends EffectController.EffectListener {
        /** The user asked to type a gift count. */
        void onGiftNumInputRequested();

        /** Screen position {x, y} the gift effect for the given user flies to; null = centre. */
        int[] getMatchTimes(long userId);

        /** The gift dialog no longer targets the call peer. */
        void clearTargetUser();

        /** The gift dialog closed; the call peer is no longer the gift target. */
        void releaseTargetUser();

        /** The typed gift count was confirmed. */
        void onDialogInputConfirmed(GiftNumInputDialog dialog, int count);
    }
}
