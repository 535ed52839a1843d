/*
 * Plays the movie by driving the drawable's frame from a ValueAnimator over the frame range, with
 * the length set from the movie's fps. The constructors pass attrs only to ImageView, so the
 * library's own XML attributes (source, autoPlay, loopCount, clearsAfterStop, fillMode) have no
 * effect here.
 */
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import mc.d_2;
import mc.l_2;

/**
 * Stand-in for the SVGA player's SVGAImageView (SVGAPlayer-Android, not served). It shows a parsed
 * movie (setVideoItem) through an SVGADrawable and plays it frame by frame at the movie's fps:
 * t = startAnimation, y = stopAnimation, k = isAnimating, w = stepToFrame; setLoops (0 = forever),
 * stepToFrame/stepToPercentage jump to a frame and optionally play on from it. The callback hears
 * each step, each repeat and the end of playback (also when it is stopped).
 */
public class SVGAImageView extends ImageView {
    private int loops;
    private d_2 callback;
    private ValueAnimator animator;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(l_2 videoItem) {
        stopAnimator();
        setImageDrawable(videoItem != null ? new SVGADrawable(videoItem) : null);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    public void setCallback(d_2 callback) {
        this.callback = callback;
    }

    private SVGADrawable svgaDrawable() {
        return getDrawable() instanceof SVGADrawable ? (SVGADrawable) getDrawable() : null;
    }

    /** startAnimation: plays from the first frame. */
    public void t() {
        play(0);
    }

    /** isAnimating. */
    public boolean k() {
        return animating;
    }

    /** stepToFrame. */
    public void w(int frame, boolean andPlay) {
        stepToFrame(frame, andPlay);
    }

    /** stopAnimation: stops, clears the picture and reports the end of playback. */
    public void y() {
        boolean wasAnimating = animating;
        stopAnimator();
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            // Always clears the picture on stop, whereas the library clears it only when its
            // clearsAfterStop flag is on.
            drawable.setCleared(true);
        }
        if (wasAnimating && callback != null) {
            callback.a();
        }
    }

    public void stepToFrame(int frame, boolean andPlay) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        int target = Math.max(0, Math.min(drawable.videoItem.frames - 1, frame));
        if (andPlay) {
            play(target);
        } else {
            boolean wasAnimating = animating;
            stopAnimator();
            drawable.setCurrentFrame(target);
            if (wasAnimating && callback != null) {
                callback.c();
            }
        }
    }

    public void stepToPercentage(double percentage, boolean andPlay) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        int frame = (int) (drawable.videoItem.frames * percentage);
        stepToFrame(Math.min(frame, drawable.videoItem.frames - 1), andPlay);
    }

    private void play(int fromFrame) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        stopAnimator();
        l_2 movie = drawable.videoItem;
        int frames = movie.frames;
        drawable.setCurrentFrame(fromFrame);
        ValueAnimator a = ValueAnimator.ofInt(fromFrame, frames - 1);
        a.setInterpolator(new LinearInterpolator());
        a.setDuration(Math.max(1, (frames - fromFrame) * 1000L / Math.max(1, movie.fps)));
        a.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        final int[] shown = {-1};
        a.addUpdateListener(anim -> {
            int f = (Integer) anim.getAnimatedValue();
            if (f == shown[0]) {
                return;
            }
            shown[0] = f;
            drawable.setCurrentFrame(f);
            if (callback != null) {
                callback.b(f, (f + 1) / (double) frames);
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                shown[0] = -1;
                if (callback != null) {
                    callback.d();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                    animating = false;
                }
                if (!cancelled && callback != null) {
                    callback.a();
                }
            }
        });
        animator = a;
        animating = true;
        a.start();
    }

    private void stopAnimator() {
        ValueAnimator a = animator;
        animator = null;
        animating = false;
        if (a != null) {
            a.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }
}
