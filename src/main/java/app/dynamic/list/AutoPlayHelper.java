package app.dynamic.list;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.BaseAlbumAdapter;
import app.event.MomentLikeEvent;
import app.model.MomentItem;
import text.StringFormatter;

/**
 * Keeps the rows of a moment list up to date: it finds a moment's row by id (an index rebuilt
 * whenever the list changes) and applies a like or unlike to it, and it writes comment counts.
 */
public class AutoPlayHelper {

    public final BaseAlbumAdapter<MomentItem, BaseViewHolder> adapter;
    public final Map<Long, Integer> positions = new HashMap<>();

    public AutoPlayHelper(BaseAlbumAdapter<MomentItem, BaseViewHolder> adapter) {
        this.adapter = adapter;
    }

    /**
     * Starts following the list: the id index is rebuilt on every change of the adapter's data.
     */
    public void init() {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reindex();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                reindex();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                reindex();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                reindex();
            }
        });
        reindex();
    }

    public final void reindex() {
        positions.clear();
        List<MomentItem> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            MomentItem item = data.get(i);
            if (item != null && item.getMoment() != null) {
                positions.put(item.getMoment().getId(), i);
            }
        }
    }

    /**
     * Applies a like (or unlike) to its moment's row once; a row already in that state is left as
     * it is.
     */
    public void onMomentLike(MomentLikeEvent event) {
        Integer position = positions.get(event.getMomentId());
        if (position == null || position >= adapter.getData().size()) {
            return;
        }
        MomentItem.MomentBean moment = adapter.getItem(position).getMoment();
        if (moment.getIsLike() == event.isLike()) {
            return;
        }
        moment.isLike = event.isLike();
        moment.setLikeNum(Math.max(0, moment.getLikeNum() + (event.isLike() ? 1 : -1)));
        adapter.notifyItemChanged(position);
    }

    /**
     * The comment count of a row, written as DynamicListView writes it: the "comment" label for
     * none, else the number, with a "+" above 99.
     */
    public static void bindCommentCount(TextView view, int count) {
        view.setText(count == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_comment)
                : StringFormatter.format(count > 99 ? "%d+" : "%d", count));
    }
}
