/*
 * Wraps the reply endpoints as RxJava Singles. Each method fills a parameter map or a JSON body,
 * sends it through the shared HttpClient instance and turns the answer into a bean. findReplies
 * and listReplies add a second step with flatMap: it gathers the users found in the returned
 * replies, saves them through UserRepo, and only then emits the same bean. Subscribers therefore
 * get the result only after that save has finished. An empty reply array skips the save.
 */
package app.api.moment;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean;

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

/**
 * 回复
 */
public class ReplyApi {

    /**
     * 创建回复
     */
    public static Single<CreateBean> createReply(long commentId, Long replyId, String content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        // replyId is optional and the key is left out when it is null, while commentId and content
        // are always sent.
        if (replyId != null) {
            params.put("replyId", replyId);
        }
        params.put("content", content);
        return HttpClient.getInstance()
                .request("/api/content/reply/create")
                .params(params)
                .asBean(CreateBean.class);
    }

    public static Single<ApiResponse<DeleteBean>> deleteReply(long replyId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("replyId", replyId);
        return HttpClient.getInstance()
                .request("/api/content/reply/delete")
                .params(params)
                .asResponse(DeleteBean.class);
    }

    /**
     * The ids go out as a JSON array in the body rather than as parameters, so the list [3, 4]
     * becomes the body "[3,4]". The decoded bean then passes through loadFindUsers before any
     * subscriber sees it.
     */
    public static Single<FindBean> findReplies(List<Long> replyIds) {
        return HttpClient.getInstance()
            .request("/api/content/reply/find")
            .body(new Gson().toJson(replyIds))
            .asBean(FindBean.class)
            .flatMap(ReplyApi::loadFindUsers);
    }

    // 先保存回复中的用户，再原样返回结果
    public static SingleSource<FindBean> loadFindUsers(FindBean bean) throws Exception {
        // With no replies there are no users to save, so the bean is emitted at once and UserRepo
        // is not called.
        if (bean.getReplies().length == 0) {
            return Single.just(bean);
        }
        // Keying by user id saves each user once: replies written by users 7, 7 and 9 give two
        // entries, and the later object for 7 replaces the earlier one. Every reply must carry a
        // user, because it is dereferenced right away.
        Map<Long, TUser> userMap = new HashMap<>();
        for (DetailBean reply : bean.getReplies()) {
            TUser user = reply.getUser();
            userMap.put(user.getUserId(), user);
        }
        List<TUser> saveUsers = new ArrayList<>(userMap.values());
        return UserRepo.getInstance()
            .saveUsers(saveUsers)
            .map(saveOk -> attachFindUsers(bean, saveOk));
    }

    /**
     * Returns the bean unchanged whatever isOk holds. If saveUsers fails, this map never runs and
     * the error goes to the subscriber instead.
     */
    public static FindBean attachFindUsers(FindBean bean, Boolean isOk) throws Exception {
        return bean;
    }

    public static Single<ListBean> listReplies(long commentId, Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        // lastId is left out when it is null, so a request without it has no lastId key; pageSize
        // is always sent.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpClient.getInstance()
                .request("/api/content/reply/list")
                .params(params)
                .asBean(ListBean.class)
                .flatMap(ReplyApi::loadListUsers);
    }

    // 先保存回复者及被回复者，再原样返回结果
    public static SingleSource<ListBean> loadListUsers(ListBean bean) throws Exception {
        if (bean.getReplies().length == 0) {
            return Single.just(bean);
        }
        // Collects both reply authors and non-null targets. A reply by user 5 to user 8, plus a
        // reply by 8 with no target, yields users 5 and 8 once each. The values come out of the
        // HashMap in no fixed order.
        Map<Long, TUser> userMap = new HashMap<>();
        for (DetailBean reply : bean.getReplies()) {
            TUser user = reply.getUser();
            userMap.put(user.getUserId(), user);
            if (reply.getTarget() != null) {
                userMap.put(reply.getTarget().getUserId(), reply.getTarget());
            }
        }
        List<TUser> saveUsers = new ArrayList<>(userMap.values());
        return UserRepo.getInstance()
            .saveUsers(saveUsers)
            .map(saveOk -> attachListUsers(bean, saveOk));
    }

    public static ListBean attachListUsers(ListBean bean, Boolean isOk) throws Exception {
        return bean;
    }
}
