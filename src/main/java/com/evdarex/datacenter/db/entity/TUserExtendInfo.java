/*
 * A plain holder for extra profile fields tied to one user id: attributes, city, hometown and
 * tags. Each is a String, read and written through its own getter and setter with no checks, so a
 * null passes through unchanged.
 */
package com.evdarex.datacenter.db.entity;

public class TUserExtendInfo {

    /**
     * A primitive long, so an unset id reads as 0, not null.
     */
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    private String attributes;

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private String hometown;

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    private String tags;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
