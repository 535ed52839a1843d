package mg;

/**
 * A server push message as handed to MessageListeners: its JSON content.
 */
public class PushMessage {
    public final String content;

    public PushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
