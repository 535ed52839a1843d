/*
 * Serializable notice for a room with an id, title, content, link and a long time value. Setters
 * fill it and getters read it.
 */
package app.model2;

import java.io.Serializable;

/**
 * Implements Serializable so Java serialization can write instances. Every field is a primitive or
 * a String, and both serialize directly.
 */
public class RoomNotice implements Serializable {
    private long id;
    private String content;
    private String title;
    private String link;
    private long time;
    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
    public String getTitle() {
        return title;
    }
    public String getLink() {
        return link;
    }
    public void setTime(long time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public void setId(long id) {
        this.id = id;
    }
}
