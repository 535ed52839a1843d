/*
 * Four scroll callbacks: start and end give dx and dy, while scrolling and finished also give the
 * slide offset and direction.
 */
package pager;

public interface ScrollListener {
    void onScrollStart(int dx, int dy);

    void onScrolling(int dx, int dy, float slideOffset, boolean slideUp);

    void onScrollEnd(int dx, int dy);

    void onScrollFinished(int dx, int dy, float slideOffset, boolean slideUp);
}
