package drag;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Drag-to-sort with a drop-to-delete zone for a grid list (the album editor), as an
 * ItemTouchHelper callback: a long press lifts a cell, moving it over another cell reports the
 * move (the listener reorders the data), and releasing it while it overlaps the delete view
 * reports a delete. The listener also hears the drag state (ItemTouchHelper's action states,
 * 2 = drag, 0 = idle), each drawn drag step and whether the cell is over the delete view.
 */
public class DragSortHelper<T> extends ItemTouchHelper.Callback {

    public interface DragListener {
        /** The dragged cell entered (true) or left (false) the delete view. */
        void onDeleteStateChanged(boolean ready);

        /** The cell at {@code position} was released over the delete view. */
        void onItemDelete(int position);

        void onItemMove(RecyclerView.ViewHolder srcHolder, int srcPos, RecyclerView.ViewHolder targetHolder, int targetPos);

        /** Each drawn step of the drag (dX/dY: the cell's offset from its place). */
        void onItemDragging(RecyclerView.ViewHolder holder, float dX, float dY, int actionState);

        void onDragStateChanged(RecyclerView.ViewHolder holder, int actionState);
    }

    private final BaseQuickAdapter<T, ?> adapter;
    private View deleteView;
    private DragListener dragListener;
    private RecyclerView.ViewHolder dragged;
    private boolean overDelete;

    public DragSortHelper(BaseQuickAdapter<T, ?> adapter) {
        this.adapter = adapter;
    }

    public void setDeleteView(View deleteView) {
        this.deleteView = deleteView;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position >= adapter.getData().size()) {
            return 0;
        }
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        if (dragListener != null) {
            dragListener.onItemMove(viewHolder, from, target, to);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping is off (isItemViewSwipeEnabled): nothing is ever swiped away.
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            dragged = viewHolder;
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            RecyclerView.ViewHolder released = dragged;
            dragged = null;
            if (overDelete) {
                setOverDelete(false);
                int position = released == null ? RecyclerView.NO_POSITION : released.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && dragListener != null) {
                    dragListener.onItemDelete(position);
                }
            }
        }
        if (dragListener != null) {
            dragListener.onDragStateChanged(viewHolder, actionState);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || !isCurrentlyActive) {
            return;
        }
        if (dragListener != null) {
            dragListener.onItemDragging(viewHolder, dX, dY, actionState);
        }
        setOverDelete(overlapsDeleteView(viewHolder.itemView));
    }

    private boolean overlapsDeleteView(View itemView) {
        if (deleteView == null || deleteView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect item = new Rect();
        Rect zone = new Rect();
        return itemView.getGlobalVisibleRect(item) && deleteView.getGlobalVisibleRect(zone) && Rect.intersects(item, zone);
    }

    private void setOverDelete(boolean over) {
        if (over != overDelete) {
            overDelete = over;
            if (dragListener != null) {
                dragListener.onDeleteStateChanged(over);
            }
        }
    }
}
