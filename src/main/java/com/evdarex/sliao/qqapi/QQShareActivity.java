/*
 * Shares the content carried in the launch intent's extras to QQ and reports the outcome to
 * ThirdPartyManager's QQ share callback. setWindowBackground passes the extras straight to
 * shareToQq together with shareListener. onActivityResult forwards the SDK result to the same
 * listener.
 */
package com.evdarex.sliao.qqapi;

import android.content.Intent;
import android.os.Bundle;

import app.base.ui.BaseActivity;

import qq.QqApi;
import qq.UiError;
import qq.UiListener;

import third.sdk.ThirdPartyManager;
import thirdparty.ThirdPartyStrings;

public class QQShareActivity extends BaseActivity {
    /**
     * onComplete calls onSuccess whatever object comes back. Errors and cancels both call onError
     * with code 1, passing the SDK message or the localized cancel text. All three paths finish
     * the activity, whether or not a callback is registered.
     */
    public final UiListener shareListener = new UiListener() {
        @Override
        public void onError(UiError uiError) {
            ThirdPartyManager.QqShareCallback callback = ThirdPartyManager.getInstance().getQqShareCallback();
            if (callback != null) {
                callback.onError(1, uiError.errorMessage);
            }
            finish();
        }

        @Override
        public void onComplete(Object object) {
            ThirdPartyManager.QqShareCallback callback = ThirdPartyManager.getInstance().getQqShareCallback();
            if (callback != null) {
                callback.onSuccess();
            }
            finish();
        }

        @Override
        public void onCancel() {
            ThirdPartyManager.QqShareCallback callback = ThirdPartyManager.getInstance().getQqShareCallback();
            if (callback != null) {
                callback.onError(1, getString(ThirdPartyStrings.SHARE_CANCEL));
            }
            finish();
        }
    };

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        ThirdPartyManager.getInstance()
                .getFileHelper()
                .shareToQq(this, getIntent().getExtras(), shareListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QqApi.handleActivityResult(requestCode, resultCode, data, shareListener);
    }
}
