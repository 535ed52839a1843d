/*
 * Wraps a VoiceClipRecorder and one MediaPlayer behind the dialog's buttons. The recorder's path,
 * durationMillis and isRecording state decide the status text, whether playback may start, and
 * whether a take is long enough to add. A player that is not null means playback is running, and
 * stopPlaying is the only place that releases it. Every path that begins a new take or closes the
 * dialog stops playback and recording first, so the take, the player and the uploaded file stay
 * consistent. add uploads the file, saves it through GreetApi, and blocks further calls with
 * adding until the request fails.
 */
package com.evdarex.sliao.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import app.api.greet.GreetApi;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.mine.click.GreetAddAudioClickListener;
import app.mine.click.GreetAudioPlayClickListener;
import app.mine.click.GreetSettingAudioDialogClick;
import app.mine.click.GreetSettingAudioDialogClick2;
import app.mine.click.GreetSettingAudioDialogClick3;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Records a greeting voice clip: record (tap again to stop, MAX_SECONDS at most), listen to it,
 * record again, then add it: the clip is uploaded and saved, the dialog closes and the listener
 * gets the saved clip. Cancel throws the recording away. The microphone permission is asked for on
 * the first recording. Layout: R.layout.app_dialog_greet_setting_add_audio (iv_record, tv_state,
 * iv_play, btn_add, btn_confirm, btn_cancel).
 */
public class GreetSettingAddAudioDialog extends BaseDialog {

    /**
     * The limit passed to the recorder when each take starts.
     */
    public static final int MAX_SECONDS = 30;
    /**
     * The shortest take add accepts: 2 seconds, compared as 2000 ms.
     */
    public static final int MIN_SECONDS = 2;

    public interface OnAudioAddedListener {
        void onAudioAdded(GreetSettingAddAudioDialog dialog, AudiosBean.AudioBean audio);
    }

    public OnAudioAddedListener listener;
    public TextView stateText;
    public final VoiceClipRecorder clip = new VoiceClipRecorder();
    public MediaPlayer player;
    /**
     * Set while the upload and save are running. It is cleared only on failure, because success
     * dismisses the dialog.
     */
    private boolean adding;

    public GreetSettingAddAudioDialog(Activity activity) {
        super(activity);
    }

    public void setOnAudioAddedListener(OnAudioAddedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_greet_setting_add_audio;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setCanceledOnTouchOutside(false);
        stateText = findViewById(R.id.tv_state);
        ImageView playView = findViewById(R.id.iv_play);
        findViewById(R.id.iv_record).setOnClickListener(new GreetSettingAudioDialogClick(this));
        playView.setOnClickListener(new GreetAudioPlayClickListener(this, playView));
        findViewById(R.id.btn_add).setOnClickListener(new GreetAddAudioClickListener(this));
        findViewById(R.id.btn_confirm).setOnClickListener(new GreetSettingAudioDialogClick3(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new GreetSettingAudioDialogClick2(this));
        showState();
    }

    public final void showState() {
        if (clip.isRecording()) {
            stateText.setText(R.string.app_voice_identify_recording);
        } else if (clip.path != null) {
            // Whole seconds, by integer division: a 12500 ms take shows 12.
            stateText.setText(getContext().getString(R.string.app_voice_identify_recorded, clip.durationMillis / 1000));
        } else {
            stateText.setText(R.string.app_voice_identify_tap_to_record);
        }
    }

    public final void toggleRecording() {
        if (clip.isRecording()) {
            stopRecording();
            return;
        }
        // Without the microphone permission, the method only asks for it and returns. The user has
        // to tap again after granting to start a take.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        stopPlaying();
        // Playback and the previous take are cleared before a new file is made. Each take gets its
        // own cache file, named by the current time in milliseconds.
        discard();
        File file = new File(getContext().getCacheDir(), "greet_audio_" + System.currentTimeMillis() + ".m4a");
        // stopRecording is handed to the recorder together with MAX_SECONDS. The status text
        // changes only when start reports success.
        if (clip.start(file, MAX_SECONDS, this::stopRecording)) {
            showState();
        }
    }

    public final void stopRecording() {
        // The status text is redrawn only when stop reports that a take actually ended.
        if (clip.stop()) {
            showState();
        }
    }

    public final void discard() {
        clip.discard();
    }

    public final void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public final void togglePlaying(ImageView playView) {
        if (player != null) {
            stopPlaying();
            playView.setSelected(false);
            return;
        }
        // Nothing plays while recording or before any take exists.
        if (clip.path == null || clip.isRecording()) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(clip.path);
            // When the clip finishes, the player is released and the play button is unselected, so
            // the next tap starts playback from the beginning.
            mediaPlayer.setOnCompletionListener(mp -> {
                stopPlaying();
                playView.setSelected(false);
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
            return;
        }
        player = mediaPlayer;
        playView.setSelected(true);
    }

    /**
     * Uploads the recording and saves it as a greeting clip.
     */
    public final void add() {
        if (adding) {
            return;
        }
        // Stopping first makes durationMillis final before it is checked. A take of 1999 ms is
        // rejected and 2000 ms is accepted.
        stopRecording();
        stopPlaying();
        if (clip.path == null || clip.durationMillis < MIN_SECONDS * 1000L) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_dialog_greet_setting_audio_too_short);
            return;
        }
        // The duration is captured before the request runs, so a later change to the clip cannot
        // alter what is saved.
        long duration = clip.durationMillis;
        adding = true;
        // The recording goes through uploadImages, and the first returned URL is saved with the
        // duration.
        UserManager.getInstance().uploadImages(Collections.singletonList(clip.path), null)
                .flatMap(urls -> GreetApi.addAudio(urls.get(0), duration))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                .subscribe(saved -> {
                    // The dialog is dismissed before the listener runs, and the listener receives
                    // the saved clip as the server returned it.
                    dismiss();
                    if (listener != null) {
                        listener.onAudioAdded(this, saved);
                    }
                }, e -> {
                    adding = false;
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
                });
    }

    @Override
    protected void onStop() {
        // Stopping both here means nothing keeps recording or playing once the dialog is no longer
        // shown.
        super.onStop();
        stopRecording();
        stopPlaying();
    }

    /** Record, or stop recording. */
    public static void onRecordClick(GreetSettingAddAudioDialog dialog, View view) {
        dialog.toggleRecording();
    }

    public static void handleAudioPlayClick(GreetSettingAddAudioDialog dialog, ImageView imageView, View v) {
        dialog.togglePlaying(imageView);
    }

    /** Record again. */
    public static void handleAddAudioClick(GreetSettingAddAudioDialog dialog, View v) {
        // Playback and recording are stopped and the take discarded, so toggleRecording then
        // starts a fresh take after the permission check, rather than stopping one.
        dialog.stopPlaying();
        dialog.stopRecording();
        dialog.discard();
        dialog.toggleRecording();
    }

    /** Add the clip. */
    public static void onConfirmClick(GreetSettingAddAudioDialog dialog, View view) {
        dialog.add();
    }

    /**
     * Stops everything and drops the take, then closes the dialog without calling the listener.
     */
    public static void onCancelClick(GreetSettingAddAudioDialog dialog, View view) {
        dialog.stopRecording();
        dialog.stopPlaying();
        dialog.discard();
        dialog.dismiss();
    }
}
