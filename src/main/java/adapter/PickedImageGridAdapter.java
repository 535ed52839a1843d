package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.media.ImageLoader;

/**
 * A grid of picked pictures (T) for a form: one square cell per picture with a corner mark (a
 * TextView over the top end), followed by an "add" cell while fewer than the maximum are picked.
 * Tapping the add cell runs the add action; tapping a picture tells the item listener its view and
 * index. A subclass sizes the cells, places the corner mark, draws the add cell and acts on the
 * picture's corner mark; it says where a picture's file is.
 */
public abstract class PickedImageGridAdapter<T> extends RecyclerView.Adapter<PickedImageGridAdapter.ViewHolder> {
    protected static final int TYPE_IMAGE = 0;
    protected static final int TYPE_ADD = 1;

    /** Told which picture was tapped. */
    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    /** One cell: the picture and its corner mark. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView corner;

        public ViewHolder(@NonNull FrameLayout cell, ImageView image, TextView corner) {
            super(cell);
            this.image = image;
            this.corner = corner;
        }
    }

    protected final Context context;
    protected final Runnable onAdd;
    protected List<T> data = new ArrayList<>();
    protected int maxCount = 9;
    protected OnItemClickListener itemClickListener;

    protected PickedImageGridAdapter(Context context, Runnable onAdd) {
        this.context = context;
        this.onAdd = onAdd;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** The local file of a picture, as the image loader takes it. */
    protected abstract String pathOf(T item);

    /** Sizes a new cell in its parent and adds the corner mark to it. */
    protected abstract void shapeCell(ViewGroup parent, FrameLayout cell, TextView corner);

    /** Sizes a cell being bound. */
    protected abstract void sizeCell(ViewHolder holder);

    /** Draws the add cell (its icon and corner mark). */
    protected abstract void bindAddCell(ViewHolder holder);

    /** Shows and wires the corner mark of the picture cell. */
    protected abstract void bindCorner(ViewHolder holder);

    @Override
    public int getItemCount() {
        return data.size() < maxCount ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(viewType == TYPE_ADD ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView corner = new TextView(parent.getContext());
        corner.setGravity(Gravity.CENTER);
        corner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        shapeCell(parent, cell, corner);
        return new ViewHolder(cell, image, corner);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        sizeCell(holder);
        if (getItemViewType(position) == TYPE_ADD) {
            bindAddCell(holder);
            holder.itemView.setOnClickListener(v -> {
                if (onAdd != null) {
                    onAdd.run();
                }
            });
            return;
        }
        ImageLoader.getInstance().loadImageSimple(context, pathOf(data.get(position)), holder.image, null);
        holder.corner.setVisibility(View.VISIBLE);
        bindCorner(holder);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getBindingAdapterPosition();
            if (itemClickListener != null && index >= 0 && index < data.size()) {
                itemClickListener.onItemClick(v, index);
            }
        });
    }

    /** The white "×" on a dark round, which takes a picture out. */
    protected final void showDeleteMark(TextView corner) {
        corner.setText("×");
        corner.setTextColor(Color.WHITE);
        GradientDrawable round = new GradientDrawable();
        round.setColor(0x99000000);
        round.setCornerRadius(dp(9));
        corner.setBackground(round);
    }

    protected final int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
