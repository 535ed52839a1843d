package app.events;

/**
 * Posted on the app's event bus: mo liao medal gotten.
 */
public class MoLiaoMedalGottenEvent {
}
