/*
 * Base CompletableObserver that is also its own Disposable. onSubscribe keeps the upstream
 * Disposable in an AtomicReference and accepts only the first one. dispose swaps in the DISPOSED
 * marker, which is what isDisposed checks. Subclasses override onDisposableSet to start work once
 * subscribed.
 */
package app.rx;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.CompletableObserver;
import io.reactivex.internal.util.EndConsumerHelper;

public abstract class AbstractDisposable implements CompletableObserver, Disposable {
    public final AtomicReference<Disposable> reference = new AtomicReference<Disposable>();
    @Override
    public final void onSubscribe(Disposable disposable) {
        // EndConsumerHelper refuses a second Disposable and reports it, so onDisposableSet runs at
        // most once.
        if (EndConsumerHelper.setOnce(reference, disposable, getClass())) {
            onDisposableSet();
        }
    }

    @Override
    public final boolean isDisposed() {
        return reference.get() == DisposableHelper.DISPOSED;
    }

    // Called once the incoming disposable has been accepted.
    public void onDisposableSet() {

    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(reference);
    }
}
