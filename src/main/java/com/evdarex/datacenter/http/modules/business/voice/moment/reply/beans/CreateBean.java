package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field: the reply just created, with
 * the same fields as a listed reply.
 */
public class CreateBean extends DetailBean {
}
