/*
 * Callback contract for a pager page: enter and leave notices plus scroll, selection and
 * scroll-state events.
 */
package pager;

public interface PagerEvents {
    void onPageEnter();

    void onPageLeave();

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
