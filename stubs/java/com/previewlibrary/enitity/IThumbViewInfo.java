package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

/**
 * Stand-in for the preview library's IThumbViewInfo (ZoomPreviewPicture, com.previewlibrary; not
 * served): one image of a preview list. getUrl is the key handed to the image loader, getBounds the
 * on-screen rectangle of its thumbnail, getPath a local file when there is one.
 */
public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    default String getPath() {
        return null;
    }
}
