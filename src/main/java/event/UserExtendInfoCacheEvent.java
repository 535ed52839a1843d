package event;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

/**
 * Posted on the app's event bus: user extend info cache.
 */
public class UserExtendInfoCacheEvent {
    public final List<TUserExtendInfo> extendInfos;

    public UserExtendInfoCacheEvent(List<TUserExtendInfo> extendInfos) {
        this.extendInfos = extendInfos;
    }

    public List<TUserExtendInfo> getExtendInfos() {
        return extendInfos;
    }

    /** The same list as getExtendInfos(). */
    public List<TUserExtendInfo> getItems() {
        return extendInfos;
    }
}
