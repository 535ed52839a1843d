package app.event;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

/**
 * Posted on the app's event bus: extend info saved.
 */
public class ExtendInfoSavedEvent {
    public final List<TUserExtendInfo> infos;

    public ExtendInfoSavedEvent(List<TUserExtendInfo> infos) {
        this.infos = infos;
    }

    public List<TUserExtendInfo> getInfos() {
        return infos;
    }
}
