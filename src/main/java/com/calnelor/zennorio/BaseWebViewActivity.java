/*
 * start packs title and url into the intent, and onCreate reads them back, shows the title and
 * loads the url in a JavaScript-enabled WebView. The back button and system back both go through
 * onBackPressed, which steps back through the page history before closing the screen.
 */
package com.calnelor.zennorio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Web page screen with a title bar; back walks the page history first.
 */
public class BaseWebViewActivity extends BaseActivity {

    public WebView webView;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // A non-activity context has no task to join, so starting without NEW_TASK would throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        findViewById(R.id.id_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.id_page_text)).setText(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.id_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url extra the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
