package state;

/**
 * The partner of the chat session that runs now outside the chat screens (null when none; set by
 * the screen that starts such a session and cleared when it ends). A private chat screen with
 * that partner closes itself when it comes back to the front.
 */
public final class ChatSession {

    public static volatile Long currentUserId;

    private ChatSession() {
    }
}
