/*
 * Lets the user drag a view with one finger, optionally keeping it inside a rectangle, while a
 * touch that never moves past the system touch slop still counts as a click. attach installs the
 * listener on the view and removeListener clears it. onTouch records the view's position and the
 * raw finger point at ACTION_DOWN, then places the view relative to them on each ACTION_MOVE.
 */
package app.media;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DragTouchListener implements View.OnTouchListener {
    //侦听的视图
    public final View view;
    //控制视图允许移动的区域
    public final RectF bounds;
    //判断拖拽状态
    public boolean dragging;
    //按下的时候 初始化坐标
    public int startLeft;
    public int startTop;

    // 按下事件的原始坐标
    public float downRawX, downRawY;

    //TouchSlop值 ，判断用户拖拽最小值
    public final int touchSlop;

    public DragTouchListener(View view, RectF bounds) {
        this.view = view;
        this.bounds = bounds;
        // The slop is scaled for screen density, so it is in pixels like the raw event coordinates
        // it is compared with.
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public void removeListener() {
        view.setOnTouchListener(null);
    }

    public void attach() {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下时记录下 坐标 初始化
                startLeft = view.getLeft();
                startTop = view.getTop();
                // Raw screen coordinates are used because view-local ones would shift as the view
                // itself moves under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Each new press starts as a possible click, not a drag.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //按下后移动了距离
                float deltaX = event.getRawX() - downRawX;
                float deltaY = event.getRawY() - downRawY;
                //判断 是否拖拽状态
                if (!dragging) {
                    //判断移动的距离是否大于touchSlop
                    if (deltaX * deltaX + deltaY * deltaY > touchSlop * touchSlop) {
                        dragging = true;
                    }
                }
                if (dragging) {
                    //拖拽起始的坐标+移动的距离 = 实时的偏移量
                    float finalX = startLeft + deltaX;
                    float finalY = startTop + deltaY;
                    //判断是否超出边界
                    if (this.bounds != null) {
                        // Clamps so the whole view stays inside bounds. With bounds 0 to 1080 wide
                        // and a view 200 px wide, x stays between 0 and 880.
                        finalX = Math.min(Math.max(finalX, bounds.left), bounds.right - this.view.getWidth());
                        finalY = Math.min(Math.max(finalY, bounds.top), bounds.bottom - this.view.getHeight());
                    }
                    //根据坐标移动视图
                    LayoutUtil.setPosition(view, (int) finalX, (int) finalY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Only a touch that never became a drag is reported as a click, so releasing
                    // after a drag fires no click.
                    view.performClick();
                }
                dragging = false;
                break;
        }
        // Returning true for every event consumes the gesture, which keeps the MOVE and UP events
        // coming to this listener after DOWN.
        return true;
    }
}
