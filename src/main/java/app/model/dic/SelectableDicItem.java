package app.model.dic;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

/**
 * Adds a selection flag to the dictionary bean. It starts false.
 */
public class SelectableDicItem extends DicsBean.DicBean {

    public boolean selected;

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

}
