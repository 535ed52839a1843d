package com.evdarex.centralhub.services.config.beans;

import androidx.annotation.Keep;
import third.sdk.AppCredentials;

/**
 * The config packed with the app (asset app/config.json): where the server config is fetched
 * from, the distribution channel, whether third-party login is offered and the app's ids with the
 * sign-in and share services.
 */
@Keep
public class LocalConfigBean {

    private String serverConfigUrl;

    private String channelCode;

    private boolean enableThirdLogin;

    private AppCredentials third;

    public String getServerConfigUrl() {
        return serverConfigUrl;
    }

    public void setServerConfigUrl(String serverConfigUrl) {
        this.serverConfigUrl = serverConfigUrl;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public boolean getEnableThirdLogin() {
        return enableThirdLogin;
    }

    public void setEnableThirdLogin(boolean enableThirdLogin) {
        this.enableThirdLogin = enableThirdLogin;
    }

    public AppCredentials getThird() {
        return third;
    }
}
