package app.chat.input;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;

import app.notice.ApiClient;
import app.notice.UserManager;

/**
 * resolveState returns 0, 1 or 2. It is non-zero only when the current user's gender is 1 and the
 * target user's gender is 0.
 */
public class CallEligibility {
    public TUser user;
    public boolean pending;
    public boolean forceShow;
    /**
     * threshold may be null and is passed to canShow as is. forceShow skips that check.
     */
    public Double threshold;

    public int resolveState() {
        TUser current = UserManager.getInstance().getUser();
        ConfigBean config = ApiClient.getInstance().getConfig();
        if (current == null || user == null) {
            return 0;
        }
        if (current.getGender() == 1 && user.getGender() == 0) {
            // pending picks 1 over 2. When neither forceShow nor the config allows it, the result
            // is 0.
            if (forceShow || (config.isWechatSwitch() && config.canShow(threshold))) {
                return pending ? 1 : 2;
            }
        }
        return 0;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
