package animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Enter and exit animation of a floating window: it fades in when shown and fades out before it
 * is removed.
 */
public class DefaultAnimator {
    public static final long DURATION = 250L;

    public Animator enterAnim(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(DURATION);
    }

    public Animator exitAnim(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f).setDuration(DURATION);
    }
}
