/*
 * Holds a list of comments, each pairing the comment itself (id, author as a TUser, text, time)
 * with its replies as moment reply DetailBeans.
 */
package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class CommentsResponse {
    /**
     * Left null by Gson when the JSON has no comments field, so check before iterating.
     */
    public java.util.List<CommentData> comments;

    public java.util.List<CommentData> getComments() {
        return comments;
    }

    public static class CommentData {
        /**
         * Reply beans come from the moment reply module and are kept apart from the comment;
         * setReplies replaces the whole list.
         */
        public java.util.List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replies;
        public CommentBean comment;

        public java.util.List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> getReplies() {
            return replies;
        }

        public void setReplies(java.util.List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replies) {
            this.replies = replies;
        }

        public CommentBean getComment() {
            return comment;
        }

        public static class CommentBean {
            public long id;
            public com.evdarex.datacenter.db.entity.TUser user;
            public String content;
            /**
             * Kept as the raw long the JSON gives, with no conversion.
             */
            public long time;

            public long getId() {
                return id;
            }

            public com.evdarex.datacenter.db.entity.TUser getUser() {
                return user;
            }

            public String getContent() {
                return content;
            }

            public long getTime() {
                return time;
            }
        }
    }
}
