/*
 * Splits a list of InputMoreAction into pages of eight, each a four-column GridView with a
 * MoreItemAdapter over that page's slice. Each grid keeps its page index as its tag, which its
 * click listener combines with the cell position to find the action in the full list and run its
 * listener.
 */
package app.chat.more;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import chat.InputMoreAction;

import java.util.ArrayList;
import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

import com.lingxinapp.live.R;

import display.DisplayUtils;

public class MorePagerAdapter extends PagerAdapter {

    public final int pageCount;
    public final int itemsPerPage = 8;
    public final int columnCount = 4;
    public final Context context;
    public final List<InputMoreAction> itemList;
    public final ViewPager viewPager;
    /**
     * Replaced on each instantiateItem, so it holds the last-built page's adapter, not necessarily
     * the visible one.
     */
    public MoreItemAdapter currentAdapter;

    public MorePagerAdapter(ViewPager viewPager, List<InputMoreAction> originalList) {
        this.context = viewPager.getContext();
        // Copied, so later changes to the caller's list do not reach the pages.
        this.itemList = new ArrayList<>(originalList);
        this.viewPager = viewPager;
        int size = originalList.size();
        // Ceiling division: 10 items give (10 + 7) / 8 = 2 pages, 8 give 1, and an empty list
        // gives 0.
        pageCount = (size + itemsPerPage - 1) / itemsPerPage;
    }

    private void applyFixedHeight() {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        int fixedHeightDp = 200;
        params.height = DisplayUtils.dp2px(fixedHeightDp);
        viewPager.setLayoutParams(params);
    }

    private void refreshLayout() {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        viewPager.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int end = (position + 1) * itemsPerPage;
        int size = itemList.size();
        int size2 = itemsPerPage;
        if (end > size) {
            end = size;
        }
        // For page 1 of 10 items, end 16 is clamped to 10, so the slice is items 8 and 9; subList
        // is a view of the copied list.
        List<InputMoreAction> pageItems = itemList.subList(position * size2, end);
        GridView gridView = new GridView(context);
        gridView.setVerticalScrollBarEnabled(false);
        currentAdapter = new MoreItemAdapter(context, pageItems);
        gridView.setAdapter(currentAdapter);
        // Both branches use four columns; for four or more items the posted step fixes the pager
        // at 200dp, otherwise it reapplies the current params to request a new layout.
        if (itemList.size() >= columnCount) {
            gridView.setNumColumns(columnCount);
            container.post(this::applyFixedHeight);
        } else {
            gridView.setNumColumns(columnCount);
            container.post(this::refreshLayout);
        }
        gridView.setSelector(R.drawable.more_item_selector);
        gridView.setHorizontalSpacing(80);
        gridView.setVerticalSpacing(60);
        gridView.setGravity(Gravity.CENTER);
        gridView.setTag(position);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's tag holds its page index
                int page = (int) parent.getTag();
                // Page 1, cell 2 maps to index 8 + 2 = 10.
                int index = page * itemsPerPage + position;
                chat.InputMoreAction action = itemList.get(index);
                action.getActionListener().onClick(view);
            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so the pager treats every page as removed and rebuilds them on
        // notifyDataSetChanged.
        return -2;
    }
}
