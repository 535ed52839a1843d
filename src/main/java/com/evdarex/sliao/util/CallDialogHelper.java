package com.evdarex.sliao.util;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.function.Supplier;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.notice.ApiRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import text.StringFormatter;

/**
 * Starts calls from a chat and shows the dialogs around them: the intimacy a call needs, and
 * call errors. A call is started by loading the peer and opening the call room (source 1, the
 * chat); the room asks the peer and bills the price the server sets for the pair.
 */
public final class CallDialogHelper {

    /** Source of a call started from a private chat, as the call rooms read it. */
    public static final int SOURCE_CHAT = 1;

    private static final CallDialogHelper INSTANCE = new CallDialogHelper();

    public static CallDialogHelper getInstance() {
        return INSTANCE;
    }

    private CallDialogHelper() {
    }

    /** Tells that the intimacy with the peer must reach threshold (in degrees) before calling. */
    public void showIntimacyNotEnough(Activity activity, long userId, Double threshold) {
        if (activity.isFinishing() || threshold == null) {
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setTitle(activity.getString(R.string.app_common_dialog_title));
        dialog.setContent(StringFormatter.format(activity.getString(R.string.app_message_item_intimacy),
                StringFormatter.formatIntimacy(threshold) + "°C"));
        dialog.setSingleButton();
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
    }

    public void requestVideoCall(Activity activity, LifecycleOwner owner, long userId, boolean confirm,
                                 Supplier<Double> threshold, Integer money) {
        requestCall(activity, owner, userId, confirm, threshold, true);
    }

    public void requestVoiceCall(Activity activity, LifecycleOwner owner, long userId, boolean confirm,
                                 Supplier<Double> threshold, Integer money) {
        requestCall(activity, owner, userId, confirm, threshold, false);
    }

    private void requestCall(Activity activity, LifecycleOwner owner, long userId, boolean confirm,
                             Supplier<Double> threshold, boolean video) {
        ApiRepository.getInstance().getUserSingle(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> openCallRoom(activity, user, confirm, video),
                        err -> onCallError(activity, userId, err, threshold));
    }

    private void openCallRoom(Activity activity, TUser user, boolean confirm, boolean video) {
        if (activity.isFinishing()) {
            return;
        }
        if (video) {
            ActivityNavigator.getInstance().toVideoCall(activity, user, SOURCE_CHAT, 0, confirm);
        } else {
            ActivityNavigator.getInstance().toVoiceCall(activity, user, SOURCE_CHAT, 0, confirm);
        }
    }

    /** A failed call start: the error goes to the app's error display. */
    public void onCallError(Activity activity, long userId, Throwable err, Supplier<Double> threshold) {
        ServiceLocator.getInstance(TransferCallback.class).onFailure(err);
    }
}
