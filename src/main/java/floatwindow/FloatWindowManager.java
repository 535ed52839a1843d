/*
 * Keeps every live floating window in one static map keyed by tag, where a null or empty tag maps
 * to DEFAULT_TAG. Builder collects the options, and its show() refuses a key that is already in
 * use; outside CURRENT_ACTIVITY on Android M and later it also refuses when the overlay permission
 * is missing, and otherwise it adds the window and stores it. Each FloatWindow registers itself
 * for activity lifecycle callbacks, and these, the user's hide flag and the filter flag together
 * decide its visibility through setVisible. Touches reach the callbacks first and then drive a
 * drag that moves the layout params; dismiss takes the map entry out before the view is detached.
 */
package floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import animators.DefaultAnimator;
import floatcallback.FloatCallbacks;
import patterns.ShowPattern;
import patterns.SidePattern;

/**
 * Small floating windows laid over the app (or, with ShowPattern.ALL_TIME and the overlay
 * permission, over everything): a call shrunk to a bubble while the user goes on in the app. Each
 * window has a tag; with(activity)...show() creates one, isShow/show/hide/dismiss act on it by
 * tag. The window hides itself while an activity of its filter list is in front and comes back
 * when another one is (unless hide(tag) hid it). It can be dragged; with
 * SidePattern.RESULT_HORIZONTAL it then settles at the nearer side edge.
 */
public final class FloatWindowManager {
    public static final String DEFAULT_TAG = "default";

    /**
     * Holds a window from a successful show() until dismiss(tag) or the destruction of a
     * CURRENT_ACTIVITY window's activity; while the entry exists, no second window with the same
     * key can be created.
     */
    static final Map<String, FloatWindow> windows = new HashMap<>();

    private FloatWindowManager() {
    }

    /**
     * Each call starts a fresh Builder; nothing is added to the screen until its show().
     */
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Whether the window of tag exists and is visible. */
    public static boolean isShow(String tag) {
        // A window hidden by the user, by its filter or by the lifecycle is GONE, so each of those
        // cases reports false.
        FloatWindow window = windows.get(key(tag));
        return window != null && window.view.getVisibility() == View.VISIBLE;
    }

    /** Shows the window of tag again after hide(tag). */
    public static void show(String tag) {
        FloatWindow window = windows.get(key(tag));
        // Unknown tags are ignored.
        if (window != null) {
            // The flag has to be cleared first because setVisible folds it into its result; a
            // window whose filter is active still stays GONE until a non-filtered activity
            // resumes.
            window.hiddenByUser = false;
            window.setVisible(true);
        }
    }

    /** Hides the window of tag (it stays hidden until show(tag)). */
    public static void hide(String tag) {
        FloatWindow window = windows.get(key(tag));
        if (window != null) {
            // The flag survives lifecycle changes: onActivityResumed calls setVisible(true), which
            // still yields GONE while this flag is set.
            window.hiddenByUser = true;
            window.setVisible(false);
        }
    }

    /** Removes the window of tag; force skips the exit animation. */
    public static void dismiss(String tag, boolean force) {
        // Taking the entry out first frees the tag at once, so a new window with the same tag can
        // be shown while this one still plays its exit animation.
        FloatWindow window = windows.remove(key(tag));
        if (window != null) {
            window.remove(force);
        }
    }

