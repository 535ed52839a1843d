package app.common;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Addresses: joining a server base and a path, and a Uri for an address or a local file.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * base + path with exactly one slash between them; a path that is already a full URL, or an
     * empty base, gives the path itself.
     */
    public static String join(String base, String path) {
        if (path == null) {
            return null;
        }
        if (TextUtils.isEmpty(base) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash) {
            return base + path.substring(1);
        }
        return baseSlash || pathSlash ? base + path : base + "/" + path;
    }

    /**
     * A Uri for a URL (anything with a scheme) or for a local file path.
     */
    public static Uri getUri(String pathOrUrl) {
        if (pathOrUrl == null) {
            return null;
        }
        Uri uri = Uri.parse(pathOrUrl);
        return uri.getScheme() != null ? uri : Uri.fromFile(new File(pathOrUrl));
    }
}
