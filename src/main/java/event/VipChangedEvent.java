package event;

import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;

/**
 * Posted when the logged-in user's VIP state has changed.
 */
public class VipChangedEvent {
    public final InfoBean vipInfo;

    public VipChangedEvent(InfoBean vipInfo) {
        this.vipInfo = vipInfo;
    }

    public InfoBean getVipInfo() {
        return vipInfo;
    }

    public InfoBean getInfo() {
        return vipInfo;
    }
}
