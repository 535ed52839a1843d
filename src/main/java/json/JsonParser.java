package json;

import com.google.gson.Gson;

/**
 * JSON to objects and back, with Gson.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public String toJson(Object value) {
        return GSON.toJson(value);
    }
}
