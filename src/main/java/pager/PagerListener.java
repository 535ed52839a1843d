/*
 * Pager scroll, selection and scroll-state callbacks, plus onPagesChanged, which carries the pages
 * as PositionInfo entries.
 */
package pager;

import java.util.List;

import indicator.PositionInfo;

public interface PagerListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPagesChanged(List<PositionInfo> pages);
}
