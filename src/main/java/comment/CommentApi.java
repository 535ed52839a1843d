/*
 * Builds the comment endpoints' requests through the shared HttpClient and returns RxJava Singles.
 * Delete, create and list send form-style parameter maps, while find sends a JSON body. List and
 * find responses are not emitted straight away: the users attached to their comments are first
 * collected, deduplicated by userId and saved through UserRepo, and only then is the original bean
 * passed on.
 */
package comment;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.ListBean;

import response.ApiResponse;

import app.datacenter.UserRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import http.HttpClient;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public class CommentApi {

    /**
     * Unlike the other calls here, this one uses asResponse, so callers get the ApiResponse
     * wrapper around DeleteBean rather than the bean alone.
     */
    public static Single<ApiResponse<DeleteBean>> deleteComment(long commentId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("commentId", commentId);
        return HttpClient
                .getInstance()
                .request("/api/content/comment/delete")
                .params(map)
                .asResponse(DeleteBean.class);
    }

    public static Single<CreateBean> createComment(long contentId, String content) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("contentId", contentId);
        map.put("content", content);
        return HttpClient
                .getInstance()
                .request("/api/content/comment/create")
                .params(map)
                .asBean(CreateBean.class);
    }

    /**
     * Pages by cursor: lastId is the cursor and pageSize the page length.
     */
    public static Single<ListBean> listComments(long contentId, Long lastId, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("contentId", contentId);
        // A null lastId leaves the key out of the map entirely, so no lastId parameter is sent at
        // all.
        if (lastId != null) {
            map.put("lastId", lastId);
        }
        map.put("pageSize", pageSize);
        return HttpClient
                .getInstance()
                .request("/api/content/comment/list")
                .params(map)
                .asBean(ListBean.class)
                .flatMap(CommentApi::resolveListUsers);
    }

    /**
     * Drops the Boolean produced by saveUsers so that the chain emits the list bean it started
     * with.
     */
    public static ListBean keepListBean(ListBean listBean, Boolean result) throws Exception {
        return listBean;
    }

    public static SingleSource<ListBean> resolveListUsers(ListBean listBean) throws Exception {
        // With no comments there is nothing to save, so the bean is emitted at once and UserRepo
        // is never called.
        if (listBean.getComments().length == 0) {
            return Single.just(listBean);
        }
        
        // Keyed by userId so that each author is saved once: comments by users 7, 9 and 7 give two
        // entries, and user 7's entry holds the TUser from the later comment.
        Map<Long, TUser> userMap = new HashMap<>();
        for (DetailBean detailBean : listBean.getComments()) {
            TUser user = detailBean.getUser();
            userMap.put(user.getUserId(), user);
        }
        return UserRepo.getInstance()
                .saveUsers(new ArrayList<>(userMap.values()))
                .map(result -> keepListBean(listBean, result));
    }

    /**
     * Gson writes the ids as a JSON array, so [4, 8] is sent as the request body.
     */
    public static Single<FindBean> findComments(List<Long> commentIds) {
        return HttpClient
                .getInstance()
                .request("/api/content/comment/find")
                .body(new Gson().toJson(commentIds))
                .asBean(FindBean.class)
                .flatMap(CommentApi::resolveFindUsers);
    }

    public static FindBean keepFindBean(FindBean findBean, Boolean result) throws Exception {
        return findBean;
    }

    /**
     * Follows the same steps as resolveListUsers: it returns early when there are no comments,
     * deduplicates authors by userId, saves them, and then emits the unchanged FindBean.
     */
    public static SingleSource<FindBean> resolveFindUsers(FindBean findBean) throws Exception {
        if (findBean.getComments().length == 0) {
            return Single.just(findBean);
        }
        
        Map<Long, TUser> userMap = new HashMap<>();
        for (DetailBean detailBean : findBean.getComments()) {
            TUser user = detailBean.getUser();
            userMap.put(user.getUserId(), user);
        }
        return UserRepo.getInstance()
                .saveUsers(new ArrayList<>(userMap.values()))
                .map(result -> keepFindBean(findBean, result));
    }
}
