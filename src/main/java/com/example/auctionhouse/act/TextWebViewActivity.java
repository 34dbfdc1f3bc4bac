package com.example.auctionhouse.act;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.auctionhouse.R;

/**
 * Shows an article or a rules text under the title "title". "info_Text" is HTML content, or a
 * link to load when "isurl" is true.
 */
public class TextWebViewActivity extends BaseActivity {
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
        // A plain WebViewClient keeps link navigation inside this view.
        webview.setWebViewClient(new WebViewClient());
        String text = getIntent().getStringExtra("info_Text");
        if (getIntent().getBooleanExtra("isurl", false)) {
            webview.loadUrl(text);
        } else {
            // With a null base URL, relative links in the HTML have nothing to resolve against.
            webview.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the screen still holds it.
        webview.destroy();
        super.onDestroy();
    }
}
