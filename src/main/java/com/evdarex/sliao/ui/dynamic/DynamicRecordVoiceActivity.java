/*
 * Records a short voice clip and hands it back to the screen that opened this one. Pressing start
 * asks for microphone and storage permission, then runs the shared AudioRecorder alongside a
 * one-second CountDownTimer that shows elapsed seconds and ends the take after about 31 seconds.
 * The recorder's finish listener fills filePath and recordData. Play drives a MediaPlayer that is
 * built on first use, and submit returns recordData as the result. The recording flag and the
 * timer are shared by the start, stop and teardown paths, and the recorder listeners are set when
 * views are bound and cleared on destroy.
 */
package com.evdarex.sliao.ui.dynamic;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import java.io.File;
import java.io.IOException;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import model.VoiceRecord;
import permission.PermissionItem;
import permission.PermissionRequester;
import recorder.AudioRecorder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.uber.autodispose.AutoDispose;
import text.StringFormatter;
import app.dynamic.DynamicRecordVoiceSubmitClick;

public class DynamicRecordVoiceActivity extends BaseActivity {

    /**
     * Built from the class name, this key carries the name the result extra will use, both in the
     * launching intent and in saved state.
     */
    public static final String KEY_RETURN_DATA = DynamicRecordVoiceActivity.class.getName() + ".return_data";
    public CustomActionBar actionBar;// 标题栏
    /**
     * Name of the result extra. It is read in initBeforeView and written in onSaveInstanceState,
     * so it survives recreation.
     */
    public String returnData;


    @Override
    public int getLayoutId() {
        return R.layout.app_activity_dynamic_record_voice;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over intent extras, so after recreation the name comes from what
        // onSaveInstanceState wrote.
        Bundle data = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        returnData = data.getString(KEY_RETURN_DATA);
    }

    /**
     * Builds the extras a caller puts on the launching intent; initBeforeView reads the same key
     * back.
     */
    public static Bundle buildResultArguments(String returnData) {
        Bundle data = new Bundle();
        data.putString(KEY_RETURN_DATA, returnData);
        return data;
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        // The recorder is stopped only if a take is running. Its listeners are then set to null so
        // later recorder events no longer reach this activity's handlers.
        if (recording) {
            AudioRecorder.getInstance().stop();
        }
        cancelTimer();
        AudioRecorder.getInstance().setOnRecordFinishListener(null);
        AudioRecorder.getInstance().setOnLevelListener(null);
        releasePlayer();
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        voiceTopImage = findViewById(R.id.iv_voice_top);
        recordOkImage = findViewById(R.id.iv_record_ok);
        voiceDurationText = findViewById(R.id.tv_voice_duration);
        startRecordImage = findViewById(R.id.iv_start_record);
        startRecordContextText = findViewById(R.id.tv_start_record_context);
        startRecordText = findViewById(R.id.tv_start_record);
        restartRecordImage = findViewById(R.id.iv_restart_record);
        playImage = findViewById(R.id.iv_play);
        submitRecordImage = findViewById(R.id.iv_submit_record);
        recordCompleteGroup = findViewById(R.id.gp_record_complete);

        actionBar.setStyle(getString(R.string.app_activity_dynamic_release_record_voice_play));
        //设置录制完成回调
        registerRecorderCallbacks();
        // Listeners are registered just above, before any click can start a take, so the finish
        // callback is in place when the first take stops.
        voiceDurationText.setText(StringFormatter.format("%ds", 0));
        //按钮操作
        startRecordImage.setOnClickListener(v -> onStartClick(v));
        startRecordText.setOnClickListener(v -> onStartTextClick(v));
        restartRecordImage.setOnClickListener(v -> onRestartClick(v));
        playImage.setOnClickListener(v -> onPlayClick(v));
        submitRecordImage.setOnClickListener(new DynamicRecordVoiceSubmitClick(this));
    }

    /**
     * While recording, a take shorter than 6 seconds is thrown away: the recorder stops, the UI
     * resets and filePath is cleared. For example, stopping at 4s shows the too-short message,
     * while stopping at 6s or later goes to showRecordComplete. When not recording, the click asks
     * for permissions first.
     */
    private void onStartTextClick(View v) {
        startRecordText.setVisibility(View.GONE);
        startRecordImage.setVisibility(View.VISIBLE);
        if (recording) {
            if (recordSeconds < 6) {
                ServiceLocator.getInstance(TransferCallback.class)
                        .onSuccess(getString(R.string.app_activity_dynamic_record_voice_submit_time_short));
                AudioRecorder.getInstance().stop();
                cancelTimer();
                resetRecordUi();
                filePath = null;
            } else {
                showRecordComplete();
            }
        } else {
            requestPermissionsAndRecord();
        }
    }

