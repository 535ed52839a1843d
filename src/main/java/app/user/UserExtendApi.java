/*
 * Builds RxJava Singles on the shared HttpClient for the user-info endpoints: type, extended info,
 * extended-info edits, tag edits and intimacy. Lookups send a userIds list as request params and
 * decode the reply into a bean, while edits return the ApiResponse wrapper. getExtendInfo also
 * turns each returned user into its extended-info form and saves those through UserExtendInfoRepo
 * before emitting the fetched bean.
 */
package app.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendModifyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendModifyTagBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;

import response.ApiResponse;

import app.datacenter.UserExtendInfoRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.HttpClient;

import org.json.JSONArray;

import io.reactivex.Single;

public class UserExtendApi {
    public static Single<TypeBean> getTypes(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpClient.getInstance()
                .request("/api/user/info/type")
                .params(params)
                .asBean(TypeBean.class);
    }

    public static Single<ExtendBean> getExtendInfo(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpClient.getInstance()
                .request("/api/user/info/extend")
                .params(params)
                .asBean(ExtendBean.class)
                .flatMap(bean -> {
                    // An empty users array skips the repository write and emits the bean at once.
                    if (bean.getUsers().length == 0) {
                        return Single.just(bean);
                    } else {
                        // Holds one toExtendInfo() result per user, in the order of the users
                        // array.
                        List extendInfoList = new ArrayList<>();
                        for (ExtendBean.UserBean user : bean.getUsers()) {
                            extendInfoList.add(user.toExtendInfo());
                        }

                        // onErrorReturn absorbs a failed save and map ignores the save result, so
                        // the caller gets the fetched bean whether or not the save worked.
                        return UserExtendInfoRepo.getInstance()
                                .saveExtendInfos(extendInfoList)
                                .onErrorReturn(t -> true)
                                .map(i -> bean);
                    }
                });
    }

    /**
     * A null argument is left out of params, so only the fields supplied are sent; with both null
     * the params are empty.
     */
    public static Single<ApiResponse<ExtendModifyBean>> modifyExtend(@Nullable String hometown, @Nullable List<Long> dicIds) {
        Map<String, Object> params = new HashMap<>();
        if (hometown != null) {
            params.put("hometown", hometown);
        }
        if (dicIds != null) {
            params.put("dicIds", dicIds);
        }
        return HttpClient.getInstance()
                .request("/api/user/info/extend/modify")
                .params(params)
                .asResponse(ExtendModifyBean.class);
    }

    /**
     * Sends the tags as a JSON array body, such as ["a","b"], rather than as params. An empty list
     * sends [].
     */
    public static Single<ApiResponse<ExtendModifyTagBean>> modifyTags(@NonNull List<String> tags) {
        JSONArray array = new JSONArray();
        for (String tag : tags) {
            array.put(tag);
        }
        return HttpClient.getInstance()
                .request("/api/user/info/extend/modify_tag")
                .body(array.toString())
                .asResponse(ExtendModifyTagBean.class);
    }

    public static Single<IntimacyBean> getIntimacy(@NonNull List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpClient.getInstance()
                .request("/api/user/info/intimacy")
                .params(params)
                .asBean(IntimacyBean.class);
    }
}
