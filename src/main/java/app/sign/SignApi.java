/*
 * Builds RxJava Singles for the sign-in endpoints on the shared HttpClient. getSignInfo decodes
 * the reply into an InfoBean, while signIn keeps the ApiResponse wrapper around its SignInBean.
 */
package app.sign;

import com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;

import response.ApiResponse;

import http.HttpClient;

import io.reactivex.Single;

public class SignApi {
    public static Single<InfoBean> getSignInfo() {
        return HttpClient.getInstance()
                .request("/api/user/sign/info")
                .asBean(InfoBean.class);
    }

    public static Single<ApiResponse<SignInBean>> signIn() {
        return HttpClient.getInstance()
                .request("/api/user/sign/sign_in")
                .asResponse(SignInBean.class);
    }
}
