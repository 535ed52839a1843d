package app.dynamic.list;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import adapter.BaseAlbumAdapter;

/**
 * Child-view clicks of DynamicListView's moment list (avatar, delete, likes, comment, voice, cover,
 * chat/heartbeat button), handed to the view's dispatcher. The list's adapter is a BaseAlbumAdapter.
 */
public final class ItemClickHandler implements OnItemChildClickListener {
    public final DynamicListView target;

    public ItemClickHandler(DynamicListView target) {
        this.target = target;
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        DynamicListView.dispatchItemChildClick(target, (BaseAlbumAdapter<?, ?>) adapter, view, position);
    }
}
