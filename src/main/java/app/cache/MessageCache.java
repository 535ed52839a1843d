package app.cache;

/**
 * Data handed to the message page before it is shown (for example from a notification); the
 * page takes it and clears it when it resumes.
 */
public final class MessageCache {

    public static volatile Object pendingData;

    private MessageCache() {
    }
}
