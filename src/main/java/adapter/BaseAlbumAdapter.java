package adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * The app's list adapter: a BaseQuickAdapter over one item layout. Subclasses bind an item in
 * convert.
 */
public abstract class BaseAlbumAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public BaseAlbumAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseAlbumAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Inserts one item at a position.
     */
    public void add(int position, T item) {
        addData(position, item);
    }

    /**
     * Removes the first item equal to the given one, if it is in the list.
     */
    public void removeItem(T item) {
        int index = getData().indexOf(item);
        if (index >= 0) {
            removeAt(index);
        }
    }

    /** Position of the item in the data list, -1 when absent (header not counted). */
    public int indexOf(T item) {
        return getData().indexOf(item);
    }
}
