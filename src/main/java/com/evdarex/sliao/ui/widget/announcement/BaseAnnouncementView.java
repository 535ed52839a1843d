/*
 * Runs a two-level state machine that shows a queue of text items in a banner. The outer state
 * moves the whole banner through enter, show and exit by animating rootLayout's left margin. The
 * content state, started from show, waits, scrolls text wider than contentView, waits again, and
 * then either swaps in the next item with a slide-out/slide-in pair or triggers exit. State
 * changes come from animator end callbacks or RxJava timers observed on the main thread; each
 * animator has a cancelled flag so that the end callback fired by cancel() does not advance the
 * machine. Subclasses supply items, views and artwork through the three abstract methods; onStart
 * and onStop bracket one run.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lingxinapp.live.R;

import common.Logger;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import app.media.DensityUtils;
import app.media.LayoutUtil;

public abstract class BaseAnnouncementView<T> extends FrameLayout {

    /**
     * Outer banner states: IDLE is hidden and empty, ENTER and EXIT are margin animations, and
     * SHOW hands control to the content states.
     */
    protected final static int STATE_IDLE = 0;
    protected final static int STATE_ENTER = 1;
    protected final static int STATE_SHOW = 2;
    protected final static int STATE_EXIT = 3;

    /**
     * Content states for the text inside contentView; they move only after the outer state reaches
     * SHOW.
     */
    protected final static int CONTENT_STATE_IDLE = 0;
    protected final static int CONTENT_STATE_SLIDE_IN = 1;
    protected final static int CONTENT_STATE_WAIT = 2;
    protected final static int CONTENT_STATE_SCROLL = 3;
    protected final static int CONTENT_STATE_DELAY = 4;
    protected final static int CONTENT_STATE_SLIDE_OUT = 5;

    public ConstraintLayout rootLayout;
    public ImageView iconView;
    public FrameLayout contentView;

    /**
     * enterAnimator and exitAnimator are created once and reused; the other three are replaced on
     * every run, so the cancel methods act on the most recent one.
     */
    public ValueAnimator enterAnimator;
    public ValueAnimator exitAnimator;
    public ValueAnimator slideAnimator;
    public ValueAnimator scrollAnimator;
    public ValueAnimator slideOutAnimator;

    /**
     * Each flag is reset when its animator starts and set just before cancel(). A cancelled
     * ValueAnimator still calls onAnimationEnd, so every end callback checks its flag before
     * changing state.
     */
    public boolean enterCancelled;
    public boolean exitCancelled;
    public boolean slideCancelled;
    public boolean scrollCancelled;
    public boolean slideOutCancelled;

    /**
     * pendingStateTask is the WAIT timer and pendingRenderTask the DELAY timer; each is cleared
     * when it fires and disposed by cancelAnimations.
     */
    public Disposable pendingRenderTask;
    public Disposable pendingStateTask;

    /**
     * Pairs onStart with onStop so repeated calls to either do nothing.
     */
    public boolean attached = false;
    public int state = STATE_IDLE;
    public int contentState = CONTENT_STATE_IDLE;

    public BaseAnnouncementView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public abstract T getAnnouncement();

    public abstract TextView createView(T v);

    public abstract void loadBackground(int type);

    public void initViews() {
        // Inflating with this as the root makes the layout's views children of this FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_announcement_view, this);
        rootLayout = view.findViewById(R.id.cl_root);
        iconView = view.findViewById(R.id.iv_icon);
        contentView = view.findViewById(R.id.fl_content);
    }

    public static void applySlideTranslation(View textView, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // The int animator value becomes the view's horizontal offset; the same pattern is used
        // for slide-out and scroll.
        textView.setTranslationX((int) value);
    }

    /**
     * A new 300 ms animator with the default interpolator on each call; the caller's listener
     * decides the next content state.
     */
    public final void animateSlideIn(View textView, int startX, int endX, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(startX, endX);
        this.slideAnimator = animator;
        animator.addUpdateListener(animation -> applySlideTranslation(textView, animation));
        animator.setDuration(300);
        animator.addListener(listener);
        slideCancelled = false;
        animator.start();
    }

    public final void animateSlideOut(View textView, int startX, int endX, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(startX, endX);
        this.slideOutAnimator = animator;
        animator.addUpdateListener(animation -> applySlideOutTranslation(textView, animation));
        animator.setDuration(300);
        animator.addListener(listener);
        slideOutCancelled = false;
        animator.start();
    }

    public static void applySlideOutTranslation(View textView, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        textView.setTranslationX((int) value);
    }

    /**
     * @param startX start x coordinate
     * @param endX   end x coordinate
     */
    public final void animateScroll(View textView, int startX, int endX, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(startX, endX);
        this.scrollAnimator = animator;
        animator.addUpdateListener(animation -> applyScrollTranslation(textView, animation));
        animator.setInterpolator(new LinearInterpolator());
        // Constant speed: the distance divided by 0.05 gives the base time, which is then passed
        // through DensityUtils.pxToDpApp. Example: a 300 px scroll gives 6000 before that
        // conversion.
        animator.setDuration(DensityUtils.pxToDpApp(Math.abs(startX - endX) / 0.05f));
        animator.addListener(listener);
        scrollCancelled = false;
        animator.start();
    }

    public static void applyScrollTranslation(View textView, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        textView.setTranslationX((int) value);
    }

    public final void animateEnter(Animator.AnimatorListener listener) {
        ValueAnimator animator = this.enterAnimator;
        if (animator == null) {
            // Built lazily the first time; the margin is animated from 375 to 17 through
            // LayoutUtil.setLeftMargin.
            animator = ValueAnimator.ofFloat(375, 17);
            animator.addUpdateListener(this::applyEnterFrame);
            animator.setDuration(300);
            this.enterAnimator = animator;
        }
        // Drops the previous run's end listener so only the current transition fires; the update
        // listener is not removed by this call and stays.
        animator.removeAllListeners();
        animator.addListener(listener);
        enterCancelled = false;
        animator.start();
    }

    private void applyEnterFrame(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        LayoutUtil.setLeftMargin(rootLayout, value);
    }

    public final void animateExit(Animator.AnimatorListener listener) {
        ValueAnimator animator = this.exitAnimator;
        if (animator == null) {
            // Starts at 17, where the enter animation leaves the margin, and ends at -341.
            animator = ValueAnimator.ofFloat(17, -341);
            animator.addUpdateListener(this::applyExitFrame);
            animator.setDuration(300);
            this.exitAnimator = animator;
        }
        animator.removeAllListeners();
        animator.addListener(listener);
        exitCancelled = false;
        animator.start();
    }

    private void applyExitFrame(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        LayoutUtil.setLeftMargin(rootLayout, value);
    }

    public TextView createTextView(int type) {
        TextView view = new TextView(getContext());
        // Width follows the content and height fills contentView; fitViewWidth later replaces the
        // width with the measured text width.
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xFFFFFFFF);
        view.setSingleLine();
        // The type is kept as a boxed Integer tag; callers unbox it with an (int) cast for
        // loadBackground.
        view.setTag(type);
        return view;
    }

    public void fitViewWidth(TextView view) {
        // Tolerates the null that createView returns for unknown types.
        if (view == null) {
            return;
        }
        float width = measureTextWidth(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = (int) width;
        view.setLayoutParams(lp);
    }

    public final float measureTextWidth(TextView view) {
        TextPaint paint = view.getPaint();
        // Integer.MAX_VALUE as the layout width stops wrapping, so the text lays out on a single
        // line. Line widths are summed and 10 dp of padding added; for example, text 480 px wide
        // where 10 dp is 30 px gives 510.
        StaticLayout staticLayout = new StaticLayout(view.getText(), paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int count = staticLayout.getLineCount();
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += staticLayout.getLineWidth(i);
        }
        return sum + DensityUtils.dpToPxApp(10);
    }

    private void onContentDelayElapsed() throws Exception {
        // Cleared first so cancelAnimations does not dispose a task that has already fired.
        pendingStateTask = null;
        setContentState(CONTENT_STATE_SCROLL);
    }

    private void setState(int newState) {
        // Re-entering the current state is logged and ignored, so a second showAnnouncement during
        // ENTER starts nothing new.
        if (state == newState) {
            Logger.error("State not changed: " + state + " | " + newState);
            return;
        }
        state = newState;
        switch (state) {
            case STATE_IDLE:
                // Hiding also removes every content view, so the next showAnnouncement starts with
                // an empty contentView.
                setVisibility(GONE);
                contentView.removeAllViews();
                break;
            case STATE_ENTER:
                setVisibility(VISIBLE);
                animateEnter(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!enterCancelled) {
                            // Skipped when cancelEnter triggered this end callback.
                            setState(STATE_SHOW);
                        }
                    }
                });
                break;
            case STATE_SHOW:
                // SHOW has no animation of its own; it starts the content cycle with the WAIT
                // timer.
                setContentState(CONTENT_STATE_WAIT);
                break;
            case STATE_EXIT:
                animateExit(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!exitCancelled) {
                            // After the banner leaves it goes idle and polls again at once, so an
                            // item queued during the exit restarts the banner.
                            setState(STATE_IDLE);
                            showAnnouncement();
                        }
                    }
                });
                break;
            default:
                Logger.error("Wrong state: " + state);
                break;
        }
    }

    private void setContentState(int newState) {
        // Same guard as setState: re-entering the current content state is logged and ignored.
        if (contentState == newState) {
            Logger.error("State not changed: " + newState);
            return;
        }
        contentState = newState;
        switch (contentState) {
            case CONTENT_STATE_IDLE:
                break;
            case CONTENT_STATE_SLIDE_IN:
                // After slide-out removed the old view, the new one is child 0. Its background is
                // applied before it slides from its parked offset, the content width, to 0.
                TextView textView = (TextView) contentView.getChildAt(0);
                loadBackground((int) textView.getTag());
                animateSlideIn(textView, (int) textView.getTranslationX(), 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!slideCancelled) {
                            setContentState(CONTENT_STATE_WAIT);
                        }
                    }
                });
                break;
            case CONTENT_STATE_WAIT:
                // Holds the text still for 1500 ms before deciding whether it needs to scroll.
                pendingStateTask = io.reactivex.Completable
                        .timer(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> this.onContentDelayElapsed());
                break;
            case CONTENT_STATE_SCROLL:
                TextView child = (TextView) contentView.getChildAt(0);
                // Text that already fits skips scrolling and goes straight to the DELAY wait.
                if (measureTextWidth(child) <= contentView.getWidth()) {
                    setContentState(CONTENT_STATE_DELAY);
                    return;
                }
                animateScroll(child, (int) child.getTranslationX(),
                        (int) Math.min(0, contentView.getWidth() - measureTextWidth(child)), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!scrollCancelled) {
                                    setContentState(CONTENT_STATE_DELAY);
                                }
                            }
                        });
                break;
            case CONTENT_STATE_DELAY:
                // Holds the final position for 1500 ms, then polls for the next item.
                pendingRenderTask = io.reactivex.Completable
                        .timer(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showNextAnnouncement);
                break;
            case CONTENT_STATE_SLIDE_OUT:
                // Child 0 is the old item; showNextAnnouncement added the new one at index 1, and
                // it stays parked while this one slides fully off to the left.
                TextView firstView = (TextView) contentView.getChildAt(0);
                animateSlideOut(firstView, (int) firstView.getTranslationX(), -firstView.getWidth(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!slideOutCancelled) {
                            // Removing the old view makes the new one child 0, which SLIDE_IN
                            // relies on.
                            contentView.removeView(firstView);
                            setContentState(CONTENT_STATE_SLIDE_IN);
                        }
                    }
                });
                break;
            default:
                Logger.error("Wrong content state: " + newState);
                break;
        }
    }

    /**
     * Starts a cycle from idle. It returns quietly when there is no item or no view; the view is
     * added before its tag is read for the artwork, and ENTER then animates the banner in.
     */
    public void showAnnouncement() {
        T announcement = getAnnouncement();
        if (announcement == null) {
            return;
        }
        View view = createView(announcement);
        if (view == null) {
            return;
        }
        contentView.addView(view);
        loadBackground((int) view.getTag());
        setState(STATE_ENTER);
    }

    private void showNextAnnouncement() throws Exception {
        pendingRenderTask = null;
        T announcement = getAnnouncement();
        if (announcement == null) {
            // The content state is reset before EXIT so the next cycle's SHOW can enter WAIT from
            // IDLE.
            setContentState(CONTENT_STATE_IDLE);
            setState(STATE_EXIT);
            return;
        }
        View view = createView(announcement);
        if (view == null) {
            setContentState(CONTENT_STATE_IDLE);
            setState(STATE_EXIT);
            return;
        }
        // Parks the new view just past contentView's right edge; it moves only after the old view
        // slides out.
        view.setTranslationX(contentView.getWidth());
        contentView.addView(view);
        setContentState(CONTENT_STATE_SLIDE_OUT);
    }

    /**
     * Each cancel method sets its flag before cancel() so the end callback fired by cancel() is
     * ignored; each does nothing if its animator was never created.
     */
    public final void cancelSlide() {
        if (slideAnimator != null) {
            slideCancelled = true;
            slideAnimator.cancel();
        }
    }

    public final void cancelSlideOut() {
        if (slideOutAnimator != null) {
            slideOutCancelled = true;
            slideOutAnimator.cancel();
        }
    }

    public final void cancelScroll() {
        if (scrollAnimator != null) {
            scrollCancelled = true;
            scrollAnimator.cancel();
        }
    }

    public final void cancelEnter() {
        if (enterAnimator != null) {
            enterCancelled = true;
            enterAnimator.cancel();
        }
    }

    public final void cancelExit() {
        if (exitAnimator != null) {
            exitCancelled = true;
            exitAnimator.cancel();
        }
    }

    /**
     * Disposes any live timer and cancels every animator; both Disposable fields may be null or
     * already disposed.
     */
    public final void cancelAnimations() {
        if (pendingRenderTask != null && !pendingRenderTask.isDisposed()) {
            pendingRenderTask.dispose();
        }
        if (pendingStateTask != null && !pendingStateTask.isDisposed()) {
            pendingStateTask.dispose();
        }
        cancelEnter();
        cancelExit();
        cancelSlide();
        cancelSlideOut();
        cancelScroll();
    }

    public void onStop() {
        if (!attached) {
            return;
        }
        attached = false;
        // The guards avoid the same-state log; going idle hides the banner and removes its views
        // before the animators are cancelled.
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
        if (contentState != CONTENT_STATE_IDLE) {
            setContentState(CONTENT_STATE_IDLE);
        }
        cancelAnimations();
    }

    public void onStart() {
        if (attached) {
            return;
        }
        attached = true;
        // Shows the first queued item, if any; later items are driven by the state machine or by a
        // subclass.
        showAnnouncement();
    }
}
