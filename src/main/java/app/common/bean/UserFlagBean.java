/*
 * Serializable holder of a flag code and its enabled state, where enabled is a Boolean that may be
 * null.
 */
package app.common.bean;

import java.io.Serializable;

public class UserFlagBean implements Serializable {

    public String code;
    public Boolean enabled;

    public String getCode() {
        return code;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
