/*
 * Shows a two-entry list sheet built from the album and camera strings and passes the chosen entry
 * to Callback. Both fields are public and final and are set only by the constructor.
 */
package dialog;

import android.app.Activity;

import com.evdarex.uikit.dialog.CommonListSelectionDialog;
import com.lingxinapp.live.R;

import java.util.Arrays;

/**
 * Asks where a moment's media comes from: the album or the camera.
 */
public class MediaSelectDialog {

    public interface Callback {
        void onAlbum();

        void onCamera();
    }

    public final Activity activity;
    public final Callback callback;

    public MediaSelectDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void showDialog() {
        CommonListSelectionDialog sheet = new CommonListSelectionDialog(activity, Arrays.asList(
                activity.getString(R.string.app_media_source_album), activity.getString(R.string.app_media_source_camera)));
        sheet.setOnItemSelectedListener((dialog, index) -> {
            // Index 0 is the first entry in the list, the album. Any other index goes to onCamera.
            if (index == 0) {
                callback.onAlbum();
            } else {
                callback.onCamera();
            }
        });
        sheet.show();
    }
}
