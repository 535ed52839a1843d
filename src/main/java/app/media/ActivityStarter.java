package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Global Activity starter service.
 * Launches are run at once while the app is in the foreground, otherwise queued
 * until it returns to the foreground.
 */
public class ActivityStarter {

    /**
     * The key is derived from this class's name so it does not clash with keys set by callers.
     * Every start method stores the requesting class name under it.
     */
    public static final String EXTRA_ACTIVITY_NAME = ActivityStarter.class.getName() +
            "_activity_name";
    /**
     * Filled lazily by getInstance. The queue and its foreground listener belong to the instance,
     * so queued launches only run on the instance that queued them.
     */
    public static ActivityStarter instance;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Registers a listener that runs the queued launches when the app comes to the foreground.
     */
    public ActivityStarter() {
        // Registered once per instance. On a(), every queued launch runs in the order it was
        // queued, then the queue is emptied so none runs twice. b() does nothing.
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                for (Runnable r : pendingTasks) {
                    r.run();
                }
                pendingTasks.clear();
            }

            @Override
            public void onBackground(Activity activity) {
            }
        });

    }

    /**
     * Gets the singleton instance.
     */
    public static ActivityStarter getInstance() {
        if (instance == null) {
            instance = new ActivityStarter();
        }
        return instance;
    }

    /**
     * Starts the activity now, or once the app is back in the foreground.
     */
    public void start(Context context, Intent intent) {
        startWithCallback(context, intent, null);
    }

    public void startWithCallback(Context context, Intent intent, StartCallback callback) {
        // The extra is written into the caller's Intent before queuing, so a deferred launch still
        // carries the requester's class name.
        intent.putExtra(EXTRA_ACTIVITY_NAME, context.getClass().getName());

        // Held weakly so a queued launch does not keep the context alive. If the context is
        // collected before the task runs, the launch is dropped and the callback is never called.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        runOrQueue(() -> startActivityNow(contextRef, intent, callback));
    }

    /**
     * Launch using an activity result launcher.
     *
     * @param context  The context starting the activity
     * @param launcher The activity result launcher
     * @param intent   The intent to launch with
     */
    public void startWithLauncher(Context context, ActivityResultLauncher<Intent> launcher, Intent intent) {
        startWithLauncherAndCallback(context, launcher, intent, null);
    }

    /**
     * Launch with an activity result launcher and callback.
     *
     * @param context  The context starting the activity
     * @param launcher The activity result launcher
     * @param intent   The intent to launch with
     * @param callback Optional callback to track the launch
     */
    public void startWithLauncherAndCallback(Context context, ActivityResultLauncher<Intent> launcher, Intent intent,
                                             StartCallback callback) {
        intent.putExtra(EXTRA_ACTIVITY_NAME, context.getClass().getName());

        final WeakReference<Context> contextRef = new WeakReference<>(context);
        // Both the context and the launcher must still be reachable when the task runs, otherwise
        // nothing is launched.
        final WeakReference<ActivityResultLauncher<Intent>> launcherRef = new WeakReference<>(launcher);

        runOrQueue(() -> launchWithLauncher(contextRef, launcherRef, intent, callback));
    }

    /**
     * Start an Activity for result with the default callback.
     *
     * @param activity The activity context
     * @param intent The intent to start
     * @param requestCode The request code to use for the result
     */
    public void startForResult(Activity activity, Intent intent, int requestCode) {
        startForResultWithCallback(activity, intent, requestCode, null);
    }

    /**
     * Start an Activity for result with a callback.
     *
     * @param activity The activity context
     * @param intent The intent to start
     * @param requestCode The request code to use for the result
     * @param callback Optional callback for delivery
     */
    public void startForResultWithCallback(
            Activity activity, Intent intent, int requestCode, StartCallback callback) {
        intent.putExtra(EXTRA_ACTIVITY_NAME, activity.getClass().getName());

        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        runOrQueue(
                () ->
                        startActivityForResultNow(
                                activityRef, intent, requestCode, callback));
    }

    /**
     * Start an Activity for result from a Fragment.
     *
     * @param fragment The fragment to start from
     * @param intent The intent to start
     * @param requestCode The request code for the result
     */
    public void startFragmentForResult(Fragment fragment, Intent intent, int requestCode) {
        startFragmentForResultWithCallback(fragment, intent, requestCode, null);
    }

    /**
     * Start an Activity for result from a Fragment with callback.
     *
     * @param fragment The fragment to start from
     * @param intent The intent to start
     * @param requestCode The request code for the result
     * @param callback Optional callback for delivery
     */
    public void startFragmentForResultWithCallback(
            Fragment fragment, Intent intent, int requestCode, StartCallback callback) {
        intent.putExtra(EXTRA_ACTIVITY_NAME, fragment.getClass().getName());

        final WeakReference<Fragment> fragmentRef = new WeakReference<>(fragment);
        runOrQueue(
                () ->
                        startFragmentForResultNow(
                                fragmentRef, intent, requestCode, callback));
    }

    /**
     * The callback runs right after startActivity returns, with a null fragment. It reports that
     * the launch was issued, not that the activity opened or returned a result.
     */
    private void startActivityNow(WeakReference<Context> ref, Intent intent, StartCallback cb) {
        Context ctx = ref.get();
        if (ctx == null) return;
        ctx.startActivity(intent);
        if (cb != null) cb.onStarted(this, ctx, null, intent);
    }

    private void launchWithLauncher(
            WeakReference<Context> contextRef,
            WeakReference<ActivityResultLauncher<Intent>> launcherRef,
            Intent intent,
            StartCallback callback) {
        Context context = contextRef.get();
        ActivityResultLauncher<Intent> launcher = launcherRef.get();
        if (context == null || launcher == null) {
            return;
        }
        launcher.launch(intent);
        if (callback != null) {
            callback.onStarted(this, context, null, intent);
        }
    }

    private void startActivityForResultNow(
            WeakReference<Activity> activityRef, Intent intent, int requestCode, StartCallback callback) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
        if (callback != null) {
            callback.onStarted(this, activity, null, intent);
        }
    }

    private void startFragmentForResultNow(
            WeakReference<Fragment> fragmentRef, Intent intent, int requestCode, StartCallback callback) {
        Fragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // Here the callback gets a null context, with the fragment in its place.
        fragment.startActivityForResult(intent, requestCode);
        if (callback != null) {
            callback.onStarted(this, null, fragment, intent);
        }
    }

    /**
     * Run immediately if UI is visible, otherwise queue task.
     */
    public final void runOrQueue(Runnable task) {
        // When this returns true, the task runs synchronously on the calling thread. Otherwise it
        // waits for the listener registered in the constructor.
        if (AppUtils.isAppForeground()) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    /**
     * Callback for tracking activity starts.
     */
    public interface StartCallback {
        /**
         * Called when an Activity launch is initiated.
         */
        void onStarted(ActivityStarter starter, Context context, Fragment fragment, Intent intent);
    }
}
