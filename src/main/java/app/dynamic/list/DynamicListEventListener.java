/*
 * Mirrors bus events onto a caller-owned list of DynamicItem rows. Most handlers find a row by
 * moment id with a linear scan, edit that row's DetailBean in place, and then report the row index
 * to the Listener. Comment and reply events all move the same comment counter through
 * changeCommentCount, and the counters are clamped at zero. Every handler runs on the main thread,
 * so the owner should only touch the list on that thread.
 */
package app.dynamic.list;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.event.MomentLikeEvent;
import app.events.CommentCreatedEvent;
import app.events.CommentDeletedEvent;
import app.events.HeartbeatEvent;
import app.events.ReplyCreatedEvent;
import app.events.ReplyDeletedEvent;
import app.model.DynamicItem;
import core.GlobalEventBus;
import event.MomentDeletedEvent;

/**
 * Keeps a list of moments in step with what happens to them elsewhere (likes, deletions, comments
 * and replies, heartbeats sent to their authors), as the moment list view does for its own list,
 * and tells the list's owner which rows changed. Listens between register() and unregister().
 */
public class DynamicListEventListener {

    /** The owner of the list: redraws or drops the rows named. */
    public interface Listener {
        void onItemChanged(int position);

        void onItemRemoved(int position);
    }

    /**
     * The list is the caller's own reference, not a copy, so a removal here shifts the owner's
     * indices too; reported positions are indices into this same list.
     */
    private final List<DynamicItem> items;
    private final Listener listener;

    public DynamicListEventListener(List<DynamicItem> items, Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void register() {
        // The check makes repeated register() calls harmless.
        if (!GlobalEventBus.getDefault().isRegistered(this)) {
            GlobalEventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        GlobalEventBus.getDefault().unregister(this);
    }

    /**
     * Returns the first row whose detail has the id, or -1, skipping rows with a null detail; with
     * duplicate ids only the first matching row is ever updated.
     */
    private int indexOf(long momentId) {
        for (int i = 0; i < items.size(); i++) {
            DetailBean detail = items.get(i).getDetail();
            if (detail != null && detail.getId() == momentId) {
                return i;
            }
        }
        return -1;
    }

    private void changeCommentCount(long momentId, int delta) {
        int i = indexOf(momentId);
        if (i < 0) {
            return;
        }
        DetailBean detail = items.get(i).getDetail();
        // The clamp stops a delete at zero from going negative: a count of 0 plus -1 stays 0.
        detail.setCommentNum(Math.max(0, detail.getCommentNum() + delta));
        listener.onItemChanged(i);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent event) {
        int i = indexOf(event.getMomentId());
        if (i >= 0) {
            // The row is removed before the listener is told, so the list is already one shorter
            // at index i.
            items.remove(i);
            listener.onItemRemoved(i);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentLike(MomentLikeEvent event) {
        int i = indexOf(event.getMomentId());
        if (i < 0) {
            return;
        }
        DetailBean detail = items.get(i).getDetail();
        detail.setIsLike(event.isLike());
        // The step follows the event, not the stored isLike, so a second like event on an already
        // liked row with likeNum 5 gives 6.
        detail.setLikeNum(Math.max(0, detail.getLikeNum() + (event.isLike() ? 1 : -1)));
        listener.onItemChanged(i);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCreated(CommentCreatedEvent event) {
        changeCommentCount(event.getMomentId(), 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(CommentDeletedEvent event) {
        changeCommentCount(event.getMomentId(), -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCreated(ReplyCreatedEvent event) {
        // Replies count toward the moment's comment total, the same as top-level comments.
        changeCommentCount(event.getMomentId(), 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyDeleted(ReplyDeletedEvent event) {
        changeCommentCount(event.getMomentId(), -1);
    }

    /** Every moment of that author can no longer get a heartbeat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartbeat(HeartbeatEvent event) {
        // There is no early exit, because one author can own several rows and each of them is
        // cleared and reported.
        for (int i = 0; i < items.size(); i++) {
            DynamicItem item = items.get(i);
            if (item.getDetail() != null && item.getDetail().getUser() != null
                    && item.getDetail().getUser().getUserId() == event.getUserId()) {
                item.setCanHeartbeat(false);
                listener.onItemChanged(i);
            }
        }
    }
}
