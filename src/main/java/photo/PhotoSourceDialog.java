/*
 * Shows a two-item list sheet, album first and camera second, and forwards the choice to the
 * listener.
 */
package photo;

import android.app.Activity;

import com.evdarex.uikit.dialog.CommonListSelectionDialog;
import com.lingxinapp.live.R;

import java.util.Arrays;

/**
 * Asks where a profile picture comes from: the album or the camera.
 */
public class PhotoSourceDialog {

    public interface Listener {
        void onAlbum();

        void onCamera();
    }

    public final Activity activity;
    public final Listener listener;

    public PhotoSourceDialog(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Each call builds and shows a new sheet; index 0 calls onAlbum and any other index calls
     * onCamera, so the item order here must match that check.
     */
    public void showChooser() {
        CommonListSelectionDialog sheet = new CommonListSelectionDialog(activity, Arrays.asList(
                activity.getString(R.string.app_media_source_album), activity.getString(R.string.app_media_source_camera)));
        sheet.setOnItemSelectedListener((dialog, index) -> {
            if (index == 0) {
                listener.onAlbum();
            } else {
                listener.onCamera();
            }
        });
        sheet.show();
    }
}
