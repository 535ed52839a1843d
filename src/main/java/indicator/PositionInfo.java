package indicator;

/**
 * Where one tab title sits inside the navigator's strip: its outer bounds and the bounds of its
 * content (the text). Built by CommonNavigator after layout and handed to the indicator through
 * pager.PagerListener.onPagesChanged.
 */
public class PositionInfo {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    public int contentWidth() {
        return contentRight - contentLeft;
    }

    public int horizontalCenter() {
        return left + width() / 2;
    }
}
