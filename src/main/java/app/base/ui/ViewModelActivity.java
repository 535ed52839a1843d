/*
 * Obtains the view model from ViewModelProvider, using the class from getViewModelClass, and then
 * calls initViewModelObservers. Both steps are skipped when BaseActivity aborted creation, so
 * viewModel stays null in that case.
 */
package app.base.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public abstract class ViewModelActivity<T extends ViewModel> extends BaseActivity {

    public T viewModel;

    public T getViewModel() {
        return viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(restartRequired) return;

        // ViewModelProvider scoped to this activity returns the same instance across configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(getViewModelClass());

        initViewModelObservers();
    }

    public void initViewModelObservers() {

    }

    public abstract Class<T> getViewModelClass();
}
