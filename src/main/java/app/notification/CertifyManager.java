/*
 * Each NeedCertifyEvent or NeedRealPersonEvent starts a new fetch through UserManager, and the
 * result overwrites the matching field once it arrives. Callers reading the getters right after
 * such an event may still see the older state.
 */
package app.notification;

import android.util.Log;

import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.events.NeedCertifyEvent;
import app.events.NeedRealPersonEvent;
import app.notice.UserManager;

/**
 * The user's certification states (identity and real person), reloaded from the server whenever an
 * action is refused for want of one.
 */
public class CertifyManager {
    private static volatile CertifyManager instance;

    private CertifyManager() {
        // Registering here means the handlers below only hear events posted after getInstance has
        // first been called.
        GlobalEventBus.getDefault().register(this);
    }

    public static CertifyManager getInstance() {
        if (instance == null) {
            synchronized (CertifyManager.class) {
                if (instance == null) {
                    instance = new CertifyManager();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "CertifyManager";

    /**
     * Both stay null until their first fetch succeeds. A failed fetch only logs and keeps the
     * previous value.
     */
    private volatile CertifyStateBean certifyState;
    private volatile CertifyStateBean realPersonState;

    public CertifyStateBean getCertifyState() {
        return certifyState;
    }

    public CertifyStateBean getRealPersonState() {
        return realPersonState;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCertify(NeedCertifyEvent event) {
        // The subscription is not kept. If two events overlap, whichever request finishes last
        // sets the field.
        UserManager.getInstance().getCertifyState()
                .subscribe(state -> certifyState = state, e -> Log.w(TAG, "certify state failed", e));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRealPerson(NeedRealPersonEvent event) {
        UserManager.getInstance().getRealPersonCertifyState()
                .subscribe(state -> realPersonState = state, e -> Log.w(TAG, "real person state failed", e));
    }
}
