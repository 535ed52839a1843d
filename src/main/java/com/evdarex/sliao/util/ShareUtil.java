package com.evdarex.sliao.util;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.evdarex.centralhub.services.config.beans.DataBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.lingxinapp.live.R;

import datacenter.ServerConfigCenter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import third.sdk.ThirdPartyManager;

/**
 * Shares the app (the share page and icon of the server config, titled with the app's name) to
 * WeChat friends, the WeChat timeline, QQ or QZone. Without a share page in the config the
 * callback hears an error at once. The callers use several names for each target.
 */
public final class ShareUtil {

    private ShareUtil() {
    }

    public static void shareToWechat(ThirdPartyManager.QqShareCallback callback) {
        String url = shareUrl(callback);
        if (url != null) {
            withIconFile(callback, icon -> ThirdPartyManager.getInstance().shareWebpageToWxSession(url, title(), description(), icon, callback));
        }
    }

    public static void shareToWechatTimeline(ThirdPartyManager.QqShareCallback callback) {
        String url = shareUrl(callback);
        if (url != null) {
            withIconFile(callback, icon -> ThirdPartyManager.getInstance().shareWebpageToWxTimeline(url, title(), description(), icon, callback));
        }
    }

    public static void shareToQq(ThirdPartyManager.QqShareCallback callback) {
        String url = shareUrl(callback);
        if (url != null) {
            ThirdPartyManager.getInstance().shareQq(url, title(), description(), shareIcon(), callback);
        }
    }

    public static void shareToQzone(ThirdPartyManager.QqShareCallback callback) {
        String url = shareUrl(callback);
        if (url != null) {
            ThirdPartyManager.getInstance().shareQzone(url, title(), description(), shareIcon(), callback);
        }
    }

    public static void shareToWx(ThirdPartyManager.QqShareCallback callback) {
        shareToWechat(callback);
    }

    public static void shareToWxTimeline(ThirdPartyManager.QqShareCallback callback) {
        shareToWechatTimeline(callback);
    }

    public static void shareWechat(ThirdPartyManager.QqShareCallback callback) {
        shareToWechat(callback);
    }

    public static void shareMoments(ThirdPartyManager.QqShareCallback callback) {
        shareToWechatTimeline(callback);
    }

    public static void shareQq(ThirdPartyManager.QqShareCallback callback) {
        shareToQq(callback);
    }

    public static void shareQzone(ThirdPartyManager.QqShareCallback callback) {
        shareToQzone(callback);
    }

    private static DataBean config() {
        ServerConfigBean bean = ServerConfigCenter.getInstance().getServerConfig();
        return bean == null ? null : bean.getData();
    }

    /** The share page, or null after telling the callback that there is none. */
    private static String shareUrl(ThirdPartyManager.QqShareCallback callback) {
        DataBean data = config();
        String url = data == null ? null : data.getShareUrl();
        if (url == null || url.isEmpty()) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.app_share_no_page));
            }
            return null;
        }
        return url;
    }

    /**
     * WeChat takes the share icon as a picture file: the config's icon is fetched (through Glide's
     * cache) first; one that cannot be fetched tells the callback.
     */
    @SuppressLint("CheckResult")
    private static void withIconFile(ThirdPartyManager.QqShareCallback callback, Consumer<String> share) {
        String icon = shareIcon();
        Single.fromCallable(() -> Glide.with(Utils.getApp()).asFile().load(icon).submit().get().getPath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(share, e -> {
                    if (callback != null) {
                        callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.ERROR_MESSAGE));
                    }
                });
    }

    private static String shareIcon() {
        DataBean data = config();
        return data == null ? null : data.getShareIcon();
    }

    private static String title() {
        return Utils.getApp().getString(R.string.app_name);
    }

    private static String description() {
        return Utils.getApp().getString(R.string.app_mine_share_app);
    }
}
