package app.family.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * Reads the app's message type of an IM message: custom messages carry a JSON payload
 * {"type": n, "data": {...}}; any other message, or a payload without a number type, is type 0.
 */
public final class MessageTypeResolver {

    private static MessageTypeResolver instance;

    public static MessageTypeResolver getInstance() {
        if (instance == null) {
            instance = new MessageTypeResolver();
        }
        return instance;
    }

    private MessageTypeResolver() {
    }

    public int getType(V2TIMMessage message) {
        if (message == null || message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return 0;
        }
        V2TIMCustomElem elem = message.getCustomElem();
        if (elem == null || elem.getData() == null) {
            return 0;
        }
        try {
            JsonElement root = JsonParser.parseString(new String(elem.getData(), StandardCharsets.UTF_8));
            if (!root.isJsonObject()) {
                return 0;
            }
            JsonElement type = ((JsonObject) root).get("type");
            return type != null && type.isJsonPrimitive() && type.getAsJsonPrimitive().isNumber() ? type.getAsInt() : 0;
        } catch (JsonParseException | IllegalStateException e) {
            return 0;
        }
    }

    /**
     * Same as getType, boxed; never null.
     */
    public Integer getMessageType(V2TIMMessage message) {
        return getType(message);
    }
}
