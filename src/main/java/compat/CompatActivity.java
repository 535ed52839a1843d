package compat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The AppCompat base under app.base.ui.BaseActivity. BaseActivity builds its lifecycle hooks
 * (initBeforeView, getLayoutId, setWindowBackground, onBeforeDestroy) on the AppCompatActivity
 * callbacks; this class only adds the short accessor that dialogs use on their host.
 */
public abstract class CompatActivity extends AppCompatActivity {

    /**
     * The fragment manager of this activity, used by dialogs that show fragments on their host.
     */
    public FragmentManager f1() {
        return getSupportFragmentManager();
    }
}
