/*
 * Wraps the registration endpoints on the shared HttpClient. The two static calls build Singles
 * for the new-user activity info and its award claim, and leave subscribing to the caller. The
 * singleton's register subscribes by itself: it sends the profile, posts a RegisterEvent, reloads
 * the current user and opens the main screen. The put helper keeps null profile fields out of the
 * request map.
 */
package yh;

import android.app.Activity;

import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterAwardBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterInfoV2Bean;

import java.util.HashMap;
import java.util.Map;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.notice.UserManager;
import app.notification.RouteManager;
import http.HttpClient;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Registration: completing the profile of a new account, and the new-user activity (what a
 * newly registered user can win, and claiming it).
 */
public final class RegisterApi {

    /**
     * Eagerly created singleton; it holds no fields, so every caller shares the same stateless
     * object.
     */
    private static final RegisterApi INSTANCE = new RegisterApi();

    private RegisterApi() {
    }

    public static RegisterApi getInstance() {
        return INSTANCE;
    }

    /**
     * Both activity calls send an empty parameter map, and nothing here subscribes, so the caller
     * chooses when the request runs and where results are observed.
     */
    public static Single<RegisterInfoV2Bean> getRegisterInfoV2() {
        return HttpClient.getInstance().request("/api/hall/activity/register/info")
                .params(new HashMap<>())
                .asBean(RegisterInfoV2Bean.class);
    }

    public static Single<RegisterAwardBean> getRegisterAward() {
        return HttpClient.getInstance().request("/api/hall/activity/register/award")
                .params(new HashMap<>())
                .asBean(RegisterAwardBean.class);
    }

    /**
     * Sends the new account's profile (null fields are left out), reloads the logged-in user and
     * opens the main screen. Failures are reported through TransferCallback and keep the screen.
     */
    public void register(Activity activity, String nickName, int gender, String portrait, String sign,
                         String job, Long birthday, String city, String hometown, String invitationCode) {
        // Only gender is a primitive, so it is always sent. Every other field is dropped by put
        // when null; for example, a null birthday sends no birthday key.
        Map<String, Object> params = new HashMap<>();
        put(params, "nickName", nickName);
        put(params, "gender", gender);
        put(params, "portrait", portrait);
        put(params, "sign", sign);
        put(params, "job", job);
        put(params, "birthday", birthday);
        put(params, "city", city);
        put(params, "hometown", hometown);
        put(params, "invitationCode", invitationCode);
        // HttpClient::accepted is mapped over the raw response first. The event post and the user
        // reload in flatMap run only if that step completes without error.
        HttpClient.getInstance().request("/api/user/register")
                .params(params)
                .asResponse(Object.class)
                .map(HttpClient::accepted)
                .flatMap(response -> {
                    core.GlobalEventBus.getDefault().post(new app.events.RegisterEvent());
                    return UserManager.getInstance().fetchCurrentUser();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // The activity may have finished while the requests ran; navigation is then
                    // skipped silently, and no failure is reported.
                    if (!activity.isFinishing()) {
                        RouteManager.getInstance().navigateToMain(activity);
                    }
                }, e -> ServiceLocator.getInstance(TransferCallback.class).onFailure(e));
    }

    /**
     * Null values are skipped rather than stored, so the server sees the key absent instead of a
     * null value.
     */
    private static void put(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
