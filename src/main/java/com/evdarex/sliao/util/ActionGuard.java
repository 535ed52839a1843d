package com.evdarex.sliao.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.HaveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.notice.ApiClient;
import http.HttpClient;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import service.LoadingService;

/**
 * Guards the "see this user's WeChat" action of the user home page (and any screen with the same
 * button): the user must have set a WeChat ID; one already bought is shown again at once; otherwise
 * the hall config must allow it (WeChat switch on and the intimacy with the user at least the
 * config's score limit, unless force is set), and after a confirmation the ID is bought
 * (/api/user/wechat/buy, paid with coins at the owner's price) and shown with a copy button.
 */
public final class ActionGuard {
    /** ViewBean.status of a WeChat ID the current user has already bought. */
    public static final int VIEW_STATE_BOUGHT = 2;

    private static final ActionGuard INSTANCE = new ActionGuard();

    /** The reply of /api/user/wechat/buy: the bought WeChat ID. */
    public static class WechatReply {
        public String wechat;

        public String getWechat() {
            return wechat;
        }
    }

    private ActionGuard() {
    }

    public static ActionGuard getInstance() {
        return INSTANCE;
    }

    /**
     * @param owner     lifecycle the requests are bound to (disposed on destroy)
     * @param force     skip the config check (switch and intimacy limit)
     * @param intimacy  the current intimacy with the user, read at the moment of the check (may give null)
     * @param onShown   run after the WeChat ID was shown; may be null
     */
    public void showWechat(Activity activity, LifecycleOwner owner, long userId, boolean force,
                           Callable<Double> intimacy, Runnable onShown) {
        Single.zip(ApiClient.getInstance().getHaveBean(userId), ApiClient.getInstance().getViewBean(userId),
                        (have, view) -> new Object[]{have, view})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(pair -> onStateLoaded(activity, owner, userId, force, intimacy, onShown,
                                (HaveBean) pair[0], (ViewBean) pair[1]),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onStateLoaded(Activity activity, LifecycleOwner owner, long userId, boolean force,
                               Callable<Double> intimacy, Runnable onShown, HaveBean have, ViewBean view) throws Exception {
        if (activity.isFinishing()) {
            return;
        }
        if (!have.isHave()) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_user_home_wechat_not_set);
            return;
        }
        if (view.getStatus() == VIEW_STATE_BOUGHT) {
            // Already bought: the buy request returns the ID again without charging.
            buyWechat(activity, owner, userId, onShown);
            return;
        }
        if (!force) {
            ConfigBean config = ApiClient.getInstance().getHallConfig();
            Double score = intimacy == null ? null : intimacy.call();
            if (config == null || !config.isWechatSwitch() || !config.canShow(score)) {
                ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_user_home_wechat_locked);
                return;
            }
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setTitle(activity.getString(R.string.app_user_home_wechat_buy_title));
        dialog.setContent(activity.getString(R.string.app_user_home_wechat_buy_content));
        dialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog d) {
                d.dismiss();
                buyWechat(activity, owner, userId, onShown);
            }

            @Override
            public void onCancel(CommonWhiteDialog d) {
                d.dismiss();
            }
        });
        dialog.show();
    }

    private void buyWechat(Activity activity, LifecycleOwner owner, long userId, Runnable onShown) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        ServiceLocator.getInstance(LoadingService.class).show();
        HttpClient.getInstance().request("/api/user/wechat/buy").params(params).asBean(WechatReply.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.getInstance(LoadingService.class).hide())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(reply -> showWechatId(activity, reply.getWechat(), onShown),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /** The bought ID with a copy button (copies it to the clipboard). */
    private void showWechatId(Activity activity, String wechat, Runnable onShown) {
        if (activity.isFinishing() || TextUtils.isEmpty(wechat)) {
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setTitle(activity.getString(R.string.app_user_home_wechat_title));
        dialog.setContent(wechat);
        dialog.setConfirmText(activity.getString(R.string.app_user_home_wechat_copy));
        dialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog d) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("wechat", wechat));
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_copy_wechat_success);
                }
                d.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog d) {
                d.dismiss();
            }
        });
        dialog.show();
        if (onShown != null) {
            onShown.run();
        }
    }
}
