package json;

import com.google.gson.Gson;

/**
 * JSON text to objects, with Gson.
 */
public class JsonConverter {
    private static final Gson GSON = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
