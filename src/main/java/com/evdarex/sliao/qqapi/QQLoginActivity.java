/*
 * Runs a QQ login and reports the outcome to ThirdPartyManager's QQ login callback, closing itself
 * afterwards. setWindowBackground starts the login with loginListener, and onActivityResult
 * forwards the SDK result to that same listener. On success the token JSON is parsed and the open
 * id and access token are stored on the shared QqApi. fetchUnionId then asks for user info to add
 * a union id before reportSuccess runs. Login errors and cancels go through reportError instead,
 * and both report paths finish the activity.
 */
package com.evdarex.sliao.qqapi;

import android.content.Intent;
import android.os.Bundle;

import app.base.ui.BaseActivity;

import com.evdarex.third.beans.QQTokenBean;

import json.JsonParser;

import qquserinfo.QqUserInfo;

import qq.QqApi;
import qq.UiError;
import qq.UiListener;

import org.json.JSONObject;

import third.sdk.ThirdPartyManager;
import thirdparty.ThirdPartyStrings;

public class QQLoginActivity extends BaseActivity {
    /**
     * Shared by the login call and onActivityResult, so a result delivered either way reaches the
     * same handlers. A null completion object counts as a login error, not a success.
     */
    public final UiListener loginListener = new UiListener() {
        @Override
        public void onError(UiError uiError) {
            onLoginError(QQLoginActivity.this, uiError.errorMessage);
        }

        @Override
        public void onComplete(Object object) {
            if (object != null) {
                QQTokenBean bean = new JsonParser().fromJson(object.toString(), QQTokenBean.class);
                ThirdPartyManager.getInstance().getFileHelper().setOpenId(bean.getOpenid());
                ThirdPartyManager.getInstance().getFileHelper().setAccessToken(bean.getAccessToken(), bean.getExpiresIn());
                onTokenReceived(QQLoginActivity.this, bean);
                return;
            }

            onLoginError(QQLoginActivity.this, getString(ThirdPartyStrings.LOGIN_ERROR));
        }

        @Override
        public void onCancel() {
            onLoginError(QQLoginActivity.this, getString(ThirdPartyStrings.LOGIN_CANCEL));
        }
    };

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        ThirdPartyManager.getInstance()
                .getFileHelper()
                .login(this, "get_simple_userinfo", loginListener);
    }

    public static void onTokenReceived(QQLoginActivity contextActivity, QQTokenBean bean) {
        contextActivity.fetchUnionId(bean);
    }

    /**
     * Success is reported however the user-info request ends. An error or cancel reports the bean
     * as it is, and a result adds a union id only when it is a JSONObject with a "unionid" string.
     * Without a QqApi or a valid session, the request is skipped and the bean goes out without a
     * union id.
     */
    public final void fetchUnionId(QQTokenBean bean) {
        QqApi qqApi = ThirdPartyManager.getInstance().getFileHelper();
        if (qqApi == null || !qqApi.isSessionValid()) {
            reportSuccess(bean);
        } else {
            UiListener listener = new UiListener() {
                @Override
                public void onError(UiError uiError) {
                    onUnionIdReady(QQLoginActivity.this, bean);
                }

                @Override
                public void onComplete(Object object) {
                    if (object != null) {
                        // A result that is not a JSONObject, or that lacks "unionid", throws here;
                        // the exception is swallowed and the union id stays unset.
                        try {
                            JSONObject jsonObject = (JSONObject) object;
                            bean.setUnionid(jsonObject.getString("unionid"));
                        } catch (Exception ignored) {
                        }
                    }

                    onUnionIdReady(QQLoginActivity.this, bean);
                }

                @Override
                public void onCancel() {
                    onUnionIdReady(QQLoginActivity.this, bean);
                }
            };

            QqUserInfo info = new QqUserInfo(QQLoginActivity.this, qqApi.getTencent());
            info.requestUserInfo(listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QqApi.handleActivityResult(requestCode, resultCode, data, loginListener);
    }

    public static void onLoginError(QQLoginActivity contextActivity, String error) {
        contextActivity.reportError(error);
    }

    public final void reportError(String error) {
        // Every login failure passes code 1, with either the SDK message or a localized error or
        // cancel string. finish runs even when no callback is registered.
        ThirdPartyManager.QqLoginCallback callback = ThirdPartyManager.getInstance().getQqLoginCallback();
        if (callback != null) {
            callback.onError(1, error);
        }
        finish();
    }

    public static void onUnionIdReady(QQLoginActivity contextActivity, QQTokenBean bean) {
        contextActivity.reportSuccess(bean);
    }

    public final void reportSuccess(QQTokenBean bean) {
        ThirdPartyManager.QqLoginCallback callback = ThirdPartyManager.getInstance().getQqLoginCallback();
        if (callback != null) {
            callback.onSuccess(bean);
        }

        finish();
    }
}
