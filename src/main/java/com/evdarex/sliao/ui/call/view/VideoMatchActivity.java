package com.evdarex.sliao.ui.call.view;

import android.os.Bundle;

import com.lingxinapp.live.R;

import app.call.listener.CallMatchActivity;

/**
 * Random video matching (match type 2): the matching screen of CallMatchActivity on its video
 * layout. Layout: R.layout.app_activity_video_match (iv_back, iv_loading, iv_avatar, tv_title,
 * tv_tip, btn_restart, btn_match). VoiceMatchActivity extends it with the voice layout, which has
 * the same ids.
 */
public class VideoMatchActivity extends CallMatchActivity {

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_video_match;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        // The views are found first: CallMatchActivity wires its buttons in this step.
        backImg = findViewById(R.id.iv_back);
        loadingImg = findViewById(R.id.iv_loading);
        avatarImg = findViewById(R.id.iv_avatar);
        titleText = findViewById(R.id.tv_title);
        tipText = findViewById(R.id.tv_tip);
        restartButton = findViewById(R.id.btn_restart);
        matchButton = findViewById(R.id.btn_match);
        super.setWindowBackground(savedInstanceState);
    }
}
