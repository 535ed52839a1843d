package listener;

import android.content.Intent;

/**
 * Receives the data of a successful (RESULT_OK) activity result.
 */
public interface ActivityResultListener {
    void onSuccess(Intent data);
}
