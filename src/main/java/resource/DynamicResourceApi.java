package resource;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.config.beans.DataBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;

import java.io.File;

import app.notice.ConfigManager;
import app.remote.ServerApi;
import io.reactivex.Single;

/**
 * Dynamic resources (effect and beauty packs) named by the server config's dyResource URL. The
 * pack is downloaded once into the app's files directory; later starts find it there. A config
 * without a dyResource URL has nothing to fetch.
 */
public final class DynamicResourceApi {

    private static final String DIR = "dyres";

    private DynamicResourceApi() {
    }

    /** Where the pack of this URL is kept. */
    public static File localFile(String url) {
        String name = Uri.lastSegment(url);
        return new File(new File(Utils.getApp().getFilesDir(), DIR), name);
    }

    /** True once the pack is on disk (or there is no pack to fetch). */
    public static Single<Boolean> fetchResources() {
        return Single.defer(() -> {
            ServerConfigBean serverConfig = ConfigManager.getInstance().getServerConfig();
            DataBean data = serverConfig == null ? null : serverConfig.getData();
            String url = data == null ? null : data.getDyResource();
            if (TextUtils.isEmpty(url)) {
                return Single.just(Boolean.TRUE);
            }
            File target = localFile(url);
            if (target.isFile() && target.length() > 0) {
                return Single.just(Boolean.TRUE);
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return Single.error(new IllegalStateException("cannot create " + dir));
            }
            return ServerApi.downloadFile(url, target.getPath(), null);
        });
    }

    /** The last path segment of a URL, without its query; "resource" when there is none. */
    static final class Uri {
        static String lastSegment(String url) {
            String path = url;
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            int slash = path.lastIndexOf('/');
            String name = slash >= 0 ? path.substring(slash + 1) : path;
            return name.isEmpty() ? "resource" : name;
        }
    }
}
