/*
 * Mutable holder for an app key, app id and app secret, with public fields plus getters and
 * setters. ThirdPartyManager.init reads the id for WeChat registration and the key for its file
 * helper.
 */
package third.sdk;

/**
 * 三方登陆Appid等数据
 */
public class AppCredentials {
    public String appKey;
    public String appId;
    public String appSecret;

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
