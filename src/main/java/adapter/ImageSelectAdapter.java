package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import picker.ImageItem;

/**
 * The grid of pictures picked for a form (feedback, report): one square cell per picture, with a
 * corner "×" that takes it out again, followed by an "add" cell while fewer than the maximum are
 * picked. Tapping the add cell runs the add action (the screen asks for permission and opens the
 * picker); tapping a picture tells the item listener its view and index. The add cell can carry a
 * badge (a drawable and/or a short text) over its corner.
 */
public class ImageSelectAdapter extends PickedImageGridAdapter<ImageItem> {
    private int imageSize;
    private int addIconRes = android.R.drawable.ic_input_add;
    private int badgeRes;
    private String badgeText;

    public ImageSelectAdapter(Context context, Runnable onAdd) {
        super(context, onAdd);
    }

    public List<ImageItem> getItems() {
        return data;
    }

    public void setItems(List<ImageItem> items) {
        this.data = items == null ? new ArrayList<>() : items;
    }

    @Override
    public void setMaxCount(int maxCount) {
        super.setMaxCount(maxCount);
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

    @Override
    protected String pathOf(ImageItem item) {
        return item.getLocalPath();
    }

    @Override
    protected void shapeCell(ViewGroup parent, FrameLayout cell, TextView corner) {
        int pad = dp(3);
        corner.setPadding(pad, 0, pad, 0);
        cell.addView(corner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(18), Gravity.TOP | Gravity.END));
    }

    @Override
    protected void sizeCell(ViewHolder holder) {
        View cell = holder.itemView;
        int size = imageSize > 0 ? imageSize : ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams lp = cell.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(size, imageSize > 0 ? imageSize : ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = size;
            lp.height = imageSize > 0 ? imageSize : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        cell.setLayoutParams(lp);
    }

    @Override
    protected void bindAddCell(ViewHolder holder) {
        TextView corner = holder.corner;
        holder.image.setImageResource(addIconRes);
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
    }

    @Override
    protected void bindCorner(ViewHolder holder) {
        showDeleteMark(holder.corner);
        holder.corner.setOnClickListener(v -> {
            int index = holder.getBindingAdapterPosition();
            if (index >= 0 && index < data.size()) {
                data.remove(index);
                notifyDataSetChanged();
            }
        });
    }
}
