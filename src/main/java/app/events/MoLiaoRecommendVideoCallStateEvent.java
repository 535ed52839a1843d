package app.events;

/**
 * Posted on the app's event bus: mo liao recommend video call state.
 */
public class MoLiaoRecommendVideoCallStateEvent {
}