    static String key(String tag) {
        // Example: null and "" both become "default", so setTag(null), setTag("") and no setTag at
        // all name the same window.
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    /**
     * Defaults: tied to the launching activity, no side snapping, draggable, not focusable, at the
     * top-start corner with offset 0,0, wrapping its content.
     */
    public static final class Builder {
        final Activity activity;
        /**
         * Must be set before show(), because add() inflates it; an inflation failure is a
         * RuntimeException, which show() reports as a failed creation.
         */
        int layoutId;
        ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        SidePattern sidePattern = SidePattern.DEFAULT;
        String tag;
        boolean dragEnable = true;
        boolean hasEditText;
        boolean autoExpand;
        int x;
        int y;
        int gravity = Gravity.START | Gravity.TOP;
        boolean matchWidth;
        boolean matchHeight;
        DefaultAnimator animator;
        final Set<Class<?>> filter = new HashSet<>();
        FloatCallbacks callbacks;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        /** A window with an edit text must be able to take focus (for the keyboard). */
        public Builder hasEditText(boolean hasEditText) {
            this.hasEditText = hasEditText;
            return this;
        }

        /** Whether the window may extend past the screen edges (otherwise it is kept on screen). */
        public Builder setAutoExpand(boolean autoExpand) {
            this.autoExpand = autoExpand;
            return this;
        }

        /** Offset from the gravity's corner, in px. */
        public Builder setLocation(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.matchWidth = widthMatch;
            this.matchHeight = heightMatch;
            return this;
        }

        public Builder setAnimator(DefaultAnimator animator) {
            this.animator = animator;
            return this;
        }

        /** Activities in front of which the window hides. */
        public Builder setFilter(Class<?>... activities) {
            // Adds to the classes from earlier calls; they are compared by exact class, so a
            // subclass of a listed activity does not hide the window.
            filter.addAll(Arrays.asList(activities));
            return this;
        }

        public Builder registerCallbacks(FloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** Creates the window; the callbacks learn the result through onCreatedResult. */
        public void show() {
            // The key, not the raw tag, is checked, so an empty tag collides with the default
            // window.
            String windowKey = key(tag);
            if (windows.containsKey(windowKey)) {
                if (callbacks != null) {
                    callbacks.onCreatedResult(false, "window " + windowKey + " exists", null);
                }
                return;
            }
            // Only CURRENT_ACTIVITY windows attach to the activity's own token and need no overlay
            // permission; below Android M the check is skipped.
            if (showPattern != ShowPattern.CURRENT_ACTIVITY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !Settings.canDrawOverlays(activity)) {
                if (callbacks != null) {
                    callbacks.onCreatedResult(false, "no overlay permission", null);
                }
                return;
            }
            FloatWindow window = new FloatWindow(this, windowKey);
            // add() can throw from inflation or from WindowManager.addView; the window is then not
            // stored, so its tag stays free for another try.
            try {
                window.add();
            } catch (RuntimeException e) {
                if (callbacks != null) {
                    callbacks.onCreatedResult(false, String.valueOf(e.getMessage()), null);
                }
                return;
            }
            // The window is stored only after add succeeded, and the success callback receives the
            // key as its message.
            windows.put(windowKey, window);
            if (callbacks != null) {
                callbacks.onCreatedResult(true, windowKey, window.view);
            }
        }
    }

    /**
     * One shown window: it holds its builder, its layout params (which dragging changes) and the
     * visibility flags, and it is both the touch handler of its view and a lifecycle listener of
     * the application.
     */
    static final class FloatWindow implements Application.ActivityLifecycleCallbacks {
        final Builder config;
        final String tag;
        final WindowManager windowManager;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final Application application;
        View view;
        /**
         * Set by hide/show; either this flag or filtered keeps setVisible from making the view
         * visible.
         */
        boolean hiddenByUser;
        /**
         * Recomputed from the last resumed activity's class in onActivityResumed.
         */
        boolean filtered;
        /**
         * Raw screen coordinates of the finger and the window offset at ACTION_DOWN; each move is
         * measured from these, so small rounding errors do not add up over a drag.
         */
        float downRawX;
        float downRawY;
        int downX;
        int downY;
        boolean dragging;

        FloatWindow(Builder config, String tag) {
            this.config = config;
            this.tag = tag;
            // CURRENT_ACTIVITY windows use the activity's window manager so they can use its
            // token; the other patterns use the application context, so the window is not bound to
            // one activity.
            Context context = config.showPattern == ShowPattern.CURRENT_ACTIVITY
                    ? config.activity : config.activity.getApplicationContext();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            application = config.activity.getApplication();
        }

        void add() {
            Context context = config.showPattern == ShowPattern.CURRENT_ACTIVITY
                    ? config.activity : config.activity.getApplicationContext();
            // Inflated with a null parent, so the layout_ attributes of the XML root are not
            // applied; the size comes from params.width and params.height below.
            view = LayoutInflater.from(context).inflate(config.layoutId, null);
            if (config.showPattern == ShowPattern.CURRENT_ACTIVITY) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                // The decor view's token ties the window to the activity; if that view is not
                // attached yet, the token is null and addView throws, which show() reports as a
                // failure.
                params.token = config.activity.getWindow().getDecorView().getWindowToken();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // TYPE_APPLICATION_OVERLAY is the overlay type required from Android O on;
                // TYPE_PHONE is used before it.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            if (config.autoExpand) {
                params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            }
            // Without FLAG_NOT_FOCUSABLE the window can take key focus, which an edit text needs
            // for the keyboard; otherwise the app below keeps the input.
            if (!config.hasEditText) {
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            params.width = config.matchWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = config.matchHeight ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = config.gravity;
            params.x = config.x;
            params.y = config.y;
            view.setOnTouchListener(this::onTouch);
            windowManager.addView(view, params);
            // Registering only after addView means a failed add leaves no lifecycle listener
            // behind.
            application.registerActivityLifecycleCallbacks(this);
            if (config.animator != null) {
                // The enter animation and onShow run once at creation, without going through
                // setVisible.
                config.animator.enterAnim(view).start();
            }
            if (config.callbacks != null) {
                config.callbacks.onShow(view);
            }
        }

        void setVisible(boolean visible) {
            // Example: show(tag) while filtered is true still yields GONE; a requested visible
            // state wins only when neither flag is set.
            boolean show = visible && !hiddenByUser && !filtered;
            int visibility = show ? View.VISIBLE : View.GONE;
            // Returns early when nothing changes, so onShow and onHide fire only on a real change,
            // not on every resume.
            if (view.getVisibility() == visibility) {
                return;
            }
            view.setVisibility(visibility);
            if (config.callbacks != null) {
                if (show) {
                    config.callbacks.onShow(view);
                } else {
                    config.callbacks.onHide(view);
                }
            }
        }

        void remove(boolean force) {
            // Unregistering first keeps lifecycle events from reaching a window that is already
            // leaving, also during its exit animation.
            application.unregisterActivityLifecycleCallbacks(this);
            // A view that is not visible has nothing to animate, so it detaches at once, just like
            // a forced removal or a window without an animator.
            if (force || config.animator == null || view.getVisibility() != View.VISIBLE) {
                detach();
                return;
            }
            Animator exit = config.animator.exitAnim(view);
            exit.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    detach();
                }
            });
            exit.start();
        }

