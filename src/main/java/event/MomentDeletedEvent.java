package event;

/**
 * Posted when the user has deleted one of their moments.
 */
public class MomentDeletedEvent {
    private final long momentId;

    public MomentDeletedEvent(long momentId) {
        this.momentId = momentId;
    }

    public long getMomentId() {
        return momentId;
    }
}
