package core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Whether the launcher screen has been started in this process. An activity that the system
 * re-creates in a fresh process without the splash (BaseActivity checks this) closes its task and
 * the app starts over from the splash. The Application registers the tracker with register(); the
 * splash itself counts as launched, since it is created from the launcher intent.
 */
public class SplashState implements Application.ActivityLifecycleCallbacks {

    private static SplashState instance;
    private boolean splashLaunched;

    public static SplashState getInstance() {
        if (instance == null) {
            instance = new SplashState();
        }
        return instance;
    }

    /**
     * Starts watching activity creation so the launcher activity marks the splash as launched.
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(getInstance());
    }

    public boolean isSplashLaunched() {
        return splashLaunched;
    }

    public void setSplashLaunched(boolean splashLaunched) {
        this.splashLaunched = splashLaunched;
    }

    private void check(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null && launch.getComponent() != null
                && launch.getComponent().getClassName().equals(activity.getClass().getName())) {
            splashLaunched = true;
        }
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        check(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        check(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
