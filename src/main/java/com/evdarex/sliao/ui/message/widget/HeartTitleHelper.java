/*
 * Builds the partner group, the heart and the own avatar into the caller's container, in that
 * on-screen order, and keeps them current. The constructor first draws from UserManager's self
 * user and ApiRepository's user cache and starts one intimacy request. It then registers on
 * UserManager's event bus and ApiRepository's cache bus, whose subscribers below call showSelf,
 * showUser or loadIntimacy again. An intimacy reply goes through intimacyOf to showIntimacy, which
 * stores it in intimacy, writes the heart's text and tells the listener. UserIntimacyInfoDialog
 * reuses the static intimacyOf to read the same reply.
 */
package com.evdarex.sliao.ui.message.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evdarex.datacenter.db.entity.TUser;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.List;

import app.chat.input.HeartTitleFirstClickListener;
import app.chat.input.HeartTitleSecondClickListener;
import app.chat.input.HeartTitleThirdClickListener;
import app.events.UserIntimacyInfoCacheEvent;
import app.events.UserOnlineInfoCacheEvent;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.navigation.ActivityNavigator;
import app.notice.ApiRepository;
import app.notice.UserManager;
import app.user.UserExtendApi;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import event.SelfUserInfoEvent;
import event.UserInfoCacheEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import text.StringFormatter;

/**
 * The private chat's title: the partner's avatar and name, a heart with the intimacy between the
 * two users, and the signed-in user's avatar, built into the title bar's middle group. Tapping the
 * partner opens the partner's home page, the heart opens UserIntimacyInfoDialog, the own avatar
 * opens the own home page. The helper listens to profile and cache changes while the activity
 * lives (registered on creation, unregistered on the activity's destroy) and tells the listener
 * each newly loaded intimacy.
 */
public class HeartTitleHelper implements LifecycleEventObserver {

    /** Told every time the intimacy with the chat partner has been (re)loaded. */
    public interface IntimacyListener {
        /**
         * Runs on the main thread, because the reply is observed on
         * AndroidSchedulers.mainThread(). The value is 0 when the reply names no intimacy for the
         * partner.
         */
        void onIntimacyChanged(HeartTitleHelper helper, double intimacy);
    }

    public final Activity activity;
    public final long userId;
    public final IntimacyListener listener;
    public final ImageView userAvatarView;
    public final TextView userNameView;
    public final TextView intimacyView;
    public final ImageView selfAvatarView;
    /**
     * The last value passed to showIntimacy. It stays 0 until the first reply arrives.
     */
    public double intimacy = 0d;

