package com.evdarex.uikit.dialog;

import android.app.Activity;

/**
 * The loading spinner of CancelableLoadingDialogManager: back closes it.
 */
public class CommonCancelableLoadingDialog extends CommonLoadingDialog {

    public CommonCancelableLoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isUserCancelable() {
        return true;
    }
}
