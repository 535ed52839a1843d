/*
 * Reads a MediaItem from the launch extras and closes at once when it is missing or has no path.
 * Otherwise it binds the video view and its two buttons and starts playing the item's address.
 * togglePlay, onPause and the static click handlers share videoView and playButton: a pause shows
 * the play button and a start hides it. Looping is switched on in the prepared callback, and
 * playback is stopped before the screen is destroyed.
 */
package com.evdarex.sliao.ui.common;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.lingxinapp.live.R;

import app.base.ui.BaseActivity;
import app.ui.VideoPlayerFirstClickListener;
import app.ui.VideoPlayerSecondClickListener;
import media.MediaItem;

/**
 * Plays one video full screen (a user's video card or a moment's video). The first button closes
 * the player, the second pauses or resumes; the video loops and starts by itself. Extras: see createArguments.
 * Layout: R.layout.app_activity_video_player_detailed (vv_video, iv_back, iv_play).
 */
public class VideoPlayerDetailedActivity extends BaseActivity {

    /**
     * Key of the parcelable MediaItem in the launch extras; createArguments writes it and
     * initBeforeView reads it back.
     */
    public static final String EXTRA_MEDIA = "media_item";

    public MediaItem item;
    public VideoView videoView;
    public ImageView backButton;
    public ImageView playButton;

    /**
     * The item must carry a path, or the screen finishes right after it is created.
     */
    public static Bundle createArguments(MediaItem item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_MEDIA, item);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_video_player_detailed;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A launch without extras gives a null item, which the check below treats like an item
        // with no path.
        item = extras == null ? null : extras.getParcelable(EXTRA_MEDIA);
        // source() is null when the path is empty, so an item without a path also ends the screen
        // before playback.
        if (item == null || TextUtils.isEmpty(source())) {
            finish();
        }
    }

    /**
     * The address to play: the item's path made a full URL (a local path stays as it is).
     */
    public final String source() {
        return TextUtils.isEmpty(item.getPath()) ? null : item.getUrl();
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        // Views and listeners are bound before setVideoURI and start, so the prepared callback is
        // in place when the player becomes ready.
        videoView = findViewById(R.id.vv_video);
        backButton = findViewById(R.id.iv_back);
        playButton = findViewById(R.id.iv_play);
        backButton.setOnClickListener(new VideoPlayerFirstClickListener(this));
        playButton.setOnClickListener(new VideoPlayerSecondClickListener(this));
        // Looping is a MediaPlayer setting, and the VideoView passes its player to this callback
        // once the video is prepared.
        videoView.setOnPreparedListener(this::onPrepared);
        videoView.setVideoURI(Uri.parse(source()));
        // start() may run before preparation ends; VideoView then begins playback as soon as the
        // video is ready.
        videoView.start();
        // Playback starts by itself, so the resume button starts hidden.
        playButton.setVisibility(View.GONE);
    }

    private void onPrepared(MediaPlayer player) {
        player.setLooping(true);
    }

    /**
     * Chooses by the view's own isPlaying state, so a pause from onPause is undone here by the
     * same button.
     */
    public final void togglePlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            videoView.start();
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // videoView is null until setWindowBackground has bound the views. Only a running video is
        // paused, and it does not resume by itself on return; the user taps the play button.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (videoView != null) {
            // Releases the player, but only when the views were bound.
            videoView.stopPlayback();
        }
    }

    /**
     * Closes the player; the clicked view is not consulted.
     */
    public static void handleFirstClick(VideoPlayerDetailedActivity activity, View v) {
        activity.finish();
    }

    /**
     * Pauses or resumes through togglePlay; the clicked view is not consulted.
     */
    public static void handleSecondClick(VideoPlayerDetailedActivity activity, View v) {
        activity.togglePlay();
    }
}
