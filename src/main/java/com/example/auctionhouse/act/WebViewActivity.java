package com.example.auctionhouse.act;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.auctionhouse.R;
import com.example.auctionhouse.iInterface.JavaScriptinterface;

/**
 * Shows the web page "url" under the title "title". "isrule" true marks one of the app's own
 * pages under UrlUtils.online; only those get the "app" script bridge (token, login, finish,
 * further pages). Catalogue and other outside pages are shown without it.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);
        setTitle(this, getIntent().getStringExtra("title"));
        webview = findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // isrule defaults to false, so a missing extra loads the page without the "app" bridge.
        if (getIntent().getBooleanExtra("isrule", false)) {
            webview.addJavascriptInterface(new JavaScriptinterface(this), "app");
        }
        // Links open inside this view rather than in a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the screen still holds it.
        webview.destroy();
        super.onDestroy();
    }
}