    /**
     * Same logic as onStartTextClick, so any change to the 6-second rule has to be made in both.
     */
    private void onStartClick(View v) {//开始点击
        startRecordText.setVisibility(View.GONE);
        startRecordImage.setVisibility(View.VISIBLE);
        if (recording) {
            if (recordSeconds < 6) {
                ServiceLocator.getInstance(TransferCallback.class)
                        .onSuccess(getString(R.string.app_activity_dynamic_record_voice_submit_time_short));
                AudioRecorder.getInstance().stop();
                cancelTimer();
                resetRecordUi();
                filePath = null;
            } else {
                showRecordComplete();
            }
        } else {
            requestPermissionsAndRecord();
        }
    }

    private void onRestartClick(View v) {//重新录制点击
        // Only the UI is reset and the player released; filePath, recordData and the recorder are
        // left as they are.
        resetRecordUi();
    }

    private void onPlayClick(View v) {//播放点击
        String path = filePath;
        // Nothing happens until a take has produced a file.
        if (null != path) {
            togglePlayback(path, playImage);
        }
    }

    private void submitResult(View v) {//提交
        // With no file, the activity shows the no-voice message and stays open.
        if (filePath == null) {
            ServiceLocator.getInstance(TransferCallback.class)
                    .onSuccess(getString(R.string.app_room_dialog_more_operation_tips_voice_no));
            return;
        }
        // 以调用方传入的 key 作为返回数据的名称
        Intent intent = new Intent();
        // filePath and recordData are filled together in handleRecordedFile. For this putExtra
        // overload to compile, VoiceRecord must be Parcelable or Serializable.
        intent.putExtra(returnData, recordData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The granted flag is not checked: any emission starts a take, while an error goes to
     * TransferCallback.onFailure instead.
     */
    private void onPermissionResult(Boolean aBoolean) throws Exception {
        startRecording();
    }

    public TextView voiceDurationText;
    public ImageView startRecordImage;
    public TextView startRecordContextText;
    public TextView startRecordText;
    public ImageView restartRecordImage;
    public ImageView playImage;
    public ImageView submitRecordImage;
    public ImageView voiceTopImage;
    public ImageView recordOkImage;
    public Group recordCompleteGroup;

    /**
     * Set true only in startCountdown, and cleared by cancelTimer and resetRecordUi. The start
     * clicks read it to choose between stopping and starting.
     */
    public boolean recording = false;
    /**
     * Whole seconds elapsed in the current take, counted by timer ticks. It becomes the duration
     * stored in recordData.
     */
    public long recordSeconds;
    public CountDownTimer timer;
    public String filePath;
    public VoiceRecord recordData;
    public MediaPlayer mediaPlayer;
    /**
     * Path currently loaded in mediaPlayer; null means the player has no data source yet.
     */
    public String playingPath;

    public final void registerRecorderCallbacks() {
        // These listeners are set on the shared recorder instance; onBeforeDestroy sets them back
        // to null.
        AudioRecorder.getInstance().setOnRecordFinishListener(file -> {
            handleRecordedFile(file);
        });
        AudioRecorder.getInstance().setOnLevelListener(db -> onRecordLevel(db));
    }

    public final void resetRecordUi() {
        startRecordContextText.setText(R.string.app_activity_dynamic_record_voice_start);
        startRecordText.setVisibility(View.VISIBLE);
        startRecordImage.setVisibility(View.GONE);
        recordCompleteGroup.setVisibility(View.GONE);
        recordOkImage.setVisibility(View.GONE);
        startRecordImage.setVisibility(View.GONE);
        startRecordContextText.setVisibility(View.VISIBLE);
        // Puts the stop icon back on the start image so the next take begins from the initial
        // look.
        ImageLoader.getInstance().loadResourceImage(this, R.mipmap.app_icon_record_stop, startRecordImage, null);
        recording = false;
        voiceDurationText.setText(StringFormatter.format("%ds", 0));
        releasePlayer();
    }

    public final void requestPermissionsAndRecord() {
        // Results are observed on the main thread because the handler updates views. AutoDispose
        // ends the subscription at ON_DESTROY, so a late result cannot start recording on a
        // destroyed screen.
        ServiceLocator.getInstance(PermissionRequester.class)
                .requestPermissions(
                        new PermissionItem("MICROPHONE", true),
                        new PermissionItem("STORAGE", true))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> {
                    onPermissionResult(aBoolean);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void startRecording() {
        startRecordContextText.setText(R.string.app_activity_dynamic_record_voice_stop);
        startRecordImage.setImageResource(R.mipmap.app_icon_record_reset);
        ImageLoader.getInstance().loadResourceImage(this, R.mipmap.app_icon_record_reset, startRecordImage, null);
        // The recorder starts before the countdown, and startCountdown is what sets recording to
        // true.
        AudioRecorder.getInstance().start();
        startCountdown();
    }

    private void handleRecordedFile(File file) {
        filePath = file.getAbsolutePath();
        // 填充数据
        recordData = new VoiceRecord();
        recordData.setName(file.getName());
        recordData.setPath(file.getAbsolutePath());
        // Duration in milliseconds, taken from the seconds counter when the file arrives; for
        // example, recordSeconds 8 gives 8000.
        recordData.setDuration(recordSeconds * 1000);
    }

    public static void onRecordLevel(int db) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_RETURN_DATA, returnData);
    }

    public final void startCountdown() {
        // Cancelling first leaves only one timer ticking. Because cancelTimer clears recording,
        // the flag is set back to true below.
        cancelTimer();
        // 首次 onTick 在启动时立即触发，计数从 0 开始
        recordSeconds = -1L;
        recording = true;
        // A 31000 ms timer with 1000 ms steps caps a take near 31 seconds. The counter goes -1,
        // then 0 on the first tick and up by one on each later tick; onFinish ends the take
        // through showRecordComplete, just like a manual stop at 6 seconds or more.
        timer = new CountDownTimer(31000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ++recordSeconds;
                voiceDurationText.setText(StringFormatter.format("%ds", recordSeconds));
            }

            @Override
            public void onFinish() {
                // Counts one more second before showRecordComplete stops the recorder.
                ++recordSeconds;
                showRecordComplete();
            }
        }.start();
    }

    /**
     * Reached by a manual stop of 6 seconds or more and by the end of the timer. It shows the
     * completed-take controls, stops the recorder, and clears both the timer and the recording
     * flag through cancelTimer.
     */
    public final void showRecordComplete() {
        recordCompleteGroup.setVisibility(View.VISIBLE);
        startRecordImage.setVisibility(View.GONE);
        startRecordContextText.setVisibility(View.GONE);
        recordOkImage.setVisibility(View.VISIBLE);
        AudioRecorder.getInstance().stop();
        cancelTimer();
    }

    public final void cancelTimer() {
        // The flag is cleared even when there is no timer, so calling this always ends the
        // recording state.
        recording = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The listeners capture the playToggle passed on the first call, because the player is built
     * only once until releasePlayer nulls it.
     */
    public final void togglePlayback(String path, ImageView playToggle) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlaybackError(mp, what, extra));
            mediaPlayer.setOnPreparedListener(mp -> onPlaybackPrepared(playToggle, mp));
            mediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted(playToggle, mp));
        }
        try {
            // There are three cases. The same path pauses or resumes playback. A new path resets
            // the player and prepares that path. With no path yet, the first one is prepared.
            // Prepared sources start playing in onPlaybackPrepared. The reset icon means playing;
            // the stop icon means paused or stopped.
            if (playingPath != null) {
                if (playingPath.equals(path)) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playToggle.setImageResource(R.mipmap.app_icon_record_stop);
                    } else {
                        mediaPlayer.start();
                        playToggle.setImageResource(R.mipmap.app_icon_record_reset);
                    }
                } else {
                    // A player that already holds a source must be reset before setDataSource can
                    // be called again.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                    playingPath = path;
                    playToggle.setImageResource(R.mipmap.app_icon_record_stop);
                }
            } else {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
                playingPath = path;
            }
        } catch (IOException e) {
            // A failed setDataSource only logs, and playingPath keeps its earlier value.
            e.printStackTrace();
        }
    }

    public static boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer go on to call the completion listener, which puts the
        // stop icon back.
        return false;
    }

    private void onPlaybackPrepared(ImageView playToggle, MediaPlayer mp) {
        // Uses the field, which is the same instance as mp.
        mediaPlayer.start();
        playToggle.setImageResource(R.mipmap.app_icon_record_reset);
    }

    public static void onPlaybackCompleted(ImageView playToggle, MediaPlayer mp) {
        playToggle.setImageResource(R.mipmap.app_icon_record_stop);
    }

    public final void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // Both fields are cleared so the next togglePlayback builds a new player and takes the
        // no-path branch.
        mediaPlayer = null;
        playingPath = null;
    }

    // Static entry points of the throttled click classes (one per button).

    public static void onSubmitClick(DynamicRecordVoiceActivity activity, View view) {
        // Static route into the private submitResult, used by the submit button's click listener.
        activity.submitResult(view);
    }
}
