package navigator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import pager.PagerListener;
import pager.ScrollListener;

/**
 * Supplies the tab titles and the indicator of a CommonNavigator (the tab strip of
 * com.evdarex.sliao.magicindicator). notifyDataSetChanged makes the navigator rebuild its titles.
 */
public abstract class NavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    /** The title view of one tab; it must be a View. */
    public abstract ScrollListener getTitleView(Context context, int index);

    /** The indicator drawn under the titles (a View), or null for none. */
    public abstract PagerListener getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
