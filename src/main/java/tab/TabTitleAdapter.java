/*
 * Base adapter for a pager tab strip: it holds the title items, builds a line indicator and a
 * color-flip title view per index, and leaves title binding and indicator styling to subclasses.
 */
package tab;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.title.ColorFlipPagerTitleView;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

import navigator.NavigatorAdapter;
import pager.PagerListener;
import pager.ScrollListener;

/**
 * 通用标签指示器适配器
 * 
 * @param <T> 列表标签类型
 */
public abstract class TabTitleAdapter<T> extends NavigatorAdapter {

    /**
     * 标题项的点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(SimplePagerTitleView itemView, int position);
    }

    public List<T> items;
    public OnItemClickListener itemClickListener;

    public void setItems(List<T> items) {
        // A null list is stored as empty, so later reads need no null check.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setItems is called, items is null and the strip shows no tabs.
        return items == null ? 0 : items.size();
    }

    @Override
    public PagerListener getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        // Runs after the defaults, so a subclass can override the mode or interpolator.
        styleIndicator(indicator); // 由子类设置 Indicator 样式
        return indicator;
    }

    @Override
    public ScrollListener getTitleView(Context context, int index) {
        SimplePagerTitleView pagerTitleView = new ColorFlipPagerTitleView(context);
        // index runs over 0 to getCount()-1, so items must be set before any title is built.
        bindTitle(pagerTitleView, items.get(index));
        // Click handling is attached only if a listener exists when the view is built;
        // dispatchItemClick reads the field at click time, so a replaced listener takes effect but
        // one set later on a bare view does not.
        if (itemClickListener != null) {
            pagerTitleView.setOnClickListener(view -> dispatchItemClick(pagerTitleView, index, view));
        }
        return pagerTitleView;
    }

    private void dispatchItemClick(SimplePagerTitleView pagerTitleView, int index, View view) {
        itemClickListener.onItemClick(pagerTitleView, index);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 绑定标题
     */
    public abstract void bindTitle(SimplePagerTitleView titleView, T item);

    /**
     * 设置Indicator样式
     */
    public abstract void styleIndicator(LinePagerIndicator indicator);
}
