/*
 * Receives selected media as a path, a Uri or a type, each with a compress flag, plus the media
 * count.
 */
package app.im.callbacks;

import android.net.Uri;

public interface MediaSelectCallback {

    int onMediaPath(String path, boolean isCompress);

    int onMediaUri(Uri uri, boolean isCompress);

    void onMediaCount(int mediaCount);

    int onMediaType(int mediaType, boolean isCompress);
}
