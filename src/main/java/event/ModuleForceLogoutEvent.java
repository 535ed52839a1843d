package event;

/**
 * Posted when a module (IM, push ...) reports that the session was ended elsewhere.
 */
public class ModuleForceLogoutEvent {
    public final int module;

    public ModuleForceLogoutEvent(int module) {
        this.module = module;
    }

    public int getModule() {
        return module;
    }
}
