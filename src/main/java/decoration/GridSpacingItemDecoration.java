package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid. Given a span count, the gap is the same across and down
 * (around the outer cells too when includeEdge); given two sizes, they are the gaps across and down
 * between cells, the span count coming from the grid's layout manager.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontal;
    private final int vertical;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontal = spacing;
        this.vertical = spacing;
        this.includeEdge = includeEdge;
    }

    public GridSpacingItemDecoration(int horizontal, int vertical) {
        this.spanCount = 0;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.includeEdge = false;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spans = spanCount;
        if (spans <= 0) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            spans = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        }
        int column = position % spans;
        if (includeEdge) {
            outRect.left = horizontal - column * horizontal / spans;
            outRect.right = (column + 1) * horizontal / spans;
            if (position < spans) {
                outRect.top = vertical;
            }
            outRect.bottom = vertical;
        } else {
            outRect.left = column * horizontal / spans;
            outRect.right = horizontal - (column + 1) * horizontal / spans;
            if (position >= spans) {
                outRect.top = vertical;
            }
        }
    }
}
