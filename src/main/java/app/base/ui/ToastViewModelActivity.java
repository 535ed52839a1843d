/*
 * Observes the view model's toast message. Each non-null value is passed to
 * TransferCallback.onSuccess and then cleared on the view model; there is no lifecycle binding
 * here.
 */
package app.base.ui;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;

import viewmodel.ToastViewModel;

public abstract class ToastViewModelActivity<T extends ToastViewModel> extends ViewModelActivity<T> {
    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();

        getViewModel().getToast().observe(this, this::showToast);
    }

    private void showToast(String msg) {
        if(msg != null) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(msg);
            getViewModel().clearToast();
        }
    }
}
