/*
 * Shows a web page whose url and title come from the launching intent's extras, under a title bar
 * with a back button. setupViews configures the WebView and its client before loading the url, so
 * the settings and link handling already apply to the first page. Link clicks load in this same
 * WebView, and the back key walks the WebView's history before it leaves the screen.
 */
package com.welbetec.android.activities.settings;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welbetec.core.util.EmptyUtils;
import com.welbetec.core.util.ToastUtils;
import app.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    WebView webView;

    TextView titleLabel;

    TextView backButton;


    public void setupViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        configureWebView();

        // Must follow configureWebView, or the first page would load without the client and
        // settings applied.
        loadIntentData();
    }

    /**
     * With no extras at all, nothing is loaded and no toast appears. With extras but an empty or
     * absent "url", a toast is shown instead. The title replaces the label's text only when it is
     * non-empty and the label exists.
     */
    private void loadIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("title");
            if (EmptyUtils.isStringNotEmpty(title) && null != titleLabel) {
                titleLabel.setText(title);
            }

            String url = extras.getString("url");
            if (EmptyUtils.isStringNotEmpty(url)) {
                webView.loadUrl(url);
            } else {
                ToastUtils.showToast("数据未找到");
            }
        }
    }

    public void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setDisplayZoomControls(false);
        // Built-in zoom together with hidden on-screen controls leaves pinch as the only way to
        // zoom.
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        // The never-allow mode keeps https pages from loading http content.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Do not load pages whose certificate could not be verified
                handler.cancel();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while one exists. Only with empty history does the key
        // reach the superclass handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
