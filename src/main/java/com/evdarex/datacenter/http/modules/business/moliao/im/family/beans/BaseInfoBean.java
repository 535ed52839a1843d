package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class BaseInfoBean {

    public static class FamilyBean {
        public long id;
        public String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
