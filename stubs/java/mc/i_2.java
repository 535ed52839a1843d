package mc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SVGA player's SVGAParser under its obfuscated name mc.i_2 (not served). h is the
 * Companion, whose b() = shareParser(). q = decodeFromInputStream(stream, cacheKey, completion,
 * closeInputStream, playCallback, alias); s = decodeFromURL(url, completion, playCallback). Parsing
 * runs on a worker thread; completion (d_2: a = onComplete, onError) is called on the main looper.
 * Parsed movies are kept in memory under their cache key.
 */
public class i_2 {
    public static final class Companion {
        private final i_2 shared = new i_2();

        public i_2 b() {
            return shared;
        }
    }

    public static final Companion h = new Companion();

    public interface d_2 {
        void a(l_2 videoItem);

        void onError();
    }

    /** PlayCallback: told the audio files of a parsed movie (none are read here). */
    public interface e_2 {
        void a(List<File> files);
    }

    private static final String TAG = "SVGAParser";
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SVGAParser");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LruCache<String, l_2> cache = new LruCache<>(16);

    public void q(InputStream inputStream, String cacheKey, d_2 callback, boolean closeInputStream,
                  e_2 playCallback, String alias) {
        worker.execute(() -> {
            l_2 cached = cacheKey != null ? cache.get(cacheKey) : null;
            if (cached != null) {
                closeQuietly(inputStream, closeInputStream);
                deliver(callback, cached);
                return;
            }
            try {
                l_2 entity = l_2.decode(l_2.readAll(inputStream));
                if (cacheKey != null) {
                    cache.put(cacheKey, entity);
                }
                deliver(callback, entity);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "decode " + alias + " failed", e);
                deliver(callback, null);
            } finally {
                closeQuietly(inputStream, closeInputStream);
            }
        });
    }

    public void s(URL url, d_2 callback, e_2 playCallback) {
        String cacheKey = c_2.c.c(url.toString());
        worker.execute(() -> {
            HttpURLConnection connection = null;
            try {
                l_2 cached = cache.get(cacheKey);
                if (cached != null) {
                    deliver(callback, cached);
                    return;
                }
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                l_2 entity;
                try (InputStream in = connection.getInputStream()) {
                    entity = l_2.decode(l_2.readAll(in));
                }
                cache.put(cacheKey, entity);
                deliver(callback, entity);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "decode " + url + " failed", e);
                deliver(callback, null);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private void deliver(d_2 callback, l_2 entity) {
        if (callback == null) {
            return;
        }
        main.post(() -> {
            if (entity != null) {
                callback.a(entity);
            } else {
                callback.onError();
            }
        });
    }

    private static void closeQuietly(InputStream in, boolean close) {
        if (close && in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // Nothing more to do with a stream that will not close.
            }
        }
    }
}
