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

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import app.media.ImageLoader;
import app.media.MediaPathResolver;

/**
 * The pictures of a moment being written: square cells (a third of the list's width) with a
 * corner "×", followed by an "add" cell while fewer than the maximum are chosen. Tapping the add
 * cell runs the add action; tapping a picture or its "×" tells the item and delete listeners (the
 * screen removes the picture itself). setData takes the list as the adapter's data.
 */
public class DynamicImageAdapter extends RecyclerView.Adapter<DynamicImageAdapter.ViewHolder> {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;
    private static final int COLUMNS = 3;

    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(ViewHolder holder, View view, int index);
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

    private final Context context;
    private final Runnable onAdd;
    private List<LocalMedia> data = new ArrayList<>();
    private int maxCount = 9;
    private int itemSize;
    private OnItemClickListener itemClickListener;
    private OnItemDeleteListener itemDeleteListener;

    public DynamicImageAdapter(Context context, Runnable onAdd) {
        this.context = context;
        this.onAdd = onAdd;
    }

    public List<LocalMedia> getData() {
        return data;
    }

    public void setData(List<LocalMedia> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Edge of a square cell in px, as the screen measures it from the list's width. */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.itemDeleteListener = listener;
    }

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
        int gap = dp(4);
        int width = itemSize > 0 ? itemSize : parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : dp(110);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, width);
        cell.setPadding(gap, gap, gap, gap);
        cell.setLayoutParams(lp);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(viewType == TYPE_ADD ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView corner = new TextView(parent.getContext());
        corner.setGravity(Gravity.CENTER);
        corner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        corner.setTextColor(Color.WHITE);
        corner.setText("×");
        GradientDrawable round = new GradientDrawable();
        round.setColor(0x99000000);
        round.setCornerRadius(dp(9));
        corner.setBackground(round);
        cell.addView(corner, new FrameLayout.LayoutParams(dp(18), dp(18), Gravity.TOP | Gravity.END));
        return new ViewHolder(cell, image, corner);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (itemSize > 0) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && (lp.width != itemSize || lp.height != itemSize)) {
                lp.width = itemSize;
                lp.height = itemSize;
                holder.itemView.setLayoutParams(lp);
            }
        }
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.corner.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (onAdd != null) {
                    onAdd.run();
                }
            });
            return;
        }
        LocalMedia media = data.get(position);
        ImageLoader.getInstance().loadImageSimple(context, MediaPathResolver.resolveMediaPath(media), holder.image, null);
        holder.corner.setVisibility(View.VISIBLE);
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
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getBindingAdapterPosition();
            if (itemClickListener != null && index >= 0 && index < data.size()) {
                itemClickListener.onItemClick(v, index);
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
