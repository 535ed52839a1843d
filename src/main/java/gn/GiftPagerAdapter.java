/*
 * Lays out a gift list as ViewPager2 pages, each page an inner grid RecyclerView of up to
 * PAGE_SIZE cells. The outer adapter owns the list and the selection, kept as a page plus an index
 * within that page. Each inner PageAdapter reads both when binding, so a selection change shows by
 * rebinding whole pages. Taps go through select, which updates the selection, refreshes the pages
 * involved and reports to whichever of the two listener types is set.
 */
package gn;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lingxinapp.live.R;

import java.util.List;

import app.media.ImageLoader;
import app.model2.UserAssetInfo;

/**
 * The pages of the gift panel's ViewPager2: PAGE_SIZE gifts per page (COLUMNS per row), each cell
 * with icon, name and price (the coins of one gift, UserAssetInfo.rate) or, for the backpack, the
 * count held (balance). The selected gift is given as (page, index in page); tapping a gift selects
 * it, highlights it and tells the listener the new (page, index) and the gift's position in the
 * whole list.
 */
public class GiftPagerAdapter extends RecyclerView.Adapter<GiftPagerAdapter.PageHolder> {
    /**
     * Ten cells over five columns gives each page two rows.
     */
    public static final int PAGE_SIZE = 10;
    public static final int COLUMNS = 5;

    /** The callbacks under RoomGiftDialog's names. */
    public interface PagerListener {
        void onPageChanged(int page, int index, boolean selected);

        void onGiftSelected(int position);
    }

    /** The same callbacks under RoomGiftDialog2's names. */
    public interface OnItemSelectListener {
        void onPositionChanged(int page, int index, boolean selected);

        void onItemSelected(int position);
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public final RecyclerView grid;

        public PageHolder(@NonNull RecyclerView grid) {
            super(grid);
            this.grid = grid;
        }
    }

    public static class CellHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView num;
        public final TextView price;

        public CellHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.iv_gift);
            name = view.findViewById(R.id.tv_gift_name);
            num = view.findViewById(R.id.tv_gift_num);
            price = view.findViewById(R.id.tv_gift_price);
        }
    }

    public final List<UserAssetInfo> gifts;
    public final boolean backpack;
    /**
     * The index is within the page, not the list; getSelectedPosition turns the pair into a list
     * position.
     */
    public int selectedPage;
    public int selectedIndex;
    public PagerListener listener;
    public OnItemSelectListener onItemSelectListener;

    public GiftPagerAdapter(List<UserAssetInfo> gifts, int selectedPage, int selectedIndex, boolean backpack) {
        this.gifts = gifts;
        this.selectedPage = selectedPage;
        this.selectedIndex = selectedIndex;
        this.backpack = backpack;
    }

    public void setListener(PagerListener listener) {
        this.listener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    /** Position in the whole list of the selected gift. */
    public int getSelectedPosition() {
        // Page 2, index 3 gives position 23.
        return selectedPage * PAGE_SIZE + selectedIndex;
    }

    @Override
    public int getItemCount() {
        // Rounds up: 23 gifts give (23 + 9) / 10 = 3 pages, and an empty list gives none.
        return (gifts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView grid = new RecyclerView(parent.getContext());
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setLayoutManager(new GridLayoutManager(parent.getContext(), COLUMNS));
        grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return new PageHolder(grid);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int page) {
        // A new PageAdapter on every bind, so notifyItemChanged on a page rebuilds its cells with
        // the current selection.
        holder.grid.setAdapter(new PageAdapter(page));
    }

    /** Selects the gift at index of page and tells the listeners. */
    public void select(int page, int index) {
        int oldPage = selectedPage;
        selectedPage = page;
        selectedIndex = index;
        // Rebinding the old page clears its highlight. The new page is only notified when it
        // differs, so a tap on the same page rebinds it once.
        notifyItemChanged(oldPage);
        if (oldPage != page) {
            notifyItemChanged(page);
        }
        // Both listener types get the same page, index and list position, with selected always
        // true.
        int position = getSelectedPosition();
        if (listener != null) {
            listener.onPageChanged(page, index, true);
            listener.onGiftSelected(position);
        }
        if (onItemSelectListener != null) {
            onItemSelectListener.onPositionChanged(page, index, true);
            onItemSelectListener.onItemSelected(position);
        }
    }

    /** The gifts of one page. */
    public class PageAdapter extends RecyclerView.Adapter<CellHolder> {
        public final int page;

        public PageAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getItemCount() {
            // The last page holds what is left: with 23 gifts, page 2 shows min(10, 23 - 20) = 3
            // cells.
            return Math.min(PAGE_SIZE, gifts.size() - page * PAGE_SIZE);
        }

        @NonNull
        @Override
        public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CellHolder(View.inflate(parent.getContext(), R.layout.app_item_find_gift, null));
        }

        @Override
        public void onBindViewHolder(@NonNull CellHolder holder, int index) {
            // Cell index 4 on page 1 is gift 14 of the whole list.
            UserAssetInfo gift = gifts.get(page * PAGE_SIZE + index);
            ImageLoader.getInstance().loadImage(holder.itemView.getContext(), gift.getAvatarUrl(), holder.icon, 0, null);
            holder.name.setText(gift.getNickname());
            // The per-gift coin value is cut to a whole number, so 9.9 shows as 9.
            holder.price.setText(String.valueOf((long) gift.getRate()));
            if (backpack) {
                Double balance = gift.getBalance();
                holder.num.setVisibility(View.VISIBLE);
                // A missing balance shows as x0.
                holder.num.setText("x" + (balance == null ? 0 : balance.longValue()));
            } else {
                holder.num.setVisibility(View.GONE);
            }
            // Compares against the outer adapter's fields at bind time, so only a rebind changes
            // the highlight.
            boolean selected = page == selectedPage && index == selectedIndex;
            holder.itemView.setSelected(selected);
            holder.itemView.setBackgroundColor(selected ? Color.parseColor("#33FFFFFF") : Color.TRANSPARENT);
            // Reads the cell's position when it is tapped and selects it on this page, which
            // rebinds and reports as select describes.
            holder.itemView.setOnClickListener(v -> select(page, holder.getAdapterPosition()));
        }
    }
}
