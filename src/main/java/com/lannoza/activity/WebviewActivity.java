/*
 * Shows the page from web_url under the title extra, with a spinner until the first page finishes
 * loading. Page scripts can call into WebAppInterface under the name Android.
 */
package com.lannoza.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lannoza.R;
import com.lannoza.session.BaseActivity;

import app.util.WebAppInterface;

/** A web page (extra "web_url") under a title (extra "title"), outside the signed-in screens. */
public class WebviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web_view);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.toolbar_back).setOnClickListener(v -> finish());
        View progress = findViewById(R.id.webView_progressBar);
        WebView webView = findViewById(R.id.webView);
        String url = getIntent().getStringExtra("web_url");
        // A null or empty URL leaves a blank screen under the title: the WebView and the spinner
        // are hidden and nothing loads.
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String page) {
                // The spinner is only ever hidden here, so later navigations inside the page show
                // none.
                progress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }
}
