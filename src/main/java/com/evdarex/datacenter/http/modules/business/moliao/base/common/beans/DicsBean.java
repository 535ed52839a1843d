package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class DicsBean {
    public java.util.List<DicBean> dics;

    /** The entries of one dictionary type, in their sort order. */
    public java.util.List<DicBean> getSortedDicsByType(int type) {
        java.util.List<DicBean> result = new java.util.ArrayList<>();
        if (dics != null) {
            for (DicBean dic : dics) {
                if (dic != null && dic.getType() == type) {
                    result.add(dic);
                }
            }
        }
        result.sort((a, b) -> Integer.compare(a.getSort(), b.getSort()));
        return result;
    }

    public static class DicBean {
        public long id;
        public String name;
        public int sort;
        public int type;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSort() {
            return sort;
        }

        public int getType() {
            return type;
        }
    }
}
