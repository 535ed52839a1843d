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

    /** The chat input mode drawn for this state: the value of resolveState. */
    public int getInputMode() {
        return resolveState();
    }

    /** A peer who has filled in a WeChat id always gets the WeChat entry. */
    public void setHasWechat(boolean hasWechat) {
        setForceShow(hasWechat);
    }

    /** Until the WeChat id has been viewed, the entry stays marked (pending). */
    public void setWechatViewed(boolean viewed) {
        setPending(!viewed);
    }
}
