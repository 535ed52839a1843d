package app.chat;

/**
 * The app's handler for chat-module work, handed to the chat module at start and kept there for the
 * chat clients.
 */
public interface ChatHandler {
}
