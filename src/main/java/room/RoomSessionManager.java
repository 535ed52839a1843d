package room;

import android.view.ViewGroup;

/**
 * The one-to-one call going on in this process (at most one at a time) and the views its video is
 * shown in. The call view model starts a session when its room opens and ends it when the room
 * closes; the call screen, when it is recreated or shrunk to the float window, asks here which
 * container the full-size video is bound to, so it only rebinds when that container changed.
 */
public final class RoomSessionManager {

    private static final RoomSessionManager INSTANCE = new RoomSessionManager();

    private volatile Session currentSession;

    private RoomSessionManager() {
    }

    public static RoomSessionManager getInstance() {
        return INSTANCE;
    }

    /** The running call session; null when no call is going on. */
    public Session getCurrentSession() {
        return currentSession;
    }

    /** Starts a session with the given peer, replacing any earlier one. */
    public synchronized Session startSession(long peerUserId, boolean video) {
        currentSession = new Session(peerUserId, video);
        return currentSession;
    }

    /** Ends the session if it is still the current one. */
    public synchronized void endSession(Session session) {
        if (currentSession == session) {
            currentSession = null;
        }
    }

    public static final class Session {
        private final long peerUserId;
        private final boolean video;
        private final long startTime = System.currentTimeMillis();
        private ViewGroup floatingVideoView;
        private ViewGroup fullVideoView;

        Session(long peerUserId, boolean video) {
            this.peerUserId = peerUserId;
            this.video = video;
        }

        public long getPeerUserId() {
            return peerUserId;
        }

        public boolean isVideo() {
            return video;
        }

        public long getStartTime() {
            return startTime;
        }

        public ViewGroup getFloatingVideoView() {
            return floatingVideoView;
        }

        public ViewGroup getFullVideoView() {
            return fullVideoView;
        }

        /** Records the containers the local and remote video are now shown in. */
        public void setVideoViews(ViewGroup floating, ViewGroup full) {
            floatingVideoView = floating;
            fullVideoView = full;
        }
    }
}
