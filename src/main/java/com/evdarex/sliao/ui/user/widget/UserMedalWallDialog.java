/*
 * A dialog that fills every view once, in initView, from the medal item and the self flag. It
 * chooses a colour filter and one of three state texts. The confirm button dismisses it.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.sliao.util.ImageFilterUtils;
import com.lingxinapp.live.R;

import app.media.ImageLoader;
import model.MedalWallResponse;

/**
 * One medal of a medal wall, large: its picture (grey until obtained), its name and whether it is
 * obtained ("you have" on the own wall, "has" on someone else's). Layout:
 * R.layout.app_dialog_user_medal_wall (iv_medal, tv_medal_name, tv_medal_state, btn_confirm).
 */
public class UserMedalWallDialog extends BaseDialog {

    public final MedalWallResponse.Item medal;
    public final boolean self;

    public UserMedalWallDialog(Activity activity, MedalWallResponse.Item medal, boolean self) {
        super(activity);
        this.medal = medal;
        this.self = self;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_medal_wall;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImageView icon = findViewById(R.id.iv_medal);
        // Without medal details, the picture and name keep the layout defaults, but the filter and
        // state text below still apply.
        if (medal.getMedal() != null) {
            ImageLoader.getInstance().loadThumbnail(getContext(), medal.getMedal().getIcon(), icon, null);
            ((TextView) findViewById(R.id.tv_medal_name)).setText(medal.getMedal().getName());
        }
        // Greys the picture unless the medal is obtained; obtained medals get no filter.
        ImageFilterUtils.applyFilter(icon, medal.isObtained() ? ImageFilterUtils.FILTER_NONE : ImageFilterUtils.FILTER_GREY);
        // Three outcomes: obtained on the own wall, obtained on someone else's, or not obtained,
        // where self does not matter.
        int state;
        if (medal.isObtained()) {
            state = self ? R.string.app_medal_obtained_self : R.string.app_medal_obtained_other;
        } else {
            state = R.string.app_medal_not_obtained;
        }
        ((TextView) findViewById(R.id.tv_medal_state)).setText(state);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
    }
}
