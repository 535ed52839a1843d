/*
 * Shows the account-closing agreement in a WebView and closes the account after the user ticks the
 * agreement box and confirms a dialog. The back arrow and the confirm button use listener classes
 * that call back through the static handle methods. Both back paths first step back through the
 * web page history. While the close request runs, the Startable service is stopped, and it is
 * started again when the request ends.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import app.notice.ApiClient;
import app.notice.ConfigManager;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;

import app.base.ui.BaseActivity;
import app.locator.ServiceLocator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.uber.autodispose.AutoDispose;
import app.mine.click.CancellationClickListener;
import app.mine.click.CancellationConfirmClickListener;

/**
 * 注销账号
 */
public class CancellationActivity extends BaseActivity{

    public TextView titleView;
    public Button confirmButton;
    public CheckBox agreeCheckBox;
    public WebView webView;
    public ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_cancellation;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        webView = findViewById(R.id.web_view);
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        agreeCheckBox = findViewById(R.id.box_check_agree);
        confirmButton = findViewById(R.id.btn_confirm);
        // The listener classes call handleBackClick and handleConfirmClick, which reach the
        // private handlers.
        backButton.setOnClickListener(new CancellationClickListener(this));
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);

        // Picks a default zoom from the screen density: 120 dpi gets CLOSE, 160 gets MEDIUM, and
        // 240, 320 (XHIGH) and 213 (TV) get FAR. Any other density, such as 480, falls back to
        // MEDIUM.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mDensity = dm.densityDpi;
        if (mDensity == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // A plain WebViewClient keeps link navigation inside this WebView, which gives
        // goBackInWebView a history to step through.
        webView.setWebViewClient(new WebViewClient());
        titleView.setText(R.string.app_activity_cancellation);
        // The agreement URL is read from the config held by ConfigManager.
        String url = ConfigManager.getInstance().getConfig().getData().getUserCloseAgreement();
        webView.loadUrl(url);
        confirmButton.setOnClickListener(new CancellationConfirmClickListener(this));
    }

    private void onBackClicked(View view) {
        // While the page has history, the back arrow only navigates back inside it; it closes the
        // screen once no history is left.
        if (goBackInWebView()) {
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the back arrow: web history first, then the
        // default behaviour.
        if (goBackInWebView()) {
            return;
        }
        super.onBackPressed();
    }

    private void onConfirmClicked(View view) {
        // The agreement checkbox gates the dialog; if it is unchecked, only a hint is shown.
        if (!agreeCheckBox.isChecked()) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_cancellation_toasty_context);
            return;
        }
        showConfirmDialog();
    }

    public final void showConfirmDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_activity_cancellation_dialog_title));
        dialog.setMessage(getString(R.string.app_activity_cancellation_dialog_context));
        dialog.setDialogListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // cancelAccount only subscribes to the request, so the dialog is dismissed at once
                // rather than after the server answers.
                cancelAccount();
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void cancelAccount() {
        // Stops the Startable service before the close request. doFinally restarts it after
        // success, error or disposal, and the activity stays open in every case.
        ServiceLocator.getInstance(Startable.class).stop();
        ApiClient.getInstance().closeAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onAccountCancelled)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::onCancelResult,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure
                );
    }

    public final boolean goBackInWebView() {
        if(webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
    private void onCancelResult(Boolean canceled) throws Exception{
        // The Boolean is not inspected; any success emission shows the cancellation message.
        ServiceLocator.getInstance(TransferCallback.class)
                .onProgress(R.string.app_activity_cancellation_toasty_cancellation);
    }
    private void onAccountCancelled() throws Exception{
        ServiceLocator.getInstance(Startable.class).start();
    }

    // Static entry points of the throttled click classes (one per button).

    public static void handleBackClick(CancellationActivity activity, View view) {
        // Static bridge so the throttled back listener can call the private handler.
        activity.onBackClicked(view);
    }

    public static void handleConfirmClick(CancellationActivity activity, View view) {
        // Static bridge so the throttled confirm listener can call the private handler.
        activity.onConfirmClicked(view);
    }
}
