/*
 * Event for a new reply, holding the moment id, the parent comment id and the reply's DetailBean.
 * The reply package's DetailBean is written in full because the moment content package also has a
 * class called DetailBean.
 */
package app.events;

/**
 * Posted when the user has replied to a comment; carries the new reply.
 */
public class ReplyCreatedEvent {
    private final long momentId;
    private final long commentId;
    private final com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply;

    public ReplyCreatedEvent(long momentId, long commentId, com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply) {
        this.momentId = momentId;
        this.commentId = commentId;
        this.reply = reply;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getCommentId() {
        return commentId;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean getReply() {
        return reply;
    }
}
