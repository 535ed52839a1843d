/*
 * Plays short sounds from a content Uri, a raw resource or a file path, each on its own
 * MediaPlayer, and keeps the live players in a HashMap keyed by audio session id so that stop(id)
 * can find them later. Each play method sets the source and registers two listeners: one starts
 * playback when async preparation ends, and one removes and releases a non-looping player when it
 * completes. The method then returns the session id, or 0 on failure. The map is a plain HashMap
 * with no locking.
 */
package app.ui2;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.annotation.RawRes;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.im.callbacks.Logger;
import app.im.callbacks.MediaSelectCallback;
import app.locator.ServiceLocator;

public class AudioPlayerManager implements MediaSelectCallback {
    public static AudioPlayerManager instance;
    //播放器
    public final Map<Integer, MediaPlayer> players = new HashMap<>();

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    /**
     * Called from the prepared listener, so playback begins only after prepareAsync has finished;
     * starting before preparation ends is not a valid MediaPlayer state.
     */
    public static void startOnPrepared(MediaPlayer mediaPlayer, MediaPlayer mp) {
        mediaPlayer.start();
    }

    /**
     * Completion fires at the end of each non-looping play. The player leaves the map here so that
     * a later stop() finds nothing and does not touch a released player. Looping players never
     * complete, so they stay in the map until stop().
     */
    private void releaseOnCompletion(MediaPlayer mediaPlayer, MediaPlayer mp) {
        if (!mediaPlayer.isLooping()) {
            players.remove(mediaPlayer.getAudioSessionId());
            mediaPlayer.release();
        }
    }

    /**
     * Same behaviour as startOnPrepared and releaseOnCompletion, wired to the raw-resource path;
     * the "path" pair below does the same for file paths.
     */
    public static void startOnPreparedfd(MediaPlayer mediaPlayer, MediaPlayer mp) {
        mediaPlayer.start();
    }

    private void releaseOnCompletionfd(MediaPlayer mediaPlayer, MediaPlayer mp) {
        if (!mediaPlayer.isLooping()) {
            players.remove(mediaPlayer.getAudioSessionId());
            mediaPlayer.release();
        }
    }

    public static void startOnPreparedpath(MediaPlayer mediaPlayer, MediaPlayer mp) {
        mediaPlayer.start();
    }

    private void releaseOnCompletionpath(MediaPlayer mediaPlayer, MediaPlayer mp) {
        if (!mediaPlayer.isLooping()) {
            players.remove(mediaPlayer.getAudioSessionId());
            mediaPlayer.release();
        }
    }

    /**
     * Example: playUri(uri, false) returns the new player's session id, say 42. The sound starts
     * once it is prepared, and on completion entry 42 is removed and the player released. An
     * IOException from setDataSource releases the player and returns 0, and no entry is stored.
     */
    public int playUri(Uri source, boolean isLooping) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(Utils.getApp(), source);
            mediaPlayer.setOnPreparedListener(mp -> startOnPrepared(mediaPlayer,mp));
            mediaPlayer.setOnCompletionListener(mp ->  releaseOnCompletion(mediaPlayer,mp));
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(isLooping);
            // The session id is read before preparation finishes. The same value is both the map
            // key and the return value, so callers must keep it to stop the sound.
            players.put(mediaPlayer.getAudioSessionId(), mediaPlayer);
            return mediaPlayer.getAudioSessionId();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            return 0;
        }
    }

    public int playRawResource(@RawRes int resId, boolean isLooping) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // read the resource from res/raw
        AssetFileDescriptor afd = Utils.getApp().getResources().openRawResourceFd(resId);
        // is file exist
        if (afd == null) {
            ServiceLocator.getInstance(Logger.class).w("AudioPlayerManager", "raw resource not found: " + resId);
            return 0;
        }
        // MediaPlayer lets the caller close the descriptor once setDataSource returns, so the
        // finally block closes afd on success and on failure alike.
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
            return 0;
        } finally {
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mediaPlayer.setOnPreparedListener(mp -> startOnPreparedfd(mediaPlayer,mp));
        mediaPlayer.setOnCompletionListener(mp -> releaseOnCompletionfd(mediaPlayer,mp));
        mediaPlayer.prepareAsync();
        mediaPlayer.setLooping(isLooping);
        players.put(mediaPlayer.getAudioSessionId(), mediaPlayer);
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * Same flow as playUri, but for a file path; on IOException control leaves the try block and
     * reaches the final return 0.
     */
    public int playPath(String filePath, boolean isLooping) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnPreparedListener(mp -> startOnPreparedpath(mediaPlayer,mp));
            mediaPlayer.setOnCompletionListener(mp -> releaseOnCompletionpath(mediaPlayer,mp));
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(isLooping);
            players.put(mediaPlayer.getAudioSessionId(), mediaPlayer);
            return mediaPlayer.getAudioSessionId();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
        return 0;
    }

    //播放器停止
    public void stop(int audioSessionId) {
        // remove both fetches the player and drops it from the map. An unknown or already
        // completed id gives null, and nothing happens. The isPlaying check skips stop for a
        // player that is still preparing, but release runs in every case.
        MediaPlayer mediaPlayer = players.remove(audioSessionId);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * MediaSelectCallback face of the player, as the call ringtone uses it: each play answers the
     * session id that onMediaCount later stops (0 when nothing could be played); the flag is
     * whether the sound loops.
     */
    @Override
    public int onMediaPath(String path, boolean isCompress) {
        return playPath(path, isCompress);
    }

    @Override
    public int onMediaUri(Uri uri, boolean isCompress) {
        return playUri(uri, isCompress);
    }

    @Override
    public int onMediaType(int mediaType, boolean isCompress) {
        // mediaType is passed straight through as a raw resource id.
        return playRawResource(mediaType, isCompress);
    }

    /** Stops and releases the player with this session id. */
    @Override
    public void onMediaCount(int mediaCount) {
        stop(mediaCount);
    }
}
