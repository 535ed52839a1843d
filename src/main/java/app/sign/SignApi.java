package app.sign;

import com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;

import dg.ApiResponse;

import og.HttpClient;

import qo.q_2;

public class SignApi {
    /**
     * asBean yields the payload alone, while signIn uses asResponse to keep the ApiResponse
     * wrapper.
     */
    public static q_2<InfoBean> getSignInfo() {
        return HttpClient.getInstance()
                .request("/api/user/sign/info")
                .asBean(InfoBean.class);
    }

    public static q_2<ApiResponse<SignInBean>> signIn() {
        return HttpClient.getInstance()
                .request("/api/user/sign/sign_in")
                .asResponse(SignInBean.class);
    }
}
