package serviceimpl;

import app.im.callbacks.BooleanSource;
import app.storage.KeyValueStore;

import io.reactivex.Single;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the header source that HttpClient sends with every request. It is registered under
 * BooleanSource; its flag tells whether a login token is held.
 */
public final class HttpHeaderFactory {
    /** Key under which the session token is persisted (written at login, removed at logout). */
    public static final String KEY_TOKEN = "user_token";
    public static final String HEADER_TOKEN = "token";

    private HttpHeaderFactory() {
    }

    public static BooleanSource create() {
        return new HttpHeaders();
    }

    /** The headers of the request source registered in ServiceLocator, or of a fresh one. */
    public static Map<String, String> currentHeaders() {
        Object source = app.locator.ServiceLocator.getInstance(BooleanSource.class);
        if (source instanceof HttpHeaders) {
            return ((HttpHeaders) source).getHeaders();
        }
        return new HttpHeaders().getHeaders();
    }

    public static class HttpHeaders implements BooleanSource {

        /** The token header is always sent; it is empty while logged out. */
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new LinkedHashMap<>();
            String token = KeyValueStore.getInstance().getString(KEY_TOKEN);
            headers.put(HEADER_TOKEN, token == null ? "" : token);
            headers.put("platform", "android");
            return headers;
        }

        @Override
        public Single<Boolean> getFlag() {
            return Single.fromCallable(() -> {
                String token = KeyValueStore.getInstance().getString(KEY_TOKEN);
                return token != null && !token.isEmpty();
            });
        }
    }
}
