package manager;

import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.notice.ApiClient;
import core.GlobalEventBus;
import event.LogoutEvent;
import io.reactivex.Single;

/**
 * The logged-in user's VIP privileges, loaded once from the server and kept until logout.
 */
public class PrivilegeManager {
    private static volatile PrivilegeManager instance;

    private volatile PrivilegesBean privileges;

    private int generation;

    private PrivilegeManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static PrivilegeManager getInstance() {
        if (instance == null) {
            synchronized (PrivilegeManager.class) {
                if (instance == null) {
                    instance = new PrivilegeManager();
                }
            }
        }
        return instance;
    }

    /** The kept privileges, or those the server answers the first time. */
    public Single<PrivilegesBean> getPrivileges() {
        PrivilegesBean held = privileges;
        if (held != null) {
            return Single.just(held);
        }
        final int gen;
        synchronized (this) {
            gen = generation;
        }
        return ApiClient.getInstance().getPrivileges().doOnSuccess(bean -> {
            synchronized (this) {
                if (gen == generation) {
                    privileges = bean;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        synchronized (this) {
            generation++;
            privileges = null;
        }
    }
}
