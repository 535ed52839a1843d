package app.events;

/**
 * Posted on the app's event bus: new visitor num.
 */
public class NewVisitorNumEvent {
    public final int num;

    public NewVisitorNumEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
