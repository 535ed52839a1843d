package app.events;

import com.evdarex.centralhub.services.config.beans.AndroidBean;

/**
 * Posted when a newer release is required or offered.
 */
public class NeedUpgradeEvent {
    public final AndroidBean release;

    public NeedUpgradeEvent(AndroidBean release) {
        this.release = release;
    }

    public AndroidBean getRelease() {
        return release;
    }
}
