package app.model.dic;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

/**
 * Adds a selection flag to the dictionary bean. It starts false.
 */
public class SelectableDicItem extends DicsBean.DicBean {

    public boolean selected;

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }


    /** Copies of the dictionary entry's fields, set when the list is built from DicsBean. */
    public void setId(long id) { this.id = id; }

    public void setName(String name) { this.name = name; }

    public void setSort(int sort) { this.sort = sort; }

    public void setType(int type) { this.type = type; }
}
