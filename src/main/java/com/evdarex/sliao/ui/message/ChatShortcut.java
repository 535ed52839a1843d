/*
 * Chains two requests on the main thread. open first fetches the partner's view state, and only
 * when it is not 2 does showRules fetch the WeChat settings and fill a one-button dialog from
 * their video and general values. Both subscriptions are disposed on the activity's ON_DESTROY,
 * and any request error goes to the TransferCallback's onFailure. The class holds no state and
 * cannot be instantiated.
 */
package com.evdarex.sliao.ui.message;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import text.StringFormatter;

/**
 * The WeChat entry of the private chat. When the partner's WeChat id has been viewed already
 * (view state 2) the list of viewed WeChat ids opens; otherwise a dialog tells what unlocks it
 * (minutes of video calls or coins of gifts, from the server's WeChat settings).
 */
public final class ChatShortcut {

    /**
     * Any other status, unknown values included, leads to the rules dialog instead of the viewed
     * list.
     */
    public static final int STATUS_VIEWED = 2;

    private ChatShortcut() {
    }

    /**
     * The activity is cast to LifecycleOwner for the dispose scope, so it must implement that
     * interface or the cast throws.
     */
    public static void open(Activity activity, long userId) {
        ApiClient.getInstance().getViewBean(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(view -> {
                    if (view.getStatus() == STATUS_VIEWED) {
                        ActivityNavigator.openWxBuyDetail(activity);
                    } else {
                        showRules(activity);
                    }
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private static void showRules(Activity activity) {
        ApiClient.getInstance().getWechatInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(info -> {
                    // Between finish() and ON_DESTROY the subscription is still live, so this
                    // check keeps a dialog off a closing screen.
                    if (activity.isFinishing()) {
                        return;
                    }
                    CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
                    dialog.setTitle(activity.getString(R.string.app_common_dialog_title));
                    // getVideo() fills the template's first placeholder and getGeneral() the
                    // second, so their order must match the string resource.
                    dialog.setContent(StringFormatter.format(activity.getString(R.string.app_activity_wechat_info_paragraph_00),
                            info.getVideo(), info.getGeneral()));
                    dialog.setSingleButton();
                    // Confirm and cancel both only dismiss; the dialog informs and triggers
                    // nothing.
                    dialog.setListener(new CommonWhiteDialog.DialogListener() {
                        @Override
                        public void onConfirm(CommonWhiteDialog d) {
                            d.dismiss();
                        }

                        @Override
                        public void onCancel(CommonWhiteDialog d) {
                            d.dismiss();
                        }
                    });
                    dialog.show();
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }
}
