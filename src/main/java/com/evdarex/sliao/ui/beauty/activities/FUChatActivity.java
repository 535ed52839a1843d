package com.evdarex.sliao.ui.beauty.activities;

import android.os.Bundle;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.faceunity.nama.ui.FaceUnityView;
import com.lingxinapp.live.R;

import app.base.ui.BaseActivity;
import facebeauty.BeautyParams;

/**
 * The beauty settings page (opened from the settings and the mine page): the FaceUnity panel on
 * the same parameters a video call starts with (preset 0, modules 2 to 5), to try them before a
 * call. Layout: R.layout.app_activity_fu_chat (vw_status, actionbar, fu_view).
 */
public class FUChatActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public FaceUnityView faceUnityView;
    public BeautyParams beautyParams;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_fu_chat;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(R.string.app_beauty_setting_title));
        faceUnityView = findViewById(R.id.fu_view);
        beautyParams = new BeautyParams(0);
        faceUnityView.c(beautyParams);
        beautyParams.enableModule(2);
        beautyParams.enableModule(3);
        beautyParams.enableModule(4);
        beautyParams.enableModule(5);
        beautyParams.apply();
    }
}
