package manager;

/**
 * Voice rooms' entry point. The chat module creates it at start with the other modules; nothing else in the
 * app calls it yet.
 */
public class LiveRoomManager {
    private static volatile LiveRoomManager instance;

    private LiveRoomManager() {
    }

    public static LiveRoomManager getInstance() {
        if (instance == null) {
            synchronized (LiveRoomManager.class) {
                if (instance == null) {
                    instance = new LiveRoomManager();
                }
            }
        }
        return instance;
    }
}
