package app.api.moment;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean;

import app.result.ApiResponse;

import app.datacenter.UserRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ja.e_2;

import app.http.HttpClient;

import qo.q_2;
import qo.v_2;

/**
 * 回复
 */
public class ReplyApi {

    /**
     * 创建回复
     */
    public static q_2<CreateBean> createReply(long commentId, Long replyId, String content) {
        // replyId is optional; when null it is left out of the request instead of being sent as
        // null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        if (replyId != null) {
            params.put("replyId", replyId);
        }
        params.put("content", content);
        return HttpClient.instance()
                .request("/api/content/reply/create")
                .params(params)
                .asBean(CreateBean.class);
    }

    public static q_2<ApiResponse<DeleteBean>> deleteReply(long replyId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("replyId", replyId);
        return HttpClient.instance()
                .request("/api/content/reply/delete")
                .params(params)
                .asResponse(DeleteBean.class);
    }

    /**
     * Unlike the other calls here, the ids go in a body built by e_2, and the parsed result then
     * passes through loadFindUsers.
     */
    public static q_2<FindBean> findReplies(List<Long> replyIds) {
        return HttpClient.instance()
            .request("/api/content/reply/find")
            .body(new e_2().r(replyIds))
            .asBean(FindBean.class)
            .m(ReplyApi::loadFindUsers);
    }

    // 先保存回复中的用户，再原样返回结果
    public static v_2<FindBean> loadFindUsers(FindBean bean) throws Exception {
        // An empty reply list skips the user save and passes the bean on untouched.
        if (bean.getReplies().length == 0) {
            return q_2.n(bean);
        }
        // Keyed by userId, so a user on several replies is saved once; the last reply seen wins.
        Map<Long, TUser> userMap = new HashMap<>();
        for (DetailBean reply : bean.getReplies()) {
            TUser user = reply.getUser();
            userMap.put(user.getUserId(), user);
        }
        List<TUser> saveUsers = new ArrayList<>(userMap.values());
        return UserRepo.getInstance()
            .saveUsers(saveUsers)
            .o(saveOk -> attachFindUsers(bean, saveOk));
    }

    /**
     * Returns the same bean whatever isOk holds.
     */
    public static FindBean attachFindUsers(FindBean bean, Boolean isOk) throws Exception {
        return bean;
    }

    public static q_2<ListBean> listReplies(long commentId, Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        // lastId is optional; null leaves it out of the request.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpClient.instance()
                .request("/api/content/reply/list")
                .params(params)
                .asBean(ListBean.class)
                .m(ReplyApi::loadListUsers);
    }

    // 先保存回复者及被回复者，再原样返回结果
    public static v_2<ListBean> loadListUsers(ListBean bean) throws Exception {
        if (bean.getReplies().length == 0) {
            return q_2.n(bean);
        }
        // Reply authors and reply targets share one map, so a target with the same id replaces an
        // earlier author entry, and the reverse.
        Map<Long, TUser> userMap = new HashMap<>();
        for (DetailBean reply : bean.getReplies()) {
            TUser user = reply.getUser();
            userMap.put(user.getUserId(), user);
            // A reply without a target adds only its author.
            if (reply.getTarget() != null) {
                userMap.put(reply.getTarget().getUserId(), reply.getTarget());
            }
        }
        List<TUser> saveUsers = new ArrayList<>(userMap.values());
        return UserRepo.getInstance()
            .saveUsers(saveUsers)
            .o(saveOk -> attachListUsers(bean, saveOk));
    }

    public static ListBean attachListUsers(ListBean bean, Boolean isOk) throws Exception {
        return bean;
    }
}
