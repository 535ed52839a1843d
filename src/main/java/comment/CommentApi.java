package comment;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.ListBean;

import base.ApiResponse;

import app.datacenter.UserRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ja.e_2;

import http.HttpClient;

import qo.q_2;
import qo.v_2;

public class CommentApi {

    /**
     * Unlike the other calls in this class, this one yields the ApiResponse wrapper instead of the
     * bare bean.
     */
    public static q_2<ApiResponse<DeleteBean>> deleteComment(long commentId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("commentId", commentId);
        return HttpClient
                .getInstance()
                .path("/api/content/comment/delete")
                .params(map)
                .asResponse(DeleteBean.class);
    }

    public static q_2<CreateBean> createComment(long contentId, String content) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("contentId", contentId);
        map.put("content", content);
        return HttpClient
                .getInstance()
                .path("/api/content/comment/create")
                .params(map)
                .asObject(CreateBean.class);
    }

    /**
     * Paging works as in the tone list: a null lastId leaves the key out. Comment authors are
     * saved locally before the page is emitted.
     */
    public static q_2<ListBean> listComments(long contentId, Long lastId, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("contentId", contentId);
        if (lastId != null) {
            map.put("lastId", lastId);
        }
        map.put("pageSize", pageSize);
        return HttpClient
                .getInstance()
                .path("/api/content/comment/list")
                .params(map)
                .asObject(ListBean.class)
                .m(CommentApi::resolveListUsers);
    }

    /**
     * Ignores the save result. The bean passes through unchanged once saving has finished.
     */
    public static ListBean keepListBean(ListBean listBean, Boolean result) throws Exception {
        return listBean;
    }

    /**
     * Authors are keyed by user id, so a user with several comments is saved once and the last
     * occurrence wins. An empty page skips the save and emits the bean at once.
     */
    public static v_2<ListBean> resolveListUsers(ListBean listBean) throws Exception {
        if (listBean.getComments().length == 0) {
            return q_2.n(listBean);
        }
        
        Map<Long, TUser> userMap = new HashMap<>();
        for (DetailBean detailBean : listBean.getComments()) {
            TUser user = detailBean.getUser();
            userMap.put(user.getUserId(), user);
        }
        return UserRepo.getInstance()
                .saveUsers(new ArrayList<>(userMap.values()))
                .o(result -> keepListBean(listBean, result));
    }

    /**
     * The ids go in a JSON body, not query params. Authors in the result are saved the same way as
     * in listComments.
     */
    public static q_2<FindBean> findComments(List<Long> commentIds) {
        return HttpClient
                .getInstance()
                .path("/api/content/comment/find")
                .jsonBody(new e_2().r(commentIds))
                .asObject(FindBean.class)
                .m(CommentApi::resolveFindUsers);
    }

    public static FindBean keepFindBean(FindBean findBean, Boolean result) throws Exception {
        return findBean;
    }

    /**
     * Same as resolveListUsers but for FindBean: dedupe authors by id, save them, then emit the
     * bean unchanged.
     */
    public static v_2<FindBean> resolveFindUsers(FindBean findBean) throws Exception {
        if (findBean.getComments().length == 0) {
            return q_2.n(findBean);
        }
        
        Map<Long, TUser> userMap = new HashMap<>();
        for (DetailBean detailBean : findBean.getComments()) {
            TUser user = detailBean.getUser();
            userMap.put(user.getUserId(), user);
        }
        return UserRepo.getInstance()
                .saveUsers(new ArrayList<>(userMap.values()))
                .o(result -> keepFindBean(findBean, result));
    }
}
