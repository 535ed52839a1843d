package app.net;

/**
 * A finished HTTP exchange as handed to a JsonCallback: the status code and the body read as T.
 */
public class HttpResponse<T> {
    private final int code;
    private final T body;
    private final String url;

    public HttpResponse(int code, T body, String url) {
        this.code = code;
        this.body = body;
        this.url = url;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public String url() {
        return url;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
