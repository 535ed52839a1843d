/*
 * A like-status reply that can list ResultBean entries both as a results list and as a users
 * array. Each entry holds an id, a like count and a like flag. Only ResultBean is mutable:
 * setLikeNum and setLike update an entry in place.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class StatusBean {
    public List<ResultBean> results;
    public ResultBean[] users;

    public List<ResultBean> getResults() {
        return results;
    }

    public ResultBean[] getUsers() {
        return users;
    }

    public static class ResultBean {
        public long id;
        public int likeNum;
        public boolean like;

        public long getId() {
            return id;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public boolean isLike() {
            return like;
        }

        /**
         * Returns the same field as isLike; both getters read the one like value.
         */
        public boolean getLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }
    }
}
