package app.event;

/**
 * Posted when the user has liked or unliked a moment.
 */
public class MomentLikeEvent {
    private final long momentId;
    private final boolean like;

    public MomentLikeEvent(long momentId, boolean like) {
        this.momentId = momentId;
        this.like = like;
    }

    public long getMomentId() {
        return momentId;
    }

    public boolean isLike() {
        return like;
    }
}
