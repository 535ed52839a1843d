package video;

import android.app.Activity;

import app.navigation.ActivityNavigator;
import media.MediaItem;

/**
 * Plays a local video full screen before it is posted: with(activity).play(path) opens the video
 * player screen on the file.
 */
public final class VideoPreviewer {
    private final Activity activity;

    private VideoPreviewer(Activity activity) {
        this.activity = activity;
    }

    public static VideoPreviewer with(Activity activity) {
        return new VideoPreviewer(activity);
    }

    public void play(String path) {
        if (path == null || path.isEmpty() || activity == null || activity.isFinishing()) {
            return;
        }
        MediaItem item = new MediaItem();
        item.setPath(path);
        item.setLocal(true);
        item.setType(3);
        item.setAutoPlay(true);
        ActivityNavigator.getInstance().openVideoPlayer(activity, item);
    }
}
