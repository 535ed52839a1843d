package http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.error.ApiException;
import app.net.HttpResponse;
import app.net.JsonCallback;
import app.net.RequestOptions;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import response.ApiResponse;
import server.ApiServerConfig;
import serviceimpl.HttpHeaderFactory;

/**
 * The app's HTTP client. getInstance() is the shared client; request(path)/path(path) start a new
 * request on it, which the chained calls configure and one as*() call sends.
 * <p>
 * Relative paths go to ApiServerConfig's server, absolute URLs as they are. params(..) sends a
 * form, body(..)/jsonBody(..) a JSON body; both are POSTed. A request to an absolute URL without
 * params or body is a GET. Every request carries the headers of the registered header source
 * (the login token among them). Replies are the envelope {"code":0,"msg":"","data":...}.
 */
public class HttpClient {
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public static final int CODE_TOKEN_INVALID = 401;
    /** cacheMode value: always ask the network. */
    public static final int CACHE_NONE = 0;

    private static volatile HttpClient instance;

    private final OkHttpClient okHttpClient;
    private final Gson gson;

    private String path;
    private Map<String, Object> params;
    private String jsonBody;
    private int cacheMode = CACHE_NONE;
    private JsonCallback<?> converter;

    private HttpClient(OkHttpClient okHttpClient, Gson gson) {
        this.okHttpClient = okHttpClient;
        this.gson = gson;
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();
                    instance = new HttpClient(client, new Gson());
                }
            }
        }
        return instance;
    }

    public static HttpClient instance() {
        return getInstance();
    }

    public Gson getGson() {
        return gson;
    }

    /** Starts a new request to a path (relative to the API server) or an absolute URL. */
    public HttpClient request(String path) {
        HttpClient call = new HttpClient(okHttpClient, gson);
        call.path = path;
        return call;
    }

    public HttpClient path(String path) {
        return request(path);
    }

    public HttpClient params(Map<String, ?> params) {
        this.params = params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params);
        return this;
    }

    public HttpClient body(String json) {
        this.jsonBody = json;
        return this;
    }

    public HttpClient jsonBody(String json) {
        return body(json);
    }

    public HttpClient cacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** The reply is handed to the converter as text instead of being read as an envelope. */
    public HttpClient converter(JsonCallback<?> converter) {
        this.converter = converter;
        return this;
    }

    public String getUrl() {
        return ApiServerConfig.getInstance().resolve(path);
    }

    /**
     * Runs work on the io scheduler. When the subscriber has gone (a closed screen disposes its
     * request, which interrupts the call), the failure has nobody to go to and is dropped.
     */
    private static <T> Single<T> single(Callable<T> work) {
        return Single.<T>create(emitter -> {
            T value;
            try {
                value = work.call();
            } catch (Throwable e) {
                emitter.tryOnError(e);
                return;
            }
            emitter.onSuccess(value);
        });
    }

    /** The reply's data as T; a non-zero code fails with ApiException(code, msg). */
    public <T> Single<T> asBean(Class<T> type) {
        return single(() -> unwrap(execute(), type)).subscribeOn(Schedulers.io());
    }

    public <T> Single<T> asObject(Class<T> type) {
        return asBean(type);
    }

    /**
     * With a converter: what the converter makes of the reply text. Without one: like asBean.
     */
    @SuppressWarnings("unchecked")
    public <T> Single<T> asObservable(Class<T> type) {
        if (converter == null) {
            return asBean(type);
        }
        final JsonCallback<?> callback = converter;
        return single(() -> {
            HttpResponse<String> response = execute();
            if (!response.isSuccessful()) {
                throw new ApiException(response.code(), "HTTP " + response.code() + " " + response.url());
            }
            Object value = callback.convert(response, this);
            if (value == null) {
                throw new ApiException(-1, "empty reply from " + response.url());
            }
            return (T) value;
        }).subscribeOn(Schedulers.io());
    }

    /** The whole envelope; a non-zero code is delivered, not thrown (with its data, if any). */
    public <T> Single<ApiResponse<T>> asResponse(Class<T> type) {
        return single(() -> toResponse(execute(), type)).subscribeOn(Schedulers.io());
    }

    /**
     * For callers that take any reply as success: a refused reply (non-zero code) fails with
     * ApiException(code, msg), so it reaches their error path.
     */
    public static <T> ApiResponse<T> accepted(ApiResponse<T> reply) throws ApiException {
        if (!reply.isSuccess()) {
            throw new ApiException(reply.getCode(), reply.getMsg());
        }
        return reply;
    }

    /** GETs the URL and emits the open body; the listener hears the bytes read so far. */
    public Single<ResponseBody> download(final RequestOptions.RequestListener listener) {
        return single(() -> {
            Request request = newRequestBuilder().url(getUrl()).get().build();
            Response response = okHttpClient.newCall(request).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                throw new ApiException(response.code(), "download failed: HTTP " + response.code());
            }
            if (listener == null) {
                return body;
            }
            return progressBody(body, listener);
        }).subscribeOn(Schedulers.io());
    }

    /** PUTs the body to the URL (an upload address handed out by the server) and emits the reply. */
    public Single<ResponseBody> upload(final RequestBody body) {
        return single(() -> {
            Request request = newRequestBuilder().url(getUrl()).put(body).build();
            Response response = okHttpClient.newCall(request).execute();
            ResponseBody replyBody = response.body();
            if (!response.isSuccessful()) {
                response.close();
                throw new ApiException(response.code(), "upload failed: HTTP " + response.code());
            }
            return replyBody;
        }).subscribeOn(Schedulers.io());
    }

    private Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : HttpHeaderFactory.currentHeaders().entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (cacheMode == CACHE_NONE) {
            builder.header("Cache-Control", "no-cache");
        }
        return builder;
    }

    /** Sends the request and reads the reply as text. */
    public HttpResponse<String> execute() throws IOException {
        String url = getUrl();
        Request.Builder builder = newRequestBuilder().url(url);
        boolean relative = !isAbsolute(path);
        if (jsonBody != null) {
            builder.post(RequestBody.create(jsonBody, JSON));
        } else if (params != null || relative) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String value = paramValue(entry.getValue());
                    if (value != null) {
                        form.add(entry.getKey(), value);
                    }
                }
            }
            builder.post(form.build());
        } else {
            builder.get();
        }
        try (Response response = okHttpClient.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            return new HttpResponse<>(response.code(), text, url);
        }
    }

    /** Collections are sent comma-joined; null values are left out. */
    public static String paramValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object item : (Collection<?>) value) {
                if (item == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(item);
            }
            return sb.toString();
        }
        if (value.getClass().isArray()) {
            StringBuilder sb = new StringBuilder();
            int n = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < n; i++) {
                Object item = java.lang.reflect.Array.get(value, i);
                if (item == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(item);
            }
            return sb.toString();
        }
        return String.valueOf(value);
    }

    private JsonObject parseEnvelope(HttpResponse<String> response) throws ApiException {
        if (!response.isSuccessful()) {
            throw new ApiException(response.code(), "HTTP " + response.code() + " " + response.url());
        }
        try {
            JsonElement element = JsonParser.parseString(response.body());
            if (element != null && element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            throw new ApiException(-1, "bad reply from " + response.url() + ": " + e.getMessage());
        }
        throw new ApiException(-1, "bad reply from " + response.url());
    }

    private static int codeOf(JsonObject envelope) {
        JsonElement code = envelope.get("code");
        return code == null || code.isJsonNull() ? 0 : code.getAsInt();
    }

    private static String msgOf(JsonObject envelope) {
        JsonElement msg = envelope.get("msg");
        return msg == null || msg.isJsonNull() ? "" : msg.getAsString();
    }

    private <T> T unwrap(HttpResponse<String> response, Class<T> type) throws ApiException {
        JsonObject envelope = parseEnvelope(response);
        int code = codeOf(envelope);
        if (code != ApiResponse.CODE_SUCCESS) {
            onErrorCode(code, msgOf(envelope));
            throw new ApiException(code, msgOf(envelope));
        }
        T data = readData(envelope.get("data"), type);
        if (data == null) {
            throw new ApiException(-1, "no data in reply from " + response.url());
        }
        return data;
    }

    private <T> ApiResponse<T> toResponse(HttpResponse<String> response, Class<T> type) throws ApiException {
        JsonObject envelope = parseEnvelope(response);
        int code = codeOf(envelope);
        String msg = msgOf(envelope);
        if (code != ApiResponse.CODE_SUCCESS) {
            onErrorCode(code, msg);
        }
        ApiResponse<T> result = new ApiResponse<>(code, msg, null);
        JsonElement data = envelope.get("data");
        if (data != null && !data.isJsonNull()) {
            try {
                result.setData(gson.fromJson(data, type));
            } catch (RuntimeException e) {
                // An error reply may carry data of another shape; the code and message still count.
                if (code == ApiResponse.CODE_SUCCESS) {
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * A reply without data still gives callers a bean: an empty one of the asked type.
     */
    @SuppressWarnings("unchecked")
    private <T> T readData(JsonElement data, Class<T> type) {
        if (data == null || data.isJsonNull()) {
            if (type == Object.class) {
                return (T) new Object();
            }
            if (type == String.class) {
                return (T) "";
            }
            try {
                return gson.fromJson("{}", type);
            } catch (RuntimeException e) {
                return null;
            }
        }
        if (type == String.class && !data.isJsonPrimitive()) {
            return (T) data.toString();
        }
        return gson.fromJson(data, type);
    }

    /** Code 401: the token is no longer valid; the app state listens for the event and logs out. */
    private static void onErrorCode(int code, String msg) {
        if (code == CODE_TOKEN_INVALID) {
            core.GlobalEventBus.getDefault().post(new event.TokenInvalidEvent(code, msg));
        } else if (code == 1001) { // too few coins
            core.GlobalEventBus.getDefault().post(new app.events.NotEnoughMoneyEvent(msg));
        } else if (code == 1012) { // identity not certified
            core.GlobalEventBus.getDefault().post(new app.events.NeedCertifyEvent(msg));
        } else if (code == 1014) { // real-person check not passed
            core.GlobalEventBus.getDefault().post(new app.events.NeedRealPersonEvent(msg));
        } else if (code == 1082) { // greeting limit reached
            core.GlobalEventBus.getDefault().post(new app.events.IMGreetLimitedEvent(msg));
        }
    }

    private static ResponseBody progressBody(final ResponseBody body, final RequestOptions.RequestListener listener) {
        final long total = body.contentLength();
        BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                if (n > 0) {
                    read += n;
                    listener.onProgress(read, total);
                }
                return n;
            }
        });
        return ResponseBody.create(source, body.contentType(), total);
    }

    public static boolean isAbsolute(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
