/*
 * Holds one interaction as InteractiveDao stores it: the whole object goes in as JSON, while time
 * and the read flag are also copied into their own columns for ordering and unread counts.
 */
package com.evdarex.datacenter.db.entity;

/**
 * An interaction with the user's moments (a like, comment or reply), kept in the local database
 * (table t_interactive) until read.
 */
public class TInteractive {

    /**
     * Set from the row's id column when the row is read back; any id inside the stored JSON is
     * overwritten.
     */
    private long id;
    private long time;
    /**
     * Also overwritten from the is_read column on read, so markAllRead takes effect even though
     * the stored JSON still holds the old flag.
     */
    private boolean read;
    private String nickName;
    private String portrait;
    private String content;
    private long momentId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }
}
