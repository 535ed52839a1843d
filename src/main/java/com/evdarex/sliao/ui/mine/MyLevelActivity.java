/*
 * Shows the current user's wealth level or charm level, chosen by an int level type passed in a
 * Bundle (0 wealth, 1 charm). initBeforeView reads the type; setWindowBackground finds the views,
 * styles them for that type and subscribes to the matching level stream plus the current-user
 * stream. Each stream delivers on the main thread and is disposed with the lifecycle. Level data
 * fills the progress row and total, while user data fills the avatar, level number and title.
 * onSaveInstanceState writes the type back, so a recreated screen keeps its mode.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.media.SpannableBuilder;
import app.model.LevelInfo;
import app.im.callbacks.TransferCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import text.StringFormatter;

import resource.DrawableUtils;

import app.notice.ConfigManager;
import app.notice.UserManager;

import com.uber.autodispose.AutoDispose;

public class MyLevelActivity extends BaseActivity {
    /**
     * One key serves both the intent extras and the saved state.
     */
    public static final String EXTRA_LEVEL_TYPE = MyLevelActivity.class.getName() + ".level_type";
    public CustomActionBar actionBar;
    public Group chromGroup;

    public ProgressBar progressBar;
    public ImageView avatarImage;
    public ImageView frameImage;

    public TextView highLevelText;
    public TextView levelNumText;
    public TextView lackWealthText;
    public TextView lowLevelText;
    public TextView wealthAndChargeText;
    public TextView userTitleText;
    public TextView sendGiftText;
    /**
     * Any value other than 0 or 1 sets no header and starts no level stream, and bindUserLevel
     * then shows only the avatar.
     */
    public int levelType = 0;

    /**
     * Builds the extras a caller passes when opening this screen; for example, createArguments(1)
     * opens it in charm mode.
     */
    public static Bundle createArguments(int levelType) {
        Bundle out = new Bundle();
        out.putInt(EXTRA_LEVEL_TYPE, levelType);
        return out;
    }

    /**
     * Progress is a fraction: 0.03 gives scale 3, which is raised to 5; 0.004 truncates to 0 and
     * stays empty; 0.999 gives 99, not 100. A value of 123456 is over 100000, so 123456 / 10000 =
     * 12.3456 shows as 12.35w, while 98000 prints as is.
     */
    private void bindCharmLevel(LevelInfo value) throws Exception {
        lackWealthText.setText(StringFormatter.format(getString(R.string.app_mine_my_level_next_tip), value.getLackToNext()));
        lowLevelText.setText(StringFormatter.format(getResources().getString(R.string.app_mine_my_level_lv), value.getLevel()));
        highLevelText.setText(StringFormatter.format(getResources().getString(R.string.app_mine_my_level_lv), value.getNextLevel()));
        int scale = (int) (value.getProgress() * 100);
        // any non-zero progress is shown as at least 5%
        progressBar.setProgress(scale < 5 && scale > 0 ? 5 : scale);
        // values above 100000 are shown in units of ten thousand
        SpannableBuilder.of(wealthAndChargeText)
                .append((value.getValue() > 100000) ? StringFormatter.format("%.2fw", value.getValue() * 1.0 / 10000) : value.getValue() + "")
                .append("\n" + getString(R.string.app_home_rank_item_charm_title))
                .setSize(14, true)
                .build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_level;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        // Restored state wins over the intent extras because onSaveInstanceState stores the type
        // under the same key. A missing key gets getInt's default of 0, which is wealth mode.
        super.initBeforeView(savedInstanceState);
        Bundle args = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        levelType = args.getInt(EXTRA_LEVEL_TYPE);
    }

    /**
     * Mirrors bindCharmLevel step for step, and only the caption under the total differs, so a
     * change to the progress or number format must be made in both.
     */
    private void bindWealthLevel(LevelInfo value) throws Exception {
        lackWealthText.setText(StringFormatter.format(getString(R.string.app_mine_my_level_next_tip), value.getLackToNext()));
        lowLevelText.setText(StringFormatter.format(getResources().getString(R.string.app_mine_my_level_lv), value.getLevel()));
        highLevelText.setText(StringFormatter.format(getResources().getString(R.string.app_mine_my_level_lv), value.getNextLevel()));
        int scale = (int) (value.getProgress() * 100);
        // any non-zero progress is shown as at least 5%
        progressBar.setProgress(scale < 5 && scale > 0 ? 5 : scale);
        // values above 100000 are shown in units of ten thousand
        SpannableBuilder.of(wealthAndChargeText)
                .append((value.getValue() > 100000) ? StringFormatter.format("%.2fw", value.getValue() * 1.0 / 10000) : value.getValue() + "")
                .append("\n" + getString(R.string.app_home_rank_item_wealth_title))
                .setSize(14, true)
                .build();
    }

    /**
     * Runs on every current-user emission, so the avatar, level number and title refresh whenever
     * the user record changes. The number and the config table both follow levelType. If no config
     * is loaded, or the table has no entry for that level, the title text is left as it was.
     */
    private void bindUserLevel(TUser user) throws Exception {
        ImageLoader.getInstance().loadThumbnail(this, user.getPortrait(), avatarImage, null);
        if (levelType == 0) {
            SpannableBuilder.of(levelNumText)
                    .append(String.valueOf(user.getLevel()))
                    .append("\n" + getString(R.string.app_mine_grade))
                    .setSize(14, true)
                    .build();
            ConfigsBean levelConfigs = ConfigManager.getInstance().getLevelConfigs();
            if (levelConfigs != null) {
                ConfigsBean.ExpBean levelConfig = levelConfigs.getLevelConfig(user.getLevel());
                if (levelConfig != null)
                    userTitleText.setText(levelConfig.getTitle());
            }
        } else if (levelType == 1) {
            SpannableBuilder.of(levelNumText)
                    .append(String.valueOf(user.getCharmLvl()))
                    .append("\n" + getString(R.string.app_mine_grade))
                    .setSize(14, true)
                    .build();
            com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean levelConfigs = ConfigManager.getInstance().getCharmLevelConfigs();
            if (levelConfigs != null) {
                com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean levelConfig = levelConfigs.getLevelConfig(user.getCharmLvl());
                if (levelConfig != null) {
                    // Gender 0 gets the woman title from the charm table, and any other gender
                    // value gets the regular title.
                    userTitleText.setText(user.getGender() == 0 ? levelConfig.getWomanTitle() : levelConfig.getTitle());
                }
            }
        }
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        // Views are looked up here, and every bind method touches them, so the subscriptions start
        // only at the end of this method, after all lookups.
        actionBar = findViewById(R.id.actionbar);
        lackWealthText = findViewById(R.id.tv_lack_wealth);

        progressBar = findViewById(R.id.pb_wealth);
        lowLevelText = findViewById(R.id.tv_wealth_lv_low);
        highLevelText = findViewById(R.id.tv_wealth_lv_high);
        wealthAndChargeText = findViewById(R.id.tv_wealth_and_charge);
        levelNumText = findViewById(R.id.tv_level_num);
        avatarImage = findViewById(R.id.iv_user_avatar);
        frameImage = findViewById(R.id.iv_user_frame);
        userTitleText = findViewById(R.id.tv_user_title);
        chromGroup = findViewById(R.id.gp_is_chrom);
        sendGiftText = findViewById(R.id.tv_send_gift);
        // Branches on levelType, so this relies on initBeforeView having already read it. Each
        // mode sets its own title, bar drawable, avatar frame, label colours and tip text, then
        // starts its own level stream.
        if (levelType == 0) {
            actionBar.setLeftStyle(getString(R.string.app_mine_my_level_my_level_level));
            progressBar.setProgressDrawable(DrawableUtils.getDrawable(R.drawable.app_my_level_progressbar_wealth_bar));
            // 用户头像框
            frameImage.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_wealth);
            chromGroup.setVisibility(View.GONE);
            // 普通文字颜色
            lowLevelText.setTextColor(Color.parseColor("#A7C2FE"));
            highLevelText.setTextColor(Color.parseColor("#B682FE"));
            sendGiftText.setText(R.string.app_mine_my_level_tip_send);
            subscribeWealthLevel();
        } else if (levelType == 1) {
            actionBar.setLeftStyle(getString(R.string.app_mine_my_level_my_charm_level));
            sendGiftText.setText(R.string.app_mine_my_level_tip_obtain);
            progressBar.setProgressDrawable(DrawableUtils.getDrawable(R.drawable.app_my_level_progressbar_charm_bar));
            // 用户头像框
            frameImage.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_charm);
            chromGroup.setVisibility(View.VISIBLE);
            // 魅力文字颜色
            lowLevelText.setTextColor(Color.parseColor("#B682FE"));
            highLevelText.setTextColor(Color.parseColor("#F77291"));
            subscribeCharmLevel();
        }
        // Called outside the branch, so the avatar loads even for an unknown type.
        subscribeUserInfo();
    }

    /**
     * Uses the AutoDispose default, which ends the subscription at the lifecycle event that
     * mirrors the one it started in. Errors go to the shared TransferCallback.
     */
    public final void subscribeCharmLevel() {
        UserManager.getInstance()
                .getCharmLevelInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::bindCharmLevel, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void subscribeWealthLevel() {
        UserManager.getInstance()
                .getWealthLevelInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::bindWealthLevel, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Unlike the level streams, this one is bound explicitly to ON_DESTROY, so user updates keep
     * arriving while the screen is stopped but not yet destroyed.
     */
    public final void subscribeUserInfo() {
        UserManager.getInstance()
                .getCurrentUserObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::bindUserLevel, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initBeforeView prefers this saved value over the intent after recreation.
        outState.putInt(EXTRA_LEVEL_TYPE, levelType);
    }
}
