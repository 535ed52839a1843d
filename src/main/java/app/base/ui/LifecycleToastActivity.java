/*
 * Adds toast handling on top of the lifecycle-bound view model. Each non-null toast message is
 * passed to TransferCallback.onSuccess and then cleared on the view model.
 */
package app.base.ui;

import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;

public abstract class LifecycleToastActivity<T extends LifecycleToastViewModel> extends LifecycleViewModelActivity<T> {
    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();

        getViewModel().getToast().observe(this, this::showToast);
    }

    /**
     * Null messages are ignored.
     */
    private void showToast(String msg) {
        if(msg != null) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(msg);
            getViewModel().clearToast();
        }
    }
}
