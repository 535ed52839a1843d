package com.previewlibrary;

import android.view.View;

/**
 * Stand-in for the preview library's R.id under its obfuscated name (com.previewlibrary.e_2; the
 * library is not served, and GPreviewActivity builds its views in code). f = the page index
 * indicator ("2/5") of GPreviewActivity.
 */
public final class e_2 {
    public static final int f = View.generateViewId();

    private e_2() {
    }
}
