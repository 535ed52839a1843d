/*
 * Supplies the main-thread RxJava Scheduler. MAIN_THREAD passes through the RxAndroidPlugins init
 * hook once, and the HandlerScheduler on the main Looper is created in the holder class.
 * mainThread() returns MAIN_THREAD through the per-call plugin hook, so a handler registered there
 * can substitute it.
 */
package app.schedule.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.Scheduler;

public final class AndroidSchedulers {

    public static final Scheduler MAIN_THREAD = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            return MainSchedulerHolder.mainScheduler;
        }
    });

    public static Scheduler mainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
    }

    public static final class MainSchedulerHolder {
        /**
         * Messages from this scheduler are not marked asynchronous.
         */
        public static final Scheduler mainScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
