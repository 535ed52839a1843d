package adapters;

import android.content.Context;

import adapter.ImageSelectAdapter;

/**
 * The picked-pictures grid of the report screen: the same grid as adapter.ImageSelectAdapter,
 * sized by the screen's column count (which is also the most pictures it takes) and cell width.
 */
public class ImagePickerAdapter extends ImageSelectAdapter {

    public ImagePickerAdapter(Context context, Runnable onAdd) {
        super(context, onAdd);
    }

    /** Columns of the grid; the report screen takes at most one row of pictures. */
    public void setColumnCount(int columnCount) {
        setMaxCount(columnCount);
    }

    public void setItemWidth(int width) {
        setImageSize(width);
    }
}
