/*
 * Shows the current user's two verification items, a certification and a real-person check, each
 * with a button, a status icon and a reward text. On every resume, loadCertifyInfo fetches the
 * user and the reward info together, and applyCertifyData fills both rows. For a row not yet done,
 * applyCertifyData asks the server for that row's state, and updateAuthState or
 * updateRealAuthState picks between the icon and the button. The user kept from that load gates
 * startAuthentication, reached through the static onAuthClick. It either checks the certification
 * state or first offers the real-person check through showRealAuthDialog.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import app.base.ui.BaseActivity;
import app.navigation.ActivityNavigator;
import app.locator.ServiceLocator;
import app.notice.ApiClient;
import app.notice.UserManager;
import app.task.CertifyInfo;
import app.im.callbacks.TransferCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.AutoDispose;

import io.reactivex.Single;
import app.mine.click.MyAuthenticationClickListener;
import app.mine.click.MyAuthenticationSecondClickListener;

//我的 实名认证
public class MyAuthenticationActivity extends BaseActivity {
    /**
     * These views are bound once in setWindowBackground, and every later method assumes they are
     * non-null.
     */
    public CustomActionBar actionBar;
    public Button authButton, realAuthButton;
    public TextView authRewardText, realRewardText;
    /**
     * Holds the user from the last completed load and is null until then; startAuthentication does
     * nothing while it is null.
     */
    public TUser user;
    public ImageView authOkIcon,realOkIcon;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_authentication;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        realAuthButton = findViewById(R.id.btn_to_real_authentication);
        realRewardText = findViewById(R.id.tv_real_authentication_reward);
        realOkIcon = findViewById(R.id.iv_real_authentication_ok);
        authRewardText = findViewById(R.id.tv_authentication_reward);
        authButton = findViewById(R.id.btn_authentication);
        authOkIcon = findViewById(R.id.iv_authentication);

        actionBar.setStyle(getString(R.string.app_activity_authentication_center));
        // Each click listener is built with this activity so that it can call back into it.
        realAuthButton.setOnClickListener(new MyAuthenticationClickListener(this));
        authButton.setOnClickListener(new MyAuthenticationSecondClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so a state that changed while the user was away shows on return.
        loadCertifyInfo();
    }

    //加载
    public final void loadCertifyInfo() {
        //User
        Single<TUser> userObservable = UserManager.getInstance().getCurrentUserObservable();
        Single<CertifyInfo> rewardObservable = ApiClient.getInstance().getCertifyRewardInfo();
        // zip waits for both Singles; if either fails, nothing is applied and the error goes to
        // TransferCallback.onFailure. The pair is packed with the user at index 0 and the reward
        // info at index 1. With no end event given, AutoDispose ends the subscription at the event
        // opposite the current one, which is ON_PAUSE when this is called from onResume.
        Single.zip(userObservable, rewardObservable,(user,certifyInfo)-> packCertifyData(user, certifyInfo))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((data)-> {applyCertifyData(data);},ServiceLocator.getInstance(TransferCallback.class)::onFailure);

    }

    /**
     * This order must match the casts in applyCertifyData.
     */
    private static Object[] packCertifyData(TUser user, CertifyInfo certifyInfo) throws Exception {
        return new Object[] { user, certifyInfo };
    }

    /**
     * Each row is either marked done from the user's flags or resolved by a further state request.
     * Those requests are held until ON_DESTROY rather than pause, so a reply that arrives late
     * still updates its row.
     */
    private void applyCertifyData(Object[] data) throws Exception {
        user = (TUser) data[0];
        CertifyInfo certifyInfo = (CertifyInfo) data[1];

        if (user.getIsCertified()) {//是否认证
            authOkIcon.setVisibility(View.VISIBLE);
            authButton.setVisibility(View.GONE);
        } else {
            UserManager.getInstance().getCertifyState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((state)-> updateAuthState(state),ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }

        if (user.getIsRealPerson()){//是否真人
            realAuthButton.setVisibility(View.GONE);
            realOkIcon.setVisibility(View.VISIBLE);
        }else {
            UserManager.getInstance().getRealPersonCertifyState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((state)-> updateRealAuthState(state),ServiceLocator.getInstance(TransferCallback.class)::onFailure);

        }


        // A reward text shows only when the server sent an item and the row is not yet done. For
        // example, a certified user whose reply includes an item still has the text hidden.
        CertifyInfo.CertifyItem rewardItem = certifyInfo.getCertifyItem();//认证信息
        if (rewardItem == null || user.getIsCertified()) {
            authRewardText.setVisibility(View.GONE);
        } else {
            authRewardText.setText(rewardItem.getText());
            authRewardText.setVisibility(View.VISIBLE);
        }
        CertifyInfo.CertifyItem realRewardItem = certifyInfo.getRealPersonItem();//真人信息
        if (realRewardItem==null || user.getIsRealPerson()){
            realRewardText.setVisibility(View.GONE);
        }else {
            realRewardText.setVisibility(View.VISIBLE);
            realRewardText.setText(realRewardItem.getText());
        }
    }
    /**
     * State 1 shows the done icon and state 0 the waiting icon, and both hide the button. Any
     * other value, for example -1, hides the icon and shows the button so the user can start.
     */
    private void updateAuthState(CertifyStateBean state)throws Exception{
        if (state.getState() == 1){
            authOkIcon.setImageResource(R.mipmap.app_authentication_icon_ok_bg);
            authOkIcon.setVisibility(View.VISIBLE);
            authButton.setVisibility(View.GONE);
        }else if (state.getState() == 0) {
            authOkIcon.setImageResource(R.mipmap.app_authentication_icon_wait_bg);
            authOkIcon.setVisibility(View.VISIBLE);
            authButton.setVisibility(View.GONE);
        }else {
            authOkIcon.setVisibility(View.GONE);
            authButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Applies the same mapping as updateAuthState to the real-person row.
     */
    private void updateRealAuthState(CertifyStateBean state)throws Exception{
        if (state.getState() == 1){
            realOkIcon.setImageResource(R.mipmap.app_authentication_icon_ok_bg);
            realOkIcon.setVisibility(View.VISIBLE);
            realAuthButton.setVisibility(View.GONE);
        }else if (state.getState() == 0) {
            realOkIcon.setImageResource(R.mipmap.app_authentication_icon_wait_bg);
            realOkIcon.setVisibility(View.VISIBLE);
            realAuthButton.setVisibility(View.GONE);
        }else {
            realOkIcon.setVisibility(View.GONE);
            realAuthButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Confirming closes the dialog and opens the real-person screen; cancelling only closes it.
     */
    public final void showRealAuthDialog(){
        CommonWhiteDialog commonDialog = new CommonWhiteDialog(this);
        commonDialog.setContent(getString(R.string.app_activity_real_authentication_dialog_context));
        commonDialog.setConfirmText(getString(R.string.app_real_person_certify));
        commonDialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                //跳转真人认证
                ActivityNavigator.getInstance().openMyRealAuthentication(MyAuthenticationActivity.this);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        commonDialog.show();
    }
    /**
     * 认证
     */
    private void startAuthentication(View view) {
        // user is filled by the first load, so a click before that load completes is ignored.
        if (user == null) {
            return;
        }

        // Certification goes ahead when the user is a real person or the gender value is 0 or 1.
        // Any other gender value gets the real-person dialog first.
        if (user.getIsRealPerson() || 0 == user.getGender() || 1 == user.getGender()){
            UserManager.getInstance().getCertifyState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(( state)-> handleAuthState(state),ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }else {
            showRealAuthDialog();
        }
    }

    /**
     * State 0 shows the failure text through TransferCallback, and only -1 opens the certification
     * screen.
     */
    private void handleAuthState(CertifyStateBean state)throws Exception{
        if (state.getState()== 0){
            // 失败
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_authentication_fail));
        } else if (state.getState() == 1) {
            // 成功
        } else if (state.getState() == -1){
            //未认证
            ActivityNavigator.getInstance().openAuthentication(MyAuthenticationActivity.this);
        }
    }

    /**
     * 真人认证
     */
    private void openRealAuth(View view) {
        ActivityNavigator.getInstance().openMyRealAuthentication(this);
    }

    // Static entry points of the throttled click classes (one per button).

    public static void onAuthClick(MyAuthenticationActivity activity, View view) {
        // Gives click classes outside this class a way into the private handler; the view is
        // passed on unchanged.
        activity.startAuthentication(view);
    }

    public static void onRealAuthClick(MyAuthenticationActivity activity, View view) {
        // Opens the real-person screen directly, without the checks that startAuthentication
        // makes.
        activity.openRealAuth(view);
    }
}
