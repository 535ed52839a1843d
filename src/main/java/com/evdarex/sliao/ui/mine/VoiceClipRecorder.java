package com.evdarex.sliao.ui.mine;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;

/**
 * One voice clip recorded from the microphone into a file (AAC in MPEG-4, .m4a), as the greeting
 * clip dialog and the voice card screen take it: start, stop (the length is measured from start to
 * stop), and discard (the file is deleted). A clip that stopped before any sound was taken has no
 * file (path null).
 */
public class VoiceClipRecorder {

    public MediaRecorder recorder;
    public String path;
    public long startTime;
    public long durationMillis;

    public final boolean isRecording() {
        return recorder != null;
    }

    /**
     * Starts recording into file for at most maxSeconds; onMaxReached runs when that length is
     * reached. The clip held before is deleted once the new one runs. False when the recorder could
     * not start (the failure goes to TransferCallback and the clip held before stays).
     */
    public final boolean start(File file, int maxSeconds, Runnable onMaxReached) {
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setMaxDuration(maxSeconds * 1000);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    onMaxReached.run();
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
            return false;
        }
        discard();
        recorder = mediaRecorder;
        path = file.getPath();
        startTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Stops the recording and measures its length. False when none was running.
     */
    public final boolean stop() {
        if (recorder == null) {
            return false;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken: the file holds nothing usable.
            path = null;
        }
        recorder.release();
        recorder = null;
        durationMillis = SystemClock.elapsedRealtime() - startTime;
        return true;
    }

    /**
     * Deletes the clip's file, if there is one.
     */
    public final void discard() {
        if (path != null) {
            new File(path).delete();
            path = null;
            durationMillis = 0;
        }
    }
}
