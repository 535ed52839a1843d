/*
 * Drives the voice-card recording through one VoiceClipRecorder, which owns the clip's file, its
 * length and whether recording is running. The record button either stops the recorder or starts
 * it, asking for the microphone permission first when it is not granted. showState, run after
 * every start or stop, derives the text, the button's selected look and whether confirm is
 * enabled. Confirm opens the submit screen under REQUEST_SUBMIT, and onActivityResult closes this
 * screen when that screen reports RESULT_SUBMITTED. onPause stops any running recording.
 */
package com.evdarex.sliao.ui.mine;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.lingxinapp.live.R;

import java.io.File;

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

    /**
     * Confirm needs at least this many whole seconds. MAX_SECONDS is also the recorder's hard
     * limit.
     */
    public static final int MIN_SECONDS = 5;
    public static final int MAX_SECONDS = 60;
    /**
     * Request code for the submit screen, matched in onActivityResult.
     */
    public static final int REQUEST_SUBMIT = 1;
    /** The result VoiceSubmitActivity sets after a successful upload. */
    public static final int RESULT_SUBMITTED = 1000;

    public TextView stateText;
    public View recordButton;
    public View confirmButton;
    /**
     * One recorder for the screen's lifetime. A new start deletes the previous clip only after the
     * new recording has begun.
     */
    public final VoiceClipRecorder clip = new VoiceClipRecorder();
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
        // A grant starts recording at once. A refusal only shows a hint, and the next tap asks
        // again.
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
        // Before any recording this shows the "tap to record" text with confirm disabled.
        showState();
    }

    public final boolean isRecording() {
        return clip.isRecording();
    }

    /** The length of the clip in whole seconds. */
    public final long recordSeconds() {
        // Integer division drops the remainder. 4999 ms gives 4 seconds, so confirm stays off
        // until a clip reaches 5000 ms, and 60999 ms still counts as 60.
        return clip.durationMillis / 1000;
    }

    public final void showState() {
        recordButton.setSelected(isRecording());
        if (isRecording()) {
            stateText.setText(R.string.app_voice_identify_recording);
        } else if (clip.path != null) {
            stateText.setText(getString(R.string.app_voice_identify_recorded, recordSeconds()));
        } else {
            stateText.setText(R.string.app_voice_identify_tap_to_record);
        }
        // Confirm is enabled only for a stopped clip that has a file and a whole-second length
        // from 5 to 60.
        confirmButton.setEnabled(!isRecording() && clip.path != null
                && recordSeconds() >= MIN_SECONDS && recordSeconds() <= MAX_SECONDS);
    }

    public final void startRecording() {
        // A new cache file per attempt, named by timestamp.
        File file = new File(getCacheDir(), "voice_identify_" + System.currentTimeMillis() + ".m4a");
        // The recorder stops itself at MAX_SECONDS by calling stopRecording. If start fails, the
        // error is already reported and the earlier clip and state are left unchanged.
        if (clip.start(file, MAX_SECONDS, this::stopRecording)) {
            showState();
        }
    }

    public final void stopRecording() {
        // stop returns false when nothing is running, so repeated calls, for example from onPause,
        // leave the display alone.
        if (clip.stop()) {
            showState();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results fall through. A submitted clip passes RESULT_OK on to
        // this screen's opener.
        if (requestCode == REQUEST_SUBMIT && resultCode == RESULT_SUBMITTED) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends a running recording so the microphone is released. The clip is
        // kept.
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
        // Confirm is also disabled for these cases. The length is checked only by the enabled
        // state, not here.
        if (activity.clip.path == null || activity.isRecording()) {
            return;
        }
        // Passes the clip's path and whole seconds. The result returns through onActivityResult
        // under REQUEST_SUBMIT.
        ActivityNavigator.getInstance().openVoiceSubmit(activity, activity.clip.path, activity.recordSeconds(), REQUEST_SUBMIT);
    }
}
