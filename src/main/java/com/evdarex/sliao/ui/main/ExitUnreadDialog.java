/*
 * Shows one user's avatar and name with confirm and cancel actions, and keeps that user's data
 * current while the dialog is visible. onStart loads the user for the fixed id, fills the views
 * and registers for cache events; onStop unregisters again. Each cache event that contains the
 * same id replaces the stored user and refreshes the views. Avatar, confirm and cancel clicks
 * reach an optional listener through the static handle methods and the private notify methods.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lingxinapp.live.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.uikit.dialog.BaseDialog;

import app.notice.ApiRepository;

import java.util.Collections;

import event.UserInfoCacheEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.media.ImageLoader;
import dialog.exit.ExitUnreadDialogAvatarClick;
import dialog.exit.ExitUnreadDialogConfirmClick;
import dialog.exit.ExitUnreadDialogCancelClick;

public class ExitUnreadDialog extends BaseDialog {
    /**
     * The id that fixes which user is loaded and which cache updates are accepted.
     */
    public final long userId;
    public ImageView avatarView;
    public TextView nameView;
    public LinearLayout confirmContainer;
    public TextView cancelView;
    public UnreadDialogListener listener;
    /**
     * Null until onStart assigns it; refreshView leaves the views unchanged while it is null.
     */
    public TUser user;

    public interface UnreadDialogListener {
        void onConfirm(ExitUnreadDialog dialog);

        void onCancel(ExitUnreadDialog dialog);

        void onAvatarClick(ExitUnreadDialog dialog);
    }

    public ExitUnreadDialog(Activity activity, long userId) {
        super(activity);
        this.userId = userId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exit_unread;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        // The confirm action is a whole container, so a tap anywhere in it counts.
        confirmContainer = findViewById(R.id.ll_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        avatarView.setOnClickListener(new ExitUnreadDialogAvatarClick(this));
        confirmContainer.setOnClickListener(new ExitUnreadDialogConfirmClick(this));
        cancelView.setOnClickListener(new ExitUnreadDialogCancelClick(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looks up this single id and takes the first entry of the result.
        user = ApiRepository
                .getInstance()
                .getUsersByIds(Collections.singletonList(userId))
                .get(0);
        // The views are filled before registering, so they show the loaded data even if no cache
        // event ever arrives.
        refreshView();
        // Registered here and removed in onStop, so cache events update the dialog only while it
        // is started.
        ApiRepository
                .getInstance()
                .getCacheBus()
                .register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApiRepository
                .getInstance()
                .getCacheBus()
                .unregister(this);
    }

    /**
     * Delivered on the main thread, so refreshView can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoCacheEvent e) {
        // Only the first user with a matching id is taken; the loop stops there.
        for (TUser user : e.getUsers()) {
            if (user.getUserId() == userId) {
                this.user = user;
                refreshView();
                break;
            }
        }
    }

    public void setListener(UnreadDialogListener listener) {
        this.listener = listener;
    }

    private void notifyConfirm(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    private void notifyCancel(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private void notifyAvatarClick(View view) {
        if (listener != null) {
            listener.onAvatarClick(this);
        }
    }

    public final void refreshView() {
        if (user != null) {
            // The avatar loads as a thumbnail of the portrait, and the name comes from the display
            // name.
            ImageLoader.getInstance().loadThumbnail(getContext(), user.getPortrait(), avatarView, null);
            nameView.setText(user.getShowName());
        }
    }

    /** Entry for the throttled click listeners of dialog.exit: same as the view's own listener. */
    public static void handleConfirmClick(ExitUnreadDialog dialog, View view) {
        dialog.notifyConfirm(view);
    }

    public static void handleCancelClick(ExitUnreadDialog dialog, View view) {
        dialog.notifyCancel(view);
    }

    /**
     * Lets the listener react to avatar taps separately from confirm and cancel.
     */
    public static void handleAvatarClick(ExitUnreadDialog dialog, View view) {
        dialog.notifyAvatarClick(view);
    }
}
