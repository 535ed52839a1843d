package com.evdarex.sliao.util;

import android.app.Activity;
import android.text.TextUtils;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.db.entity.TUser;
import com.lingxinapp.live.R;

import app.navigation.ActivityNavigator;
import app.notice.ConfigManager;

/**
 * Opens the customer service: the help centre page of the server config, in the web screen. The
 * page asks the JS bridge who is writing; when nobody is signed in, the user given to openChat
 * answers (see getUser).
 */
public class ServiceChatHelper {

    private static ServiceChatHelper instance;
    private TUser user;

    public static ServiceChatHelper getInstance() {
        if (instance == null) {
            instance = new ServiceChatHelper();
        }
        return instance;
    }

    /**
     * The address of the service page, or null while the server config is not loaded.
     */
    public String getChatUrl() {
        ServerConfigBean config = ConfigManager.getInstance().getServerConfig();
        return config == null || config.getData() == null ? null : config.getData().getHelpUrl();
    }

    /**
     * The user the last chat was opened for (null when opened for the signed-in user).
     */
    public TUser getUser() {
        return user;
    }

    public void openChat(Activity activity, TUser user) {
        this.user = user;
        String url = getChatUrl();
        if (activity != null && !TextUtils.isEmpty(url)) {
            ActivityNavigator.getInstance().openWeb(activity, url, activity.getString(R.string.app_about_us_privacy_customer));
        }
    }

    public void openService(Activity activity, TUser user) {
        openChat(activity, user);
    }
}
