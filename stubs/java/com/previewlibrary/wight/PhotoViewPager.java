package com.previewlibrary.wight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the preview library's PhotoViewPager (not served): the pager of GPreviewActivity.
 * c = addOnPageChangeListener.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void c(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }
}
