/*
 * Holds four permission switches (comment, share, like and repost), all set together by the
 * constructor and read through getters.
 */
package app.common.flags;

public class SwitchState {
	/**
	 * The fields are Boolean rather than boolean, so null is a possible value. Unboxing a null
	 * getter result into a boolean throws NullPointerException.
	 */
	public Boolean allowComment;
	public Boolean allowShare;
	public Boolean allowLike;
	public Boolean allowRepost;
    public SwitchState(Boolean allowComment, Boolean allowShare, Boolean allowLike, Boolean allowRepost) {
    	this.allowComment = allowComment;
    	this.allowShare = allowShare;
    	this.allowLike = allowLike;
    	this.allowRepost = allowRepost;
    }
    public Boolean getAllowLike() {
    	return allowLike;
    }
    public Boolean getAllowComment() {
    	return allowComment;
    }
    public Boolean getAllowShare() {
    	return allowShare;
    }
    public Boolean getAllowRepost() {
    	return allowRepost;
    }
}
