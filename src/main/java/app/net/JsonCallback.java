package app.net;

import http.HttpClient;

/**
 * Turns the raw text of a reply into T. Set on a request with HttpClient.converter(..); the request
 * then skips the {code,msg,data} envelope and emits what convert returns.
 */
public abstract class JsonCallback<T> {
    private final Class<T> type;

    public JsonCallback(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }

    public abstract T convert(HttpResponse<String> response, HttpClient client) throws Exception;
}
