/*
 * Builds three requests through the shared HTTP client's request builder, each returning a Single
 * of the parsed bean type; the list request sends an empty parameter map, and the other two send
 * only taskId.
 */
package fj;

import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.RewardBean;

import java.util.HashMap;
import java.util.Map;

import http.HttpClient;
import io.reactivex.Single;

/**
 * Tasks (version 2): the task list, one task, and claiming a task's reward.
 */
public final class TaskApi {

    /**
     * The private constructor means the class is only used through its static methods.
     */
    private TaskApi() {
    }

    public static Single<ListV2Bean> getTaskList2() {
        return HttpClient.getInstance().request("/api/user/task/v2/list").params(new HashMap<>())
                .asBean(ListV2Bean.class);
    }

    public static Single<ListV2Bean.TaskBean> getTask2(long taskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        return HttpClient.getInstance().request("/api/user/task/v2/get").params(params)
                .asBean(ListV2Bean.TaskBean.class);
    }

    /**
     * Sends the same parameters as getTask2 to a different path and parses the answer as a
     * RewardBean.
     */
    public static Single<RewardBean> getTaskReward2(long taskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        return HttpClient.getInstance().request("/api/user/task/v2/reward").params(params)
                .asBean(RewardBean.class);
    }
}
