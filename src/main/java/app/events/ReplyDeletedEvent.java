/*
 * Event locating a deleted reply by moment, parent comment and reply id; the moment list reads
 * only the moment id and treats it as a comment deletion.
 */
package app.events;

/**
 * Posted when the user has deleted a reply.
 */
public class ReplyDeletedEvent {
    private final long momentId;
    private final long commentId;
    private final long replyId;

    public ReplyDeletedEvent(long momentId, long commentId, long replyId) {
        this.momentId = momentId;
        this.commentId = commentId;
        this.replyId = replyId;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getReplyId() {
        return replyId;
    }
}
