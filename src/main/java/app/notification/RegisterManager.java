/*
 * Singleton registered on the bus in its constructor, keeping three flags set by bus events. The
 * registered flag is one-shot: the next login consumes it to decide newUser, then clears it.
 */
package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.events.RegisterEvent;
import event.LoginEvent;
import event.PrivacyAgreedEvent;

/**
 * Whether the session belongs to a freshly registered account: a registration (possible once the
 * privacy policy is agreed) marks the login that follows it as a new user's.
 */
public class RegisterManager {
    private static volatile RegisterManager instance;

    private RegisterManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static RegisterManager getInstance() {
        if (instance == null) {
            synchronized (RegisterManager.class) {
                if (instance == null) {
                    instance = new RegisterManager();
                }
            }
        }
        return instance;
    }

    /**
     * These flags are never reset here; even a logout leaves privacyAgreed and newUser as they
     * were.
     */
    private volatile boolean privacyAgreed;
    private volatile boolean registered;
    private volatile boolean newUser;

    public boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public boolean isNewUser() {
        return newUser;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        privacyAgreed = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegister(RegisterEvent event) {
        // This is set whether or not privacyAgreed is true; only the next login reads it.
        registered = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Example: a registration followed by a login gives newUser = true and clears registered.
        // A later login without a new registration then gives newUser = false.
        newUser = registered;
        registered = false;
    }
}
