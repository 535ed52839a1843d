package app.notice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LogoutEvent;

/**
 * Whether the call screen's video surface is attached: the call room refreshes it when its video
 * view shows and resets it when the view goes (or the session ends).
 */
public class SurfaceManager {
    /** Its own bus: CallForegroundManager registers here as well as on the shared one. */
    private final EventBus eventBus = GlobalEventBus.create();

    private static volatile SurfaceManager instance;

    private volatile boolean surfaceAttached;

    private SurfaceManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static SurfaceManager getInstance() {
        if (instance == null) {
            synchronized (SurfaceManager.class) {
                if (instance == null) {
                    instance = new SurfaceManager();
                }
            }
        }
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public boolean isSurfaceAttached() {
        return surfaceAttached;
    }

    public void refreshSurface() {
        surfaceAttached = true;
    }

    public void resetSurface() {
        surfaceAttached = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        resetSurface();
    }
}
