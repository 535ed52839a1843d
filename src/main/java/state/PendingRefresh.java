package state;

/**
 * A refresh of the home user lists asked for while they were not showing (for example after the
 * filter changed elsewhere). The list refreshes on its next resume and clears the request.
 */
public final class PendingRefresh {

    /** Non-null while a refresh is pending; the value is the time it was asked for. */
    public static Long pendingRefresh;

    private PendingRefresh() {
    }
}