        private void detach() {
            // Only a view that is still attached is removed from the window manager.
            if (view.getParent() != null || view.isAttachedToWindow()) {
                windowManager.removeViewImmediate(view);
            }
            if (config.callbacks != null) {
                // dismiss() fires after the view has gone, whether it was removed at once or after
                // the exit animation.
                config.callbacks.dismiss();
            }
        }

        private boolean onTouch(View v, MotionEvent event) {
            if (config.callbacks != null) {
                // The callbacks see every event, also when dragging is disabled.
                config.callbacks.onTouchEvent(v, event);
            }
            if (!config.dragEnable) {
                // Returning false lets the view's own click handling run.
                return false;
            }
            int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            // x grows away from the gravity's horizontal edge: to the left for END gravity.
            int xSign = (Gravity.getAbsoluteGravity(params.gravity, v.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? -1 : 1;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = params.x;
                    downY = params.y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // Example: with a slop of 16 px, a move of 10,10 (about 14 px) is still a tap;
                    // once the slop is passed, dragging stays true for the rest of the gesture.
                    if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                        break;
                    }
                    dragging = true;
                    // With END gravity, a finger moving right by 30 px lowers params.x by 30,
                    // since x then counts from the right edge.
                    params.x = downX + (int) (xSign * dx);
                    params.y = downY + (int) dy;
                    windowManager.updateViewLayout(view, params);
                    if (config.callbacks != null) {
                        config.callbacks.onDrag(v, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        if (config.sidePattern == SidePattern.RESULT_HORIZONTAL) {
                            int screenWidth = v.getResources().getDisplayMetrics().widthPixels;
                            // A negative x, left when the window was dragged past its own edge,
                            // counts as 0.
                            int fromEdge = Math.max(0, params.x);
                            // Nearer to the gravity's own edge: stick to it; else to the other one.
                            params.x = fromEdge + view.getWidth() / 2 < screenWidth / 2 ? 0 : Math.max(0, screenWidth - view.getWidth());
                            windowManager.updateViewLayout(view, params);
                        }
                        if (config.callbacks != null) {
                            config.callbacks.onDragEnd(v);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning true during a drag consumes the event, so the release after a drag does
            // not also count as a click on the view.
            return dragging;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Updated on every resume, also for a window bound to another activity, so the flag is
            // current when its own activity comes back.
            filtered = config.filter.contains(activity.getClass());
            // A CURRENT_ACTIVITY window reappears only when its own activity resumes.
            if (config.showPattern == ShowPattern.CURRENT_ACTIVITY && activity != config.activity) {
                return;
            }
            setVisible(true);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // FOREGROUND windows go away with the app; CURRENT_ACTIVITY ones with their activity.
            boolean appInBackground = !com.blankj.utilcode.util.AppUtils.isAppForeground();
            // A window of any other pattern, such as ALL_TIME, is not hidden here.
            if ((config.showPattern == ShowPattern.FOREGROUND && appInBackground)
                    || (config.showPattern == ShowPattern.CURRENT_ACTIVITY && activity == config.activity)) {
                setVisible(false);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (config.showPattern == ShowPattern.CURRENT_ACTIVITY && activity == config.activity) {
                // Calls the outer static dismiss, so the map entry goes too; force skips the
                // animation because the activity's window is going away.
                dismiss(tag, true);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only resume, stop and destroy change what the window shows.
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // See onActivityCreated.
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // See onActivityCreated.
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // See onActivityCreated.
        }
    }
}
