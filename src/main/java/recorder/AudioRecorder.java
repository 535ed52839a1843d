package recorder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to a new AAC file (.m4a) in the app's cache folder, one take at a time.
 * While recording, the level listener hears the loudness in dB (0..~90) every 100 ms; stop ends the
 * take and hands the file to the finish listener (on the main thread). A take that fails to start
 * or to finish produces no file.
 */
public final class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static final long LEVEL_INTERVAL_MS = 100;
    private static volatile AudioRecorder instance;

    /** Receives the file of a finished take. */
    public interface OnRecordFinishListener {
        void onRecordFinish(File file);
    }

    /** Receives the current loudness in dB while recording. */
    public interface OnLevelListener {
        void onLevel(int db);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File output;
    private OnRecordFinishListener finishListener;
    private OnLevelListener levelListener;

    private final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            MediaRecorder current = recorder;
            if (current == null) {
                return;
            }
            int amplitude;
            try {
                amplitude = current.getMaxAmplitude();
            } catch (IllegalStateException e) {
                return;
            }
            if (levelListener != null) {
                levelListener.onLevel(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
            }
            handler.postDelayed(this, LEVEL_INTERVAL_MS);
        }
    };

    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    private AudioRecorder() {
    }

    public void setOnRecordFinishListener(OnRecordFinishListener listener) {
        this.finishListener = listener;
    }

    public void setOnLevelListener(OnLevelListener listener) {
        this.levelListener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /** Starts a new take (a running one is stopped first). */
    public void start() {
        if (recorder != null) {
            stop();
        }
        File dir = new File(Utils.getApp().getCacheDir(), "voice");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "no cache folder for recordings");
            return;
        }
        output = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setAudioSamplingRate(44100);
            r.setAudioEncodingBitRate(96000);
            r.setOutputFile(output.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "recording not started", e);
            r.release();
            output.delete();
            output = null;
            return;
        }
        recorder = r;
        handler.postDelayed(levelTask, LEVEL_INTERVAL_MS);
    }

    /** Ends the take, if one runs, and reports its file. */
    public void stop() {
        MediaRecorder r = recorder;
        if (r == null) {
            return;
        }
        recorder = null;
        handler.removeCallbacks(levelTask);
        File file = output;
        output = null;
        boolean ok;
        try {
            r.stop();
            ok = true;
        } catch (RuntimeException e) {
            // stop() right after start() has no data: the take is dropped.
            ok = false;
        } finally {
            r.release();
        }
        if (!ok) {
            if (file != null) {
                file.delete();
            }
            return;
        }
        if (file != null && finishListener != null) {
            OnRecordFinishListener listener = finishListener;
            // On the main thread the caller hears of the take before its next line runs.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onRecordFinish(file);
            } else {
                handler.post(() -> listener.onRecordFinish(file));
            }
        }
    }
}
