package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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
import picker.ImageItem;

/**
 * The grid of pictures picked for a form (feedback, report): one square cell per picture, with a
 * corner "×" that takes it out again, followed by an "add" cell while fewer than the maximum are
 * picked. Tapping the add cell runs the add action (the screen asks for permission and opens the
 * picker); tapping a picture tells the item listener its view and index. The add cell can carry a
 * badge (a drawable and/or a short text) over its corner.
 */
public class ImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    /** Told which picture was tapped. */
    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    private final Context context;
    private final Runnable onAdd;
    private List<ImageItem> items = new ArrayList<>();
    private int maxCount = 9;
    private int imageSize;
    private int addIconRes = android.R.drawable.ic_input_add;
    private int badgeRes;
    private String badgeText;
    private OnItemClickListener listener;

    public ImageSelectAdapter(Context context, Runnable onAdd) {
        this.context = context;
        this.onAdd = onAdd;
    }

    public List<ImageItem> getItems() {
        return items;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    /** Edge of a square cell in px (0: as wide as the grid gives it). */
    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
        notifyDataSetChanged();
    }

    public void setAddIconRes(int addIconRes) {
        this.addIconRes = addIconRes;
    }

    public void setBadgeRes(int badgeRes) {
        this.badgeRes = badgeRes;
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size() < maxCount ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(viewType == TYPE_ADD ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView corner = new TextView(parent.getContext());
        corner.setGravity(Gravity.CENTER);
        corner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        int pad = dp(3);
        corner.setPadding(pad, 0, pad, 0);
        cell.addView(corner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(18), Gravity.TOP | Gravity.END));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        ImageView image = (ImageView) cell.getChildAt(0);
        TextView corner = (TextView) cell.getChildAt(1);
        int size = imageSize > 0 ? imageSize : ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams lp = cell.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(size, imageSize > 0 ? imageSize : ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = size;
            lp.height = imageSize > 0 ? imageSize : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        cell.setLayoutParams(lp);
        if (getItemViewType(position) == TYPE_ADD) {
            image.setImageResource(addIconRes);
            boolean badge = badgeRes != 0 || !TextUtils.isEmpty(badgeText);
            corner.setVisibility(badge ? View.VISIBLE : View.GONE);
            corner.setText(badgeText);
            corner.setTextColor(Color.WHITE);
            if (badgeRes != 0) {
                corner.setBackgroundResource(badgeRes);
            } else {
                corner.setBackground(null);
            }
            corner.setOnClickListener(null);
            cell.setOnClickListener(v -> {
                if (onAdd != null) {
                    onAdd.run();
                }
            });
            return;
        }
        ImageItem item = items.get(position);
        ImageLoader.getInstance().loadImageSimple(context, item.getLocalPath(), image, null);
        corner.setVisibility(View.VISIBLE);
        corner.setText("×");
        corner.setTextColor(Color.WHITE);
        GradientDrawable round = new GradientDrawable();
        round.setColor(0x99000000);
        round.setCornerRadius(dp(9));
        corner.setBackground(round);
        corner.setOnClickListener(v -> {
            int index = holder.getBindingAdapterPosition();
            if (index >= 0 && index < items.size()) {
                items.remove(index);
                notifyDataSetChanged();
            }
        });
        cell.setOnClickListener(v -> {
            int index = holder.getBindingAdapterPosition();
            if (listener != null && index >= 0 && index < items.size()) {
                listener.onItemClick(v, index);
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
