package event;

/**
 * A system notice push as handed to NotifyHandlers: its JSON text.
 */
public class NotifyMessage {
    public final String json;

    public NotifyMessage(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
