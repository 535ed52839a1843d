/*
 * Fills a dialog from three sources: the self user from UserManager, the partner from
 * ApiRepository's cache, and two requests joined by Single.zip. The intimacy and the level table
 * arrive together, and showIntimacy picks the level the intimacy has reached. While the dialog is
 * started it is registered on both event buses, and the subscribers redraw either avatar when that
 * user's profile changes.
 */
package com.evdarex.sliao.ui.message.widget;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.notice.ApiRepository;
import app.notice.UserManager;
import app.user.UserExtendApi;
import intimacy.IntimacyApi;
import io.reactivex.Single;
import event.SelfUserInfoEvent;
import event.UserInfoCacheEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import text.StringFormatter;

/**
 * The intimacy between the signed-in user and a chat partner: both avatars and the intimacy in
 * degrees. While it is open, changes of either user's profile redraw the avatars. Layout:
 * R.layout.app_dialog_user_intimacy_info (iv_self_avatar, iv_user_avatar, tv_intimacy, iv_close).
 */
public class UserIntimacyInfoDialog extends BaseDialog {

    public final long userId;

    /**
     * The intimacy request and the profile lookups all use userId.
     */
    public UserIntimacyInfoDialog(Activity activity, long userId) {
        super(activity);
        this.userId = userId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_intimacy_info;
    }

    @Override
    public void initView(android.os.Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The close button only dismisses the dialog. The onStop override then unregisters both
        // buses.
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        showSelf(UserManager.getInstance().getSelfUser());
        // The partner is taken from the cache as it is now. Later changes to the partner arrive
        // through onUserInfoMemoryCacheChanged.
        showUser(ApiRepository.getInstance().getUsersByIds(Collections.singletonList(userId)).get(0));
        // Single.zip waits for both the intimacy reply and the level table. If either request
        // fails, onFailure is called and nothing is shown. The pair travels as an Object[] whose
        // element 0 is the boxed Double from intimacyOf, unboxed again in the subscriber. The cast
        // of activity to LifecycleOwner requires the dialog's activity to be one.
        Single.zip(UserExtendApi.getIntimacy(Collections.singletonList(userId)), IntimacyApi.levelConfig(),
                        (bean, levels) -> new Object[]{HeartTitleHelper.intimacyOf(bean, userId), levels})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                .subscribe(result -> showIntimacy((Double) result[0], (LevelConfigBean) result[1]),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /** The pair's intimacy and the highest level it has reached. */
    public final void showIntimacy(double intimacy, LevelConfigBean config) {
        ((TextView) findViewById(R.id.tv_intimacy)).setText(
                StringFormatter.format("%s°C", StringFormatter.formatIntimacy(intimacy)));
        // The loop keeps the last level, in list order, whose threshold is at most the intimacy.
        // For thresholds 0, 100 and 500 and an intimacy of 250, it ends on the level at 100. A
        // null list, or no threshold at or below the intimacy, leaves the level text empty.
        LevelConfigBean.Level reached = null;
        if (config.getLevels() != null) {
            for (LevelConfigBean.Level level : config.getLevels()) {
                if (level.getIntimacy() <= intimacy) {
                    reached = level;
                }
            }
        }
        ((TextView) findViewById(R.id.tv_level)).setText(reached == null ? "" : reached.getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keep each bus registration tied to the time
        // the dialog is started.
        UserManager.getInstance().getEventBus().register(this);
        ApiRepository.getInstance().getCacheBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserManager.getInstance().getEventBus().unregister(this);
        ApiRepository.getInstance().getCacheBus().unregister(this);
    }

    /**
     * A null user leaves the avatar as it was.
     */
    public final void showSelf(TUser self) {
        if (self != null) {
            ImageLoader.getInstance().loadThumbnail(getContext(), self.getPortrait(), (ImageView) findViewById(R.id.iv_self_avatar), null);
        }
    }

    public final void showUser(TUser user) {
        if (user != null) {
            ImageLoader.getInstance().loadThumbnail(getContext(), user.getPortrait(), (ImageView) findViewById(R.id.iv_user_avatar), null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoEvent event) {
        showSelf(event.getUser());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoCacheEvent event) {
        // Only the partner's entry in the event redraws the partner's avatar, and the event's user
        // object is used directly.
        for (TUser user : event.getUsers()) {
            if (user.getUserId() == userId) {
                showUser(user);
                break;
            }
        }
    }
}
