/*
 * A dialog that sets its title at once, then looks the user up on the io scheduler and draws the
 * level on the main thread. The lookup subscription is tied to the hosting activity's lifecycle,
 * not the dialog's. Failures of the lookup go to TransferCallback.onFailure, and the level views
 * then keep the layout defaults.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.util.LevelIconHelper;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Collections;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.notice.ApiRepository;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import text.StringFormatter;

/**
 * Another user's level: wealth (pos 0) or charm (pos 1), with its icon and number. The user is
 * looked up by id. Layout: R.layout.app_dialog_user_level (tv_level_title, iv_level, tv_level,
 * iv_close).
 */
public class UserLevelDialog extends BaseDialog {

    public static final int POS_WEALTH = 0;
    public static final int POS_CHARM = 1;

    public final int pos;
    public final long userId;

    public UserLevelDialog(Activity activity, int pos, long userId) {
        super(activity);
        this.pos = pos;
        this.userId = userId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_level;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.tv_level_title)).setText(pos == POS_CHARM ? R.string.app_user_level_charm : R.string.app_user_level_wealth);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // A failure inside the callable, such as an empty result list, arrives at onFailure rather
        // than being thrown here.
        Single.fromCallable(() -> ApiRepository.getInstance().getUsersByIds(Collections.singletonList(userId)).get(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                .subscribe(this::showUser, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void showUser(TUser user) {
        // For example, with pos 1 and a charm level of 12, the charm icon for 12 and "Lv.12" are
        // shown; with pos 0, getLevel is used with the level icon.
        int level = pos == POS_CHARM ? user.getCharmLvl() : user.getLevel();
        int icon = pos == POS_CHARM ? LevelIconHelper.getInstance().getCharmIcon(level) : LevelIconHelper.getInstance().getLevelIcon(level);
        ((ImageView) findViewById(R.id.iv_level)).setImageResource(icon);
        ((TextView) findViewById(R.id.tv_level)).setText(StringFormatter.format("Lv.%d", level));
    }
}
