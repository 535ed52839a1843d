/*
 * Binds the view model to this activity's lifecycle after the parent's observer setup. The view
 * model must implement LifecycleObserver, or the cast throws ClassCastException during onCreate.
 */
package app.base.ui;

import androidx.lifecycle.LifecycleObserver;

import com.evdarex.uikit.lifecycle.LifecycleViewModel;

public abstract class LifecycleViewModelActivity<T extends LifecycleViewModel> extends ViewModelActivity<T> {

    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();

        // view model 生命周期跟当前页面绑定
        getLifecycle().addObserver((LifecycleObserver) getViewModel());
    }
}
