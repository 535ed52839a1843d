package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's layout dialogs. The subclass names its layout in getLayoutId and finds its
 * views in initView (or initViews); the window is untitled and transparent so the layout's own
 * background shows, centred at its own size.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * The activity the dialog was created on.
     */
    public final Activity activity;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        initView(savedInstanceState);
    }

    /**
     * Called once after the layout is set. The default hands over to initViews.
     */
    public void initView(Bundle savedInstanceState) {
        initViews(savedInstanceState);
    }

    public void initViews(Bundle savedInstanceState) {
    }

    public Activity getHostActivity() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
