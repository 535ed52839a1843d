package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaPathResolver;

/**
 * The pictures of a moment being written: square cells (a third of the list's width) with a
 * corner "×", followed by an "add" cell while fewer than the maximum are chosen. Tapping the add
 * cell runs the add action; tapping a picture or its "×" tells the item and delete listeners (the
 * screen removes the picture itself). setData takes the list as the adapter's data.
 */
public class DynamicImageAdapter extends PickedImageGridAdapter<LocalMedia> {
    private static final int COLUMNS = 3;

    public interface OnItemDeleteListener {
        void onItemDelete(ViewHolder holder, View view, int index);
    }

    private int itemSize;
    private OnItemDeleteListener itemDeleteListener;

    public DynamicImageAdapter(Context context, Runnable onAdd) {
        super(context, onAdd);
    }

    public List<LocalMedia> getData() {
        return data;
    }

    public void setData(List<LocalMedia> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    /** Edge of a square cell in px, as the screen measures it from the list's width. */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        notifyDataSetChanged();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.itemDeleteListener = listener;
    }

    @Override
    protected String pathOf(LocalMedia media) {
        return MediaPathResolver.resolveMediaPath(media);
    }

    @Override
    protected void shapeCell(ViewGroup parent, FrameLayout cell, TextView corner) {
        int gap = dp(4);
        int width = itemSize > 0 ? itemSize : parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : dp(110);
        cell.setPadding(gap, gap, gap, gap);
        cell.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(width, width));
        showDeleteMark(corner);
        cell.addView(corner, new FrameLayout.LayoutParams(dp(18), dp(18), Gravity.TOP | Gravity.END));
    }

    @Override
    protected void sizeCell(ViewHolder holder) {
        if (itemSize > 0) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && (lp.width != itemSize || lp.height != itemSize)) {
                lp.width = itemSize;
                lp.height = itemSize;
                holder.itemView.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void bindAddCell(ViewHolder holder) {
        holder.image.setImageResource(android.R.drawable.ic_input_add);
        holder.corner.setVisibility(View.GONE);
    }

    @Override
    protected void bindCorner(ViewHolder holder) {
        holder.corner.setOnClickListener(v -> {
            if (itemDeleteListener != null) {
                boolean wasFull = data.size() >= maxCount;
                itemDeleteListener.onItemDelete(holder, v, holder.getBindingAdapterPosition());
                if (wasFull) {
                    // The add cell comes back with the freed place: redraw the whole grid.
                    notifyDataSetChanged();
                }
            }
        });
    }
}
