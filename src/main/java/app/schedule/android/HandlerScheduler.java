/*
 * RxJava Scheduler that runs tasks by posting messages to an Android Handler, so work runs on that
 * Handler's Looper thread after the requested delay. Each task is wrapped by the RxJavaPlugins
 * schedule hook and then by a ScheduledRunnable, which cancels itself by removing its callback.
 * Workers tag their messages with themselves, so disposing a worker removes all of its pending
 * tasks at once; direct scheduling has no such grouping.
 */
package app.schedule.android;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Scheduler;

/**
 * {@link Scheduler} backed by a {@link Handler}.
 */
public final class HandlerScheduler extends Scheduler {

    public final Handler handler;
    /**
     * When true, every posted message is marked asynchronous, so synchronization barriers on the
     * Looper do not hold it back.
     */
    public final boolean async;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Scheduler.Worker createWorker() {
        // All workers share this scheduler's handler and async setting.
        return new HandlerWorker(handler, async);
    }

    /**
     * 延迟指定时间出发回调
     */
    @SuppressLint("NewApi")
    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) {
            throw new NullPointerException("run == null");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        //经钩子包装 run
        run = RxJavaPlugins.onSchedule(run);

        //自定义创建一个管理 并持有run的操作体
        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        //用Handler将任务包装成消息
        Message message = Message.obtain(handler, scheduled);
        //默认是false, 这里设置异步
        if (async) {
            message.setAsynchronous(true);
        }
        //延迟发送消息
        handler.sendMessageDelayed(message, unit.toMillis(delay));
        // Disposing the returned object cancels only this task.
        return scheduled;
    }

    /**
     * 任务接口
     */
    public static final class ScheduledRunnable implements Runnable, Disposable {
        public final Handler handler;
        public final Runnable delegate;

        public volatile boolean disposed; // Tracked solely for isDisposed().

        public ScheduledRunnable(Handler handler, Runnable delegate) {
            this.handler = handler;
            this.delegate = delegate;
        }

        @Override
        public void dispose() {
            // Only a pending message is removed; a task that is already running still completes.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            // Exceptions go to RxJavaPlugins.onError instead of propagating on the Looper thread.
            try {
                delegate.run();
            } catch (Throwable t) {
               RxJavaPlugins.onError(t);
            }
        }
    }

    /**
     * 任务worker
     */
    public static final class HandlerWorker extends Scheduler.Worker {
        public final Handler handler;
        public final boolean async;

        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        @SuppressLint("NewApi")
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) {
                throw new NullPointerException("run == null");
            }
            if (unit == null) {
                throw new NullPointerException("unit == null");
            }

            // Once disposed, nothing is posted and an already-disposed Disposable is returned.
            if (disposed) {
                return Disposables.disposed();
            }

            run = RxJavaPlugins.onSchedule(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            if (async) {
                message.setAsynchronous(true);
            }

            // unit.toMillis truncates, so 1500 microseconds becomes 1 ms and anything under 1 ms
            // posts with no delay.
            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return Disposables.disposed();
            }

            return scheduled;
        }

        @Override
        public void dispose() {
            // The flag is set before removal, so a schedule call racing with this one sees it on
            // its recheck.
            disposed = true;
            // Removes every pending message whose token is this worker.
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
