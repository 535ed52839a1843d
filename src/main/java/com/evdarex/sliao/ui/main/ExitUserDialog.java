/*
 * Shows one user's avatar, name and an info line, with a confirm action whose text and icon depend
 * on a type given at construction, and keeps the data current while the dialog is visible.
 * initView picks the call variant for type 0 and the message variant for any other value. onStart
 * loads the user and their extended info for the fixed id, fills the views and registers for cache
 * events, and onStop unregisters. Either kind of cache event that contains the same id replaces
 * the matching field and rebuilds the views through refreshView. Avatar, confirm and cancel clicks
 * go to an optional listener through the static handle methods.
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
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.uikit.dialog.BaseDialog;

import text.StringFormatter;

import app.notice.ApiRepository;

import java.util.Collections;

import app.model.UserAttributes;

import parser.UserAttributesParser;

import event.UserExtendInfoCacheEvent;
import event.UserInfoCacheEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.media.ImageLoader;
import app.media.LayoutUtil;
import dialog.exit.ExitUserDialogAvatarClick;
import dialog.exit.ExitUserDialogConfirmClick;
import dialog.exit.ExitUserDialogCancelClick;

public class ExitUserDialog extends BaseDialog {
    /**
     * 0 selects the call variant; any other value selects the message variant.
     */
    public final int type;
    /**
     * Used both for the initial lookups and to filter incoming cache events.
     */
    public final long userId;
    public ImageView avatarView;
    public TextView nameView;
    public TextView infoView;
    public TextView contentView;
    public LinearLayout confirmContainer;
    public ImageView confirmIconView;
    public TextView confirmView;
    public TextView cancelView;
    public UserDialogListener listener;
    /**
     * Both this and extendInfo stay null until onStart; refreshView handles each one being null on
     * its own.
     */
    public TUser user;
    public TUserExtendInfo extendInfo;

    public interface UserDialogListener {
        void onConfirm(ExitUserDialog dialog);

        void onCancel(ExitUserDialog dialog);

        void onAvatarClick(ExitUserDialog dialog);
    }

    public ExitUserDialog(Activity activity, int type, long userId) {
        super(activity);
        this.type = type;
        this.userId = userId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exit_user;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        infoView = findViewById(R.id.tv_info);
        contentView = findViewById(R.id.tv_content);
        confirmContainer = findViewById(R.id.ll_confirm);
        confirmIconView = findViewById(R.id.iv_confirm);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        // Call variant: call content text, a 27 x 24 dp icon and the call label.
        if (type == 0) {
            contentView.setText(R.string.app_dialog_exit_user_content_call);
            LayoutUtil.setWidthDp(confirmIconView, 27.0F);
            LayoutUtil.setHeightDp(confirmIconView, 24.0F);
            ImageLoader.getInstance().loadResourceImage(getContext(), R.mipmap.app_dialog_exit_user_confirm_call, confirmIconView, null);
            confirmView.setText(R.string.app_dialog_exit_user_confirm_call);
        } else {
            contentView.setText(R.string.app_dialog_exit_user_content_message_male);
            LayoutUtil.setWidthDp(confirmIconView, 29.0F);
            LayoutUtil.setHeightDp(confirmIconView, 25.0F);
            ImageLoader.getInstance().loadResourceImage(getContext(), R.mipmap.app_dialog_exit_user_confirm_message, confirmIconView, null);
            confirmView.setText(R.string.app_dialog_exit_user_confirm_message);
        }
        avatarView.setOnClickListener(new ExitUserDialogAvatarClick(this));
        // The confirm action covers the whole container, including the icon and label.
        confirmContainer.setOnClickListener(new ExitUserDialogConfirmClick(this));
        cancelView.setOnClickListener(new ExitUserDialogCancelClick(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lookup passes a single id and keeps only the first result.
        user = ApiRepository
                .getInstance()
                .getUsersByIds(Collections.singletonList(userId))
                .get(0);
        extendInfo = ApiRepository
                .getInstance()
                .getExtendInfosByIds(Collections.singletonList(userId))
                .get(0);
        // The views are filled from the loaded data before cache events can arrive.
        refreshView();
        // Registration is paired with the unregister in onStop, so events reach the dialog only
        // while it is started.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoCacheEvent e) {
        for (TUserExtendInfo extendInfo : e.getExtendInfos()) {
            if (extendInfo.getUserId() == userId) {
                this.extendInfo = extendInfo;
                refreshView();
                break;
            }
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoCacheEvent e) {
        for (TUser user : e.getUsers()) {
            if (user.getUserId() == userId) {
                this.user = user;
                refreshView();
                break;
            }
        }
    }

    public void setListener(UserDialogListener listener) {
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
        // The info line is built as parts joined by "|", with no leading separator.
        StringBuilder infoBuilder = new StringBuilder();
        if (user != null) {
            ImageLoader.getInstance().loadThumbnail(getContext(), user.getPortrait(), avatarView, null);
            nameView.setText(user.getShowName());
            Integer age = user.getAge();
            if (age != null) {
                // The age is added only when it is present, using the shared age format string.
                infoBuilder.append(StringFormatter.format(getContext().getString(R.string.app_common_format_age), age));
            }
        }
        // Read into a local once so that every check below uses the same value.
        TUserExtendInfo extendInfo = this.extendInfo;
        if (extendInfo != null) {
            // If parsing gives null, the info line keeps only the age part.
            UserAttributes attributes = UserAttributesParser.parse(extendInfo.getAttributes());
            if (attributes != null) {
                if (attributes.getFirstAttribute() != null) {
                    // A separator is added only after earlier text, so with no age and only the
                    // second attribute the line is just that name; with an age and both attributes
                    // it reads age|first|second.
                    if (infoBuilder.length() > 0) {
                        infoBuilder.append("|");
                    }
                    infoBuilder.append(attributes.getFirstAttribute().getName());
                }
                if (attributes.getSecondAttribute() != null) {
                    if (infoBuilder.length() > 0) {
                        infoBuilder.append("|");
                    }
                    infoBuilder.append(attributes.getSecondAttribute().getName());
                }
            }
            // infoView is set only inside this branch, so while extendInfo is null the age is not
            // shown even when the user has one.
            infoView.setText(infoBuilder);
        }
    }

    /** Entry for the throttled click listeners of dialog.exit: same as the view's own listener. */
    public static void handleConfirmClick(ExitUserDialog dialog, View view) {
        dialog.notifyConfirm(view);
    }

    public static void handleCancelClick(ExitUserDialog dialog, View view) {
        dialog.notifyCancel(view);
    }

    /**
     * Lets the listener react to avatar taps separately from confirm and cancel.
     */
    public static void handleAvatarClick(ExitUserDialog dialog, View view) {
        dialog.notifyAvatarClick(view);
    }
}
