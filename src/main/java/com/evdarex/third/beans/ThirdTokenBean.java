/*
 * Holds a third-party login token's fields, which Gson fills from or writes to JSON under the
 * snake_case keys given by SerializedName. The getters and setters only read and write those
 * fields.
 */
package com.evdarex.third.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The token of a third-party login (QQ or WeChat), in the platforms' shared JSON names.
 */
public class ThirdTokenBean {
    @SerializedName("openid")
    private String openid;
    @SerializedName("unionid")
    private String unionid;
    @SerializedName("access_token")
    private String accessToken;
    /**
     * Gson reads expires_in into a String, and a JSON number there is also accepted as text.
     */
    @SerializedName("expires_in")
    private String expiresIn;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
