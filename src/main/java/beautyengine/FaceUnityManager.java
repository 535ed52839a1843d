package beautyengine;

/**
 * The face-beauty render engine of the video call (FaceUnity's renderer is native and not served,
 * so nothing is drawn here): one engine per call, created on first use, released when the camera
 * surface of the call goes away. A released engine is replaced by a new one on the next
 * getInstance.
 */
public final class FaceUnityManager {

    private static FaceUnityManager instance;

    private boolean released;

    private FaceUnityManager() {
    }

    public static synchronized FaceUnityManager getInstance() {
        if (instance == null || instance.released) {
            instance = new FaceUnityManager();
        }
        return instance;
    }

    public synchronized boolean isReleased() {
        return released;
    }

    /** Frees the engine; later frames are not processed by it. */
    public synchronized void release() {
        released = true;
    }
}
