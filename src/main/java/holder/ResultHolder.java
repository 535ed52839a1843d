package holder;

/**
 * The user the home page was just left for because the viewer blocked them: the id as text (tag)
 * and as a number, kept for the screens opened before it (lists that should drop that user).
 */
public final class ResultHolder {
    public static volatile String tag;
    public static volatile long userId;

    private ResultHolder() {
    }
}
