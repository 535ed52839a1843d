/*
 * Shows the FAQ address from the server config in a WebView, or the tv_empty text when no address
 * is set. The btn_service button opens the customer-service chat in either case. All views are
 * looked up and wired in setWindowBackground after the base call, and the WebView is destroyed in
 * onBeforeDestroy.
 */
package com.evdarex.sliao.ui.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.ServiceChatHelper;
import com.lingxinapp.live.R;

import app.base.ui.BaseActivity;
import app.notice.ConfigManager;

/**
 * Help with messages and greetings: the FAQ page of the server config, with a button to the
 * customer service for anything it does not answer. Layout: R.layout.app_activity_message_help
 * (vw_status, actionbar, wv_faq, tv_empty, btn_service).
 */
public class MessageHelpActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public WebView faqView;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_message_help;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(R.string.app_message_help_title));
        faqView = findViewById(R.id.wv_faq);
        View emptyView = findViewById(R.id.tv_empty);
        findViewById(R.id.btn_service).setOnClickListener(v -> ServiceChatHelper.getInstance().openChat(this, null));
        ServerConfigBean config = ConfigManager.getInstance().getServerConfig();
        // A missing config or config data yields null here, which the check below treats the same
        // as an empty FAQ.
        String faq = config == null || config.getData() == null ? null : config.getData().getFaq();
        // TextUtils.isEmpty is true for both null and "", so no URL is loaded and only the empty
        // text shows.
        if (TextUtils.isEmpty(faq)) {
            faqView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            faqView.getSettings().setJavaScriptEnabled(true);
            // With a WebViewClient set, links inside the FAQ page load in this WebView instead of
            // leaving the app.
            faqView.setWebViewClient(new WebViewClient());
            faqView.loadUrl(faq);
        }
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        // The null check covers a destroy that comes before setWindowBackground assigned the view.
        if (faqView != null) {
            faqView.destroy();
        }
    }
}
