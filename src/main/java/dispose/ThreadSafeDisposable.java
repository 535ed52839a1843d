/*
 * Base Disposable that runs subclass cleanup at most once on the Android main thread. An atomic
 * flag decides which dispose call wins, and the current Looper decides whether cleanup runs inline
 * or is queued.
 */
package dispose;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 线程安全的 Disposable 抽象基类
 * 
 * 保证：无论从哪个线程调用 dispose()，releaseResources() 只执行一次，
 * 且始终在主线程执行（通过 AndroidSchedulers.mainThread().scheduleDirect()）。
 */
public abstract class ThreadSafeDisposable implements Disposable {

    public final AtomicBoolean disposed = new AtomicBoolean();

    @Override
    public final boolean isDisposed() {
        return disposed.get();
    }

    @Override
    public final void dispose() {
        // compareAndSet admits only the first caller; repeated or racing dispose calls do nothing.
        if (disposed.compareAndSet(false, true)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                releaseResources();
            } else {
                // Queued cleanup runs later, so isDisposed is already true while releaseResources
                // may not have run yet.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        releaseResources();
                    }
                });
            }
        }
    }

    /**
     * 释放资源：由子类实现
     * 经 dispose() 调用时只会执行一次，且在主线程执行
     */
    public abstract void releaseResources();
}
