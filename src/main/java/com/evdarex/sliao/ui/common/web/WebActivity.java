/*
 * Reads a URL and an optional title from the extras and finishes at once when the URL is empty. It
 * then turns on JavaScript and DOM storage in the WebView, attaches a JsBridge and loads the URL.
 * A WebViewClient shows the progress bar while each page loads. A WebChromeClient feeds the bar
 * the load percentage and, when no title was passed, passes the page title to the action bar.
 * System back and handleClick both go through goBack, and onBeforeDestroy unhooks the bridge and
 * destroys the WebView.
 */
package com.evdarex.sliao.ui.common.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;

import app.base.ui.BaseActivity;
import app.web.bridge.JsBridge;
import app.web.bridge.WebActivityClickListener;

/**
 * Shows a web page (agreements, help, withdrawal, customer service) with the app's JS bridge
 * (app.web.bridge.JsBridge, reachable from the page as window.android). The bar shows the title
 * given by the opener, or the page's own title when none was given. Back goes back in the page
 * history first and closes the screen at its start. Extras: see createArguments.
 */
public class WebActivity extends BaseActivity {

    /**
     * Keys written by createArguments; the URL is required, while the title may be null or empty.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    /** The name under which the page reaches the bridge. */
    public static final String JS_INTERFACE_NAME = "android";

    public String url;
    public String title;
    public CustomActionBar actionBar;
    public ProgressBar progressBar;
    public WebView webView;
    public JsBridge jsBridge;

    /**
     * A null or empty title lets the page's own title fill the bar.
     */
    public static Bundle createArguments(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_TITLE, title);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_web;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras both fields stay null, and the empty-URL check below ends the screen.
        if (extras != null) {
            url = extras.getString(EXTRA_URL);
            title = extras.getString(EXTRA_TITLE);
        }
        // Nothing to show without an address.
        if (TextUtils.isEmpty(url)) {
            finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        progressBar = findViewById(R.id.pb_web);
        webView = findViewById(R.id.wv_web);
        // Passes an empty string in place of a null title until a page title may replace it.
        actionBar.setStyle(title == null ? "" : title);
        actionBar.setBackClickListener(new WebActivityClickListener(this));

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to call the bridge at all; DOM storage lets pages use
        // localStorage and sessionStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode lays pages out at their declared width and zooms out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The bridge is constructed with this WebView and removed from it again in
        // onBeforeDestroy.
        jsBridge = new JsBridge(webView);
        webView.addJavascriptInterface(jsBridge, JS_INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                // Runs on every page start, including each step back through history, and
                // onPageFinished hides the bar again.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches a bar with the default maximum of
                // 100.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title passed by the opener always wins; otherwise each new page's title
                // replaces the bar text.
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    actionBar.setStyle(pageTitle);
                }
            }
        });
        // Registered with this activity as lifecycle owner, so it is removed on destroy. Being
        // enabled, it takes over system back from the default finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });
        // Loaded last, after the clients and the bridge are in place, so the first page already
        // drives the progress bar and can reach the interface.
        webView.loadUrl(url);
    }

    /**
     * One step back in the page history, or closes the screen at its start.
     */
    public final void goBack() {
        // webView is null if the screen ended before its views were bound; back then just
        // finishes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Same result as system back; the clicked view is not consulted.
     */
    public static void handleClick(WebActivity activity, View view) {
        activity.goBack();
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (webView != null) {
            // Unhooks the bridge first, then stops any load in progress, then frees the WebView,
            // which must not be touched after destroy().
            webView.removeJavascriptInterface(JS_INTERFACE_NAME);
            webView.stopLoading();
            webView.destroy();
        }
    }
}
