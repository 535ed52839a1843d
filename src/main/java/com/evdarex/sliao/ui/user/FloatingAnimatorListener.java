package com.evdarex.sliao.ui.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listens to the wobble of the floating album cell (AlbumDragCallback): once the animation is
 * cancelled or ends (the drag is over) the cell gets its plain look back (no tilt, normal size,
 * no lift), so the next drag starts from it.
 */
public class FloatingAnimatorListener extends AnimatorListenerAdapter {
    private final AlbumDragCallback callback;

    public FloatingAnimatorListener(AlbumDragCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        reset();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        reset();
    }

    private void reset() {
        View view = callback.floatingView;
        if (view == null) {
            return;
        }
        view.setRotation(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationZ(0f);
    }
}
