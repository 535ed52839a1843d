package manager;

/**
 * Sharing's entry point. The chat module creates it at start with the other modules; nothing else in the app
 * calls it yet.
 */
public class ShareManager {
    private static volatile ShareManager instance;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }
}
