package repository;

import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DeleteBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.events.CommentCreatedEvent;
import app.events.CommentDeletedEvent;
import app.events.ReplyCreatedEvent;
import app.events.ReplyDeletedEvent;
import app.api.moment.ReplyApi;
import comment.CommentApi;
import app.notice.MessageCenter2;
import core.GlobalEventBus;
import http.HttpClient;
import io.reactivex.Single;
import model.CommentsResponse;
import model.DetailResponse;
import model.LikesResponse;
import response.ApiResponse;

/**
 * One moment with its likes, comments and replies. Each change is announced on the bus, so the
 * detail screen and the lists showing the moment update together.
 */
public final class MomentRepository {

    private static final MomentRepository INSTANCE = new MomentRepository();

    private MomentRepository() {
    }

    public static MomentRepository getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return GlobalEventBus.getDefault();
    }

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    public Single<DetailResponse> getMomentDetail(long momentId) {
        return HttpClient.getInstance().request("/api/moment/detail")
                .params(params("momentId", momentId))
                .asBean(DetailResponse.class);
    }

    /** Likes older than lastId (the newest when null). */
    public Single<LikesResponse> getLikes(long momentId, Long lastId, int pageSize) {
        return HttpClient.getInstance().request("/api/moment/like/list")
                .params(params("momentId", momentId, "lastId", lastId, "pageSize", pageSize))
                .asBean(LikesResponse.class);
    }

    /** Comments, each with its replies, older than lastId (the newest when null). */
    public Single<CommentsResponse> getComments(long momentId, Long lastId, int pageSize) {
        return HttpClient.getInstance().request("/api/moment/comment/list")
                .params(params("momentId", momentId, "lastId", lastId, "pageSize", pageSize))
                .asBean(CommentsResponse.class);
    }

    public Single<ApiResponse<Object>> deleteMoment(long momentId) {
        return MessageCenter2.getInstance().deleteMoment(momentId);
    }

    public Single<ApiResponse<Object>> likeMoment(long momentId, boolean like) {
        return MessageCenter2.getInstance().likeMoment(momentId, like);
    }

    /** The moment is the comment's content (CommentApi); the new comment has no replies yet. */
    public Single<CommentsResponse.CommentData> createComment(long momentId, String content) {
        return CommentApi.createComment(momentId, content)
                .map(MomentRepository::newComment)
                .doOnSuccess(data -> getEventBus().post(new CommentCreatedEvent(momentId, data)));
    }

    private static CommentsResponse.CommentData newComment(CommentsResponse.CommentData.CommentBean comment) {
        CommentsResponse.CommentData data = new CommentsResponse.CommentData();
        data.comment = comment;
        data.replies = new ArrayList<>();
        return data;
    }

    public Single<ApiResponse<com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DeleteBean>> deleteComment(long momentId, long commentId) {
        return CommentApi.deleteComment(commentId)
                .doOnSuccess(r -> {
                    if (r.isSuccess()) {
                        getEventBus().post(new CommentDeletedEvent(momentId, commentId));
                    }
                });
    }

    /**
     * A reply to a comment, or to another reply when replyId is set. userId (the user answered) is
     * not sent: the server addresses the reply to the author of the comment, or of replyId.
     */
    public Single<CreateBean> createReply(long momentId, long commentId, Long replyId, long userId, String content) {
        return ReplyApi.createReply(commentId, replyId, content)
                .doOnSuccess(reply -> getEventBus().post(new ReplyCreatedEvent(momentId, commentId, reply)));
    }

    public Single<ApiResponse<DeleteBean>> deleteReply(long momentId, long commentId, long replyId) {
        return ReplyApi.deleteReply(replyId)
                .doOnSuccess(r -> {
                    if (r.isSuccess()) {
                        getEventBus().post(new ReplyDeletedEvent(momentId, commentId, replyId));
                    }
                });
    }
}
