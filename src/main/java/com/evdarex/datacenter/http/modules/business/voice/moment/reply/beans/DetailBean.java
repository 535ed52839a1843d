/*
 * Holds one reply to a moment: the replying user and the user it targets, its id, text, time and
 * type number, attached media, and the viewer's like state with like and comment counts. Video and
 * audio reuse the moment content beans, while images use the nested TargetBean. The reply creation
 * bean extends this class, so any field change here also changes that response.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class DetailBean {
    public com.evdarex.datacenter.db.entity.TUser user;
    /**
     * target is a second user, separate from the user who wrote the reply; either is null when its
     * key is absent.
     */
    public com.evdarex.datacenter.db.entity.TUser target;
    public long id;
    public String content;
    public long time;
    public int type;
    /**
     * Each image element is a TargetBean, which carries a user id and nick name beside width,
     * height and url.
     */
    public TargetBean[] images;
    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean video;
    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean audio;
    /**
     * Only commentNum, likeNum and isLike have setters, so they are the only fields changed
     * through methods.
     */
    public int commentNum;
    public int likeNum;
    public boolean isLike;

    public com.evdarex.datacenter.db.entity.TUser getUser() {
        return user;
    }

    public com.evdarex.datacenter.db.entity.TUser getTarget() {
        return target;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public TargetBean[] getImages() {
        return images;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean getVideo() {
        return video;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean getAudio() {
        return audio;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public static class TargetBean {
        public long userId;
        public String nickName;
        public int width;
        public int height;
        public String url;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
