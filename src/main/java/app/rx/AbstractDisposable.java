package app.rx;

import java.util.concurrent.atomic.AtomicReference;

import disposable.DisposableResource;
import dispose.DisposeHelper;
import observer.SubscriptionObserver;
import validation.SubscriptionValidator;

/**
 * Holds the upstream disposable in an atomic reference. isDisposed is true only once it holds
 * DisposeHelper.DISPOSED.
 */
public abstract class AbstractDisposable implements SubscriptionObserver, DisposableResource {
    public final AtomicReference<DisposableResource> reference = new AtomicReference<DisposableResource>();
    @Override
    public final void setDisposable(DisposableResource disposable) {
        // onDisposableSet runs only when the validator accepts the disposable.
        if (SubscriptionValidator.validate(reference, disposable, getClass())) {
            onDisposableSet();
        }
    }

    @Override
    public final boolean isDisposed() {
        return reference.get() == DisposeHelper.DISPOSED;
    }

    // Called once the incoming disposable has been accepted.
    public void onDisposableSet() {

    }

    @Override
    public final void dispose() {
        DisposeHelper.dispose(reference);
    }
}
