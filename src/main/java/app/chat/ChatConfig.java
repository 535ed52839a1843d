package app.chat;

/**
 * Settings for the chat module, passed to the chat module at start.
 */
public interface ChatConfig {
}
