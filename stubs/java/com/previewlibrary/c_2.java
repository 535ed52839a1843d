package com.previewlibrary;

import android.content.Context;

/**
 * Stand-in for the preview library's GPreviewBuilder under its obfuscated name com.previewlibrary.c_2
 * (not served): the same builder; b = from.
 */
public class c_2 extends GPreviewBuilder {
    protected c_2(Context context) {
        super(context);
    }

    public static c_2 b(Context context) {
        return new c_2(context);
    }
}
