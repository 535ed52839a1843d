package com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans;

/**
 * The charm level table, in the same JSON shape as the wealth level table: the fields, the lookup and the
 * {@code ExpBean} rows are those of the level {@link com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean}.
 */
public class ConfigsBean extends com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean {
}
