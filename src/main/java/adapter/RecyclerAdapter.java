/*
 * Backs a RecyclerView with a list this adapter owns. setData copies items into it and refreshes
 * every row, and each row is inflated from the subclass's layout for its view type and then filled
 * by bindItem.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list adapter: each row is inflated from getItemLayoutId(view type) and filled by
 * bindItem; setData replaces the rows.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<ItemHolder> {
    private final List<T> data = new ArrayList<>();

    @LayoutRes
    public abstract int getItemLayoutId(int type);

    public abstract void bindItem(ItemHolder holder, int position, T item);

    /**
     * A null list just empties the adapter. Because the items are copied, later changes to the
     * caller's list do not reach the rows.
     */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made through it do not notify, so the caller must refresh the
     * rows.
     */
    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        bindItem(holder, position, data.get(position));
    }
}
