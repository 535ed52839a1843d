package com.evdarex.sliao.ui.mine;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.lingxinapp.live.R;

import java.io.File;
import java.io.IOException;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.mine.click.VoiceIdentifyClickListener;
import app.mine.click.VoiceIdentifyConfirmClickListener;
import app.mine.click.VoiceIdentifyRecordClickListener;
import app.navigation.ActivityNavigator;

/**
 * Records the voice card of the profile: tap to start recording (the microphone permission is
 * asked first), tap again to stop; a recording of MIN_SECONDS to MAX_SECONDS can be confirmed,
 * which opens VoiceSubmitActivity to listen and hand it in. A handed-in recording closes this
 * screen too. Layout: R.layout.app_activity_voice_identify (vw_status, iv_back, tv_record_state,
 * iv_record, btn_confirm).
 */
public class VoiceIdentifyActivity extends BaseActivity {

    public static final int MIN_SECONDS = 5;
    public static final int MAX_SECONDS = 60;
    public static final int REQUEST_SUBMIT = 1;
    /** The result VoiceSubmitActivity sets after a successful upload. */
    public static final int RESULT_SUBMITTED = 1000;

    public TextView stateText;
    public View recordButton;
    public View confirmButton;
    public MediaRecorder recorder;
    public String recordPath;
    public long recordStart;
    public long recordSeconds;
    public ActivityResultLauncher<String> micPermission;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_voice_identify;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        micPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted) {
                startRecording();
            } else {
                ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_voice_identify_need_mic);
            }
        });
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        stateText = findViewById(R.id.tv_record_state);
        recordButton = findViewById(R.id.iv_record);
        confirmButton = findViewById(R.id.btn_confirm);
        findViewById(R.id.iv_back).setOnClickListener(new VoiceIdentifyClickListener(this));
        recordButton.setOnClickListener(new VoiceIdentifyRecordClickListener(this));
        confirmButton.setOnClickListener(new VoiceIdentifyConfirmClickListener(this));
        showState();
    }

    public final boolean isRecording() {
        return recorder != null;
    }

    public final void showState() {
        recordButton.setSelected(isRecording());
        if (isRecording()) {
            stateText.setText(R.string.app_voice_identify_recording);
        } else if (recordPath != null) {
            stateText.setText(getString(R.string.app_voice_identify_recorded, recordSeconds));
        } else {
            stateText.setText(R.string.app_voice_identify_tap_to_record);
        }
        confirmButton.setEnabled(!isRecording() && recordPath != null
                && recordSeconds >= MIN_SECONDS && recordSeconds <= MAX_SECONDS);
    }

    public final void startRecording() {
        File file = new File(getCacheDir(), "voice_identify_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setMaxDuration(MAX_SECONDS * 1000);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording();
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
            return;
        }
        discardRecording();
        recorder = mediaRecorder;
        recordPath = file.getPath();
        recordStart = SystemClock.elapsedRealtime();
        showState();
    }

    public final void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken: the file holds nothing usable.
            recordPath = null;
        }
        recorder.release();
        recorder = null;
        recordSeconds = (SystemClock.elapsedRealtime() - recordStart) / 1000;
        showState();
    }

    /**
     * Deletes the previous recording before a new one replaces it.
     */
    public final void discardRecording() {
        if (recordPath != null) {
            new File(recordPath).delete();
            recordPath = null;
            recordSeconds = 0;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SUBMIT && resultCode == RESULT_SUBMITTED) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRecording();
    }

    /** Back. */
    public static void handleClick(VoiceIdentifyActivity activity, View v) {
        activity.finish();
    }

    public static void handleRecordClick(VoiceIdentifyActivity activity, View v) {
        if (activity.isRecording()) {
            activity.stopRecording();
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            activity.startRecording();
        } else {
            activity.micPermission.launch(Manifest.permission.RECORD_AUDIO);
        }
    }

    public static void handleConfirmClick(VoiceIdentifyActivity activity, View v) {
        if (activity.recordPath == null || activity.isRecording()) {
            return;
        }
        ActivityNavigator.getInstance().openVoiceSubmit(activity, activity.recordPath, activity.recordSeconds, REQUEST_SUBMIT);
    }
}
