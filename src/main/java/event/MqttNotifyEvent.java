package event;

/**
 * A server push: its type and JSON content.
 */
public class MqttNotifyEvent {
    public final int type;
    public final String content;

    public MqttNotifyEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
