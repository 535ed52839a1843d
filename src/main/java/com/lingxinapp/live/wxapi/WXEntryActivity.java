package com.lingxinapp.live.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdarex.third.beans.WeChatTokenBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import app.base.ui.BaseActivity;
import http.HttpClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import third.sdk.ThirdPartyManager;
import thirdparty.ThirdPartyStrings;

/**
 * WeChat's way back into the app: WeChat starts it with its answer to the sign-in request that
 * ThirdPartyManager.loginWx sent. An agreed sign-in of the pending request (same state) hands its
 * code to the server's code exchange (/open/api/third/token, type 0), and the account's ids go to
 * the waiting WeChat login callback; a refused, cancelled or stale answer reports an error. The
 * screen then finishes.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        handleAnswer(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleAnswer(intent);
    }

    public final void handleAnswer(Intent intent) {
        IWXAPI api = ThirdPartyManager.getInstance().getWxApi();
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ThirdPartyManager.WxLoginCallback callback = ThirdPartyManager.getInstance().getWxLoginCallback();
        if (!(resp instanceof SendAuth.Resp) || callback == null) {
            finish();
            return;
        }
        SendAuth.Resp auth = (SendAuth.Resp) resp;
        if (auth.errCode != BaseResp.ErrCode.ERR_OK || !TextUtils.equals(auth.state, ThirdPartyManager.getInstance().getWxState())) {
            callback.onError(ThirdPartyManager.ERROR_LOCAL, getString(auth.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                    ? ThirdPartyStrings.LOGIN_CANCEL : ThirdPartyStrings.LOGIN_ERROR));
            finish();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 0);
        params.put("code", auth.code);
        HttpClient.getInstance().request("/open/api/third/token").params(params).asBean(WeChatTokenBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finish)
                .subscribe(callback::onSuccess, e -> callback.onError(ThirdPartyManager.ERROR_LOCAL, getString(ThirdPartyStrings.LOGIN_ERROR)));
    }
}
