/*
 * Sets offsets along the list's axis only: the first item gets startSpace before it, each later
 * item gets spacing before it, and the last item also gets endSpace after it. Vertical linear
 * lists use top and bottom; other lists use left and right.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps for a one-row (or one-column) list: {@code spacing} px between neighbouring items, and
 * {@code startSpace}/{@code endSpace} px before the first and after the last item, along the list's
 * orientation.
 */
public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int startSpace;
    private final int endSpace;

    public LinearSpacingItemDecoration(int spacing, int startSpace, int endSpace) {
        this.spacing = spacing;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example with 3 items, spacing 8, startSpace 16 and endSpace 12: the gaps before are 16,
        // 8, 8 and the gaps after are 0, 0, 12. A single item gets both startSpace and endSpace.
        int count = state.getItemCount();
        int before = position == 0 ? startSpace : spacing;
        int after = position == count - 1 ? endSpace : 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // A layout manager that is not a vertical LinearLayoutManager, including a missing one, is
        // laid out as horizontal.
        boolean vertical = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
        if (vertical) {
            outRect.top = before;
            outRect.bottom = after;
        } else if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.right = before;
            outRect.left = after;
        } else {
            outRect.left = before;
            outRect.right = after;
        }
    }
}
