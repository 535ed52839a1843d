/*
 * Animates a gift picture that scales up from zero in the centre while its glow fades in, holds,
 * then flies to the receiver's screen position while shrinking, or fades out when there is no
 * target. playEffect builds both phases into one sequential AnimatorSet kept in running, so a new
 * gift cancels the one in flight. The end listener hides every effect view and calls onPlayed only
 * when the run was not cancelled. The constructor hides all the views so nothing shows before the
 * first play.
 */
package effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import app.media.ImageLoader;
import app.model2.GiftTransaction;

/**
 * Plays the full-screen effect of a sent gift in a room: the gift picture pops up in the middle
 * over its glow and flies to where the receiver is shown (EffectListener.getGiftTargetPosition,
 * the centre when it answers null), then onPlayed runs so the next effect can start. Animated
 * (SVGA) and face-mask effects have their views here too; they stay hidden while no such effect is
 * given.
 */
public class EffectController {

    public interface EffectListener {
        /** Screen position {x, y} a gift for userId flies to; null = stay in the centre. */
        int[] getGiftTargetPosition(long userId);
    }

    /**
     * Phase lengths in ms: the pop takes 400, then the fly starts after a 1200 hold and lasts 500,
     * so a full run takes about 2100 ms.
     */
    private static final long POP_MS = 400L;
    private static final long STAY_MS = 1200L;
    private static final long FLY_MS = 500L;

    private final ComponentActivity activity;
    private final EffectListener listener;
    private final Runnable onPlayed;
    private final View normalEffect, boxSvgaEffect, boxEffect, boxEffectBg;
    private final View faceMaskEffect, faceMaskLayout, faceMaskAvatar, faceMaskFace;
    private AnimatorSet running;

    public EffectController(ComponentActivity activity, EffectListener listener, Runnable onPlayed,
                            View normalEffect, View boxSvgaEffect, View boxEffect, View boxEffectBg,
                            View faceMaskEffect, View faceMaskLayout, View faceMaskAvatar, View faceMaskFace) {
        this.activity = activity;
        this.listener = listener;
        this.onPlayed = onPlayed;
        this.normalEffect = normalEffect;
        this.boxSvgaEffect = boxSvgaEffect;
        this.boxEffect = boxEffect;
        this.boxEffectBg = boxEffectBg;
        this.faceMaskEffect = faceMaskEffect;
        this.faceMaskLayout = faceMaskLayout;
        this.faceMaskAvatar = faceMaskAvatar;
        this.faceMaskFace = faceMaskFace;
        hideAll();
    }

    /** Plays gift's effect; onPlayed runs when it is over (at once when it cannot be shown). */
    public void playEffect(GiftTransaction gift) {
        // The picture needs an ImageView, and the activity must be at least CREATED. Otherwise
        // onPlayed runs at once so the next effect is not held up.
        if (gift == null || !(boxEffect instanceof ImageView)
                || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            onPlayed.run();
            return;
        }
        if (running != null) {
            // Cancelling fires the old set's cancel and end callbacks now, which hide the views
            // and skip onPlayed for the replaced gift. That is why it must come before the new
            // views are made visible.
            running.cancel();
        }
        String icon = gift.getDetail() != null ? gift.getDetail().getGiftIcon() : null;
        ImageLoader.getInstance().loadImage(activity, icon, (ImageView) boxEffect, 0, null);
        // Resets what an earlier run left: translation back to the centre and scale to zero for
        // the pop.
        boxEffect.setTranslationX(0f);
        boxEffect.setTranslationY(0f);
        boxEffect.setScaleX(0f);
        boxEffect.setScaleY(0f);
        boxEffect.setVisibility(View.VISIBLE);
        if (boxEffectBg != null) {
            boxEffectBg.setAlpha(0f);
            boxEffectBg.setVisibility(View.VISIBLE);
        }

        AnimatorSet pop = new AnimatorSet();
        pop.playTogether(ObjectAnimator.ofFloat(boxEffect, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(boxEffect, View.SCALE_Y, 0f, 1f));
        if (boxEffectBg != null) {
            // The glow fade joins the same set, so it runs alongside the two scale animators.
            pop.playTogether(ObjectAnimator.ofFloat(boxEffectBg, View.ALPHA, 0f, 1f));
        }
        pop.setDuration(POP_MS);

        AnimatorSet fly = new AnimatorSet();
        int[] target = gift.getReceiver() != null ? listener.getGiftTargetPosition(gift.getReceiver().getUserId()) : null;
        if (target != null && target.length >= 2) {
            // Both animators start as 0 to 0. Their end values are set when the pop ends, since
            // the picture's on-screen centre is known only after layout at full scale.
            final ObjectAnimator flyX = ObjectAnimator.ofFloat(boxEffect, View.TRANSLATION_X, 0f, 0f);
            final ObjectAnimator flyY = ObjectAnimator.ofFloat(boxEffect, View.TRANSLATION_Y, 0f, 0f);
            pop.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // measured once the view is laid out and at full scale
                    int[] at = new int[2];
                    boxEffect.getLocationOnScreen(at);
                    // The offset from the picture's centre to the target. For example, a view at x
                    // 300 with width 200 has its centre at 400, so a target x of 100 gives dx
                    // -300.
                    float dx = target[0] - (at[0] + boxEffect.getWidth() / 2f);
                    float dy = target[1] - (at[1] + boxEffect.getHeight() / 2f);
                    flyX.setFloatValues(0f, dx);
                    flyY.setFloatValues(0f, dy);
                }
            });
            fly.playTogether(flyX,
                    flyY,
                    ObjectAnimator.ofFloat(boxEffect, View.SCALE_X, 1f, 0.2f),
                    ObjectAnimator.ofFloat(boxEffect, View.SCALE_Y, 1f, 0.2f));
        } else {
            // With no target the picture fades where it is. Its alpha is set back to 1 when the
            // run ends.
            fly.playTogether(ObjectAnimator.ofFloat(boxEffect, View.ALPHA, 1f, 0f));
        }
        fly.setStartDelay(STAY_MS);
        fly.setDuration(FLY_MS);

        AnimatorSet all = new AnimatorSet();
        all.playSequentially(pop, fly);
        all.addListener(new AnimatorListenerAdapter() {
            // onAnimationCancel sets this before onAnimationEnd fires, so the end handler can tell
            // a cancelled run from a finished one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running = null;
                hideAll();
                boxEffect.setAlpha(1f);
                if (!cancelled) {
                    onPlayed.run();
                }
            }
        });
        running = all;
        all.start();
    }

    private void hideAll() {
        for (View v : new View[]{normalEffect, boxSvgaEffect, boxEffect, boxEffectBg, faceMaskEffect, faceMaskLayout, faceMaskAvatar, faceMaskFace}) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }
}
