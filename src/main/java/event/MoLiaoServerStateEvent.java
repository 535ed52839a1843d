package event;

/**
 * Posted on the app's event bus: mo liao server state.
 */
public class MoLiaoServerStateEvent {
}
