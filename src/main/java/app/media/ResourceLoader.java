package app.media;

import android.util.Log;

import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;

import app.locator.ServiceLocator;
import com.lingxinapp.live.R;
import app.service.UrlResolver;
import video.VideoModule;

import mc.l_2;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import com.blankj.utilcode.util.Utils;

public class ResourceLoader {
    public static final String TAG = "c1";

    /**
     * Forwards the VideoModule result to emitter. fetchTextThenLoad treats this string as a local
     * file path.
     */
    public static void fetchText(String text, final SingleEmitter emitter) throws Exception {
        ServiceLocator.getInstance(VideoModule.class)
                .fetch(text, null, new VideoModule.Callback<String>() {

                    @Override
                    public void onSuccess(String text) {
                        emitter.onSuccess(text);
                    }

                    @Override
                    public void onError(Throwable th) {
                        emitter.onError(th);
                    }
                });
    }

    /**
     * Both callbacks end the same emitter. A failure carries only the localized fail_to_check_item
     * message, with no underlying cause.
     */
    public static void loadLocalFile(String filePath, final SingleEmitter emitter) throws Exception {
        mc.i_2.h.b().q(new FileInputStream(filePath),
                mc.c_2.c.c(filePath), new mc.i_2.d_2() {
                    @Override
                    public void a(l_2 videoItem) {
                        emitter.onSuccess(videoItem);
                    }

                    @Override
                    public void onError() {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.fail_to_check_item)));
                    }
                }, true, null, filePath);
    }

    public static SingleSource loadLocalFileRx(String filePath) throws Exception {
        return Single.create(emitter -> loadLocalFile(filePath, emitter));
    }

    /**
     * The item URL is rewritten by UrlResolver before parsing. A malformed result is reported to
     * emitter, and no load starts.
     */
    public static void loadRemoteUrl(String itemUrl, final SingleEmitter emitter)
            throws Exception {
        URL convertedUrl;
        try {
            convertedUrl = new URL(ServiceLocator.getInstance(UrlResolver.class)
                    .resolve(itemUrl));
        } catch (MalformedURLException mue) {
            Log.e(TAG, "build url exception.", mue);
            emitter.onError(mue);
            return;
        }

        // Failure reporting matches loadLocalFile: only the localized message is passed on.
        mc.i_2.h.b().s(convertedUrl, new mc.i_2.d_2() {

            @Override
            public void a(l_2 videoItem) {
                emitter.onSuccess(videoItem);
            }

            @Override
            public void onError() {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.fail_to_check_item)));
            }
        }, null);
    }

    /**
     * The fetched string becomes the file path given to loadLocalFileRx, so an error from
     * fetchText means no file is loaded.
     */
    public static Single<l_2> fetchTextThenLoad(String textUrl) {
        return Single.<String>create(emitter -> fetchText(textUrl, emitter)).flatMap(filePath -> loadLocalFileRx(filePath));
    }

    public static Single<l_2> loadRemoteUrlRx(String itemUrl) {
        return Single.create(emitter -> loadRemoteUrl(itemUrl, emitter));
    }

    /**
     * Parses the SVGA movie packed in the app's assets at {@code assetPath} (e.g.
     * "animations/x.svga"); fails like loadLocalFile when it cannot be read.
     */
    public static Single<l_2> loadSvga(String assetPath) {
        return Single.create(emitter -> mc.i_2.h.b().q(Utils.getApp().getAssets().open(assetPath),
                mc.c_2.c.c("asset:" + assetPath), new mc.i_2.d_2() {
                    @Override
                    public void a(l_2 videoItem) {
                        emitter.onSuccess(videoItem);
                    }

                    @Override
                    public void onError() {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.fail_to_check_item)));
                    }
                }, true, null, assetPath));
    }

    /**
     * Readies what the dynamic resource download and the movie parsing after it use: the folders
     * the resource pack is saved and unpacked into (the app's files/dyres and dyres/unpacked, as
     * resource.DynamicResourceApi and the VideoModule keep them) and the shared SVGA parser, so its
     * worker exists before the first movie is decoded. Called by the splash screen before the
     * download starts; safe to call again.
     */
    public static void preload() {
        java.io.File dir = new java.io.File(Utils.getApp().getFilesDir(), "dyres");
        java.io.File unpacked = new java.io.File(dir, "unpacked");
        if (!unpacked.isDirectory() && !unpacked.mkdirs()) {
            Log.w(TAG, "cannot create " + unpacked);
        }
        mc.i_2.h.b();
    }
}
