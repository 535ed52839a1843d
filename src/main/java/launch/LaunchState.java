package launch;

/**
 * Whether the start-up chain has already run in this process.
 */
public final class LaunchState {
    private static final LaunchState INSTANCE = new LaunchState();

    private volatile boolean launched;

    private LaunchState() {
    }

    public static LaunchState getInstance() {
        return INSTANCE;
    }

    public boolean isLaunched() {
        return launched;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }
}
