/*
 * Base activity for the screens in this package. onCreate first aborts with finishAffinity when
 * the crash marker file was modified within the last 4000 ms or the splash screen has not run, and
 * it sets restartRequired so subclass setup and onBeforeDestroy are skipped. Otherwise it runs its
 * hooks in a fixed order: initBeforeView, setContentView, status bar color, then window
 * background, timing each step with the shared CostTimer. It also hides the soft keyboard on
 * touches outside the focused EditText, reapplies density conversion whenever resources are
 * fetched, and reports user interactions to StateNotifier.
 */
package app.base.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.lifecycle.Lifecycle;

import com.gyf.immersionbar.ImmersionBar;

import crash.CrashMarker;

import util.DensityCheck;
import keyboard.KeyboardHelper;

import app.im.callbacks.Logger;
import app.locator.ServiceLocator;
import app.im.callbacks.ActivityCallback;
import app.im.callbacks.StateNotifier;
import app.media.CostTimer;
import app.media.TouchOutsideEditText;

import java.io.File;

import me.jessyan.autosize.AutoSizeCompat;

import core.SplashState;
import core.WindowDefaults;

public abstract class BaseActivity extends compat.CompatActivity {

    public final static String logTag = "a";
    public final static String lifecycleTag = BaseActivity.class.getSimpleName() + "Lifecycle";
    public Logger logger;
    /**
     * Set only by the two abort branches of onCreate. When it is set, ViewModelActivity returns
     * early and onDestroy skips onBeforeDestroy.
     */
    public boolean restartRequired;

    /**
     * 是否使用深色状态栏
     */
    public boolean statusBarDark = true;


    /**
     * Runs before the content view is set. Calling finish() here makes onCreate stop right after,
     * through the isFinishing check.
     */
    public void initBeforeView(Bundle savedInstanceState) {

    }

    /**
     * Returning 0 or a negative id skips setContentView, leaving the content to the subclass.
     */
    public int getLayoutId() {
        return 0;
    }

    public int getWindowBackgroundRes() {
        return 0;
    }

    public void setWindowBackground(Bundle savedInstanceState) {
        int resId = getWindowBackgroundRes();
        getWindow().setBackgroundDrawableResource(resId == 0 ? WindowDefaults.background : resId);
    }

    public boolean isStatusBarDark() {
        return statusBarDark;
    }

    /**
     * The bar is updated at once only while the activity is resumed; otherwise the next onResume
     * applies the stored value.
     */
    public void setStatusBarDark(boolean statusBarDark) {

        this.statusBarDark = statusBarDark;
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            updateImmersionBar();
        }
    }

    public void updateImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDark())
                .init();
    }

    /**
     * 获取状态栏颜色
     */
    public int getStatusBarResId() {
        return 0;
    }
    /**
     * Does nothing while getStatusBarResId returns its default of 0. It is called from onCreate
     * after setContentView.
     */
    public final void applyStatusBarColor() {
        //设置状态栏颜色
        if (getStatusBarResId() > 0) {
            ImmersionBar.with(this)
                    .statusBarView(getStatusBarResId())
                    .init();
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev)
    {
        // The keyboard is hidden first, but the event is still dispatched normally.
        if (TouchOutsideEditText.isTouchOutsideEditText(getCurrentFocus(), ev))
            KeyboardHelper.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Resources getResources()
    {
        // Density conversion is reapplied on every call while DensityCheck allows it, before the
        // resources are returned.
        if (DensityCheck.canConvert())
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }
    @Override
    public void onResume() {
        super.onResume();

        updateImmersionBar();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = ServiceLocator.getInstance(Logger.class);
        CostTimer.getInstance().startTiming();

        // 崩溃标记文件刚被修改过，视为崩溃后重启
        if ((System.currentTimeMillis() - new File(CrashMarker.getFilePath()).lastModified()) <= 4000) {
            if (logger == null)
                logger = ServiceLocator.getInstance(Logger.class);
            if (logger != null)
                logger.w(logTag, "Detect crash restart. Will finishAffinity. Class name: " + getClass().getName());

            // Flagged so that the subclass onCreate and onDestroy skip their work for this aborted
            // instance.
            restartRequired = true;
            finishAffinity();
            return;
        }
        if (!SplashState.getInstance().isSplashLaunched()) {
            ServiceLocator.getInstance(Logger.class).w(logTag, "Detect splash activity not launched. " +
                    "Will finishAffinity, Then toSplash. " +
                    "Class name: " + getClass().getName());

            restartRequired = true;

            finishAffinity();

            // ActivityCallback receives this activity after finishAffinity has been requested.
            ServiceLocator.getInstance(ActivityCallback.class).onActivity(this);

            return;
        }
        CostTimer.getInstance().startTiming();
        initBeforeView(savedInstanceState);

        if (logger != null)
            logger.v(lifecycleTag, getClass().getSimpleName() + " initBeforeView cost: " + CostTimer.getInstance().stopTiming());

        if(isFinishing()) return;

        if (getLayoutId() > 0) {
            CostTimer.getInstance().startTiming();
            setContentView(getLayoutId());
            if (logger != null)
                logger.v(lifecycleTag, getClass().getSimpleName() + " setContentView cost: " + CostTimer.getInstance().stopTiming());
        }
        // Runs after setContentView, so a status bar view from the layout already exists.
        applyStatusBarColor();
        CostTimer.getInstance().startTiming();
        setWindowBackground(savedInstanceState);
        if (logger != null) {
            logger.v(lifecycleTag, getClass().getSimpleName() + " onViewCreated cost: " + CostTimer.getInstance().stopTiming());
            logger.v(lifecycleTag, getClass().getSimpleName() + " create cost: " + CostTimer.getInstance().stopTiming());
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Each user interaction is reported to StateNotifier.
        ServiceLocator.getInstance(StateNotifier.class).update();
    }

    /**
     * Final, so subclasses put their cleanup in onBeforeDestroy, which is skipped when onCreate
     * aborted.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(!restartRequired) {
            CostTimer.getInstance().startTiming();
            onBeforeDestroy();
            if (logger != null)
                logger.v(lifecycleTag, getClass().getSimpleName() + " onDestroyView cost: " + CostTimer.getInstance().stopTiming());
        }
    }

    /**
     * 销毁时的清理，由子类重写
     */
    public void onBeforeDestroy() {
    }
}
