/*
 * Plays back a recorded voice clip and lets the user delete it to re-record, or upload it. The
 * clip's file path and duration arrive as extras built by buildArguments. They are written back to
 * saved state so a recreated screen finds the same clip. A single MediaPlayer is created and
 * prepared asynchronously when the views are bound, then shared by the play toggle, onStop and
 * onBeforeDestroy, which releases it. Uploading hands the path and duration to GiftRepository;
 * success finishes the screen with result code 1000, and failures go to the TransferCallback from
 * ServiceLocator.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.notice.GiftRepository;

import response.ApiResponse;

import com.blankj.utilcode.util.FileUtils;

import com.uber.autodispose.AutoDispose;

import upload.UploadFile;

import java.io.IOException;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VoiceSubmitActivity extends BaseActivity implements ClickThrottleListener {

    /**
     * The class name prefix keeps these keys apart from extras put by other classes. The same keys
     * serve the launch extras and the saved instance state.
     */
    public static final String PATH_KEY = VoiceSubmitActivity.class.getName() + ".path";
    public static final String DURATION_KEY = VoiceSubmitActivity.class.getName() + ".duration";

    public CustomActionBar actionBar;
    public LinearLayout reRecordLayout;
    public LinearLayout recordPlayLayout;
    public LinearLayout recordSubmitLayout;
    public String path;
    public long duration;
    public ImageView recordPlayIcon;
    public MediaPlayer player;

    public static Bundle buildArguments(String path, long duration)
    {
        Bundle arguments = new Bundle();
        arguments.putString(PATH_KEY, path);
        arguments.putLong(DURATION_KEY, duration);
        return arguments;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_voice_submit;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A restored state wins over the launch intent. When neither exists, getExtras returns
        // null and the reads below fail, so the screen must be started with the bundle from
        // buildArguments.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        path = savedInstanceState.getString(PATH_KEY);
        duration = savedInstanceState.getLong(DURATION_KEY);
    }

    @Override
    public void onBeforeDestroy()
    {
        super.onBeforeDestroy();
        player.release();
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(R.string.app_voice_identify_title));

        reRecordLayout = findViewById(R.id.ll_re_record);
        recordPlayLayout = findViewById(R.id.ll_record_play);
        recordSubmitLayout = findViewById(R.id.ll_record_submit);
        recordPlayIcon = findViewById(R.id.iv_record_play);

        reRecordLayout.setOnClickListener(this);
        recordPlayLayout.setOnClickListener(this);
        recordSubmitLayout.setOnClickListener(this);

        // prepareAsync returns at once and preparation completes in the background. The error and
        // completion listeners are attached right after it.
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            // An unreadable path only logs the trace, and the player stays unprepared.
            e.printStackTrace();
        }
        player.setOnErrorListener(VoiceSubmitActivity::handlePlayerError);
        player.setOnCompletionListener(this::onPlayCompleted);
    }

    // Returning false lets MediaPlayer fall through to the completion listener
    public static boolean handlePlayerError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Runs when playback reaches the end and puts the play glyph back, so the icon matches a
     * stopped player.
     */
    private void onPlayCompleted(MediaPlayer mp) {
        recordPlayIcon.setImageResource(R.mipmap.app_icon_record_play);
    }

    /**
     * AutoDispose ties the upload to this activity's lifecycle, so a response arriving after the
     * screen is gone is dropped. Results are observed on the main thread because success finishes
     * the activity.
     */
    public final void submitVoice(){
        GiftRepository.getInstance().uploadVoice(new UploadFile(path), duration)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onSubmitSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onSubmitSuccess(ApiResponse apiResponse) throws Exception{
        // Result code 1000 with an empty Intent tells the caller the upload succeeded; no data is
        // returned.
        setResult(1000,new Intent());
        finish();
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public void onThrottleClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_re_record) {
            // Deletes the file at path before closing, so the rejected clip is not left on disk.
            FileUtils.delete(path);
            finish();
        } else if (i == R.id.ll_record_play) {
            if (player.isPlaying()) {
                player.pause();
                recordPlayIcon.setImageResource(R.mipmap.app_icon_record_play);
            } else {
                // Play always restarts from position 0, so pausing and tapping again starts the
                // clip over rather than resuming.
                player.seekTo(0);
                player.start();
                recordPlayIcon.setImageResource(R.mipmap.app_icon_record_reset);
            }
        } else if (i == R.id.ll_record_submit) {
            submitVoice();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PATH_KEY, path);
        outState.putLong(DURATION_KEY, duration);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing when the screen stops keeps audio from continuing in the background, and resets
        // the icon to match the paused player.
        if (player.isPlaying()) {
            player.pause();
            recordPlayIcon.setImageResource(R.mipmap.app_icon_record_play);
        }
    }

}