    public HeartTitleHelper(Activity activity, long userId, ViewGroup container, IntimacyListener listener) {
        this.activity = activity;
        this.userId = userId;
        this.listener = listener;
        // One size for both avatars, so the partner's and the own avatar match: 28 dp converted to
        // pixels.
        int avatarSize = DensityUtils.dpToPxApp(28.0F);

        LinearLayout userGroup = new LinearLayout(activity);
        userGroup.setOrientation(LinearLayout.HORIZONTAL);
        userGroup.setGravity(Gravity.CENTER_VERTICAL);
        userAvatarView = new ImageView(activity);
        userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        userGroup.addView(userAvatarView, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        userNameView = new TextView(activity);
        userNameView.setTextColor(Color.WHITE);
        userNameView.setMaxLines(1);
        userNameView.setPadding(DensityUtils.dpToPxApp(4.0F), 0, 0, 0);
        userGroup.addView(userNameView);
        // The listener sits on the whole group, so a tap on either the avatar or the name opens
        // the partner's page.
        userGroup.setOnClickListener(new HeartTitleFirstClickListener(this));

        intimacyView = new TextView(activity);
        intimacyView.setTextColor(Color.WHITE);
        intimacyView.setGravity(Gravity.CENTER);
        intimacyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.app_home_user_list_heart, 0, 0);
        intimacyView.setPadding(DensityUtils.dpToPxApp(6.0F), 0, DensityUtils.dpToPxApp(6.0F), 0);
        intimacyView.setOnClickListener(new HeartTitleSecondClickListener(this));

        selfAvatarView = new ImageView(activity);
        selfAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        selfAvatarView.setOnClickListener(new HeartTitleThirdClickListener(this));

        // The add order gives the on-screen order: partner, heart, own avatar.
        container.addView(userGroup);
        container.addView(intimacyView);
        container.addView(selfAvatarView, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        // The first draw uses only what the caches hold now. A partner missing from the cache is
        // drawn later, by onUserInfoMemoryCacheChanged.
        showSelf(UserManager.getInstance().getSelfUser());
        showUser();
        loadIntimacy();
        // Registration comes after every view exists, because each event handler writes to these
        // views.
        UserManager.getInstance().getEventBus().register(this);
        ApiRepository.getInstance().getCacheBus().register(this);
        // Only an activity that is a LifecycleOwner gets the destroy hook that unregisters both
        // buses.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Every lifecycle event other than ON_DESTROY is ignored.
        if (event != Lifecycle.Event.ON_DESTROY) {
            return;
        }
        // This undoes the constructor's three registrations, so the buses stop calling into views
        // of a destroyed activity.
        owner.getLifecycle().removeObserver(this);
        UserManager.getInstance().getEventBus().unregister(this);
        ApiRepository.getInstance().getCacheBus().unregister(this);
    }

    /**
     * A null self user leaves the own avatar as it was.
     */
    public final void showSelf(TUser self) {
        if (self != null) {
            ImageLoader.getInstance().loadThumbnail(activity, self.getPortrait(), selfAvatarView, null);
        }
    }

    /** Draws the partner from the user cache (which fetches a missing user and posts the change). */
    public final void showUser() {
        // This asks the cache for one id. An empty list or a null entry leaves the name and avatar
        // unchanged.
        List<TUser> users = ApiRepository.getInstance().getUsersByIds(Collections.singletonList(userId));
        TUser user = users.isEmpty() ? null : users.get(0);
        if (user != null) {
            ImageLoader.getInstance().loadThumbnail(activity, user.getPortrait(), userAvatarView, null);
            userNameView.setText(user.getShowName());
        }
    }

    public final void loadIntimacy() {
        // With a LifecycleOwner activity, the request is disposed with its lifecycle. Otherwise
        // ScopeProvider.UNBOUND never disposes it.
        ScopeProvider scope = activity instanceof LifecycleOwner
                ? AndroidLifecycleScopeProvider.from((LifecycleOwner) activity) : ScopeProvider.UNBOUND;
        UserExtendApi.getIntimacy(Collections.singletonList(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(scope))
                .subscribe(bean -> showIntimacy(intimacyOf(bean, userId)),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /** The pair's intimacy with the user in the reply of /api/user/info/intimacy, 0 when it names none. */
    public static double intimacyOf(IntimacyBean bean, long userId) {
        // The method returns the first entry for userId that carries a non-null intimacy. For
        // example, entries (7, null) and (7, 36.5) for userId 7 give 36.5. A null list, no
        // matching id, or only null values give 0.
        if (bean.getUsers() != null) {
            for (IntimacyBean.UserIntimacy item : bean.getUsers()) {
                if (item.getUserId() == userId && item.getIntimacy() != null) {
                    return item.getIntimacy();
                }
            }
        }
        return 0d;
    }

    public final void showIntimacy(double value) {
        intimacy = value;
        // The value is formatted by StringFormatter.formatIntimacy and then followed by "°C".
        intimacyView.setText(StringFormatter.format("%s°C", StringFormatter.formatIntimacy(value)));
        // The text is set before the listener runs, so the listener sees the heart already showing
        // the new value.
        if (listener != null) {
            listener.onIntimacyChanged(this, value);
        }
    }

    /**
     * Opens the partner's home page for helper.userId; the view argument is not used.
     */
    public static void handleFirstClick(HeartTitleHelper helper, View view) {
        ActivityNavigator.getInstance().toUserHome(helper.activity, helper.userId);
    }

    public static void handleSecondClick(HeartTitleHelper helper, View view) {
        new UserIntimacyInfoDialog(helper.activity, helper.userId).show();
    }

    /**
     * Does nothing when no self user is signed in.
     */
    public static void handleThirdClick(HeartTitleHelper helper, View view) {
        TUser self = UserManager.getInstance().getSelfUser();
        if (self != null) {
            ActivityNavigator.getInstance().toUserHome(helper.activity, self.getUserId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoEvent event) {
        showSelf(event.getUser());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoCacheEvent event) {
        // Only an event that includes the partner triggers a redraw. showUser then reads the
        // partner from the cache again instead of taking the event's object.
        for (TUser user : event.getUsers()) {
            if (user.getUserId() == userId) {
                showUser();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineInfoMemoryCacheChanged(UserOnlineInfoCacheEvent event) {
        // Any online-info change redraws the partner, whichever users it concerns.
        showUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyInfoMemoryCacheChanged(UserIntimacyInfoCacheEvent event) {
        // Each cache change sends a new network request, and its reply reaches the listener again
        // through showIntimacy.
        loadIntimacy();
    }
}
