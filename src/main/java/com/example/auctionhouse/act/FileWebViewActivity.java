package com.example.auctionhouse.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.auctionhouse.R;

/**
 * Shows the web page "url" (the customer service chat) and lets it pick files to send: the
 * page's file inputs open the system file picker. The title bar shows the page's own title.
 */
public class FileWebViewActivity extends BaseActivity {
    /**
     * Marks the file picker's result in onActivityResult.
     */
    private static final int REQUEST_FILE = 1;

    private WebView webview;
    /** The page's pending file request; answered once from onActivityResult. */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);
        // Left blank until the page reports its own title.
        setTitle(this, "");
        webview = findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage is enabled along with JavaScript for the page.
        settings.setDomStorageEnabled(true);
        // With a client set, links open inside this WebView and not in a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(FileWebViewActivity.this, title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A request still open is cancelled so the page is never left waiting.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    // The chooser intent comes from the page's own file input settings.
                    startActivityForResult(params.createIntent(), REQUEST_FILE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cleared so onActivityResult cannot answer a request the WebView already
                    // handles itself after false.
                    filePathCallback = null;
                    return false;
                }
                // True promises the callback will be answered, here from onActivityResult.
                return true;
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && filePathCallback != null) {
            // A cancelled pick hands null, which tells the page nothing was chosen.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared after its single answer; a callback must not be answered twice.
            filePathCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity is torn down.
        webview.destroy();
        super.onDestroy();
    }
}
