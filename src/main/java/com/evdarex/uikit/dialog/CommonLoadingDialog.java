/*
 * Shows an indeterminate ProgressBar inside a padded FrameLayout, in an untitled window with a
 * transparent background and no dimming, so only the spinner shows over the screen. Whether back
 * closes it comes from isUserCancelable, read once in the constructor. A touch outside never
 * closes it.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading spinner shown by LoadingDialogManager while requests run. It cannot be cancelled by
 * the user; the manager closes it.
 */
public class CommonLoadingDialog extends Dialog {

    public CommonLoadingDialog(Activity activity) {
        super(activity);
        // This is called from the constructor, so an override runs while the subclass's own fields
        // are still unset.
        setCancelable(isUserCancelable());
        setCanceledOnTouchOutside(false);
    }

    /**
     * Whether back may close the spinner.
     */
    public boolean isUserCancelable() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(getContext());
        // 16 dp in pixels; at density 2 the spinner gets 32 px of padding on each side.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(getContext()));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }
}
