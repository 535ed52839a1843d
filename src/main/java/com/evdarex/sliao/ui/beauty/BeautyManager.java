package com.evdarex.sliao.ui.beauty;

/**
 * Beauty processing of the local camera during a video call. The call screen creates one and sets
 * the callback that frees the beauty engine; when the call's camera surface goes away (the call
 * view model releases its video views) dispatchSurfaceDestroyed reaches the manager of the screen
 * that set a callback last.
 */
public class BeautyManager {

    public interface SurfaceCallback {
        void onSurfaceDestroyed();
    }

    private static BeautyManager current;

    private SurfaceCallback surfaceCallback;

    public void setSurfaceCallback(SurfaceCallback callback) {
        surfaceCallback = callback;
        synchronized (BeautyManager.class) {
            current = callback != null ? this : (current == this ? null : current);
        }
    }

    /** The camera surface of the running call was destroyed. */
    public static void dispatchSurfaceDestroyed() {
        BeautyManager manager;
        synchronized (BeautyManager.class) {
            manager = current;
            current = null;
        }
        if (manager != null && manager.surfaceCallback != null) {
            manager.surfaceCallback.onSurfaceDestroyed();
        }
    }
}
