/*
 * Event carrying a list of family beans; it stores the list reference as given, so later changes
 * made by the poster show through.
 */
package app.event;

import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;

import java.util.List;

/**
 * Posted on the app's event bus: family info.
 */
public class FamilyInfoEvent {
    public final List<BaseInfoBean.FamilyBean> families;

    public FamilyInfoEvent(List<BaseInfoBean.FamilyBean> families) {
        this.families = families;
    }

    public List<BaseInfoBean.FamilyBean> getFamilies() {
        return families;
    }
}
