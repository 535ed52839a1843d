package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field: the comment just created
 * (id, author, content, time), as a comment of the moment detail lists it.
 */
public class CreateBean extends model.CommentsResponse.CommentData.CommentBean {
}
