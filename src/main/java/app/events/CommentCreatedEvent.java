package app.events;

/**
 * Posted when the user has commented on a moment; carries the new comment.
 */
public class CommentCreatedEvent {
    private final long momentId;
    private final model.CommentsResponse.CommentData data;

    public CommentCreatedEvent(long momentId, model.CommentsResponse.CommentData data) {
        this.momentId = momentId;
        this.data = data;
    }

    public long getMomentId() {
        return momentId;
    }

    public model.CommentsResponse.CommentData getData() {
        return data;
    }
}
