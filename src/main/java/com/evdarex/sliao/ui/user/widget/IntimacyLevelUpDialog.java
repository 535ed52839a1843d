/*
 * A dialog that fills the level text and the user's details when its views are set up. The user
 * comes from a lookup in ApiRepository. Between onStart and onStop the dialog listens on the
 * repository's cache bus. Any UserInfoCacheEvent that contains this userId redraws the avatar and
 * name.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;

import app.media.ImageLoader;
import app.notice.ApiRepository;
import event.UserInfoCacheEvent;
import text.StringFormatter;

/**
 * Celebrates that the intimacy with a user reached a new level: the user's avatar and name and the
 * level reached; the avatar follows changes of the user's profile while it is open. Layout:
 * R.layout.app_dialog_intimacy_level_up (iv_user_avatar, tv_user_name, tv_level, btn_confirm).
 */
public class IntimacyLevelUpDialog extends BaseDialog {

    public final long userId;
    public final int level;

    public IntimacyLevelUpDialog(Activity activity, long userId, int level) {
        super(activity);
        this.userId = userId;
        this.level = level;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_intimacy_level_up;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.tv_level)).setText(StringFormatter.format(getContext().getString(R.string.app_intimacy_level_up), level));
        // Takes the first entry of the id lookup; showUser leaves the views untouched when that
        // entry is null.
        showUser(ApiRepository.getInstance().getUsersByIds(Collections.singletonList(userId)).get(0));
        findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the bus refers to the dialog only
        // while it is shown.
        ApiRepository.getInstance().getCacheBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApiRepository.getInstance().getCacheBus().unregister(this);
    }

    public final void showUser(TUser user) {
        if (user != null) {
            ImageLoader.getInstance().loadThumbnail(getContext(), user.getPortrait(), (ImageView) findViewById(R.id.iv_user_avatar), null);
            ((TextView) findViewById(R.id.tv_user_name)).setText(user.getShowName());
        }
    }

    /**
     * Delivered on the main thread because showUser changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoCacheEvent event) {
        for (TUser user : event.getUsers()) {
            // Stops at the first user with this id; the event's other users are ignored.
            if (user.getUserId() == userId) {
                showUser(user);
                break;
            }
        }
    }
}
