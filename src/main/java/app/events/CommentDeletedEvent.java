/*
 * Event naming a deleted comment by its moment id and comment id; the moment list uses only the
 * moment id to lower a counter.
 */
package app.events;

/**
 * Posted when the user has deleted a comment.
 */
public class CommentDeletedEvent {
    private final long momentId;
    private final long commentId;

    public CommentDeletedEvent(long momentId, long commentId) {
        this.momentId = momentId;
        this.commentId = commentId;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getCommentId() {
        return commentId;
    }
}
