package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class MomentItem {
    public MomentBean moment;
    public boolean heartShown;
    public boolean highlighted;

    public MomentBean getMoment() {
        return moment;
    }

    public boolean isHeartShown() {
        return heartShown;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public static class MomentBean {
        public com.evdarex.datacenter.db.entity.TUser user;
        public long time;
        public boolean isLike;
        public int likeNum;
        public int commentNum;
        public String content;
        public int type;
        public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean[] images;
        public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean video;
        public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean audio;
        public long id;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public long getTime() {
            return time;
        }

        public boolean getIsLike() {
            return isLike;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean[] getImages() {
            return images;
        }

        public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean getVideo() {
            return video;
        }

        public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean getAudio() {
            return audio;
        }

        public long getId() {
            return id;
        }
    }
}
