package app.events;

/**
 * Posted on the app's event bus: danmaku.
 */
public class DanmakuEvent {
}
