package app.state;

/**
 * A refresh of the moment lists asked for while they were not showing (for example after a moment
 * was published or deleted elsewhere). The list refreshes on its next resume and clears the
 * request.
 */
public final class PendingRefreshState {

    /** Non-null while a refresh is pending; the value is the time it was asked for. */
    public static Long pendingRefresh;

    private PendingRefreshState() {
    }
}
