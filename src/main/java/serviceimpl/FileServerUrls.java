package serviceimpl;

import android.text.TextUtils;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;

import app.common.UrlUtils;
import app.notice.ConfigManager;
import app.service.UrlResolver;
import app.url.MediaUrlResolver;
import imaging.ServerImageUrls;

/**
 * Media addresses on the file server: a relative path is joined to the file server address of the
 * app config (ConfigBean.fileServerUrl), as the screens do by hand for voice and video paths; a
 * full URL is kept. Before the config has been loaded (no file server known yet) the path is
 * resolved like an image key, against the API server (ServerImageUrls).
 */
public class FileServerUrls implements UrlResolver, MediaUrlResolver {

    private final ServerImageUrls imageUrls = new ServerImageUrls();

    @Override
    public String resolve(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        ConfigBean config = ConfigManager.getInstance().getConfig();
        String fileServer = config == null ? null : config.getFileServerUrl();
        if (TextUtils.isEmpty(fileServer)) {
            return imageUrls.getImageUrl(path);
        }
        return UrlUtils.join(fileServer, path);
    }
}
