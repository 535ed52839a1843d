/*
 * A dialog that fills every view once, in initView, from the guard item and the guarded user. Each
 * part is guarded separately, so any missing piece leaves its views with the layout's default
 * content. The close icon dismisses the dialog.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.media.ImageLoader;
import app.model.GuardListResponse;
import text.StringFormatter;

/**
 * One guardian of a user: both avatars, the guard level and its title, how many days and how much
 * intimacy the guard has. Layout: R.layout.app_dialog_user_guard (iv_guard_avatar, iv_user_avatar,
 * tv_guard_name, tv_guard_level, tv_guard_info, iv_close).
 */
public class UserGuardDialog extends BaseDialog {

    public final TUser guardedUser;
    public final GuardListResponse.Item guard;

    public UserGuardDialog(Activity activity, TUser guardedUser, GuardListResponse.Item guard) {
        super(activity);
        this.guardedUser = guardedUser;
        this.guard = guard;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_guard;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Without the guard's own user, the guard avatar and name keep the layout defaults.
        if (guard.getUser() != null) {
            ImageLoader.getInstance().loadThumbnail(getContext(), guard.getUser().getPortrait(), (ImageView) findViewById(R.id.iv_guard_avatar), null);
            ((TextView) findViewById(R.id.tv_guard_name)).setText(guard.getUser().getShowName());
        }
        // Only the guarded user's avatar is shown; that user's name is not used.
        if (guardedUser != null) {
            ImageLoader.getInstance().loadThumbnail(getContext(), guardedUser.getPortrait(), (ImageView) findViewById(R.id.iv_user_avatar), null);
        }
        GuardListResponse.Item.GuardInfoBean info = guard.getGuardInfo();
        // Without guard info, the level title and the days and intimacy line keep the layout text.
        if (info != null) {
            // A missing levelInfo shows an empty title rather than skipping the view.
            String title = info.getLevelInfo() == null ? "" : info.getLevelInfo().getTitle();
            ((TextView) findViewById(R.id.tv_guard_level)).setText(title);
            ((TextView) findViewById(R.id.tv_guard_info)).setText(
                    StringFormatter.format(getContext().getString(R.string.app_activity_guardian_day), info.getDays()) + "    "
                            + StringFormatter.format(getContext().getString(R.string.app_home_rank_header_intimacy_value),
                            StringFormatter.formatNumber(info.getIntimacy())));
        }
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}
